/*
 * Shows a menu item loaded from the greenDAO database by id and lets the user pick its parameters.
 * It shows the resulting price, weight and calories, and adds a chosen quantity to the Cart.
 * recreateParams builds one EnumParam per category parameter into mParams, and each reports
 * changes through onValueChange, which reruns calculatePrice over those same child views. On add,
 * getCompositePosition collects each control's selected value and pairs it with the item; the cart
 * is modified before the activity navigates back.
 */
package com.norradex.inforino.core.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.CompositePosition;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.DaoSession;
import com.norradex.inforino.core.database.MenuCategoryParam;
import com.norradex.inforino.core.database.MenuCategoryParamDao;
import com.norradex.inforino.core.database.MenuCategoryParamValue;
import com.norradex.inforino.core.database.MenuCategoryParamValueDao;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuPositionParamValue;
import com.norradex.inforino.core.database.MenuPositionParamValueDao;
import com.norradex.inforino.core.ui.EnumParam;
import com.norradex.inforino.core.ui.ParamControl;
import com.norradex.inforino.core.ui.RoundPlusMinusControl;

import java.util.ArrayList;
import java.util.List;

public class PizzaDetailsFragment extends BaseFragment implements ParamControl.ParamControlListener {
	
	private static final String ARG_ITEM_ID = "ARG_ITEM_ID";
	
	/**
	 * Stays 0 when no arguments were supplied, and onCreate also falls back to 0 when the key is
	 * absent.
	 */
	private long mItemId;
	/**
	 * Loaded in onCreate and read throughout onCreateView and the parameter queries.
	 */
	private MenuItem mItem;
	
	private TextView mDescriptionView;
	
	private RoundPlusMinusControl mPlusMinusControl;
	
	private TextView mPriceView;
	private TextView mWeightView;
	private TextView mKCalView;
	/**
	 * Holds the parameter controls; calculatePrice and getCompositePosition both read the
	 * selections by walking its children.
	 */
	private LinearLayout mParams;
	
	public static PizzaDetailsFragment newInstance(Long modifyId) {
		Bundle arguments = new Bundle();
		// putLong unboxes modifyId, so a null id throws here.
		arguments.putLong(ARG_ITEM_ID, modifyId);
		PizzaDetailsFragment details = new PizzaDetailsFragment();
		details.setArguments(arguments);
		return details;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			mItemId = getArguments().getLong(ARG_ITEM_ID, 0);
		}
		DaoSession daoSession = Core.getInstance().getDaoSession();
		// greenDAO's load returns the row for this key, or null when there is none.
		mItem = daoSession.getMenuItemDao().load(mItemId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pizza_details, container, false);
		StyleHelper.setBodyBackground(view);
		
		TextView title = view.findViewById(R.id.title);
		title.setText(mItem.getTitle());
		
		ImageView image = view.findViewById(R.id.image);
		if (!TextUtils.isEmpty(mItem.getImageUrl())) {
			Core.getPicasso().load(mItem.getImageUrl())
				.placeholder(R.drawable.placeholder_wide)
				.error(R.drawable.placeholder_wide)
				.into(image);
			// Tapping the image opens the preview at index 0 of the item's images, passing the
			// description along.
			image.setOnClickListener(PhotoPreviewDialog.GetListener(this, mItem.getImages(), 0, mItem.getDescr()));
		} else {
			image.setImageResource(R.drawable.placeholder_wide);
			// With no image there is nothing to preview, so no click handler is attached.
			image.setOnClickListener(null);
		}
		
		ImageView overlay = view.findViewById(R.id.overlay);
		// The no-discount overlay wins over the new overlay when both flags are set; resource 0
		// clears the image.
		if (mItem.getIgnoreDiscount()) {
			overlay.setImageResource(R.drawable.overlay_nodiscount);
		} else if (mItem.getIsNew()) {
			overlay.setImageResource(R.drawable.overlay_new);
		} else {
			overlay.setImageResource(0);
		}
		
		mDescriptionView = view.findViewById(R.id.description);
		mDescriptionView.setText(mItem.getDescr());
		
