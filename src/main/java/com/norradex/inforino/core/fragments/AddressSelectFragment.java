/*
 * Builds its list once in onCreateView from database queries, and shows it through the inner
 * AddressAdapter. The list holds deleted-filtered branches, all cities, or the branches of a
 * remembered city. Tapping a city stores it as CITY_ID and swaps the adapter contents for that
 * city's branches, or picks the branch at once when there is only one. Tapping a branch ends in
 * selectAddress. Whether an address existed when the view was built decides whether onStart and
 * onStop hide and restore the action-bar controls. onPreExitFragment keeps the screen open while
 * Core's address id is 0.
 */
package com.norradex.inforino.core.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.AddressInterface;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.OnPreExitFragmentListener;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.City;
import com.norradex.inforino.core.database.CityDao;

import java.util.ArrayList;
import java.util.List;

import trikita.log.Log;

/**
 * Choice of the branch ("choose_addr", "choose_city"): the branches that are not deleted, or with
 * AddressByCity the cities first and then the branches of the chosen city. The chosen branch becomes
 * Core's selected address and the app restarts from its home screen with "address_changed".
 * Until a branch is set the screen cannot be left.
 */
public class AddressSelectFragment extends BaseFragment implements OnPreExitFragmentListener {
    private static final String TAG = "AddressSelectFragment";

    private AddressAdapter mAdapter;
    /**
     * Captured once in onCreateView, so onStart and onStop act as a pair even if an address is
     * chosen between them.
     */
    private boolean mAddressIsSet;

    public static AddressSelectFragment newInstance() {
        return new AddressSelectFragment();
    }

    private boolean addressIsSet() {
        // An id of 0 counts as no branch chosen; any other value counts as set.
        return Core.getInstance().getAddressId() != 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_recycler, container, false);
        StyleHelper.setBodyBackground(view);

        mAddressIsSet = addressIsSet();

        List<AddressInterface> addresses = new ArrayList<>();
        if (Core.getInstance().getApplicationStyle().AddressByCity) {
            // The city stored by an earlier city tap, or 0 when none has been saved.
            long cityId = PreferencesHelper.getApplicationPreferences().getLong("CITY_ID", 0);
            // Only with PreselectCity and a saved city is the city list skipped, e.g. CITY_ID 7
            // shows the undeleted branches with CityId 7 directly.
            if (Core.getInstance().PreselectCity && cityId > 0) {
                addresses.addAll(getCityAddresses(cityId));
            } else {
                addresses.addAll(Core.getInstance().getDaoSession().getCityDao().queryBuilder()
                        .orderAsc(CityDao.Properties.FieldOrder).list());
            }
        } else {
            // Deleted branches are excluded, and the rest follow their FieldOrder.
            addresses.addAll(Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                    .where(AddressDao.Properties.Deleted.eq(false))
                    .orderAsc(AddressDao.Properties.FieldOrder).list());
        }

        // Receives a mutable ArrayList; city taps later replace it wholesale through setObjects.
        mAdapter = new AddressAdapter(addresses);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.simple_recycler);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        list.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mAddressIsSet) {
            ((BaseActivity) getActivity()).toggleActionBarControls(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!mAddressIsSet) {
            ((BaseActivity) getActivity()).toggleActionBarControls(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Core.getInstance().getApplicationStyle().AddressByCity) {
            // Cleared on pause, so the next time the view is built in city mode it starts from the
            // city list unless PreselectCity is set again.
            Core.getInstance().PreselectCity = false;
        }
    }

    @Override
    public boolean onPreExitFragment(boolean userInitiated) {
        // Returning false while the address id is 0 keeps the user on this screen.
        return addressIsSet();
    }

    private List<Address> getCityAddresses(long cityId) {
        // Both conditions must hold: the branch belongs to the city and is not deleted, ordered by
        // FieldOrder.
        return Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                .where(AddressDao.Properties.CityId.eq(cityId),
                        AddressDao.Properties.Deleted.eq(false))
                .orderAsc(AddressDao.Properties.FieldOrder).list();
    }

    private void selectAddress(AddressInterface address) {
        Log.d(TAG, "Selecting address " + address.getId() + ": " + address.getTitle());
        // The id is stored before the restart action, so the restarted screens read the new
        // branch.
        Core.getInstance().setAddressId(address.getId());
        getBaseActivity().performAction("start", "address_changed");
    }

    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
        List<AddressInterface> mObjects;

        public AddressAdapter(List<AddressInterface> objects) {
            mObjects = objects;
        }

        /**
         * The whole list is replaced, so every row is redrawn.
         */
        public void setObjects(List<AddressInterface> objects) {
            mObjects = objects;
            notifyDataSetChanged();
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View v = LayoutInflater.from(context).inflate(R.layout.list_item_address, parent, false);
            return new AddressViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return mObjects.size();
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            final AddressInterface address = mObjects.get(position);
            if (address == null) {
                return;
            }
            holder.title.setText(address.getTitle());
            // The subtitle is hidden for a null or empty address text and shown explicitly
            // otherwise, because recycled rows may carry the other state.
            if (TextUtils.isEmpty(address.getAddress())) {
                holder.subtitle.setVisibility(View.GONE);
            } else {
                holder.subtitle.setText(address.getAddress());
                holder.subtitle.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(address.getPhoto())) {
                // The placeholder shows while the image loads and also when loading fails.
                Core.getPicasso().load(address.getPhoto())
                        .placeholder(R.drawable.placeholder_address)
                        .error(R.drawable.placeholder_address)
                        .into(holder.image);
            } else {
                // With no photo the placeholder is set directly, so a recycled row does not keep
                // an earlier image.
                holder.image.setImageResource(R.drawable.placeholder_address);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that arrives after the fragment has left its activity does nothing.
                    if (getActivity() == null) {
                        return;
                    }
                    if (address instanceof City) {
                        // Saved so that, with PreselectCity, a later build opens straight at this
                        // city's branches.
                        PreferencesHelper.getApplicationPreferences().edit().putLong("CITY_ID", address.getId()).apply();

                        List<AddressInterface> addresses = new ArrayList<AddressInterface>(getCityAddresses(address.getId()));
                        // A city with exactly one branch selects it immediately. With zero
                        // branches the list becomes empty, and with several the branches replace
                        // the cities in place.
                        if (addresses.size() == 1) {
                            selectAddress(addresses.get(0));
                        } else {
                            setObjects(addresses);
                        }
                    } else {
                        // Reached for branch rows, both in the plain list and after a city has
                        // been expanded.
                        selectAddress(address);
                    }
                }
            });
        }

        public class AddressViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView subtitle;
            ImageView image;

            public AddressViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.list_item_title);
                subtitle = (TextView) itemView.findViewById(R.id.list_item_subtitle);
                image = (ImageView) itemView.findViewById(R.id.list_item_image);
            }
        }
    }
}
