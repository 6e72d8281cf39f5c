/*
 * Lets the user pick a delivery point by panning a map, or switch to pickup instead. Each time the
 * camera stops, the map center is reverse-geocoded through DaDataProvider and tested against the
 * delivery polygons of the loaded addresses. That result fills the city, street, house and corpus
 * fields and enables or disables the delivery button. The confirm buttons save those fields to
 * checkout preferences through commit and copy them into the Core singleton. They then either run
 * an action on a BaseActivity host, or finish a modal host activity with a result code. On resume
 * a dialog can offer the last saved address, which checkout reads back from the same preferences.
 */
package com.norradex.inforino.core.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.OnPreExitFragmentListener;
import com.norradex.inforino.core.OrderHelper;
import com.norradex.inforino.core.PermissionRequestCallback;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.PreviousAddressFragment;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.dadata.DaDataAddress;
import com.norradex.inforino.core.dadata.DaDataAutocompleteActivity;
import com.norradex.inforino.core.dadata.DaDataProvider;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.DeliveryPolygon;
import com.norradex.inforino.core.database.OrderType;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the map's ready and camera-idle callback, a location listener, an exit guard for its
 * host and the listener of the previous-address dialog.
 */
public class OrderAddressPickupFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, LocationListener, OnPreExitFragmentListener, PreviousAddressFragment.Listener {

    private static final String TAG = "OrderAddressPickup";

    /**
     * Argument keys; newInstance writes only the non-null ones, so onCreate falls back to its
     * defaults for the rest.
     */
    private static final String ARG_ADDRESS_ID = "ARG_ADDRESS_ID";
    private static final String ARG_DELIVERY_ACTION = "ARG_DELIVERY_ACTION";
    private static final String ARG_PICKUP_ACTION = "ARG_PICKUP_ACTION";

    /**
     * Result code a modal host activity gets when pickup is chosen; delivery finishes with
     * Activity.RESULT_OK instead.
     */
    public static final int RESULT_PICKUP = 10;

    /**
     * Id of the address whose polygon holds the map center, or the fallback id when no polygon
     * matches; -1 after a geocoding error.
     */
    private long mAddressId;

    private String mDeliveryAction;
    private String mPickupAction;

    private GoogleMap mGoogleMap;
    private Location mUserLocation;

    private boolean mOnce = false;
    private List<Address> mAddresses;
    private String mFoundAddress;
    private AppCompatTextView mBalloonSuccess;
    private AppCompatTextView mBalloonFailure;
    private AppCompatButton mOrderButton;
    private AppCompatButton mPickupButton;

    /**
     * Set by moveToRegion so the next processAddress call shows no balloon; that call clears it
     * again.
     */
    private boolean mDisableHints;

    /**
     * Parts of the last geocoded point. onCameraIdle resets them to empty before each lookup, so a
     * stale corpus never survives a new address.
     */
    private String mCity;
    private String mStreet;
    private String mHouse;
    private String mCorpus;

    /**
     * Answer given to onPreExitFragment. It is false from onCreate until the user commits to
     * delivery or pickup, and is set true in modal mode on every resume.
     */
    private boolean mCanClose;
    private PreviousAddressFragment mDialogFragment;

    /**
     * True when the host is not a BaseActivity; the buttons then finish the activity with a result
     * instead of running actions.
     */
    private boolean mModal;

    /**
     * Id of the matching delivery polygon; -1 means the center lies in no zone.
     */
    private long mPolygonId = -1;



    // UI
    private AppCompatButton mChangeAddressButton;
    private AppCompatImageButton mShowRegionButton;
    private AppCompatImageButton mMyLocationButton;
    private AppCompatImageView mLocationMarker;


    /**
     * Request code matched in onActivityResult for the address search screen.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;

    public OrderAddressPickupFragment() {
        // Required empty public constructor
    }

    /**
     * Leaves both actions unset, so onCreate defaults them to "start".
     */
    public static OrderAddressPickupFragment newInstance(Long addressId) {
        return newInstance(addressId, null, null);
    }