		Button showDescription = view.findViewById(R.id.btn_description);
		showDescription.getBackground().setColorFilter(Core.getInstance().getApplicationStyle().getMenuColor(), PorterDuff.Mode.SRC_IN);
		showDescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the description between shown and removed from the layout.
				if (mDescriptionView.getVisibility() == View.VISIBLE) {
					mDescriptionView.setVisibility(View.GONE);
				} else {
					mDescriptionView.setVisibility(View.VISIBLE);
				}
			}
		});
		// The toggle button is hidden when there is no description.
		showDescription.setVisibility(TextUtils.isEmpty(mItem.getDescr()) ? View.GONE : View.VISIBLE);
		
		mPlusMinusControl = view.findViewById(R.id.control_plus_minus);
		// The quantity control has zero mode off and a minimum of 1, so it is set up not to go
		// below one item.
		mPlusMinusControl.setZeroMode(false);
		mPlusMinusControl.setMinimum(1);
		
		mWeightView = view.findViewById(R.id.weight);
		mKCalView = view.findViewById(R.id.kcal);
		mPriceView = view.findViewById(R.id.price);
		mPriceView.setTextColor(Core.getInstance().getApplicationStyle().getMenuColor());
		
		mParams = view.findViewById(R.id.params);
		// Params must be built before calculatePrice reads the totals from these controls; on an
		// empty container it would hide all three labels.
		recreateParams();
		
		calculatePrice();
		
		Button addToCart = view.findViewById(R.id.btn_add_to_cart_pizza);
		addToCart.setTextColor(Core.getInstance().getApplicationStyle().getMenuColor());
		addToCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToCart();
			}
		});
		
		return view;
	}
	
	private void recreateParams() {
		// Clearing first keeps a repeated call from stacking a second set of controls.
		mParams.removeAllViews();
		
		DaoSession daoSession = Core.getInstance().getDaoSession();
		
		// query modify params
		List<MenuCategoryParam> menuCategoryParams = daoSession.getMenuCategoryParamDao().queryBuilder()
				.where(MenuCategoryParamDao.Properties.CategoryId.eq(mItem.getMenuCategoryId()))
				.orderAsc(MenuCategoryParamDao.Properties.SortOrder)
				.list();
		
		// iterate over modify params
		for (MenuCategoryParam menuCategoryParam : menuCategoryParams) {
			// try to query modify values for current address
			List<MenuCategoryParamValue> menuCategoryParamValues = daoSession.getMenuCategoryParamValueDao().queryBuilder()
					.where(MenuCategoryParamValueDao.Properties.ParamId.eq(menuCategoryParam.getId()),
							MenuCategoryParamValueDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
							MenuCategoryParamValueDao.Properties.Title.notEq(""))
					.orderAsc(MenuCategoryParamValueDao.Properties.SortOrder)
					.list();
			
			// The fallback drops the address condition entirely, so it returns this param's values
			// whatever their address, still excluding empty titles.
			if (menuCategoryParamValues.size() == 0) {
				// if no modify value for this menu modify param defined for current address, falling back to default (without address binding)
				menuCategoryParamValues = daoSession.getMenuCategoryParamValueDao().queryBuilder()
						.where(MenuCategoryParamValueDao.Properties.ParamId.eq(menuCategoryParam.getId()),
								MenuCategoryParamValueDao.Properties.Title.notEq(""))
						.orderAsc(MenuCategoryParamValueDao.Properties.SortOrder)
						.list();
			}
			
			// Only this item's enabled values for the param are passed on, alongside the
			// category-wide options chosen above.
			List<MenuPositionParamValue> menuPositionParamValuesList = daoSession.getMenuPositionParamValueDao().queryBuilder()
					.where(MenuPositionParamValueDao.Properties.ParamId.eq(menuCategoryParam.getId()),
							MenuPositionParamValueDao.Properties.PositionId.eq(mItem.getId()),
							MenuPositionParamValueDao.Properties.Enabled.eq(true))
					.list();
			
			EnumParam enumParam = new EnumParam(getContext());
			enumParam.configure(mParams, menuCategoryParam, menuCategoryParamValues, menuPositionParamValuesList);
			// Each control reports selection changes to onValueChange.
			enumParam.setOnParamChangeListener(this);
			mParams.addView(enumParam);
		}
	}
	
	/**
	 * Sums the price, calorie and weight modifiers of each control's selected value, and shows
	 * each total only when it is above zero. For example, price mods 300 and 50 with weight mods
	 * 400 and 0 show 350 formatted and "400 г", and the calorie label is hidden because its total
	 * is 0.
	 */
	private void calculatePrice() {
		Float price = 0.0F;
		Integer kCal = 0, weight = 0;
		
		for (int i = 0; i < mParams.getChildCount(); i++) {
			if (mParams.getChildAt(i) instanceof ParamControl) {
				ParamControl paramControl = (ParamControl)mParams.getChildAt(i);
				// A control with no selected value adds nothing to any total.
				if (paramControl.getPositionValue() != null) {
					price = price + paramControl.getPositionValue().getPriceMod();
					kCal += paramControl.getPositionValue().getCalMod();
					weight += paramControl.getPositionValue().getWeightMod();
				}
			}
		}
		
		if (price > 0.0F) {
			mPriceView.setText(StyleHelper.getFormattedPrice(price));
			mPriceView.setVisibility(View.VISIBLE);
		} else {
			mPriceView.setVisibility(View.GONE);
		}
		
		if (weight > 0) {
			mWeightView.setText(String.format("%d г", weight));
			mWeightView.setVisibility(View.VISIBLE);
		} else {
			mWeightView.setVisibility(View.GONE);
		}
		
		if (kCal > 0) {
			mKCalView.setText(String.format("%d ккал", kCal));
			mKCalView.setVisibility(View.VISIBLE);
		} else {
			mKCalView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onValueChange() {
		// Recomputes all totals from scratch rather than applying a delta, so the order of changes
		// does not matter.
		calculatePrice();
	}
	
	private void addToCart() {
		// The selection is captured into a CompositePosition at tap time and added with the
		// plus-minus amount before navigating back.
		PurchasableHelper purchasableHelper = PurchasableHelper.from(getCompositePosition());
		Cart.getInstance().modifyOrder(purchasableHelper, mPlusMinusControl.getAmount());
		((BaseActivity)getActivity()).performAction("back");
	}
	
	private CompositePosition getCompositePosition() {
		List<MenuPositionParamValue> positionParamValues = new ArrayList<>();
		for (int i = 0; i < mParams.getChildCount(); i++) {
			if (mParams.getChildAt(i) instanceof ParamControl) {
				// Adds one entry per control in display order, including null when a control has
				// no selected value.
				positionParamValues.add(((ParamControl)mParams.getChildAt(i)).getPositionValue());
			}
		}
		return new CompositePosition(mItem, positionParamValues);
	}
}
