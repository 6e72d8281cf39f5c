/*
 * Shows one or more images in a frameless dialog with swipeable, zoomable pages. The static
 * GetListener overloads build click listeners, and the Show overloads pack the URL list, start
 * page and caption into the fragment arguments before showing the dialog under the parent
 * fragment. onCreate reads those arguments back into fields. onCreateView then feeds the URLs to
 * the inner pager adapter, shows page dots only for several images, and places the caption and
 * close button. Each page is a PhotoView that Picasso loads and that gets zoom support once
 * loading succeeds.
 */
package com.norradex.inforino.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreviewDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "PhotoPreviewFragment";
    private List<String> mImageUrls;
    private int mStartPage;
    private String mCaption;

    public static View.OnClickListener GetListener(Fragment parentFragment, String imageUrl) {
        return GetListener(parentFragment, imageUrl, null);
    }

    /**
     * Wraps the single URL in a one-element list so it takes the shared list path and opens at
     * page 0.
     */
    public static View.OnClickListener GetListener(Fragment parentFragment, String imageUrl, String caption) {
        List<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        return GetListener(parentFragment, imageUrls, 0, caption);
    }

    public static View.OnClickListener GetListener(Fragment parentFragment, List<String> imageUrls) {
        return GetListener(parentFragment, imageUrls, 0);
    }

    public static View.OnClickListener GetListener(Fragment parentFragment, List<String> imageUrls, int startPage) {
        return GetListener(parentFragment, imageUrls, startPage, null);
    }

    /**
     * The listener keeps a reference to the caller's list and copies it only when clicked, so
     * edits to the list before the click show up in the dialog.
     */
    public static View.OnClickListener GetListener(final Fragment parentFragment, final List<String> imageUrls, final int startPage, final String captionText) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show(parentFragment, imageUrls, startPage, captionText);
            }
        };
    }

    public static void Show(Fragment parentFragment, String imageUrl) {
        List<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        Show(parentFragment, imageUrls);
    }

    private static void Show(Fragment parentFragment, List<String> imageUrls) {
        Show(parentFragment, imageUrls, 0, null);
    }

    private static void Show(Fragment parentFragment, List<String> imageUrls, int startPage, final String captionText) {
        PhotoPreviewDialog dialog = new PhotoPreviewDialog();
        Bundle args = new Bundle();
        // Copied into a fresh ArrayList because putStringArrayList needs that type; values kept in
        // fragment arguments are restored when the fragment is recreated.
        args.putStringArrayList("image_urls", new ArrayList<>(imageUrls));
        args.putInt("start_page", startPage);
        args.putString("caption", captionText);
        dialog.setArguments(args);
        // The child fragment manager makes the dialog belong to parentFragment; no tag is given,
        // so it can't be looked up by tag later.
        dialog.show(parentFragment.getChildFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a black theme without a title bar lets the preview layout fill the
        // dialog's window.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar);
        Bundle args = getArguments();
        // Show always sets arguments; without them the fields keep their defaults (null list, page
        // 0, no caption).
        if (args != null) {
            mImageUrls = args.getStringArrayList("image_urls");
            mStartPage = args.getInt("start_page");
            mCaption = args.getString("caption");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_preview, container);

        ViewPager pager = (ViewPager) v.findViewById(R.id.preview_pager);
        PagerAdapter pagerAdapter = new PreviewAdapter();
        ((PreviewAdapter) pagerAdapter).setImages(mImageUrls);
        pager.setAdapter(pagerAdapter);
        // Set after the adapter so the index exists; e.g. startPage 2 with three URLs opens on the
        // third image.
        pager.setCurrentItem(mStartPage);

        TabLayout dots = (TabLayout) v.findViewById(R.id.preview_dots);
        // setupWithViewPager creates one tab per page, so the tabs act as page dots; with one
        // image a single dot tells nothing, so they are hidden.
        dots.setupWithViewPager(pager);
        dots.setVisibility(mImageUrls.size() > 1 ? View.VISIBLE : View.GONE);

        ImageView close = (ImageView) v.findViewById(R.id.dialog_close);
        close.setOnClickListener(this);

        // Caption
        TextView caption = (TextView) v.findViewById(R.id.dialog_caption);
        // With no caption the close button is pinned to the parent's bottom edge; the cast
        // requires the button to sit directly in a RelativeLayout.
        if (TextUtils.isEmpty(mCaption)) {
            caption.setVisibility(View.GONE);

            // Move close button to the bottom
            ViewGroup.LayoutParams params = close.getLayoutParams();
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            close.setLayoutParams(params);
        } else {
            caption.setText(mCaption);
        }

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Creates one PhotoView per URL when the pager asks and removes it when the page is dropped;
     * the view itself is the page key, as isViewFromObject compares identity.
     */
    private class PreviewAdapter extends PagerAdapter {
        List<String> mItems;

        @Override
        public int getCount() {
            return mItems.size();
        }

        public void setImages(List<String> images) {
            // Keeps the given list rather than a copy, then tells the pager that the page count
            // changed.
            mItems = images;
            notifyDataSetChanged();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            // fit() scales to the view's measured size and centerInside keeps the whole image
            // visible without cropping; with no placeholder the page stays empty until the image
            // arrives.
            Core.getPicasso().load(mItems.get(position))
                    .fit().centerInside()
                    .noPlaceholder()
                    .into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Attached only after the bitmap is set, so update() computes the zoom
                            // matrix for the loaded image.
                            new PhotoViewAttacher(photoView, true).update();
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
