/*
 * Hosts one child container that switches between an address list and a Google map for one chosen
 * address. The constructor creates the list child and registers this fragment as its map-request
 * listener. onCreate passes the address id and details flag from the arguments to that child and
 * places it in the container. When the list asks for a map, a fresh SupportMapFragment replaces
 * it. Once that map is ready, a single marker is placed at the address and the camera is fitted
 * around the marker and the device location. onPreExitFragment swaps the map back to the list
 * before the fragment is allowed to close.
 */
package com.norradex.inforino.core.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.norradex.inforino.core.OnPreExitFragmentListener;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Address;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import trikita.log.Log;

public class AddressFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback,
        GoogleMap.OnMyLocationChangeListener,
        AddressListFragment.OnMapButtonClickListener, OnPreExitFragmentListener {
    private static final String TAG = "AddressFragment";
    /**
     * Set only in onMapReady; it stays null until the first map finishes loading.
     */
    private GoogleMap mGoogleMap;
    private Location mLocation;
    private SupportMapFragment mMapFragment;
    private AddressListFragment mAddressFragment;
    /**
     * Must be assigned before getMapAsync is called, because onMapReady reads it to place the
     * marker.
     */
    private Address mSelectedAddress;
    /**
     * Holds the marker currently on the map, so putPoint can remove it before adding the next one
     * and centerBounds can read its position.
     */
    private Marker mMarker;
    private View mRootView;
    private Button mAddressButton;
    private Button mMapButton;
    /**
     * Set false by each new map request and true once the camera has been fitted, so that fitting
     * happens at most once per request.
     */
    private boolean mMapIsReady = false;

    public AddressFragment() {
        Log.d(TAG, "constructor");
        mAddressFragment = new AddressListFragment();
        mAddressFragment.setOnItemClickListener(this);
    }

    public static AddressFragment newInstance() {
        return new AddressFragment();
    }

    /**
     * Unboxes addressId, so a null argument throws here. The two argument keys are read back in
     * onCreate.
     */
    public static AddressFragment newInstance(Long addressId) {
        AddressFragment fragment = new AddressFragment();
        Bundle args = new Bundle();
        args.putLong("ADDR_ID", addressId);
        args.putBoolean("ARG_SHOW_DETAILS", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapsInitializer.initialize(getActivity());
        if (getArguments() != null) {
            // Uses 0 when no id was stored; the list fragment treats an id of 0 or less as "show
            // several addresses".
            mAddressFragment.setAddressId(getArguments().getLong("ADDR_ID", 0L));
            mAddressFragment.setShowDetails(getArguments().getBoolean("ARG_SHOW_DETAILS", false));
        }
        getChildFragmentManager().beginTransaction().replace(R.id.address_fragment_container, mAddressFragment).commit();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_address, container, false);
        StyleHelper.setBodyBackground(mRootView);
        return mRootView;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Checks Google Play Services on every resume. When the problem is user-recoverable, the
        // system dialog is shown with request code 1; otherwise nothing happens.
        int googleStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (googleStatus != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(googleStatus)) {
                GooglePlayServicesUtil.getErrorDialog(googleStatus, getActivity(), 1).show();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        Log.d(TAG, String.format("onClick(%s)", v.getResources().getResourceName(v.getId())));

        // Replaces the container only when the tapped view's target is not already showing in it;
        // the transaction is committed even when it is left empty.
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if ((v == mAddressButton) &&
                (getChildFragmentManager().findFragmentById(R.id.address_fragment_container) != mAddressFragment)) {
            transaction.replace(R.id.address_fragment_container, mAddressFragment);
        } else if ((v == mMapButton) &&
                (getChildFragmentManager().findFragmentById(R.id.address_fragment_container) != mMapFragment)) {
            transaction.replace(R.id.address_fragment_container, mMapFragment);
        }
        transaction.commit();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        Log.d(TAG, "onMapReady");
        mGoogleMap = googleMap;
        mMapIsReady = true;
        // The marker is added before centerBounds runs, because the bounds are built from the
        // marker's position.
        mMarker = putPoint(googleMap, mSelectedAddress);
        centerBounds(mGoogleMap, mLocation);
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMyLocationChangeListener(this);
    }

    /**
     * Builds bounds from the marker and, when known, the device location, then animates to fit
     * them into the full screen width, half the screen height and 64 px of padding. For example, a
     * 1080×1920 screen gives a 1080×960 area.
     */
    private void centerBounds(final GoogleMap map, final Location location) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(mMarker.getPosition());
        if (location != null) {
            builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                getResources().getDisplayMetrics().widthPixels,
                (int) (getResources().getDisplayMetrics().heightPixels * 0.5),
                64));
    }

    private Marker putPoint(final GoogleMap map, final Address address) {
        // Narrows the stored latitude and longitude to float before building the point.
        final LatLng point = new LatLng(address.getLatitude().floatValue(), address.getLongitude().floatValue());
        if (mMarker != null) {
            mMarker.remove();
        }
        return map.addMarker(new MarkerOptions()
                        .position(point)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_point))
        );
    }

    @Override
    public void onMyLocationChange(final Location location) {
        // Recenters only while the flag is still false. It sets the flag first, so later location
        // fixes are ignored until the next map request.
        if (mMapIsReady) return;
        mMapIsReady = true;
        centerBounds(mGoogleMap, location);
    }

    @Override
    public void onMapRequestedForAddress(final Address address) {
        mSelectedAddress = address;
        mMapIsReady = false;
        // A new map fragment is built for every request, so the map always starts from a fresh
        // GoogleMap that has no marker on it.
        mMapFragment = SupportMapFragment.newInstance();
        mMapFragment.getMapAsync(this);
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (getChildFragmentManager().findFragmentById(R.id.address_fragment_container) != mMapFragment) {
            transaction.replace(R.id.address_fragment_container, mMapFragment);
        }
        transaction.commit();
    }

    @Override
    public boolean onPreExitFragment(final boolean backPressed) {
        // Returns false after swapping back to the list, so the exit does not happen yet. It
        // returns true only when the list is already showing.
        if (getChildFragmentManager().findFragmentById(R.id.address_fragment_container) != mAddressFragment) {
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.address_fragment_container, mAddressFragment);
            transaction.commit();
            return false;
        } else {
            return true;
        }
    }
}
