/*
 * Builds the home screen: a grid of round action buttons described by the RoundButton list passed
 * in the arguments, a line showing the current address or city, and an endlessly cycling image
 * carousel. onCreate reads the button list and onCreateView creates one button per entry, in list
 * order. onResume refreshes the titles, the address line and the carousel, then starts a handler
 * that advances the carousel every five seconds; onPause stops it. Most buttons and the carousel
 * images pass their clicks to the host activity through action tags. A call button may instead go
 * through this fragment's onClick, which picks a phone number from stored addresses.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.markushi.ui.CircleButtonTextWithImage;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.dto.CarouselPage;
import com.norradex.inforino.core.api.dto.City;
import com.norradex.inforino.core.api.dto.RoundButton;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;

import java.util.ArrayList;
import java.util.List;

import trikita.log.Log;

public class HomeScreenFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "HomeScreenFragment";
	private static final String ARG_MENU_DATA = "ARG_MENU_DATA";

	/**
	 * Button descriptions read from the arguments; onResume indexes this list by child position,
	 * so it must keep the same order as the views added to mButtonsContainer.
	 */
	private List<RoundButton> mRoundButtons;
	private GridLayout mButtonsContainer;

	private ViewPager mCarousel;
	/**
	 * Posts mCarouselFlipperCallback; onPause sets it to null so the next onResume builds a new
	 * handler and restarts the cycle.
	 */
	private Handler mCarouselFlipper;
	private Runnable mCarouselFlipperCallback;
	/**
	 * Latest ViewPager scroll state, written by CarouselAdapter.onPageScrollStateChanged and read
	 * by the flipper, so automatic advance happens only while the pager is idle and never
	 * interrupts a drag.
	 */
	private int mCarouselState;

	/**
	 * Call button whose argument is the fallback phone number in onClick; if several call buttons
	 * exist, the last one built is kept.
	 */
	private RoundButton mButtonStyle;

	private TextView mCurrentAddress;

	/**
	 * Puts the buttons in the arguments bundle so that onCreate can read them back, including
	 * after the fragment is recreated.
	 */
	public static HomeScreenFragment newInstance(ArrayList<RoundButton> roundButtons) {
		HomeScreenFragment fragment = new HomeScreenFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(ARG_MENU_DATA, roundButtons);
		fragment.setArguments(args);
		return fragment;
	}

	public HomeScreenFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mRoundButtons = getArguments().getParcelableArrayList(ARG_MENU_DATA);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_screen, container, false);

		int height = getActivity().getResources().getDisplayMetrics().heightPixels;
		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		// Usable height is the display height minus the status bar and a fixed bar of 52 converted
		// by Utils.ScaleToPixels; for example 1920 - 72 - 156 = 1692, so viewHeight is 1128 and,
		// with a margin of 24, viewSize is 564 - 72 = 492.
		int screenHeight = height - statusBarHeight - Utils.ScaleToPixels(52);
		int viewHeight = screenHeight * 2 / 3;
		int viewSize = viewHeight / 2 - StyleHelper.getDimension(R.dimen.round_button_margin) * 3;

		StyleHelper.setBodyBackground(view);

		mCurrentAddress = (TextView) view.findViewById(R.id.current_address);
		mCarousel = (ViewPager) view.findViewById(R.id.carousel_container);
		mButtonsContainer = (GridLayout) view.findViewById(R.id.buttons_container);
		ImageView mButtonsBackground = (ImageView) view.findViewById(R.id.buttons_background);
		mButtonsBackground.setImageDrawable(Core.getInstance().getApplicationStyle().getBodyBackgroundDrawable());

		int height1 = getActivity().getResources().getDisplayMetrics().widthPixels;
		// Width-based limit: half the display width minus three margins, e.g. 1080 / 2 - 72 = 468,
		// so with the numbers above each button gets the smaller size of 468.
		int viewSize1 = height1 / 2 - StyleHelper.getDimension(R.dimen.round_button_margin) * 3;
		for (RoundButton roundButton : mRoundButtons) {
			final CircleButtonTextWithImage circleButton = new CircleButtonTextWithImage(getActivity());
			GridLayout.LayoutParams layout = new GridLayout.LayoutParams();
			circleButton.setLayoutParams(layout);
			circleButton.setSize(Math.min(viewSize, viewSize1));
			// Without an icon URL a themed local icon is used; otherwise Picasso loads the remote
			// icon and shows the wide placeholder if loading fails.
			if (TextUtils.isEmpty(roundButton.getIconUrl())) {
				circleButton.getImageView().setImageResource(StyleHelper.getThemedIcon(roundButton.getIconId()));
			} else {
				Core.getPicasso().load(roundButton.getIconUrl()).error(R.drawable.placeholder_wide).into(circleButton.getImageView());
			}
			circleButton.setColor(roundButton.getBackgroundColor());
			circleButton.setText(roundButton.getTitle().toUpperCase());
			circleButton.setTextColor(roundButton.getTextColor());
			circleButton.setTag(R.id.inforino_action_title, roundButton.getTitle());
			circleButton.setTag(R.id.inforino_action_name, roundButton.getTarget());
			// A "call" button is handled here only when the style enables HomeCallButtonByAddress;
			// its argument is then chosen at click time instead of being fixed now.
			if (roundButton.getTarget().contentEquals("call")
					&& Core.getInstance().getApplicationStyle().HomeCallButtonByAddress) {
				mButtonStyle = roundButton;
				circleButton.setOnClickListener(this);
			} else {
				circleButton.setTag(R.id.inforino_action_argument, roundButton.getArgument());
				// The host activity must implement View.OnClickListener; it reads the action name
				// and argument tags set on the button.
				circleButton.setOnClickListener((View.OnClickListener) getActivity());
			}
			mButtonsContainer.addView(circleButton);
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		// Stops the self-reposting flip callback and clears the handler so onResume starts a fresh
		// one.
		if (mCarouselFlipper != null && mCarouselFlipperCallback != null) {
			mCarouselFlipper.removeCallbacks(mCarouselFlipperCallback);
			mCarouselFlipper = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");

		// Refresh button titles
		for (int i = 0; i < mButtonsContainer.getChildCount(); i++) {
			View view = mButtonsContainer.getChildAt(i);
			if (view instanceof CircleButtonTextWithImage) {
				((CircleButtonTextWithImage) view).setText(mRoundButtons.get(i).getTitle().toUpperCase());
			}
		}

		// Hidden by default and shown only when an address or a matching city is found below.
		mCurrentAddress.setVisibility(View.GONE);
		if (Core.getInstance().getApplicationStyle().isSeparateAddressMode() && Core.getInstance().getAddressId() > 0) {
			// In separate-address mode with a selected address, the address title is shown; this
			// branch takes priority over city mode.
			Address address = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
			mCurrentAddress.setText(address.getTitle());
			mCurrentAddress.setVisibility(View.VISIBLE);
		} else if (Core.getInstance().getApplicationStyle().isSeparateCityMode()) {
			if (Core.getInstance().getCityId() > 0) {
				City city = null;
				// Linear search of the styled city list for the selected city id; if none matches,
				// the label stays hidden.
				for (City c : Core.getInstance().getApplicationStyle().getCities()) {
					if (c.getCityId() == Core.getInstance().getCityId()) {
						city = c;
						break;
					}
				}
				if (city != null) {
					mCurrentAddress.setText(city.getTitle());
					mCurrentAddress.setVisibility(View.VISIBLE);
				}
			}
		}

		CarouselAdapter adapter = new CarouselAdapter(getChildFragmentManager());
		List<CarouselPage> pages = ((BaseActivity) getActivity()).getCarouselPages();

		// Pages without an image URL are dropped before they reach the adapter.
		List<CarouselPage> notEmptyPages = new ArrayList<>();
		for (CarouselPage page : pages) {
			if (!TextUtils.isEmpty(page.getImageUrl())) {
				notEmptyPages.add(page);
			}
		}
		adapter.setItems(notEmptyPages);
		mCarousel.setAdapter(adapter);
		mCarousel.setSaveEnabled(true);
		// When every page has an image, n pages give a start index of 2n, the first page of the
		// third of five copies, which leaves room to scroll either way.
		mCarousel.setCurrentItem(pages.size() * 2);
		mCarousel.setOnPageChangeListener(adapter);
		if (pages == null || pages.size() == 0) {
			mCarousel.setVisibility(View.GONE);
		} else {
			mCarousel.setVisibility(View.VISIBLE);
		}

		// Creates the flipper only when none is running, so repeated resumes without a pause don't
		// stack extra callbacks.
		if (mCarouselFlipper == null) {
			final long FLIP_DELAY = 5000l;
			mCarouselFlipper = new Handler();
			mCarouselFlipperCallback = new Runnable() {
				@Override
				public void run() {
					if (mCarouselState == ViewPager.SCROLL_STATE_IDLE) {
						mCarousel.setCurrentItem(mCarousel.getCurrentItem() + 1, true);
					}
					// Reposts itself on every run, so the cycle continues until onPause removes
					// it.
					mCarouselFlipper.postDelayed(this, FLIP_DELAY);
				}
			};
			mCarouselFlipper.postDelayed(mCarouselFlipperCallback, FLIP_DELAY);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Shows the items five times over and maps each position back with a modulo. As the page
	 * listener, it records the selected page and, once scrolling stops, jumps silently by one copy
	 * so the position stays between 2n and 3n, which gives an endless loop.
	 */
	private class CarouselAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
		private List<CarouselPage> mItems;
		private int mCurrentPage;

		public CarouselAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			CarouselPageFragment fragment = new CarouselPageFragment();
			// Maps any of the five copies onto the real item; with 3 items, position 7 shows item
			// 1.
			fragment.setContent(mItems.get(position % mItems.size()));
			return fragment;
		}

		@Override
		public int getCount() {
			return mItems.size() * 5;
		}

		public void setItems(List<CarouselPage> items) {
			mItems = items;
			notifyDataSetChanged();
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentPage = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mCarouselState = state;

			// With 3 items, swiping back from 6 to 5 jumps to 8 (same item, 5 % 3 = 8 % 3). An
			// automatic advance from 9 to 10 jumps to 7. The jumps are not animated, so the change
			// isn't visible.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// We're on either start or end of pages array, need to mirror
				if (mCurrentPage < mItems.size() * 2) { // mirror to the end
					mCarousel.setCurrentItem(mCurrentPage + mItems.size(), false);
				} else if (mCurrentPage > mItems.size() * 3) { // mirror to the start
					mCarousel.setCurrentItem(mCurrentPage - mItems.size(), false);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	}

	/**
	 * Shows one carousel page as a full-size center-cropped image; its content comes from
	 * setContent, not from arguments.
	 */
	public static class CarouselPageFragment extends Fragment {
		private CarouselPage mContent;

		public void setContent(CarouselPage content) {
			mContent = content;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// When no content was set, such as when the fragment is created without setContent, an
			// empty image is returned with no click handling.
			if (mContent == null) {
				return imageView;
			}
			Core.getPicasso().load(mContent.getImageUrl()).error(R.drawable.placeholder_wide).into(imageView);
			imageView.setTag(R.id.inforino_action_name, mContent.getTarget());
			imageView.setTag(R.id.inforino_action_argument, mContent.getArgument());
			// The host activity handles the tap using the action name and argument tags set above.
			imageView.setOnClickListener((View.OnClickListener) getActivity());
			return imageView;
		}
	}

	/**
	 * Resolves the phone number for the call button. It takes the selected address when an address
	 * id is set, otherwise the first non-deleted stored address, and falls back to the button's
	 * own argument when neither gives a number. It then stores the result as the argument tag and
	 * hands the view to the base activity.
	 */
	@Override
	public void onClick(View v) {
		String argument = "";
		if (Core.getInstance().getAddressId() != 0) {
			Address address = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
			argument = address.getPhoneNumber();
		} else {
			// With no selected address, the first non-deleted address returned by the query
			// supplies the number.
			List<Address> addresses = Core.getInstance().getDaoSession().getAddressDao().queryBuilder().where(AddressDao.Properties.Deleted.eq(false)).list();
			if (!addresses.isEmpty()) {
				argument = addresses.get(0).getPhoneNumber();
			}
		}
		// An empty result, including when no address exists, falls back to the argument of the
		// call button kept in mButtonStyle.
		if (TextUtils.isEmpty(argument)) {
			argument = mButtonStyle.getArgument();
		}
		v.setTag(R.id.inforino_action_argument, argument);
		getBaseActivity().onClick(v);
	}
}
