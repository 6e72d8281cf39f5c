/*
 * Lists the videos linked to address 0 or to the current address. Each row shows a thumbnail, the
 * date as day.month.year and the title. Tapping a row opens the video's link through an intent.
 * The adapter starts with an empty list, which is then swapped for the query result.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.IntentUtil;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Video;
import com.norradex.inforino.core.database.VideoDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import trikita.log.Log;

public class VideoListFragment extends BaseFragment {

    private static final String TAG = "VideoListFragment";

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_recycler, container, false);

        StyleHelper.setBodyBackground(view);

        // setObjects swaps in the query result right away. Its identity check means passing the
        // same list instance again would skip the refresh.
        VideoAdapter adapter = new VideoAdapter(new ArrayList<Video>());
        // No ordering is set, so videos appear in the order the query returns them.
        adapter.setObjects(Core.getInstance().getDaoSession().getVideoDao().queryBuilder()
                .whereOr(VideoDao.Properties.AddressId.eq(0),
                        VideoDao.Properties.AddressId.eq(Core.getInstance().getAddressId()))
                .list());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.simple_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        return view;
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        /**
         * Formats dates as two-digit day and month with a four-digit year, for example
         * "05.03.2021".
         */
        private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd.MM.yyyy",
                Locale.getDefault());

        List<Video> mObjects;

        public VideoAdapter(List<Video> objects) {
            mObjects = objects;
        }

        public void setObjects(List<Video> objects) {
            // Only a different list instance triggers a refresh; the same instance with changed
            // contents does not.
            if(objects != mObjects) {
                mObjects = objects;
                notifyDataSetChanged();
            }
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_video, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            final Video item = mObjects.get(position);
            // Null entries are skipped without touching the row.
            if(item != null) {
                if(!TextUtils.isEmpty(item.getImageUrl())) {
                    Core.getPicasso().load(item.getImageUrl())
                            .placeholder(R.drawable.placeholder_gallery)
                            .error(R.drawable.placeholder_gallery)
                            .into(holder.imageView);
                } else {
                    // Setting the placeholder directly also clears a thumbnail left over from a
                    // recycled row.
                    holder.imageView.setImageResource(R.drawable.placeholder_gallery);
                }
                holder.descrView.setText(mDateFormatter.format(item.getDate()));
                holder.titleView.setText(item.getTitle());

                // A fresh listener on every bind captures this row's item, so recycled holders
                // open the right link.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, String.format("onListItemClick(%d, %s)", item.getId(), item.getTitle()));
                        startActivity(IntentUtil.openWebsiteIntent(item.getLink()));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mObjects.size();
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView descrView, titleView;

            public VideoViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.video_thumb);
                descrView = (TextView) itemView.findViewById(R.id.video_date);
                titleView = (TextView) itemView.findViewById(R.id.video_title);
            }
        }
    }
}
