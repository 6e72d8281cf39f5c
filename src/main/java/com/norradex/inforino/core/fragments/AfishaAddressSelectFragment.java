/*
 * Builds a list screen for choosing a venue for the event listings. Depending on the application
 * style it lists either non-deleted addresses or cities, and a city click swaps the list for that
 * city's addresses. Addresses enter the first list only if the schedule query counts events for
 * them between the normalized midnight calendar and 25 years later. Once location permission is
 * granted, a Handler loop reorders the adapter's shared list by distance to the last known
 * location and then applies the priority-address comparator; onPause stops the loop. Picking an
 * address passes its id to the host activity through performAction.
 */
package com.norradex.inforino.core.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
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
import com.norradex.inforino.core.PermissionRequestCallback;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.City;
import com.norradex.inforino.core.database.CityDao;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import trikita.log.Log;

public class AfishaAddressSelectFragment extends BaseFragment {
    /**
     * Created only in the permission-granted callback, so both stay null if permission is denied;
     * onPause checks them before removing callbacks.
     */
    private Handler mAddressSortHandler;
    private Runnable mAddressSortCallback;
    private AddressAdapter addressAdapter;
    private GoogleApiClient mApiClient;
    /**
     * Set once the permission request has been issued so later onResume calls don't ask again;
     * nothing in this fragment resets it.
     */
    private boolean mAlreadyAskedForPermission = false;
    private boolean mAddressIsSet;
    private boolean mExit = false;
    /**
     * Refreshed from the fused location API on each loop run and read by the distance comparator;
     * while it is null no sorting happens.
     */
    private Location mLastLocation;

    public static AfishaAddressSelectFragment newInstance() {
        return new AfishaAddressSelectFragment();
    }

    /**
     * A non-zero address id in Core counts as an address being chosen; 0 means unset.
     */
    private boolean addressIsSet() {
        return Core.getInstance().getAddressId() != 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_simple_recycler, container, false);
        StyleHelper.setBodyBackground(view);

