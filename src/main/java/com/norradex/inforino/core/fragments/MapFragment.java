/*
 * Shows one geographic point on an embedded Google map and offers a button that starts a route
 * intent to that point. newInstance puts the point in the arguments bundle, onCreate reads it back
 * into mPoint, and onCreateView asks the child map fragment for its map asynchronously. When
 * onMapReady delivers the map, setUpMap places a marker and zooms to the point, and it also asks
 * for location permission. The my-location layer is turned on only after both the map is ready and
 * permission is granted.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norradex.inforino.core.IntentUtil;
import com.norradex.inforino.core.PermissionRequestCallback;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.ui.InforinoButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_POINT = "ARG_POINT";

    private LatLng mPoint;
    /**
     * Null until onMapReady runs; setUpMapIfNeeded checks it so that getMapAsync is not requested
     * again once a map is held.
     */
    private GoogleMap mMap;

    /**
     * The point is kept in the fragment arguments rather than a field, so it is still there when
     * the system recreates the fragment.
     */
    public static MapFragment newInstance(LatLng point) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_POINT, point);
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment built without newInstance has no arguments, so mPoint keeps its default of
        // null.
        if (getArguments() != null) {
            mPoint = getArguments().getParcelable(ARG_POINT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        StyleHelper.setBodyBackground(view);
        // The map is looked up by R.id.google_map through the child fragment manager, not the
        // activity's manager.
        setUpMapIfNeeded();
        InforinoButton buildRoute = (InforinoButton) view.findViewById(R.id.map_build_route);
        buildRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPoint is read when the button is clicked, not when the listener is created.
                getActivity().startActivity(IntentUtil.routeIntent(mPoint));
            }
        });
        return view;
    }

    private void setUpMapIfNeeded() {
        if (mMap != null) {
            return;
        }
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map);
        // The map arrives later through onMapReady, with this fragment as the receiver.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMap();
    }

    private void setUpMap() {
        // Only a grant enables the my-location layer, because the callback runs only after the
        // permission request has an outcome.
        getBaseActivity().requestLocationPermission(new PermissionRequestCallback() {
            @Override
            public void onPermissionGranted(Permission permission) {
                mMap.setMyLocationEnabled(true);
            }
            @Override
            public void onPermissionDenied(Permission permission) {

            }
        });
        // The marker and camera do not wait on the permission callback, so they are set as soon as
        // the map is ready.
        MarkerOptions marker = new MarkerOptions().position(mPoint);
        mMap.addMarker(marker);
        // Animates to zoom level 12 centred on the same point as the marker.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mPoint, 12));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
