/*
 * Shows one news item from the local database by its id. onCreate loads the item and immediately
 * stores it as read. onCreateView fills the date, title, image slider and text, and hides each
 * view whose value is missing. If no item exists for the id, every view is hidden. The slider gets
 * the main image followed by the item's photo rows, with duplicates removed.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.DaoSession;
import com.norradex.inforino.core.database.NewsItem;
import com.norradex.inforino.core.database.NewsItemPhoto;
import com.norradex.inforino.core.database.NewsItemPhotoDao;
import com.norradex.inforino.core.ui.ImageSlider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import trikita.log.Log;

/**
 * One news item from the database: date, title, its image and photos, full text. Opening it marks it read.
 */
public class NewsDetailFragment extends BaseFragment {
    private static final String TAG = "NewsDetailFragment";
    public static final String ARG_NEWS_ID = "ARG_NEWS_ID";

    private long mNewsId;
    private NewsItem mNewsItem;

    public static NewsDetailFragment newInstance(long newsId) {
        Bundle args = new Bundle();
        args.putLong(ARG_NEWS_ID, newsId);

        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mNewsId stays 0 and the load below looks up id 0.
            mNewsId = getArguments().getLong(ARG_NEWS_ID);
        }

        DaoSession daoSession = Core.getInstance().getDaoSession();

        // load returns null when no row has this id; nothing is marked read then.
        mNewsItem = daoSession.getNewsItemDao().load(mNewsId);
        if (mNewsItem != null) {
            // Marking happens in onCreate, so the item is stored as read even before its view is
            // shown.
            mNewsItem.setIsRead(true);

            daoSession.getNewsItemDao().update(mNewsItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView " + mNewsId);

        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
        StyleHelper.setBodyBackground(view);

        TextView dateView = (TextView) view.findViewById(R.id.news_date);
        TextView titleView = (TextView) view.findViewById(R.id.news_title);
        ImageSlider photosView = (ImageSlider) view.findViewById(R.id.news_photos);
        TextView textView = (TextView) view.findViewById(R.id.news_text);

        // A missing item leaves an empty screen rather than failing on null fields.
        if (mNewsItem == null) {
            dateView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            photosView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            return view;
        }

        if (mNewsItem.getDate() != null) {
            // kk formats hours 1 to 24, so midnight appears as 24:00; month names follow the
            // device locale.
            dateView.setText(new SimpleDateFormat("d MMMM yyyy, kk:mm", Locale.getDefault()).format(mNewsItem.getDate()));
        } else {
            dateView.setVisibility(View.GONE);
        }

        titleView.setText(mNewsItem.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(mNewsItem.getTitle()) ? View.GONE : View.VISIBLE);

        // The main image first, then the photos of the news item
        List<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(mNewsItem.getImageUrl())) {
            images.add(mNewsItem.getImageUrl());
        }
        for (NewsItemPhoto photo : Core.getInstance().getDaoSession().getNewsItemPhotoDao().queryBuilder()
                .where(NewsItemPhotoDao.Properties.NewsId.eq(mNewsId)).list()) {
            // Empty URLs and URLs already in the list are skipped, so a photo equal to the main
            // image is not shown twice.
            if (!TextUtils.isEmpty(photo.getImageUrl()) && !images.contains(photo.getImageUrl())) {
                images.add(photo.getImageUrl());
            }
        }
        // With no images at all, the slider is hidden.
        if (images.size() > 0) {
            photosView.setImages(images);
        } else {
            photosView.setVisibility(View.GONE);
        }

        textView.setText(mNewsItem.getText());
        // Empty text hides the text view, just as an empty title hides the title view.
        textView.setVisibility(TextUtils.isEmpty(mNewsItem.getText()) ? View.GONE : View.VISIBLE);

        return view;
    }
}
