/*
 * Shows the list of events of one event type for the current address, with a label naming the
 * selected address or city above it. The type id travels from newInstance through the arguments
 * bundle into onCreate, and onCreateView builds the list, adapter and divider. Each onResume
 * refreshes the label and reloads the list from the database. The adapter creates EventViewHolder
 * rows, and a tap on a row goes back through onItemClicked to the hosting BaseActivity as an
 * "event" action.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.dto.City;
import com.norradex.inforino.core.database.Event;
import com.norradex.inforino.core.database.EventDao;
import com.norradex.inforino.core.database.EventPhoto;
import com.norradex.inforino.core.ui.OverScrollRecyclerView;
import com.norradex.inforino.core.ui.SimpleDividerItemDecoration;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class EventsFragment extends BaseFragment {
    private static final String ARG_EVENT_TYPE_ID = "ARG_EVENT_TYPE_ID";

    private Long mEventTypeId;
    private OverScrollRecyclerView mRecyclerView;
    private EventRecyclerAdapter mAdapter;
    private TextView mCurrentAddress;

    public EventsFragment() {
    }

    /**
     * Stores the type id in the arguments bundle so that onCreate can read it back when the
     * fragment is re-created.
     */
    public static EventsFragment newInstance(Long eventTypeId) {
        Bundle args = new Bundle();
        args.putLong(ARG_EVENT_TYPE_ID, eventTypeId);
        EventsFragment instance = new EventsFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            // Falls back to type 1 when the bundle has no type id.
            mEventTypeId = getArguments().getLong(ARG_EVENT_TYPE_ID, 1L);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);

        StyleHelper.setBodyBackground(view);

        mCurrentAddress = (TextView) view.findViewById(R.id.current_address);

        mRecyclerView = (OverScrollRecyclerView) view.findViewById(R.id.list_recycler);

        // Asks RecyclerView to lay out 400 extra pixels beyond the visible area, so rows just off
        // screen are built before they scroll in.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()){
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new EventRecyclerAdapter();

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                getActivity(),
                ContextCompat.getColor(getActivity(), R.color.light_gray),
                StyleHelper.getDimension(R.dimen.line_border),
                StyleHelper.getDimension(R.dimen.standard_padding)
        ));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the label first, so a label shown on an earlier resume does not stay visible once
        // neither mode applies.
        mCurrentAddress.setVisibility(View.GONE);
        // Address mode takes precedence: the city branch is tried only when address mode is off or
        // no address is selected (id 0 or below).
        if(Core.getInstance().getApplicationStyle().isSeparateAddressMode() && Core.getInstance().getAddressId() > 0) {
            mCurrentAddress.setText(
                    Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId()).getTitle()
            );
            mCurrentAddress.setVisibility(View.VISIBLE);
        }
        else
        if(Core.getInstance().getApplicationStyle().isSeparateCityMode() && Core.getInstance().getCityId() > 0) {
            City currentCity = null;
            // Finds the selected city by id in the style's city list; if no entry matches, the
            // label stays hidden.
            for(City city : Core.getInstance().getApplicationStyle().getCities()) {
                if(city.getCityId() == Core.getInstance().getCityId()) {
                    currentCity = city;
                    break;
                }
            }

            if(currentCity != null) {
                mCurrentAddress.setText(currentCity.getTitle());
                mCurrentAddress.setVisibility(View.VISIBLE);
            }
        }

        // Empties the adapter before reloading, so repeated resumes do not append duplicate rows.
        mAdapter.clear();

        QueryBuilder<Event> qb = Core.getInstance().getDaoSession().getEventDao().queryBuilder();
        // greenDAO joins these conditions with AND: the address id is either the current one or 0,
        // so events stored with address 0 appear for every address. The event type must match and
        // deleted rows are excluded, with the highest id listed first.
        qb
                .whereOr(EventDao.Properties.AddressId.eq(Core.getInstance().getAddressId()), EventDao.Properties.AddressId.eq(0))
                .where( EventDao.Properties.EventTypeId.eq(mEventTypeId), EventDao.Properties.Deleted.eq(false) )
                .orderDesc(EventDao.Properties.Id);

        mAdapter.addAll( qb.list() );

    }

    /**
     * Maps the tapped adapter position back to its Event and passes the event id to the activity's
     * "event" action.
     */
    private void onItemClicked(int position) {
        Event item = mAdapter.getItem(position);
        ((BaseActivity)getActivity()).performAction("event", item.getId());
    }

    private class EventRecyclerAdapter extends RecyclerBindableAdapter<Event, EventViewHolder> {

        @Override
        protected void onBindItemViewHolder(EventViewHolder holder, int position, int type) {
            // Passes the position along so the holder can record which row it currently shows.
            holder.bindView(getItem(position), position);
        }

        @Override
        protected EventViewHolder viewHolder(View view, int type) {
            return new EventViewHolder(view);
        }

        @Override
        protected int layoutId(int type) {
            return R.layout.list_item_event;
        }
    }

    private class EventViewHolder extends RecyclerView.ViewHolder {
        private final View mRootView;
        private final ImageView mImageView;
        private final TextView mTitleView;
        /**
         * Rewritten on every bind because holders are recycled, so the click listener set once in
         * the constructor always reports the row shown now.
         */
        private int mPosition;

        public EventViewHolder(View rootView) {
            super(rootView);

            mRootView = rootView;
            mImageView = (ImageView)rootView.findViewById(R.id.menu_list_item_image);
            mTitleView = (TextView)rootView.findViewById(R.id.menu_list_item_title);

            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(mPosition);
                }
            });

        }

        void bindView(Event item, int position) {
            mPosition = position;

            // Uses the event's first photo. With no photos the URL stays null, and Picasso then
            // shows the placeholder drawable.
            String imageUrl = null;
            List<EventPhoto> photos = item.getPhotos();
            if(photos.size() > 0)
                imageUrl = photos.get(0).getPhotoUrl();

            Core.getPicasso().load(imageUrl).placeholder(R.drawable.placeholder_gallery).into(mImageView);
            mTitleView.setText(item.getTitle());
        }

    }
}
