/*
 * Lets the user pick an address on a map, by search, or from the device's last known location.
 * onMapReady registers the camera listeners. A user drag clears the chosen city, street and house,
 * and when the camera settles, onCameraIdle reverse-geocodes the new center through the API and
 * fills those fields and the address text. A search result arrives in onActivityResult, sets the
 * fields directly, and forward-geocodes them to move the camera there. The confirm button saves
 * city, street and house to the checkout address preferences when a city is known, then opens the
 * service menu as root.
 */
package com.norradex.inforino.core.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.norradex.inforino.core.AddressSearchActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.GeoAddress;
import com.norradex.inforino.core.PermissionRequestCallback;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

public class AddressDetectionFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener {

    /**
     * Set in onMapReady and cleared in onDestroyView; the asynchronous callbacks check it for null
     * before moving the camera.
     */
    private GoogleMap mMap;

    private KProgressHUD mProgress;
    /**
     * Camera target of the last reverse-geocode; onCameraIdle does nothing more when the camera
     * settles on the same point.
     */
    private LatLng mCurrentLocation;
    private GoogleApiClient mApiClient;
    private View mOverlay;
    private TextView mAddress;
    /**
     * Parts of the chosen address. A null city tells onCameraIdle to reverse-geocode and tells the
     * confirm button not to save.
     */
    private String mCity;
    private String mStreet;
    private String mHouse;
    private Location mUserLocation;

    public static AddressDetectionFragment newInstance() {
        AddressDetectionFragment fragment = new AddressDetectionFragment();
        return fragment;
    }

    public AddressDetectionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_address_detection, container, false);
        StyleHelper.setBodyBackground(root);

        // Requests the map only when none is held; onDestroyView resets mMap so that a recreated
        // view asks again, and the result arrives in onMapReady.
        if (mMap == null) {
            SupportMapFragment mapFragment =
                    (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.google_map);

            mapFragment.getMapAsync(this);
        }
        mOverlay = root.findViewById(R.id.map_gradient_overlay);

        mAddress = (TextView)root.findViewById(R.id.your_address);

        Button confirm = (Button)root.findViewById(R.id.confirm_address);
        confirm.setBackgroundDrawable(StyleHelper.getSecondaryColorTintedDrawable(R.drawable.button_with_shadow, R.id.button_with_shadow_primary));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a detected or searched city nothing is written, and any values saved
                // earlier are left as they are.
                if (mCity != null) {
                    SharedPreferences prefs = PreferencesHelper.getCheckoutAddressPreferences();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("city", mCity);
                    editor.putString("street", mStreet);
                    editor.putString("house", mHouse);
                    editor.apply();
                }
                // Navigation happens whether or not an address was saved.
                getBaseActivity().performActionAsRoot("service_menu");
            }
        });

        Button search = (Button)root.findViewById(R.id.search_address);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 237 is matched in onActivityResult.
                startActivityForResult(AddressSearchActivity.intent(getContext(), null), 237);
            }
        });

        ImageButton seekMe = (ImageButton)root.findViewById(R.id.seek_me);
        seekMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                centerOnUser();
            }
        });


        final AppCompatImageView imageView = (AppCompatImageView) root.findViewById(R.id.address_my_location_arrow);
        imageView.setColorFilter(Core.getInstance().getApplicationStyle().getColor1());
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Starts at fixed coordinates at zoom 14 so the map has a position before any user
        // location is known.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.7558, 37.6173), (float) 14.0));
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraMoveCanceledListener(this);
        mMap.setOnCameraIdleListener(this);
        // Then tries to move to the user; this needs permission and a connected API client.
        centerOnUser();
    }

    private void centerOnUser() {
        getBaseActivity().requestLocationPermission(new PermissionRequestCallback() {
            @Override
            public void onPermissionGranted(Permission permission) {
                mApiClient = getBaseActivity().getApiClient();

                // Uses only the cached last fix; if there is none, or the client is not connected,
                // the camera stays where it is.
                if (mApiClient != null && mApiClient.isConnected()) {
                    mUserLocation = LocationServices.FusedLocationApi.getLastLocation(mApiClient);
                    if (mUserLocation != null && mMap != null) {
                        // Clearing the city and the last target makes the next onCameraIdle
                        // geocode the new position, even if it equals the old one.
                        mCity = null;
                        mCurrentLocation = null;
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mUserLocation.getLatitude(), mUserLocation.getLongitude()), 17));
                    }
                }
            }

            @Override
            public void onPermissionDenied(Permission permission) {

            }
        });
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        Log.d("onCameraMoveStarted ", reason);

        // Only user gestures clear the address. Moves started by code, such as animateCamera after
        // a search, keep the searched city, so the idle handler does not replace it.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            mCity = null;
            mStreet = null;
            mHouse = null;
            // Fades the overlay out while the user drags; onCameraIdle fades it back in.
            mOverlay.animate().alpha(0f).setDuration(150);
            mAddress.setText(null);
        }
    }

    @Override
    public void onCameraMoveCanceled() {
        Log.d("onCameraMoveCanceled");
    }

    @Override
    public void onCameraIdle() {
        mOverlay.animate().alpha(1f).setDuration(150);

        // An idle at the same target as the previous lookup needs no new request.
        if (mCurrentLocation != null && mCurrentLocation.equals(mMap.getCameraPosition().target))
            return;

        mCurrentLocation = mMap.getCameraPosition().target;

        Log.d("onCameraIdle");

        // Reverse-geocodes only when no address is held, so the camera move caused by a search
        // result keeps the searched parts.
        if (mCity == null) {
            getBaseActivity().getApiService().geocode(Core.getInstance().getInforinoAppsId(), 1, mCurrentLocation.latitude, mCurrentLocation.longitude).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // A null body, as Retrofit gives for a non-success status, shows the not-found
                    // message and leaves the fields null.
                    if (response.body() == null) {
                        mAddress.setText("Адрес не найден");
                        return;
                    }
                    // The payload supplies the display name and the city, street and house that
                    // the confirm button saves.
                    GeoAddress geoAddress = response.body().getPayload(GeoAddress.class);

                    mAddress.setText(geoAddress.Name);
                    mCity = geoAddress.City;
                    mStreet = geoAddress.Street;
                    mHouse = geoAddress.House;
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // Failures are logged with the request URL and shown to the user as not found.
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                    mAddress.setText("Адрес не найден");
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only result code 1 from the search activity; other codes, including a cancel,
        // are ignored.
        if (requestCode == 237 && resultCode == 1) {
            mCity = data.getStringExtra("ARG_CITY");
            mStreet = data.getStringExtra("ARG_STREET");
            mHouse = data.getStringExtra("ARG_HOUSE");

            // Shows street and house at once, e.g. "Main St, 5", before the geocode request
            // returns.
            mAddress.setText(String.format(Locale.getDefault(), "%s, %s", mStreet, mHouse));

            Log.d("Test");

            // Forward-geocodes the chosen parts only to get coordinates for the camera; the fields
            // set above are not changed by the response.
            getBaseActivity().getApiService().geocode(Core.getInstance().getInforinoAppsId(), 1, mCity, mStreet, mHouse).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    // The view may be destroyed before the response arrives, so a null body or map
                    // ends the handler here.
                    if (response.body() == null || mMap == null)
                        return;
                    GeoAddress geoAddress = response.body().getPayload(GeoAddress.class);

                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(geoAddress.Latitude, geoAddress.Longitude), 17));
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });
        }
    }
}
