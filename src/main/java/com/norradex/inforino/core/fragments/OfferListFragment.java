/*
 * Lists all non-deleted, non-blocked offers, active ones first and ended ones after, and opens an
 * offer's detail screen on tap. onCreateView runs two greenDAO queries split on the end date
 * against the current time, each sorted by begin date descending, and loads them into one adapter
 * in that order. In separate-address mode both queries keep only offers for the current address or
 * address 0. Because the queries run in onCreateView, the list is rebuilt whenever the view is
 * recreated. Returning from the detail screen through the back stack recreates the view, so read
 * flags set there are shown.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.database.Offer;
import com.norradex.inforino.core.database.OfferDao;
import com.norradex.inforino.core.ui.SimpleDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

import trikita.log.Log;

public class OfferListFragment extends BaseFragment {

    private static final String TAG = "OfferListFragment";

    /**
     * Day without padding, two-digit month and four-digit year, in the device locale; used for the
     * start date on each row.
     */
    private final SimpleDateFormat mFormatter = new SimpleDateFormat("d.MM.yyyy", Locale.getDefault());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_recycler, container, false);

        BaseActivity activity = (BaseActivity) getActivity();

        StyleHelper.setBodyBackground(view);
        
        // Single cutoff for both queries, so every offer falls on exactly one side: an end date
        // equal to now counts as active (ge), one second earlier as ended (lt). Offers with no end
        // date match neither SQL comparison and appear in neither list.
        final long now = Utils.dateToUnixTime(new Date());

        OfferAdapter adapter = new OfferAdapter(new ArrayList<Offer>());

        QueryBuilder<Offer> qb = Core.getInstance().getDaoSession().getOfferDao().queryBuilder();

        // Keeps offers for the current address and those with address id 0; outside this mode all
        // addresses are listed.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
            qb.whereOr(
                    OfferDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                    OfferDao.Properties.AddressId.eq(0));
        }

        // Conditions in separate where calls are ANDed with each other and with the address
        // OR-group above.
        qb.where(
                OfferDao.Properties.Deleted.eq(false),
                OfferDao.Properties.Blocked.eq(false)
        );

        // Active part: end date at or after now.
        qb.where(OfferDao.Properties.EndDate.ge(now));

        qb.orderDesc(OfferDao.Properties.BeginDate);

        // Most recently started offers come first within the active part.
        List<Offer> activeOffers = qb.list();

        // Runs before addAll so active offers occupy the top of the list and ended ones are
        // appended below.
        adapter.setObjects(activeOffers);

        // A fresh builder is required; reusing the previous one would AND the lt condition onto
        // the ge condition and match nothing.
        qb = Core.getInstance().getDaoSession().getOfferDao().queryBuilder();

        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
            qb.whereOr(
                    OfferDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                    OfferDao.Properties.AddressId.eq(0));
        }

        qb.where(
                OfferDao.Properties.Deleted.eq(false),
                OfferDao.Properties.Blocked.eq(false)
        );

        // Ended part: end date strictly before now.
        qb.where(OfferDao.Properties.EndDate.lt(now));

        qb.orderDesc(OfferDao.Properties.BeginDate);

        List<Offer> endedOffers = qb.list();

        // Appends into the list instance returned by the first query, which the adapter now holds.
        adapter.addAll(endedOffers);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.simple_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The divider is drawn from the light gray color and the two dimensions read through
        // StyleHelper.
        SimpleDividerItemDecoration dividerDecoration = new SimpleDividerItemDecoration(
                getActivity(),
                ContextCompat.getColor(getActivity(), R.color.light_gray),
                StyleHelper.getDimension(R.dimen.line_border),
                StyleHelper.getDimension(R.dimen.standard_padding));
        recyclerView.addItemDecoration(dividerDecoration);

        return view;
    }

    private class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

        private List<Offer> mItems;

        public OfferAdapter(List<Offer> items) {
            mItems = items;
        }

        public void setObjects(List<Offer> objects) {
            // Only a different list instance replaces the data and triggers a full refresh.
            if (objects != mItems) {
                mItems = objects;
                notifyDataSetChanged();
            }
        }

        public void addAll(Collection<? extends Offer> objects) {
            // Mutates whatever list is currently held, so that list must accept additions; here it
            // is the list from the active query.
            mItems.addAll(objects);
            notifyDataSetChanged();
        }

        @Override
        public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View objectView = inflater.inflate(R.layout.list_item_offer, parent, false);

            return new OfferViewHolder(objectView);
        }

        @Override
        public void onBindViewHolder(OfferViewHolder holder, int position) {
            final Offer item = mItems.get(position);

            if (item != null) {
                // A recycled holder may still show a previous row's image, so the empty-URL branch
                // explicitly sets the offer placeholder rather than leaving the view alone.
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    Core.getPicasso().load(item.getImageUrl())
                            .placeholder(R.drawable.placeholder_wide)
                            .error(R.drawable.placeholder_wide)
                            .into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(R.drawable.placeholder_offer);
                }
                
                holder.titleView.setText(item.getTitle());
                holder.descrView.setText(item.getDescription());

                // Ended rows get a fixed gray background and the ended label; only active rows
                // take the read/unread row color, with a null read flag treated as unread.
                if (item.isEnded()) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lightest_gray_alpha));
                    holder.offerEnded.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setBackgroundColor(StyleHelper.getRowColor(item.getIsRead() == null || !item.getIsRead()));
                    holder.offerEnded.setVisibility(View.GONE);
                }

                // The click swaps this list for the offer's detail fragment in the activity
                // container and adds the transaction to the back stack, so Back returns to the
                // list.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, String.format("onListItemClick(%d, %s)", item.getId(), item.getTitle()));

                        BaseActivity activity1 = (BaseActivity) getActivity();

                        getFragmentManager().beginTransaction()
                                .replace(activity1.getActivityContainer(), OfferFragment.newInstance(item.getId()))
                                .addToBackStack(null)
                                .commit();
                    }
                });

                // The start line is hidden when the start is flagged hidden or missing; otherwise
                // the begin timestamp is formatted and placed into the publish_date string.
                if (item.getHideStart() || item.getBeginDate() == null) {
                    holder.offerStart.setVisibility(View.GONE);
                } else {
                    holder.offerStart.setVisibility(View.VISIBLE);

                    Date beginDate = Utils.dateFromUnixTimestamp(item.getBeginDate());
                    holder.offerStart.setText(getString(R.string.publish_date, mFormatter.format(beginDate)));
                }
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Caches each row's child views once at inflation so binding does no view lookups.
         */
        public class OfferViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView titleView;
            TextView descrView;
            TextView offerEnded;
            TextView offerStart;

            public OfferViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView)  itemView.findViewById(R.id.offer_image);
                titleView = (TextView)   itemView.findViewById(R.id.offer_title);
                descrView = (TextView)   itemView.findViewById(R.id.offer_description);
                offerEnded = (TextView)  itemView.findViewById(R.id.offer_ended);
                offerStart = (TextView)  itemView.findViewById(R.id.offer_start);
            }
        }
    }
}