    /**
     * Null values are skipped rather than stored. For example, a null addressId makes onCreate
     * read Core's current address id instead.
     */
    @SuppressWarnings("SameParameterValue")
    public static OrderAddressPickupFragment newInstance(Long addressId, String deliveryAction, String pickupAction) {
        OrderAddressPickupFragment fragment = new OrderAddressPickupFragment();
        Bundle args = new Bundle();
        if (addressId != null) args.putLong(ARG_ADDRESS_ID, addressId);
        if (deliveryAction != null) args.putString(ARG_DELIVERY_ACTION, deliveryAction);
        if (pickupAction != null) args.putString(ARG_PICKUP_ACTION, pickupAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCanClose = false;

        // Without arguments mAddressId stays 0, so every non-deleted address is loaded below.
        if (getArguments() != null) {
            mAddressId = getArguments().getLong(ARG_ADDRESS_ID, Core.getInstance().getAddressId());
            mDeliveryAction = getArguments().getString(ARG_DELIVERY_ACTION, "start");
            mPickupAction = getArguments().getString(ARG_PICKUP_ACTION, "start");
        }

        // A positive id restricts the polygons to that one address; otherwise the polygons of
        // every non-deleted address take part in the zone test.
        if (mAddressId > 0) {
            mAddresses = new ArrayList<>();
            mAddresses.add(Core.getInstance().getDaoSession().getAddressDao().load(mAddressId));
        } else {
            mAddresses = Core.getInstance().getDaoSession().getAddressDao().queryBuilder().where(AddressDao.Properties.Deleted.eq(false)).list();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_address_pickup, container, false);

        StyleHelper.setBodyBackground(root);

        Log.i(TAG, "mGoogleMap == null");
        // The map arrives later in onMapReady; until then mGoogleMap is null, and the methods that
        // use it check for that first.
        if (mGoogleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_google_map);
            Log.i(TAG, "getMapAsync");
            mapFragment.getMapAsync(this);
        }


        mBalloonSuccess = root.findViewById(R.id.balloon_success);
        mBalloonFailure = root.findViewById(R.id.balloon_failure);


        // Posted so the width is read after layout; a balloon can take at most half the screen
        // width.
        root.post(() -> mBalloonSuccess.setMaxWidth(root.getWidth() / 2));

        mLocationMarker = root.findViewById(R.id.location_marker);
        mLocationMarker.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);

        mChangeAddressButton = root.findViewById(R.id.button_change_address);
        mChangeAddressButton.setOnClickListener(v -> openAutocompleteActivity());
        // Shows only the change-address label until a geocoded street is known.
        setButtonText("");

        mShowRegionButton = root.findViewById(R.id.button_show_region);
        mShowRegionButton.setOnClickListener(v -> moveToRegion());

        mMyLocationButton = root.findViewById(R.id.button_my_location);
        mMyLocationButton.setOnClickListener(v -> moveToMe());

        mOrderButton = root.findViewById(R.id.confirm_address);
        mOrderButton.setBackgroundDrawable(StyleHelper.getSecondaryColorTintedDrawable(R.drawable.button_with_shadow, R.id.button_with_shadow_primary));
        mOrderButton.setTextColor(StyleHelper.isColorDark(Core.getInstance().getApplicationStyle().getColor2()) ? Color.WHITE : Color.BLACK);
        mPickupButton = root.findViewById(R.id.pickup_button);
        mPickupButton.setBackgroundDrawable(StyleHelper.getSecondaryColorTintedDrawable(R.drawable.button_with_shadow, R.id.button_with_shadow_primary));
        mPickupButton.setTextColor(StyleHelper.isColorDark(Core.getInstance().getApplicationStyle().getColor2())? Color.WHITE : Color.BLACK);

        // A non-empty title of the "pickup" order type replaces the layout's button text; the
        // button is hidden when Core reports no pickup.
        OrderType pickupOrderType = OrderHelper.getOrderType("pickup");
        if(pickupOrderType != null && !TextUtils.isEmpty(pickupOrderType.getTitle())){
            mPickupButton.setText(pickupOrderType.getTitle());
        }
        mPickupButton.setVisibility(Core.getInstance().hasPickup() ? View.VISIBLE : View.GONE);

