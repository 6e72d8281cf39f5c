/*
 * Shows the profile page of the farmer tied to one address. onCreate loads the address and the
 * first farmer row with that address id, and onCreateView fills the header, the photo slider, the
 * text sections and the map preview from them. When no farmer row exists, the farmer fields stay
 * unset and only the address header, map click and featured products are filled. Taps on the map
 * and on featured products are sent to the hosting BaseActivity as "route" and "service_menu"
 * actions.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.Farmer;
import com.norradex.inforino.core.database.FarmerDao;
import com.norradex.inforino.core.database.FarmerPhoto;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryDao;
import com.norradex.inforino.core.ui.FeaturedProducts;
import com.norradex.inforino.core.ui.ImageSlider;
import com.norradex.inforino.core.ui.TitledTextView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class FarmerFragment extends BaseFragment {
    private static final String ARG_ADDRESS_ID = "ARG_ADDRESS_ID";

    private long mAddressId;
    private Farmer mFarmer;
    private Address mAddress;

    public FarmerFragment() {
    }

    public static FarmerFragment newInstance(Long addressId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ADDRESS_ID, addressId);
        FarmerFragment fragment = new FarmerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without a default, a missing key reads as 0.
            mAddressId = getArguments().getLong(ARG_ADDRESS_ID);
        }

        mAddress = Core.getInstance().getDaoSession().getAddressDao().load(mAddressId);

        // Several farmers may share an address. Only the first row returned is used, and mFarmer
        // stays null if there are none.
        List<Farmer> list = Core.getInstance().getDaoSession().getFarmerDao().queryBuilder()
                .where(FarmerDao.Properties.AddressId.eq(mAddressId))
                .list();
        if(list.size() > 0)
            mFarmer = list.get(0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_farmer, container, false);

        View pageContent = view.findViewById(R.id.page_content);

        StyleHelper.setBodyBackground(view);
        StyleHelper.setBodyBackground(pageContent);

        // Both sides of the header image use this dimension, so resize plus centerCrop fill a
        // square and trim the overflow.
        int image_sz = getResources().getDimensionPixelSize(R.dimen.image_size_list);

        ImageView listItemImage = (ImageView) view.findViewById(R.id.list_item_image);

        Core.getPicasso()
                .load(mAddress.getPhoto())
                .resize(image_sz, image_sz)
                .centerCrop()
                .placeholder(R.drawable.placeholder_gallery)
                .error(R.drawable.placeholder_gallery)
                .into(listItemImage);

        TextView listItemTitle =(TextView) view.findViewById(R.id.list_item_title);
        listItemTitle.setText(mAddress.getTitle());

        final ImageSlider farmerPhotosView = (ImageSlider) view.findViewById(R.id.farmer_photos);

        // Touches over the photo slider are forwarded to it instead of scrolling the page
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Adds the scroll offset to the touch y to get a position in the scrolled content,
                // then compares it with the slider's height. For example, with the page scrolled
                // 300px, a touch at y 100 maps to 400. With a 500px slider, that touch goes to the
                // slider and returning true stops the ScrollView from handling it.
                if( motionEvent.getY() + view.getScrollY() <= farmerPhotosView.getHeight()) {
                    farmerPhotosView.dispatchTouchEvent(motionEvent);
                    return true;
                }
                // Returning false lets the ScrollView scroll normally for touches below the
                // slider.
                return false;
            }
        });

        View scrollviewWindow = view.findViewById(R.id.scrollview_window);

        if(mFarmer != null) {

            // Collects the photo URLs in the order the farmer returns them and passes them to the
            // slider.
            List<String> images = new ArrayList<String>();
            for(FarmerPhoto farmerPhoto : mFarmer.getPhotos()) {
                images.add(farmerPhoto.getUrl());
            }

            farmerPhotosView.setImages(images);

            // With no photos, both the slider and its surrounding window are hidden. If there is
            // no farmer at all, neither branch runs and both stay visible with no images set.
            if(mFarmer.getPhotos().size() == 0) {
                farmerPhotosView.setVisibility(View.GONE);
                scrollviewWindow.setVisibility(View.GONE);
            }
        }

        TitledTextView tv = (TitledTextView) view.findViewById(R.id.farmer_region);
        if(mFarmer != null)
            tv.setText( mFarmer.getRegion() );

        tv = (TitledTextView) view.findViewById(R.id.farmer_director);
        if(mFarmer != null)
            tv.setText( mFarmer.getName() );

        tv = (TitledTextView) view.findViewById(R.id.farmer_year);
        if(mFarmer != null)
            tv.setText( mFarmer.getYear() );

        TextView ev = (TextView) view.findViewById(R.id.farmer_ecology);
        // The ecology, specialization and production fields are parsed as HTML, so markup in them
        // is shown as styled text.
        if(mFarmer != null)
            ev.setText( Html.fromHtml(mFarmer.getEcology()) );

        ev = (TextView) view.findViewById(R.id.farmer_specialization);
        if(mFarmer != null)
            ev.setText( Html.fromHtml( mFarmer.getSpecialization()) );

        ev = (TextView) view.findViewById(R.id.farmer_production);
        if(mFarmer != null)
            ev.setText( Html.fromHtml(mFarmer.getProduction()) );

        ImageView farmerMapImage = (ImageView) view.findViewById(R.id.farmer_map_image);
        // Only the first map entry is shown. Without one, the view keeps whatever image the layout
        // gives it.
        if(mFarmer != null && mFarmer.getMap().size() > 0) {
            Core.getPicasso()
                    .load( mFarmer.getMap().get(0).getUrl() )
                    .placeholder(R.drawable.placeholder_gallery)
                    .error(R.drawable.placeholder_gallery)
                    .into( farmerMapImage );
        }

        View mapGroup = view.findViewById(R.id.map_group);
        // Sends the address coordinates to the "route" action, after converting each to float for
        // the LatLng.
        mapGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity)getActivity()).performAction("route", new LatLng(mAddress.getLatitude().floatValue(), mAddress.getLongitude().floatValue()));
            }
        });

        FeaturedProducts products = ((FeaturedProducts) view.findViewById(R.id.farmer_featured));
        products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity)getActivity()).performAction("service_menu", null, mAddress.getId());
            }
        });
        products.setOnItemClickListener(new FeaturedProducts.OnItemClickListener() {
            @Override
            public void onItemClicked(MenuCategory item) {
                ((BaseActivity)getActivity()).performAction("service_menu", String.format("%d,-2", item.getId()), mAddress.getId());
            }
        });

        // Fills the block with up to 10 categories that are not deleted; the query does not filter
        // by this address.
        products.setItems(Core.getInstance().getDaoSession().getMenuCategoryDao().queryBuilder().where(
                MenuCategoryDao.Properties.Deleted.eq(false)
        ).limit(10).list());

        return view;
    }
}
