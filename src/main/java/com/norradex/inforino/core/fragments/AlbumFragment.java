/*
 * Shows one stored album: its date, title and a grid of photo thumbnails. The album id comes from
 * the fragment arguments and is loaded through the DAO session in onCreateView. Each grid cell
 * loads its URL with Picasso. Tapping a cell opens the preview listener from PhotoPreviewDialog
 * with the whole URL list and the cell's position.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.database.Album;
import com.norradex.inforino.core.database.AlbumPhoto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import trikita.log.Log;

public class AlbumFragment extends BaseFragment {
    private static final String ARG_ALBUM_ID = "ARG_ALBUM_ID";

    private static final String TAG = "AlbumFragment";

    private long mAlbumId;
    private SimpleDateFormat mDateFormat;

    private TextView mDateView;
    private TextView mTitleView;
    private GridView mPhotoGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mAlbumId stays 0.
        if (getArguments() != null) {
            mAlbumId = getArguments().getLong(ARG_ALBUM_ID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_album, container, false);

        mDateView = (TextView) view.findViewById(R.id.album_date);
        mTitleView = (TextView) view.findViewById(R.id.album_title);
        mPhotoGrid = (GridView) view.findViewById(R.id.album_photos);

        StyleHelper.setBodyBackground(view);

        // The loaded album is used without a check, so an album with this id must already be
        // stored.
        Album album = Core.getInstance().getDaoSession().getAlbumDao().load(mAlbumId);
        mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        mDateView.setText(mDateFormat.format(album.getDate()));
        mTitleView.setText(album.getTitle());

        // Cell height is a third of the screen width, e.g. 1080 px wide gives 360 px tall cells.
        AlbumPhotosAdapter adapter = new AlbumPhotosAdapter(getResources().getDisplayMetrics().widthPixels/3);
        List<String> photos = new ArrayList<>();
        // The album's photo order becomes the grid order and the order passed to the preview.
        for (AlbumPhoto photo : album.getPhotos()) {
            photos.add(photo.getUrl());
        }
        // The list is set before setAdapter, because getCount reads mItems and it is null until
        // this call.
        adapter.setObjects(photos);
        mPhotoGrid.setAdapter(adapter);

        return view;
    }

    /**
     * A null albumId throws NullPointerException when putLong unboxes it.
     */
    public static AlbumFragment newInstance(Long albumId){
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ALBUM_ID, albumId);
        fragment.setArguments(args);
        return fragment;
    }

    private class AlbumPhotosAdapter extends BaseAdapter {
        private int mImageSize;
        private List<String> mItems;

        public AlbumPhotosAdapter(int imageSize) {
            mImageSize = imageSize;
        }

        public void setObjects(List<String> objects) {
            // Passing the same list reference again does not trigger a redraw.
            if (objects != mItems) {
                this.mItems = objects;
                notifyDataSetChanged();
            }
        }

        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            // Styling happens only for new views; recycled views keep it. The 2-unit padding over
            // the style's colour forms a frame, and setCropToPadding keeps the cropped image
            // inside that frame.
            if (view == null) {
                view = new ImageView(getActivity());
                view.setBackgroundColor(Core.getInstance().getApplicationStyle().getColor1());
                int padding = Utils.ScaleToPixels(2);
                view.setPadding(padding, padding, padding, padding);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mImageSize));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setCropToPadding(true);
            }
            Core.getPicasso()
                    .load(mItems.get(position))
                    .placeholder(R.drawable.placeholder_wide)
                    .error(R.drawable.placeholder_wide)
                    .into(view);
            // The listener is set on every bind because a recycled view would otherwise keep the
            // position of its earlier cell.
            view.setOnClickListener(PhotoPreviewDialog.GetListener(AlbumFragment.this, mItems, position));
            return view;
        }
    }

}
