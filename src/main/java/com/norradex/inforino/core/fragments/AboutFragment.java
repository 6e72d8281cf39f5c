/*
 * Shows an about screen with a description text, a horizontal gallery of square photo thumbnails
 * and an optional panorama button. onCreateView takes the text and photo URLs from the current
 * address row when that row has a non-empty about text, and otherwise from the hosting activity's
 * about object. It then hands the photo list to the inner adapter. The adapter loads each URL
 * through the shared Picasso instance and opens a photo preview when a thumbnail is tapped. The
 * panorama button stays visible only when the first non-deleted address has a panorama, and
 * onClick opens that panorama in a dialog.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PanoramaDialog;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.ui.InforinoButton;

import java.util.Arrays;
import java.util.List;

import trikita.log.Log;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = "AboutFragment";
    /**
     * Photo URLs for the gallery; set in onCreateView before the adapter is built, and read
     * directly by the adapter's bind step.
     */
    private List<String> mAboutPhotos;

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.fragment_about, container, false);

        BaseActivity activity = (BaseActivity) getActivity();
        String about;
        // Loads the address whose id Core holds; a null result selects the fallback branch below.
        Address address = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());

        if (address != null && !TextUtils.isEmpty(address.getAbout())) {
            about = address.getAbout();
            String photo = address.getAboutPhotos();
            // An empty or null photo string gives an empty list rather than one blank entry, since
            // splitting an empty string yields a single empty element; "a.jpg,b.jpg" yields two
            // URLs.
            String[] splitPhotos = TextUtils.isEmpty(photo) ? new String[0] : photo.split(",");
            mAboutPhotos = Arrays.asList(splitPhotos);
        } else {
            // In the fallback branch both the text and the photos come from the hosting activity,
            // so the BaseActivity cast above must hold.
            about = activity.getAbout().getDescription();
            mAboutPhotos = activity.getAbout().getPhotoUrls();
        }

        StyleHelper.setBodyBackground(root);


        ((TextView)root.findViewById(R.id.about_description)).setText(about);

        // Each thumbnail is a third of the screen width; a 1080 px wide screen gives 360 px
        // squares.
        int mImageSize = getResources().getDisplayMetrics().widthPixels / 3;
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.about_gallery);
        AboutGalleryAdapter mAboutGalleryAdapter = new AboutGalleryAdapter(mAboutPhotos, mImageSize);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mAboutGalleryAdapter);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)recyclerView.getLayoutParams();
        // The gallery is one thumbnail tall plus two line dimensions, e.g. 360 + 2 * 2 = 364 px
        // with a 2 px line. The cast requires the RecyclerView's parent to be a LinearLayout.
        params.height = mImageSize + 2 * getResources().getDimensionPixelSize(R.dimen.line);
        recyclerView.setLayoutParams(params);
        InforinoButton button = (InforinoButton) root.findViewById(R.id.about_panorama_button);
        // Only non-deleted addresses count here, and only the first one's panorama decides whether
        // the button is shown.
        List<Address> addressList = Core.getInstance().getDaoSession().getAddressDao().queryBuilder().where(AddressDao.Properties.Deleted.eq(false)).list();
        if (!addressList.isEmpty() && !TextUtils.isEmpty(addressList.get(0).getPanorama())) {
            button.setOnClickListener(this);
        } else {
            button.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // This query has no deleted filter; it takes the first address row and opens its panorama
        // only if that value is non-empty.
        List<Address> addressList = Core.getInstance().getDaoSession().getAddressDao().queryBuilder().list();

        if (!TextUtils.isEmpty(addressList.get(0).getPanorama())) {
            PanoramaDialog.show(this, addressList.get(0).getPanorama());
        }
    }

    /**
     * Binds each photo URL to a square ImageView. The size is passed in so that it matches the
     * gallery height computed in onCreateView.
     */
    public class AboutGalleryAdapter extends RecyclerView.Adapter<AboutGalleryAdapter.AboutGalleryViewHolder> {

        private List<String> aboutPhotos;
        private int mImageSize;

        public AboutGalleryAdapter(List<String> aboutPhotos, int imageSize) {
            this.aboutPhotos = aboutPhotos;
            mImageSize = imageSize;
        }

        @Override
        public AboutGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_about_recycler_item, parent, false);
            return new AboutGalleryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(AboutGalleryViewHolder holder, int position) {
            ImageView imageView = holder.getAboutGalleryView();
            // Picasso scales each image to an mImageSize square and shows the wide placeholder
            // both while loading and on error.
            Core.getPicasso()
                    .load(mAboutPhotos.get(position))
                    .resize(mImageSize, mImageSize)
                    .placeholder(R.drawable.placeholder_wide)
                    .error(R.drawable.placeholder_wide)
                    .into(imageView);
            // Passes the whole photo list and the tapped position to PhotoPreviewDialog, which
            // builds the click listener.
            imageView.setOnClickListener(PhotoPreviewDialog.GetListener(AboutFragment.this, mAboutPhotos, position));
        }

        @Override
        public int getItemCount() {
            // The count comes from the list given to the constructor.
            return aboutPhotos.size();
        }


        public class AboutGalleryViewHolder extends RecyclerView.ViewHolder {

            private ImageView aboutGalleryView;

            public ImageView getAboutGalleryView() {
                return aboutGalleryView;
            }

            public AboutGalleryViewHolder(View itemView) {
                super(itemView);
                aboutGalleryView = itemView.findViewById(R.id.about_gallery_item);
                // Caps the view at the thumbnail size so it matches the resized bitmap and the
                // gallery height.
                aboutGalleryView.setMaxWidth(mImageSize);
                aboutGalleryView.setMaxHeight(mImageSize);
            }
        }
    }
}