        mAddressIsSet = addressIsSet();
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.simple_recycler);
        List<AddressInterface> addresses = new ArrayList<>();
        // In AddressByCity mode the stored city's addresses are listed only while PreselectCity is
        // set and a city id is stored, otherwise all cities ordered by FieldOrder; outside that
        // mode all non-deleted addresses are listed.
        if (Core.getInstance().getApplicationStyle().AddressByCity) {
            // 0 is the default when no city was stored; the > 0 test treats it as no city.
            long cityId = PreferencesHelper.getApplicationPreferences().getLong("CITY_ID", 0);
            if (Core.getInstance().PreselectCity && cityId > 0) {
                addresses.addAll(Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                        .where(AddressDao.Properties.CityId.eq(cityId),
                                AddressDao.Properties.Deleted.eq(false))
                        .orderAsc(AddressDao.Properties.FieldOrder).list());
                mExit = true;
            } else {
                addresses.addAll(Core.getInstance().getDaoSession().getCityDao().queryBuilder()
                        .orderAsc(CityDao.Properties.FieldOrder).list());
            }
        } else {
            addresses.addAll(Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                    .where(AddressDao.Properties.Deleted.eq(false))
                    .orderAsc(AddressDao.Properties.FieldOrder).list());
            mExit = true;
        }
        List<AddressInterface> addressesFiltered = new ArrayList<>();
        // add mutates the calendar, which is why dateTimeFrom is captured before the 25-year shift
        // produces dateTimeTo.
        Calendar calendarFrom = Utils.getNormalizedMidnightCalendar();
        Date dateTimeFrom = calendarFrom.getTime();
        calendarFrom.add(Calendar.YEAR, 25);
        Date dateTimeTo = calendarFrom.getTime();
        for (AddressInterface addressInterface : addresses) {
            // City entries skip the event count and are kept as they are.
            if (addressInterface instanceof City) {
                addressesFiltered.add(addressInterface);
                continue;
            }
            // Only addresses that have upcoming events are shown
            if (addressInterface instanceof Address) {
                // One count query runs per address, so building the view costs as many queries as
                // there are addresses.
                long eventsCount = DatabaseHelper.getScheduleQueryBuilder(2L, 18L, dateTimeFrom, dateTimeTo, ((Address) addressInterface).getId()).count();
                if (eventsCount > 0) {
                    addressesFiltered.add(addressInterface);
                }
            }
        }

        // Only the first argument is matched against AfishaPriorityAddress; if no entry matches,
        // every pair compares 0 and the FieldOrder order from the query stays, because
        // Collections.sort is stable.
        Collections.sort(addressesFiltered, new Comparator<AddressInterface>() {
            @Override
            public int compare(AddressInterface a1, AddressInterface a2) {
                if (a1.getId().equals(Core.getInstance().getApplicationStyle().AfishaPriorityAddress)) {
                    return -1;
                }

                return 0;
            }
        });
        // The adapter keeps this exact list object; the sort loop later reorders it in place.
        addressAdapter = new AddressAdapter(addressesFiltered);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        list.setAdapter(addressAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        countUpdates();

        if (!mAlreadyAskedForPermission) {
            // On denial nothing is scheduled and the list keeps the order it was built with.
            getBaseActivity().requestLocationPermission(
                    new PermissionRequestCallback() {
                        @Override
                        public void onPermissionGranted(Permission p) {

                            mApiClient = getBaseActivity().getApiClient();

                            mAddressSortHandler = new Handler();
                            // Periodically re-sorts the addresses by distance to the last known location
                            mAddressSortCallback = new Runnable() {
                                @Override
                                public void run() {
                                    // When the client is not connected the run does nothing but
                                    // reschedule itself, so polling continues until onPause.
                                    if (mApiClient.isConnected()) {
                                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mApiClient);

                                        Log.d(mLastLocation);
                                        // Sorting needs both the adapter and a location fix; a
                                        // null last location skips this run's sort.
                                        if (addressAdapter != null && mLastLocation != null) {
                                            Collections.sort(addressAdapter.mObjects, new Comparator<AddressInterface>() {
                                                @Override
                                                public int compare(AddressInterface a1, AddressInterface a2) {
                                                    // Two entries with coordinates are ordered by
                                                    // straight-line distance from the fix, e.g. 300 m
                                                    // before 1200 m since Float.compare(300, 1200) < 0;
                                                    // an entry with coordinates goes before one without,
                                                    // and two without compare equal.
                                                    boolean hasCoords1 = a1.getLatitude() != null && a1.getLongitude() != null;
                                                    boolean hasCoords2 = a2.getLatitude() != null && a2.getLongitude() != null;
                                                    if (hasCoords1 && hasCoords2) {
                                                        Location l1 = new Location("from_address");
                                                        l1.setLatitude(a1.getLatitude());
                                                        l1.setLongitude(a1.getLongitude());

                                                        Location l2 = new Location("from_address");
                                                        l2.setLatitude(a2.getLatitude());
                                                        l2.setLongitude(a2.getLongitude());

                                                        float distanceTo1 = mLastLocation.distanceTo(l1);
                                                        float distanceTo2 = mLastLocation.distanceTo(l2);

                                                        Log.d(l1, distanceTo1);
                                                        Log.d(l2, distanceTo2);

                                                        return Float.compare(distanceTo1, distanceTo2);
                                                    }

                                                    if (hasCoords1 != hasCoords2) {
                                                        return hasCoords1 ? -1 : 1;
                                                    }

                                                    return 0;
                                                }
                                            });
                                            // Runs after the distance sort, so it works on the
                                            // distance-ordered list, and entries it reports equal
                                            // keep that order because Collections.sort is stable.
                                            Collections.sort(addressAdapter.mObjects, new Comparator<AddressInterface>() {
                                                @Override
                                                public int compare(AddressInterface a1, AddressInterface a2) {
                                                    if (a1.getId().equals(Core.getInstance().getApplicationStyle().AfishaPriorityAddress)) {
                                                        return -1;
                                                    }

                                                    return 0;
                                                }
                                            });

                                            // The list was sorted in place, so a full rebind is
                                            // needed for the rows to show the new order.
                                            addressAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // Reschedules every 2500 ms whatever happened above; the first
                                    // run comes 250 ms after the grant.
                                    mAddressSortHandler.postDelayed(this, 2500);
                                }
                            };
                            mAddressSortHandler.postDelayed(mAddressSortCallback, 250);
                        }

                        @Override
                        public void onPermissionDenied(Permission p) {

                        }
                    }
            );
            mAlreadyAskedForPermission = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing PreselectCity makes the next onCreateView show the city list instead of reusing
        // CITY_ID.
        if (Core.getInstance().getApplicationStyle().AddressByCity) {
            Core.getInstance().PreselectCity = false;
        }

        // Removes the pending run and so stops the loop; the loop is started again only from the
        // permission-granted callback.
        if (mAddressSortHandler != null && mAddressSortCallback != null) {
            mAddressSortHandler.removeCallbacks(mAddressSortCallback);
        }
    }


    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressAdapterViewHolder> {
        /**
         * Shared with the sort loop, which reorders it in place; setObjects swaps it for a city's
         * address list, which the loop then sorts instead.
         */
        List<AddressInterface> mObjects;

        public AddressAdapter(List<AddressInterface> objects) {
            mObjects = objects;
        }

        public void setObjects(List<AddressInterface> objects) {
            mObjects = objects;
            notifyDataSetChanged();
        }

        @Override
        public AddressAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.list_item_address, parent, false);

            return new AddressAdapterViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return mObjects.size();
        }

        /**
         * Returns null for an empty list; any other position must be in range or List.get throws.
         */
        public AddressInterface getAddress(int position) {
            if (mObjects.size() == 0) return null;

            return mObjects.get(position);
        }

        @Override
        public void onBindViewHolder(AddressAdapterViewHolder holder, int position) {
            final AddressInterface address = mObjects.get(position);
            if (address != null) {
                holder.title.setText(address.getTitle());
                // Visibility is set in both branches because holders are recycled, and a subtitle
                // hidden for an earlier row would otherwise stay hidden.
                if (TextUtils.isEmpty(address.getAddress())) {
                    holder.subtitle.setVisibility(View.GONE);
                } else {
                    holder.subtitle.setText(address.getAddress());
                    holder.subtitle.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(address.getPhoto())) {
                    Core.getPicasso().load(address.getPhoto())
                            .placeholder(R.drawable.placeholder_address)
                            .error(R.drawable.placeholder_address)
                            .into(holder.image);
                } else {
                    // Set explicitly so a recycled holder doesn't keep a previous row's photo.
                    holder.image.setImageResource(R.drawable.placeholder_address);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment may be detached by the time of the click; then the click is
                        // ignored.
                        BaseActivity activity = (BaseActivity) getActivity();
                        if (activity == null)
                            return;

                        // A city click stores its id under CITY_ID and lists that city's
                        // non-deleted addresses by FieldOrder; unlike the first list, these are
                        // not filtered by event count.
                        if (address instanceof City) {
                            List<AddressInterface> addresses = new ArrayList<>();

                            PreferencesHelper.getApplicationPreferences().edit().putLong("CITY_ID", address.getId()).apply();

                            addresses.addAll(Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                                    .where(AddressDao.Properties.CityId.eq(address.getId()),
                                            AddressDao.Properties.Deleted.eq(false))
                                    .orderAsc(AddressDao.Properties.FieldOrder).list());
                            addressAdapter.setObjects(addresses);

                            // With exactly one address in the city the choice is made at once;
                            // otherwise the user picks from the new list.
                            if (addresses.size() == 1) {
                                mExit = true;
                                AddressInterface addressLocal = addresses.get(0);
                                activity.performAction("service_afisha_addressed", addressLocal.getId());
                            }
                        } else {
                            mExit = true;
                            // An address click hands its id to the activity under the
                            // service_afisha_addressed action.
                            activity.performAction("service_afisha_addressed", address.getId());
                        }
                    }
                });
            }
        }

        /**
         * Keeps the three views found in list_item_address so binding doesn't search the layout
         * again.
         */
        public class AddressAdapterViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView subtitle;
            ImageView image;
            public AddressAdapterViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.list_item_title);
                subtitle = (TextView) itemView.findViewById(R.id.list_item_subtitle);
                image = (ImageView) itemView.findViewById(R.id.list_item_image);
            }
        }
    }
}
