/*
 * Shows one news item as a tappable page in the shared afisha layout, with an upper-cased title,
 * shortened text as the subtitle and a background image. The item is reloaded from the database
 * using the id placed in the arguments. A tap passes that id to the host activity's service_news
 * action.
 */
package com.norradex.inforino.core.fragments.home.theater;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.database.NewsItem;

public class NewsPage extends Fragment {

    private NewsItem mItem;
    private ImageView mImage;

    public static Fragment newInstance(NewsItem item) {
        Bundle args = new Bundle();
        args.putLong("ARG_ID", item.getId());
        NewsPage fragment = new NewsPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The id arrives as a long under ARG_ID, and 0 is the fallback when the key is absent.
            mItem = Core.getInstance().getDaoSession().getNewsItemDao().load(getArguments().getLong("ARG_ID", 0L));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_afisha_page, container, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.performAction("service_news", mItem.getId().toString());
                }
            }
        });

        // Below, text longer than 80 characters is cut to its first 80 plus an ellipsis, so 100
        // characters become 83. Text of 80 characters or fewer is shown whole.
        mImage = (ImageView) view.findViewById(R.id.item_image);
        ((TextView) view.findViewById(R.id.item_title)).setText(mItem.getTitle().toUpperCase());
        ((TextView) view.findViewById(R.id.item_subtitle)).setText(mItem.getText().length() > 80 ? mItem.getText().substring(0, 80) + "..." : mItem.getText());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Background
        String url = mItem.getImageUrl();
        // An empty or null URL shows the gallery placeholder. Otherwise Picasso shows a black
        // background while loading and also on failure.
        if (!TextUtils.isEmpty(url)) {
            Core.getPicasso().load(url).placeholder(R.drawable.black_background).error(R.drawable.black_background).into(mImage);
        } else {
            mImage.setImageResource(R.drawable.placeholder_gallery);
        }
    }
}