        // The host type decides the mode: a BaseActivity receives actions, while any other
        // activity is treated as modal and gets a result.
        if (getActivity() instanceof BaseActivity) {
            mOrderButton.setOnClickListener((View.OnClickListener) v -> {
                // Saves the chosen point before publishing it, so the previous-address dialog can
                // offer it next time.
                commit();
                mCanClose = true;
                Core.getInstance().OrderAlias = "delivery";
                Core.getInstance().setAddressId(mAddressId);
                Core.getInstance().setPolygonId(mPolygonId);
                Core.getInstance().City = mCity;
                Core.getInstance().Street = mStreet;
                Core.getInstance().House = mHouse;
                Core.getInstance().Corpus = mCorpus;

                getBaseActivity().performAction(mDeliveryAction);
            });

            mPickupButton.setOnClickListener((View.OnClickListener) v -> {
                mCanClose = true;
                Core.getInstance().OrderAlias = "pickup";
                // With more than one stored address the user must choose a pickup point; with one,
                // its id is used directly. The count includes deleted rows.
                if (Core.getInstance().getDaoSession().getAddressDao().count() > 1) {
                    getBaseActivity().performAction("choose_addr");
                } else {
                    Core.getInstance().setAddressId(Core.getInstance().getDaoSession().getAddressDao().loadAll().get(0).getId());
                    getBaseActivity().performAction(mPickupAction);
                }
            });
        } else {
            // Set here, before onResume runs, so onResume already knows which mode applies.
            mModal = true;

            mOrderButton.setOnClickListener(v -> {
                commit();
                Core.getInstance().setAddressId(mAddressId);
                Core.getInstance().setPolygonId(mPolygonId);
                Core.getInstance().City = mCity;
                Core.getInstance().Street = mStreet;
                Core.getInstance().House = mHouse;
                Core.getInstance().Corpus = mCorpus;
                // In modal mode the caller reads the choice from Core after the activity finishes.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            });

            mPickupButton.setOnClickListener(v -> {
                commit();
                Core.getInstance().setAddressId(mAddressId);
                Core.getInstance().setPolygonId(mPolygonId);
                Core.getInstance().City = mCity;
                Core.getInstance().Street = mStreet;
                Core.getInstance().House = mHouse;
                Core.getInstance().Corpus = mCorpus;
                Core.getInstance().OrderAlias = "pickup";
                // Unlike the delivery button, this one also sets the pickup alias before returning
                // RESULT_PICKUP.
                getActivity().setResult(RESULT_PICKUP);
                getActivity().finish();
            });


            // The pickup button stays hidden when no pickup action is set, for example with an
            // empty string passed to newInstance.
            if (TextUtils.isEmpty(mPickupAction)) {
                mPickupButton.setVisibility(View.GONE);
            }

        }
        return root;
    }

    /**
     * Writes asynchronously with apply; checkout reads these same Prev keys back.
     */
    private void commit() {
        PreferencesHelper.getCheckoutAddressPreferences().edit()
                .putLong("PrevAddressID", mAddressId)
                .putLong("PrevPolygonID", mPolygonId)
                .putString("PrevCity", mCity)
                .putString("PrevStreet", mStreet)
                .putString("PrevHouse", mHouse)
                .putString("PrevCorpus", mCorpus)
                .apply();
    }

    /**
     * Defaults are -1 for the ids and "" for the text, matching the "nothing found" state used
     * elsewhere.
     */
    private void checkout() {
        SharedPreferences editor = PreferencesHelper.getCheckoutAddressPreferences();
        mAddressId = editor.getLong("PrevAddressID", -1);
        mPolygonId = editor.getLong("PrevPolygonID", -1);
        mCity = editor.getString("PrevCity", "");
        mStreet = editor.getString("PrevStreet", "");
        mHouse = editor.getString("PrevHouse", "");
        mCorpus = editor.getString("PrevCorpus", "");
    }


    @Override
    public void onResume() {
        super.onResume();

        // Hides a keyboard left open by the previous screen, using the window token of the focused
        // view.
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        // Location updates begin only after permission is granted; onPause removes the listener
        // and stops them again.
        if (getActivity() instanceof BaseActivity) {
            Log.i(TAG, "requestLocationPermission");
            getBaseActivity().requestLocationPermission(new PermissionRequestCallback() {
                @Override
                public void onPermissionGranted(Permission permission) {
                    Log.i(TAG, "onPermissionGranted");
                    Core.getInstance().addLocationListener(OrderAddressPickupFragment.this);
                    Core.getInstance().startUpdateLocation();
                }

                @Override
                public void onPermissionDenied(Permission permission) {
                    Log.e(TAG, "onPermissionDenied");
                }
            });
        }

        // The offer needs all of these: a non-modal host, the style option, a saved address id
        // above 0, and a non-empty value under "street" in the same preferences.
        if (!mModal && Core.getInstance().getApplicationStyle().isOrderToLastAddressEnabled() && PreferencesHelper.getCheckoutAddressPreferences().getLong("PrevAddressID", -1) > 0 &&
                !TextUtils.isEmpty(PreferencesHelper.getCheckoutAddressPreferences().getString("street", ""))) {
            // Shown at most once per fragment instance, because mDialogFragment is never reset to
            // null.
            if (mDialogFragment == null) {
                mDialogFragment = PreviousAddressFragment.newInstance();
                mDialogFragment.setCancelable(false);
                mDialogFragment.setListener(this);
                mDialogFragment.show(getFragmentManager(), null);
            }
        }

        // Modal hosts may always be left; a BaseActivity host has its action bar controls hidden
        // while the map is open.
        if (mModal) {
            mCanClose = true;
        } else {
            getBaseActivity().toggleActionBarControls(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // Mirrors onResume, so no location callbacks arrive while the fragment is paused.
        Core.getInstance().stopUpdateLocation();
        Core.getInstance().removeLocationListener(this);

        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().updateActionBarButtons(true);
        }
    }

    private void moveToRegion() {

        // The buttons are clickable before onMapReady, so this guard skips the call until the map
        // exists.
        if (mGoogleMap == null) return;

        // Keeps the balloon from reappearing when the camera stops after this animation.
        mDisableHints = true;

        mBalloonSuccess.setVisibility(View.INVISIBLE);
        mBalloonFailure.setVisibility(View.INVISIBLE);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Without a user location the bounds cover every polygon vertex. Otherwise only the
        // farthest vertex and its mirror are used, which keeps the current center in the middle.
        if (mUserLocation == null) {
            for (Address address : mAddresses) {
                for (DeliveryPolygon polygon : address.getPolygons()) {
                    for (LatLng vertex : polygon.getPolygonVertices()) {
                        builder.include(vertex);
                    }
                }
            }
        } else {
            // Each vertex becomes a Location, so distanceTo can measure ground distance to the map
            // center.
            List<Location> locations = new ArrayList<>();
            for (Address address : mAddresses) {
                for (DeliveryPolygon polygon : address.getPolygons()) {
                    for (LatLng vertex : polygon.getPolygonVertices()) {
                        Location location = new Location("from_point");
                        location.setLatitude(vertex.latitude);
                        location.setLongitude(vertex.longitude);
                        locations.add(location);
                    }
                }
            }

            // The reference point is the current camera target, not the user's position.
            final Location myLocation = new Location("from_map");
            myLocation.setLatitude(mGoogleMap.getCameraPosition().target.latitude);
            myLocation.setLongitude(mGoogleMap.getCameraPosition().target.longitude);

            // Farthest vertex first
            Collections.sort(locations, new Comparator<Location>() {
                                @Override
                                public int compare(Location loc1, Location loc2) {
                                    // The arguments are swapped, giving a descending order, so
                                    // index 0 holds the vertex farthest from the center.
                                    float distanceFrom1 = myLocation.distanceTo(loc2);
                                    float distanceFrom2 = myLocation.distanceTo(loc1);
                                    return (int) (distanceFrom1 - distanceFrom2);
                                }
                            }
            );

            // Frame the farthest vertex and its mirror point around the map center
            Location farthestLocation = locations.get(0);
            // The mirror is 2 × center − farthest. For example, center latitude 10 and farthest
            // latitude 12 give 8, so the bounds are centered on latitude 10.
            Location reflection = new Location("to_map");
            reflection.setLatitude(myLocation.getLatitude() * 2 - farthestLocation.getLatitude());
            reflection.setLongitude(myLocation.getLongitude() * 2 - farthestLocation.getLongitude());

            builder.include(new LatLng(farthestLocation.getLatitude(), farthestLocation.getLongitude()));
            builder.include(new LatLng(reflection.getLatitude(), reflection.getLongitude()));

        }

        // Fits the built bounds with 50 pixels of padding.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));


    }

    private void moveToMe() {
        // Reads Core's last known location rather than the value from onLocationChanged. Nothing
        // moves when neither a location nor the map is available yet.
        mUserLocation = Core.getInstance().getLastKnownLocation();
        if (mUserLocation != null && mGoogleMap != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mUserLocation.getLatitude(), mUserLocation.getLongitude()), 17));
        }
    }

    private void openAutocompleteActivity() {
        startActivityForResult(new Intent(requireContext(), DaDataAutocompleteActivity.class), REQUEST_CODE_AUTOCOMPLETE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful search only moves the camera; the resulting camera-idle event then geocodes
        // the point and runs the zone test.
        if(requestCode == REQUEST_CODE_AUTOCOMPLETE && resultCode == Activity.RESULT_OK){
            DaDataAddress daDataAddress = data.getParcelableExtra("Address");
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(daDataAddress.Latitude, daDataAddress.Longitude), 17));
        }

    }

    /**
     * Also records the address in mFoundAddress, so the label and the field stay in step.
     */
    private void setButtonText(String foundAddress){
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if(!TextUtils.isEmpty(foundAddress)){
            sb.append(foundAddress).append("\n");
        }
        sb.append("изменить адрес");
        String string = sb.toString();
        // The span starts 14 characters from the end, which is exactly the length of the fixed
        // label, so only the label shrinks to 56%. For example, "Main St, 5" plus a newline plus
        // the label leaves the street line at full size.
        sb.setSpan(new RelativeSizeSpan(0.56f), string.length() - 14, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mChangeAddressButton.setText(sb);
        mFoundAddress = foundAddress;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("TAG", "MapReady");

        mGoogleMap = googleMap;
        // The fragment's own button calls moveToMe instead of the map's built-in one.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.setOnCameraIdleListener(this);

        mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                Log.i(TAG, "onCameraMove()");
                mBalloonSuccess.setVisibility(View.INVISIBLE);
                mBalloonFailure.setVisibility(View.INVISIBLE);
            }
        });

        // Core.PrevPoint is updated on every camera stop, so reopening the screen returns to the
        // last viewed point. Otherwise the camera goes to a fixed coordinate when no user location
        // is known, or to the user at zoom 17.
        if (Core.getInstance().PrevPoint != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(Core.getInstance().PrevPoint, 17));
        } else if (mUserLocation == null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.7558, 37.6173), 17));
        } else {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mUserLocation.getLatitude(), mUserLocation.getLongitude()), 17));
        }

        // Draws every polygon of every loaded address, so the user sees all zones at once.
        for (Address address : mAddresses) {
            for (DeliveryPolygon polygon : address.getPolygons()) {
                PolygonOptions polygonOptions = new PolygonOptions();
                // getColor must be six hex digits. For example, "FF0000" gives a fill of
                // "#66FF0000", which is the same red at alpha 0x66 (about 40%), and an opaque
                // stroke of "#FF0000".
                polygonOptions.addAll(polygon.getPolygonVertices())
                        .fillColor(Color.parseColor("#66" + polygon.getColor()))
                        .strokeColor(Color.parseColor("#" + polygon.getColor()))
                        .strokeWidth(1);
                mGoogleMap.addPolygon(polygonOptions);
            }
        }
    }

    @Override
    public void onCameraIdle() {
        if (mGoogleMap == null) {
            Log.e(TAG, "onCameraIdle: mGoogleMap == null");
            return;
        }

        // Saved before the lookup, so the position is kept even if geocoding fails.
        Core.getInstance().PrevPoint = mGoogleMap.getCameraPosition().target;

        mCity = "";
        mStreet = "";
        mHouse = "";
        mCorpus = "";

        LatLng target = mGoogleMap.getCameraPosition().target;

        // The callback captures target, so the zone test uses the point that was geocoded even if
        // the camera has moved again since.
        DaDataProvider.getInstance().reverseGeocode(target.latitude, target.longitude, new DaDataProvider.Result<android.location.Address>() {
            @Override
            public void onSuccess(android.location.Address object) {
                processAddress(target, Collections.singletonList(object));
            }

            @Override
            public void onError(Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                Log.e("TAG", "No addresses");

                // On failure nothing can be ordered: both ids become -1 and the delivery button is
                // disabled and dimmed.
                setButtonText("");
                mAddressId = -1;
                mPolygonId = -1;
                mOrderButton.setEnabled(false);
                mOrderButton.setText("Доставка не возможна");
                mOrderButton.setAlpha(0.5f);
            }
        });
    }

    private void processAddress(LatLng target, List<android.location.Address> addressList){
        StringBuilder street = new StringBuilder();
        // Only the first entry is read; onCameraIdle always passes a one-element list.
        android.location.Address geocodedAddress = addressList.get(0);
        mCity = geocodedAddress.getLocality();
        if (!TextUtils.isEmpty(geocodedAddress.getThoroughfare())) {
            street.append(geocodedAddress.getThoroughfare());
        }
        if (!TextUtils.isEmpty(geocodedAddress.getSubThoroughfare())) {
            street.append(", ").append(geocodedAddress.getSubThoroughfare());
        }

        // The display text joins street and number with a comma, but the stored street is the bare
        // thoroughfare.
        mStreet = geocodedAddress.getThoroughfare();
        // The number is split at its first space. For example, "15 A" gives house "15" and corpus
        // "A". Without a space the whole value becomes the house, and the corpus keeps the "" set
        // in onCameraIdle.
        if (geocodedAddress.getSubThoroughfare() != null && geocodedAddress.getSubThoroughfare().contains(" ")) {
            mHouse = geocodedAddress.getSubThoroughfare().substring(0, geocodedAddress.getSubThoroughfare().indexOf(" "));
            mCorpus = geocodedAddress.getSubThoroughfare().substring(geocodedAddress.getSubThoroughfare().indexOf(" ") + 1);
        } else {
            mHouse = geocodedAddress.getSubThoroughfare();
        }

        setButtonText(street.toString());

        // Both stay null unless some polygon contains the target.
        Address selectedAddress = null;
        DeliveryPolygon selectedPolygon = null;
        for (Address address : mAddresses) {
            for (DeliveryPolygon polygon : address.getPolygons()) {
                // The break ends only the scan of the current address's polygons, so the outer
                // loop keeps going over the remaining addresses.
                if (PolyUtil.containsLocation(target, polygon.getPolygonVertices(), false)) {
                    selectedAddress = address;
                    selectedPolygon = polygon;
                    break;
                }
            }
        }

        // Outside every zone, the address id falls back to Core's current one and the polygon id
        // to -1.
        if (selectedAddress == null) {
            Log.i(TAG, "onCameraIdle: selectedAddress == null");
            // Unlike the error path, the address id here is not -1.
            mAddressId = Core.getInstance().getAddressId();
            mPolygonId = -1;
            mOrderButton.setEnabled(false);
            mOrderButton.setText("Доставка не возможна");
            mOrderButton.setAlpha(0.5f);

            // A pending mDisableHints from moveToRegion suppresses exactly one balloon and is then
            // cleared.
            if (mDisableHints) {
                mDisableHints = false;
            } else {
                mBalloonSuccess.setVisibility(View.INVISIBLE);
                mBalloonFailure.setVisibility(View.VISIBLE);
            }
        } else {
            Log.i(TAG, "onCameraIdle: selectedAddress != null");
            // Both ids come from the matching pair, so the polygon always belongs to the stored
            // address.
            mAddressId = selectedAddress.getId();
            mPolygonId = selectedPolygon.getId();
            mOrderButton.setEnabled(true);
            mOrderButton.setText("Использовать адрес для доставки");
            mOrderButton.setAlpha(1.0f);

            if (mDisableHints) {
                mDisableHints = false;
            } else {
                // The polygon's own terms text replaces the default in-zone message when it is not
                // empty.
                mBalloonSuccess.setText(TextUtils.isEmpty(selectedPolygon.getTerms()) ? "Адрес в\nЗОНЕ ДОСТАВКИ" : selectedPolygon.getTerms());
                mBalloonSuccess.setVisibility(View.VISIBLE);
                mBalloonFailure.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("OrderAddressPickup", "onLocationChanged");
        // Only the first fix recenters the map; later fixes just update mUserLocation, which
        // moveToRegion uses.
        if (mUserLocation == null) {
            moveToMe();
        }
        mUserLocation = location;
    }

    @Override
    public boolean onPreExitFragment(boolean safeExit) {
        return mCanClose;
    }


    @Override
    public void previousAddressClicked() {
        mDialogFragment.dismiss();
        mCanClose = true;
        checkout();
        Core.getInstance().OrderAlias = "delivery";
        Core.getInstance().setAddressId(mAddressId);
        Core.getInstance().setPolygonId(mPolygonId);
        Core.getInstance().City = mCity;
        Core.getInstance().Street = mStreet;
        Core.getInstance().House = mHouse;
        Core.getInstance().Corpus = mCorpus;
        getBaseActivity().performAction(mDeliveryAction);
    }

    @Override
    public void newAddressClicked() {
        mDialogFragment.dismiss();
    }

    @Override
    public void pickupClicked() {
        mDialogFragment.dismiss();
        mCanClose = true;
        checkout();
        Core.getInstance().OrderAlias = "pickup";
        Core.getInstance().setAddressId(mAddressId);
        Core.getInstance().setPolygonId(mPolygonId);
        Core.getInstance().City = mCity;
        Core.getInstance().Street = mStreet;
        Core.getInstance().House = mHouse;
        Core.getInstance().Corpus = mCorpus;
        getBaseActivity().performAction(mPickupAction);
    }
}
