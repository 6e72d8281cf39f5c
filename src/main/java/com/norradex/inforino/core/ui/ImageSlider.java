/*
 * Shows a swipeable pager of remote images with a circle page indicator. The adapter makes one
 * center-cropped ImageView per URL and loads it with Picasso, reading the slider's URL list
 * directly. setImages swaps that list, tells the adapter to refresh, rebinds the indicator and
 * hides the controls when there is at most one image.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ImageSlider extends FrameLayout {
	/**
	 * Starts empty so the pager shows no pages until setImages is called.
	 */
	private List<String> mImageUrls = new ArrayList<>();
	private ViewPager mSlider;
	private View mSliderControlGroup;
	private ImageButton mSliderControlPrev, mSliderControlNext;
	private CirclePageIndicator mSliderControlPager;
	
	public ImageSlider(Context context) {
		this(context, null);
	}

	public ImageSlider(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ImageSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.component_image_slider, this);
		
		mSlider = (ViewPager) findViewById(R.id.image_slider);
		ImagesAdapter imagesAdapter = new ImagesAdapter(context);
		mSlider.setAdapter(imagesAdapter);
		mSliderControlGroup = findViewById(R.id.image_slider_controls);
		
		mSliderControlPager = (CirclePageIndicator) findViewById(R.id.image_slider_pager);
	}
	
	public void setImages(List<String> imagesUrls) {
		// The list is held by reference, and the adapter reads it on each call.
		mImageUrls = imagesUrls;
		// Needed because the page count changes with the list; the pager would otherwise keep the
		// old count.
		mSlider.getAdapter().notifyDataSetChanged();
		mSliderControlPager.setViewPager(mSlider);
		// Controls show only for two or more images: 1 image hides them, 3 show them.
		mSliderControlGroup.setVisibility(mImageUrls.size() > 1 ? View.VISIBLE : View.GONE);
	}
	
	protected class ImagesAdapter extends PagerAdapter {
		private final Context mContext;
		public ImagesAdapter(Context context) {
			mContext = context;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Core.getPicasso()
				.load(mImageUrls.get(position))
				.into(imageView);
			container.addView(imageView);
			return imageView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ImageView that instantiateItem returned as the page key.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem uses the view itself as the page key.
			return view == object;
		}
		
	}
}
