/*
 * Lists stored albums, newest first, with each row showing its first photo, date and title. In
 * separate-address mode the query keeps albums of the current address plus those with address id
 * 0. The list is read once in onCreateView and is not refreshed. Tapping a row sends the
 * "show_album" action with the album id to the hosting BaseActivity.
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

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Album;
import com.norradex.inforino.core.database.AlbumDao;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

import trikita.log.Log;

public class AlbumListFragment extends BaseFragment {
    private static final String TAG = "AlbumListFragment";

    private SimpleDateFormat mDateFormat;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_simple_recycler, container, false);

        StyleHelper.setBodyBackground(view);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.simple_recycler);
        QueryBuilder<Album> queryBuilder = Core.getInstance().getDaoSession().getAlbumDao().queryBuilder();
        // Both the current address and address 0 match, so rows with address id 0 appear under
        // every address.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
            queryBuilder.whereOr(AlbumDao.Properties.AddressId.eq(Core.getInstance().getAddressId()), AlbumDao.Properties.AddressId.eq(0));
        }
        queryBuilder.orderDesc(AlbumDao.Properties.Date);
        // The query runs once, on the UI thread, and the adapter keeps the result list as is.
        AlbumAdapter adapter = new AlbumAdapter(queryBuilder.list());

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The formatter is set after setAdapter. This works only because rows are bound in a later
        // layout pass, after onCreateView returns.
        mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        Log.d(TAG, "onCreateView finished");
        return view;
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

        @Override
        public int getItemCount() {
            return mAlbumList.size();
        }

        /**
         * Field names do not match their views: title is bound to the date view and price to the
         * title view.
         */
        public class AlbumViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title;
            TextView price;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.album_list_item_image);
                title = (TextView) itemView.findViewById(R.id.album_list_item_date);
                price = (TextView) itemView.findViewById(R.id.album_list_item_title);
            }
        }


        List<Album> mAlbumList;

        public AlbumAdapter(List<Album> mAlbumList) {
            this.mAlbumList = mAlbumList;
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_item, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, final int position) {
            Album album = mAlbumList.get(position);
            if (album == null) {
                return;
            }

            // An album with no photos, or whose first URL is empty, shows the gallery placeholder.
            // Otherwise the first photo's URL is loaded.
            if (album.getPhotos().size() == 0 || TextUtils.isEmpty(album.getPhotos().get(0).getUrl())) {
                holder.image.setImageResource(R.drawable.placeholder_gallery);
            } else {
                Core.getPicasso()
                        .load(album.getPhotos().get(0).getUrl())
                        .placeholder(R.drawable.placeholder_wide)
                        .error(R.drawable.placeholder_wide)
                        .into(holder.image);
            }
            // The date is shown as day.month.year, e.g. 05.03.2021 becomes "05.03.2021" with
            // two-digit day and month.
            holder.title.setText(mDateFormat.format(album.getDate()));
            holder.price.setText(album.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, String.format("onListItemClick(%d)", position));
                    // The album is read again from the list at click time, using the position
                    // captured at bind.
                    Album album = mAlbumList.get(position);
                    ((BaseActivity)getActivity()).performAction("show_album", album.getId().toString());
                }
            });

        }
    }

}
