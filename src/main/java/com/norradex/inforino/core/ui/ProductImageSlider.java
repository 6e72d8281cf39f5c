/*
 * Builds a ViewPager and a dot row in code and lays them over each other in this frame. setImages
 * copies the photo URLs into mImageUrls, which the adapter reads for its page count and images,
 * then rebuilds the dots; the page-change listener repaints the dots on every swipe. The adapter
 * loads each page with Picasso and reports only page 0 to the loading listener. setParentFragment
 * must be called before pages are created, because a page gets its tap listener only when it is
 * instantiated.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PhotoEntry;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the photos of a product or an address, with a row of page dots under it.
 * A tap on a photo opens the photos in PhotoPreviewDialog over the parent fragment.
 * The loading listener hears when the first photo starts and finishes loading.
 */
public class ProductImageSlider extends FrameLayout {
    private final ViewPager mSlider;
    private final LinearLayout mDots;
    /**
     * Shared with ImagesAdapter: its size is the page count and each index is the URL of that
     * page.
     */
    private final List<String> mImageUrls = new ArrayList<>();
    /**
     * While null, created pages get no tap listener.
     */
    private Fragment mParentFragment;
    private OnImageLoadingListener mOnLoadingListener;

    public interface OnImageLoadingListener {
        void onLoadingStarted();

        void onLoadingFinished();
    }

    public ProductImageSlider(Context context) {
        this(context, null);
    }

    public ProductImageSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductImageSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mSlider = new ViewPager(context);
        mSlider.setAdapter(new ImagesAdapter(context));
        // Swiping changes the current item, so the active dot moves with it.
        mSlider.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
        addView(mSlider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        mDots.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots sit at the bottom of the photo, lifted by half the standard margin.
        dotsParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.standard_margin_halve);
        addView(mDots, dotsParams);
    }

    public void setParentFragment(Fragment parentFragment) {
        mParentFragment = parentFragment;
    }

    public void setOnLoadingListener(OnImageLoadingListener listener) {
        mOnLoadingListener = listener;
    }

    public void setImages(List<PhotoEntry> images) {
        // Every call replaces the previous photos entirely.
        mImageUrls.clear();
        for (PhotoEntry image : images) {
            mImageUrls.add(image.getUrl());
        }
        // before the pager loads its pages: a cached photo reports its loading at once
        if (mOnLoadingListener != null) {
            // With no photos, no page 0 will ever load, so the listener is finished at once.
            if (mImageUrls.isEmpty()) {
                mOnLoadingListener.onLoadingFinished();
            } else {
                mOnLoadingListener.onLoadingStarted();
            }
        }
        // getItemPosition returns POSITION_NONE, so this rebuilds every existing page rather than
        // keeping old views.
        mSlider.getAdapter().notifyDataSetChanged();
        // Goes back to the first photo without an animation.
        mSlider.setCurrentItem(0, false);

        int dotSize = getResources().getDimensionPixelSize(R.dimen.standard_margin_halve);
        mDots.removeAllViews();
        // No dots for a single photo or none; with 3 photos there are 3 dots, each dotSize wide
        // with dotSize / 2 on both sides, so neighbours are dotSize apart.
        if (mImageUrls.size() > 1) {
            for (int i = 0; i < mImageUrls.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
                dotParams.leftMargin = dotParams.rightMargin = dotSize / 2;
                mDots.addView(dot, dotParams);
            }
        }
        // Needed even when the pager is already on item 0, because then onPageSelected does not
        // fire and new dots would stay unpainted.
        updateDots();
    }

    private void updateDots() {
        // The dot at the current item gets the active image and all others the inactive one.
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((ImageView) mDots.getChildAt(i)).setImageResource(i == mSlider.getCurrentItem() ? R.drawable.ic_dot : R.drawable.ic_dot_inactive);
        }
    }

    private class ImagesAdapter extends PagerAdapter {
        private final Context mContext;

        ImagesAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (mParentFragment != null) {
                // The preview gets a copy of the URLs, so a later setImages does not change a
                // preview that is already open.
                imageView.setOnClickListener(PhotoPreviewDialog.GetListener(mParentFragment, new ArrayList<>(mImageUrls), position));
            }
            // A height of 0 keeps the aspect ratio at display width, and onlyScaleDown leaves
            // smaller photos at their own size.
            Core.getPicasso()
                    .load(mImageUrls.get(position))
                    .resize(StyleHelper.getDisplayWidth(), 0)
                    .onlyScaleDown()
                    .placeholder(R.drawable.placeholder_gallery)
                    .error(R.drawable.placeholder_gallery)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            onImageLoaded(position);
                        }

                        @Override
                        public void onError(Exception e) {
                            onImageLoaded(position);
                        }
                    });
            container.addView(imageView);
            return imageView;
        }

        /**
         * An error counts as finished too, so the listener is never left waiting; it can fire
         * again whenever page 0 is created anew.
         */
        private void onImageLoaded(int position) {
            if (position == 0 && mOnLoadingListener != null) {
                mOnLoadingListener.onLoadingFinished();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells the pager that every page is stale, which forces notifyDataSetChanged to
            // recreate them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }
    }
}
