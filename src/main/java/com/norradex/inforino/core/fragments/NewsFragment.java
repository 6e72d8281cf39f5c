/*
 * Shows the news feed as a vertical list of cards read from the local greenDAO database.
 * onCreateView installs an adapter holding an empty list. Each onResume re-queries news items and
 * hands the result to the adapter, so the list is rebuilt every time the fragment comes back to
 * the foreground. In separate-address mode the query keeps only items for the current address or
 * for address 0, and it always drops deleted items. Tapping a card forwards the item id to the
 * hosting BaseActivity, which must be the host because of the cast.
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
import com.norradex.inforino.core.database.NewsItem;
import com.norradex.inforino.core.database.NewsItemDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

public class NewsFragment extends BaseFragment {
    private static final String TAG = "NewsFragment";

    /**
     * Created in onCreateView and filled in onResume; the fragment lifecycle runs onCreateView
     * first, so onResume always finds it set.
     */
    private NewsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_recycler, container, false);
        StyleHelper.setBodyBackground(view);

        // Starts empty so the recycler has an adapter at once; real rows arrive with the first
        // onResume.
        mAdapter = new NewsAdapter(new ArrayList<NewsItem>());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.simple_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The query runs on every resume, not once, so changes made to news rows while another
        // screen was on top show up when the user returns.
        QueryBuilder<NewsItem> qb = Core.getInstance().getDaoSession().getNewsItemDao().queryBuilder();

        // Items with address id 0 are kept next to the current address's items; outside this mode
        // no address filter is applied.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
            qb.whereOr(
                    NewsItemDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                    NewsItemDao.Properties.AddressId.eq(0));
        }

        // greenDAO ANDs separate where and whereOr conditions, so the result is (current address
        // OR 0) AND not deleted.
        qb.where(
                NewsItemDao.Properties.Deleted.eq(false)
        );

        // Newest first.
        qb.orderDesc(NewsItemDao.Properties.Date);

        List<NewsItem> news = qb.list();

        mAdapter.setObjects(news);
    }

    private class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

        private List<NewsItem> mItems;
        private final SimpleDateFormat mDateFormat;

        public NewsAdapter(List<NewsItem> items) {
            mItems = items;

            // kk is the 1-24 hour field, so a time just after midnight prints as 24:30 rather than
            // 00:30, and MMMM gives the full month name in the device locale.
            mDateFormat = new SimpleDateFormat("d MMMM, kk:mm", Locale.getDefault());
        }

        /**
         * Only a different list instance replaces the data; passing the list already held does
         * nothing and triggers no refresh.
         */
        public void setObjects(List<NewsItem> objects) {
            if (objects != mItems) {
                mItems = objects;
                notifyDataSetChanged();
            }
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View objectView = inflater.inflate(R.layout.list_item_news, parent, false);

            return new NewsViewHolder(objectView);
        }

        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            final NewsItem item = mItems.get(position);

            // A null entry leaves the recycled row showing whatever it was last bound to.
            if (item != null) {
                holder.dateView.setText(mDateFormat.format(item.getDate()));

                holder.title.setText(item.getTitle());
                // Visibility is set on every bind because holders are recycled; a row without a
                // title must hide a view that a previous item may have shown.
                holder.title.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);

                if (item.getImageUrl() != null) {
                    Core.getPicasso()
                            .load(item.getImageUrl())
                            .placeholder(R.drawable.placeholder_wide)
                            .error(R.drawable.placeholder_wide)
                            .into(holder.imageView);

                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }

                holder.contentView.setText(item.getText());
                holder.contentView.setVisibility(TextUtils.isEmpty(item.getText()) ? View.GONE : View.VISIBLE);

                // The flag passed is true for unread items, and a null read flag counts as unread.
                holder.itemView.setBackgroundColor(StyleHelper.getRowColor(item.getIsRead() == null || !item.getIsRead()));

                // The click hands the key "news" and the item id to the activity's performAction.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity()).performAction("news", item.getId());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the list last passed to setObjects, or zero before the first resume.
            return mItems.size();
        }

        /**
         * Looks each child view up once per inflated row so binding does no view searches.
         */
        public class NewsViewHolder extends RecyclerView.ViewHolder {
            TextView dateView;
            TextView title;
            ImageView imageView;
            TextView contentView;

            public NewsViewHolder(View itemView) {
                super(itemView);

                dateView = (TextView) itemView.findViewById(R.id.news_date);
                title = (TextView) itemView.findViewById(R.id.news_title);
                imageView = (ImageView) itemView.findViewById(R.id.news_image);
                contentView = (TextView) itemView.findViewById(R.id.news_text);
            }
        }
    }
}
