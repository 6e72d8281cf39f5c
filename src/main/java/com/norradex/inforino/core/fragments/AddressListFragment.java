/*
 * Builds a vertical list of address cards from the DAO session. Each card shows the title,
 * address, subway, work hours, an optional route and photos, social links, and buttons for
 * calling, booking an appointment and opening a route. The addresses shown are decided once, in
 * onCreateView: a single address when an id above zero was set, otherwise either every address not
 * marked deleted or only the app's current address, depending on the style's separate-address
 * mode. The parent must call setAddressId and setShowDetails before the view is created, because
 * both values steer which addresses load and which card parts appear. Most taps are passed to the
 * hosting BaseActivity, which reads an action name and an argument from the view's tags.
 */
package com.norradex.inforino.core.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.AppType;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PhotoEntry;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.pravzhizn.Photo;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.Line;
import com.norradex.inforino.core.ui.ProductImageSlider;
import com.norradex.inforino.core.ui.TitledTextView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AddressListFragment extends BaseFragment {
    private static final String TAG = "AddressListFragment";
    /**
     * Zero or less means "no specific address"; it is assigned through setAddressId rather than
     * through arguments.
     */
    private long mAddressId;
    /**
     * When set, cards show the route and photos (if there is only one item) and stop opening a
     * details screen on tap.
     */
    private boolean mShowDetails;
    private AddressListAdapter mAdapter;
    private InforinoButton mAddressChooser;
    private OnMapButtonClickListener mListener;

    public AddressListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If arguments exist, their flag replaces any value set earlier through
            // setShowDetails, and the default is false.
            mShowDetails = getArguments().getBoolean("ARG_SHOW_DETAILS", false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_addresses, container, false);
        if (view == null) return view;
        mAddressChooser = view.findViewById(R.id.address_chooser);
        // The chooser's action tag depends on the mode: "back" when a single address was
        // requested, "choose_addr" otherwise. The activity's onClick handles it based on that tag.
        if (mAddressId > 0) {
            mAddressChooser.setTag(R.id.inforino_action_name, "back");
        } else {
            mAddressChooser.setTag(R.id.inforino_action_name, "choose_addr");
        }
        mAddressChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In city mode a flag on the Core singleton is raised before forwarding, so the
                // activity's handler can see that a city should be preselected.
                if(Core.getInstance().getApplicationStyle().AddressByCity) {
                    Core.getInstance().PreselectCity = true;
                }
                getBaseActivity().onClick(v);
            }
        });
        if(Core.getInstance().getApplicationStyle().AddressByCity) {
            // Loads the app's current address. If its city has exactly one address, there is
            // nothing else to choose, so the chooser is hidden.
            Address addr = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
            if(addr != null && addr.getCity().getAddresses().size() == 1) {
                mAddressChooser.setVisibility(View.GONE);
            } else {
                mAddressChooser.setVisibility(View.VISIBLE);
            }
        } else {
            if(mShowDetails)
            {
                mAddressChooser.setVisibility(View.GONE);
            } else {
                mAddressChooser.setVisibility(View.VISIBLE);
            }
        }
        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        if (listView != null) {
            // Replaces the divider of any ListView with id android.R.id.list with an empty
            // drawable; when no such view exists this step is skipped.
            listView.setDivider(getActivity().getResources().getDrawable(R.drawable.empty_drawable));
        }
        List<Address> addressList;
        if (mAddressId > 0) {
            addressList = new ArrayList<>();
            // load can return null for an unknown id, and the null element is then kept in the
            // list. onBindViewHolder skips null items for this reason.
            addressList.add(Core.getInstance().getDaoSession().getAddressDao().load(mAddressId));
        } else {
            if(!Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
                addressList = Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                        .where(AddressDao.Properties.Deleted.eq(false))
                        .list();
					// In shared-address mode the chooser is hidden, whatever visibility the checks
					// above chose.
					mAddressChooser.setVisibility(View.GONE);
            } else {
                addressList = new ArrayList<>();
                // In separate-address mode only the app's current address is listed.
                addressList.add(Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId()));
            }
        }
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.simple_recycler);
        // The adapter keeps a reference to this list and does not copy it; setObjects can swap it
        // later.
        mAdapter = new AddressListAdapter(addressList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    public void setOnItemClickListener(OnMapButtonClickListener listener) {
        mListener = listener;
    }

    public void setAddressId(long addressId) {
        mAddressId = addressId;
    }

    /**
     * Also updates the chooser at once if the view already exists, so calling this after creation
     * takes effect without rebuilding the view.
     */
    public void setShowDetails(boolean showDetails) {
        mShowDetails = showDetails;
        if(mAddressChooser != null)
        {
            mAddressChooser.setVisibility(mShowDetails ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Implemented by the hosting AddressFragment to swap the list for a map that shows the given
     * address.
     */
    public interface OnMapButtonClickListener {
        public void onMapRequestedForAddress(Address address);
    }

    public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressListViewHolder> implements View.OnClickListener {
        private List<Address> mItems;

        public AddressListAdapter(List<Address> items) {
            mItems = items;
        }

        /**
         * Handles call-button taps. The tag holds a "tel:" URI, and ACTION_DIAL opens the dialer
         * with the number filled in rather than placing the call. NEW_TASK lets the intent start
         * from any context.
         */
        @Override
        public void onClick(final View v) {
            final Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse((String) v.getTag()));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);

        }

        /**
         * Replaces the list and redraws every row; there are no per-item change notifications.
         */
        public void setObjects(List<Address> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @Override
        public AddressListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_list_item, parent, false);
            return new AddressListViewHolder(v);
        }

        @Override
        public void onBindViewHolder(AddressListViewHolder holder, final int position) {
            // Holders are reused, so every branch below sets both the shown and the hidden state.
            // Otherwise values from an earlier address would remain on the card.
            final Address address = mItems.get(position);
            if (address == null) return;
            holder.mAddressId = address.getId();
            // Each social button is visible only when its field is non-empty. It is tagged with
            // the "website" action and the stored link, and the base activity opens it on tap.
            holder.mTelegram.setVisibility(TextUtils.isEmpty(address.getTelegram()) ? View.GONE : View.VISIBLE);
            holder.mTelegram.setTag(R.id.inforino_action_name, "website");
            holder.mTelegram.setTag(R.id.inforino_action_argument,address.getTelegram());
            holder.mTelegram.setOnClickListener(getBaseActivity());
            holder.mFacebook.setVisibility(TextUtils.isEmpty(address.getFacebook()) ? View.GONE : View.VISIBLE);
            holder.mFacebook.setTag(R.id.inforino_action_name, "website");
            holder.mFacebook.setTag(R.id.inforino_action_argument,address.getFacebook());
            holder.mFacebook.setOnClickListener(getBaseActivity());
            holder.mTwitter.setVisibility(TextUtils.isEmpty(address.getTwitter()) ? View.GONE : View.VISIBLE);
            holder.mTwitter.setTag(R.id.inforino_action_name, "website");
            holder.mTwitter.setTag(R.id.inforino_action_argument,address.getTwitter());
            holder.mTwitter.setOnClickListener(getBaseActivity());
            holder.mVK.setVisibility(TextUtils.isEmpty(address.getVk()) ? View.GONE : View.VISIBLE);
            holder.mVK.setTag(R.id.inforino_action_name, "website");
            holder.mVK.setTag(R.id.inforino_action_argument,address.getVk());
            holder.mVK.setOnClickListener(getBaseActivity());
            holder.mOK.setVisibility(TextUtils.isEmpty(address.getOk()) ? View.GONE : View.VISIBLE);
            holder.mOK.setTag(R.id.inforino_action_name, "website");
            holder.mOK.setTag(R.id.inforino_action_argument,address.getOk());
            holder.mOK.setOnClickListener(getBaseActivity());
            holder.mInstagram.setVisibility(TextUtils.isEmpty(address.getInstagram()) ? View.GONE : View.VISIBLE);
            holder.mInstagram.setTag(R.id.inforino_action_name, "website");
            holder.mInstagram.setTag(R.id.inforino_action_argument,address.getInstagram());
            holder.mInstagram.setOnClickListener(getBaseActivity());
            holder.mYoutube.setVisibility(TextUtils.isEmpty(address.getYoutube()) ? View.GONE : View.VISIBLE);
            holder.mYoutube.setTag(R.id.inforino_action_name, "website");
            holder.mYoutube.setTag(R.id.inforino_action_argument,address.getYoutube());
            holder.mYoutube.setOnClickListener(getBaseActivity());
            holder.mTripadvisor.setVisibility(TextUtils.isEmpty(address.getTripadvisor()) ? View.GONE : View.VISIBLE);
            holder.mTripadvisor.setTag(R.id.inforino_action_name, "website");
            holder.mTripadvisor.setTag(R.id.inforino_action_argument,address.getTripadvisor());
            holder.mTripadvisor.setOnClickListener(getBaseActivity());
            // The title and address are set every time, because holders are reused between rows.
            holder.title.setText(address.getTitle());
            holder.address.setText(address.getAddress());
            if (TextUtils.isEmpty(address.getSubway())) {
                holder.subwaySeparator.setVisibility(View.GONE);
                holder.subwayGroup.setVisibility(View.GONE);
            } else {
                holder.subwaySeparator.setVisibility(View.VISIBLE);
                holder.subwayGroup.setVisibility(View.VISIBLE);
                holder.subway.setText(address.getSubway());
                if(!TextUtils.isEmpty(address.getSubwayColor())) {
                    // The stored colour is hex without "#", for example "E42313" becomes
                    // "#E42313". Color.parseColor throws IllegalArgumentException for text it
                    // cannot parse.
                    holder.subway.setTextColor(Color.parseColor("#" + address.getSubwayColor()));
                } else {
                    holder.subway.setTextColor(Core.getInstance().getApplicationStyle().getTextColor());
                }
            }
            // Photos appear only in details mode with ShowRoute on and at most one item listed.
            // The comma-separated names are split into one Photo each, so "a.jpg,b.jpg" gives two
            // slides.
            if (mShowDetails && !TextUtils.isEmpty(address.getAboutPhotos()) && Core.getInstance().getApplicationStyle().ShowRoute && getItemCount() <= 1) {
                String[] images = address.getAboutPhotos().split(",");
                ArrayList<PhotoEntry> photos = new ArrayList<>();
                for (String image : images) {
                    photos.add(new Photo(image));
                }
                holder.mPhoto.setVisibility(View.VISIBLE);
                holder.mPhoto.setImages(photos);
            } else {
                holder.mPhoto.setVisibility(View.GONE);
            }
            // The route uses the same conditions as the photos, so both appear only on a
            // single-address details card.
            if (mShowDetails && !TextUtils.isEmpty(address.getRoute()) && Core.getInstance().getApplicationStyle().ShowRoute && getItemCount() <= 1) {
                holder.mRouteSeparator.setVisibility(View.VISIBLE);
                holder.mRouteGroup.setVisibility(View.VISIBLE);
                holder.mRoute.setText(address.getRoute());
            } else {
                holder.mRouteGroup.setVisibility(View.GONE);
                holder.mRouteSeparator.setVisibility(View.GONE);
            }
            // In list mode the whole card opens details. holder.mAddressId is read at tap time, so
            // a reused holder opens the address it currently shows.
            if (!mShowDetails && Core.getInstance().getApplicationStyle().ShowRoute) {
                holder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        getBaseActivity().performAction("addresses", holder.mAddressId);
                    }
                });
            } else {
                holder.mRootView.setOnClickListener(null);
                // Clears the title's compound drawables, so they are not shown on cards that
                // cannot be tapped.
                holder.title.setCompoundDrawables(null, null, null, null);
            }
            holder.workHours.setText(address.getWorkHours());
            holder.workHoursSeparator.setVisibility(TextUtils.isEmpty(address.getWorkHours()) ? View.GONE : View.VISIBLE);
            holder.workHoursGroup.setVisibility(TextUtils.isEmpty(address.getWorkHours()) ? View.GONE : View.VISIBLE);
            // Stores the dial URI on the button, where the adapter's shared onClick reads it.
            holder.callButton.setTag("tel:" + address.getPhoneNumber());
            holder.callButton.setOnClickListener(this);
            // The appointment button is used only for the BeautyShop app type. In every other type
            // it is hidden.
            if (Core.getInstance().getApplicationStyle().getApplicationType() == AppType.BeautyShop) {
                holder.makeAppointmentButton.setTag("service_menu");
                holder.makeAppointmentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                       // Sets this row's address as the app's current one before forwarding, so
                       // the "service_menu" action taken next uses that address.
                       Core.getInstance().setAddressId(address.getId());
                       ((View.OnClickListener) getActivity()).onClick(v);
                    }
                });
            } else {
                holder.makeAppointmentButton.setVisibility(View.GONE);
            }
            // Asks the activity for a "route" action to this address's coordinates, narrowed to
            // float as with the map marker.
            holder.mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((BaseActivity)getActivity()).performAction("route", new LatLng(address.getLatitude().floatValue(), address.getLongitude().floatValue()));
                }
            });
        }


        @Override
        public int getItemCount() {
            // Any null entry loaded from the DAO still counts here, but its row stays unbound.
            return mItems.size();
        }

        /**
         * Looks up every child view once when a row layout is inflated, so binding only sets
         * values.
         */
        public class AddressListViewHolder extends RecyclerView.ViewHolder {
            private final View mRootView;
            public TextView title;
            private final ProductImageSlider mPhoto;
            public TextView address;
            private final View subwaySeparator;
            public View subwayGroup;
            public TextView subway;
            private final View workHoursSeparator;
            private final View workHoursGroup;
            public TextView workHours;
            private final Line mRouteSeparator;
            private final View mRouteGroup;
            private final TitledTextView mRoute;
            public LinearLayout callButton;
            public InforinoButton makeAppointmentButton;
            public InforinoButton mapButton;
            /**
             * Copied from the bound address on each bind and read by the card's tap listener.
             */
            private Long mAddressId;
            private ImageButton mTelegram;
            private ImageButton mFacebook;
            private ImageButton mTwitter;
            private ImageButton mVK;
            private ImageButton mOK;
            private ImageButton mInstagram;
            private ImageButton mYoutube;
            private ImageButton mTripadvisor;

            public AddressListViewHolder(View v) {
                super(v);
                mRootView = v;
                title = (TextView) v.findViewById(R.id.address_list_item_title);
                mPhoto = (ProductImageSlider) v.findViewById(R.id.address_list_item_image);
                // Gives the slider this fragment as its parent fragment.
                mPhoto.setParentFragment(AddressListFragment.this);
                address = (TextView) v.findViewById(R.id.address_list_item_address_value);
                subwaySeparator = v.findViewById(R.id.address_list_item_subway_separator);
                subwayGroup = v.findViewById(R.id.address_list_item_subway_group);
                subway = (TextView) v.findViewById(R.id.address_list_item_subway_value);
                workHoursSeparator = v.findViewById(R.id.address_list_item_workhours_separator);
                workHoursGroup = v.findViewById(R.id.address_list_item_workhours_group);
                workHours = (TextView) v.findViewById(R.id.address_list_item_workhours_value);
                mRouteSeparator = (Line) v.findViewById(R.id.route_separator);
                mRouteGroup = v.findViewById(R.id.address_list_item_route_group);
                mRoute = (TitledTextView) v.findViewById(R.id.address_list_item_route);
                callButton = (LinearLayout) v.findViewById(R.id.address_list_item_call_button);
                makeAppointmentButton = (InforinoButton) v.findViewById(R.id.address_list_item_appointment_button);
                mapButton = (InforinoButton) v.findViewById(R.id.address_list_item_map_button);
                mTelegram = (ImageButton) v.findViewById(R.id.link_telegram);
                mFacebook = (ImageButton) v.findViewById(R.id.link_facebook);
                mTwitter  = (ImageButton) v.findViewById(R.id.link_twitter);
                mVK = (ImageButton) v.findViewById(R.id.link_vk);
                mOK  = (ImageButton) v.findViewById(R.id.link_ok);
                mInstagram = (ImageButton) v.findViewById(R.id.link_instagram);
                mYoutube   = (ImageButton) v.findViewById(R.id.link_youtube);
                mTripadvisor   = (ImageButton) v.findViewById(R.id.link_tripadvisor);
            }
        }


    }
}
