/*
 * Builds a horizontal row of radio buttons that lets the user pick one value of a single menu
 * category parameter. configure clears the group, adds a title to the given parent layout, and
 * adds one button for each parameter value that has an enabled matching position value, with that
 * position value stored as the button's tag. getPositionValue reads the tag of the checked button,
 * and onCheckedChanged tells the registered listener that the choice changed. configure must run
 * before getPositionValue can return anything but null.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.MenuCategoryParam;
import com.norradex.inforino.core.database.MenuCategoryParamValue;
import com.norradex.inforino.core.database.MenuPositionParamValue;

import java.util.List;

import trikita.log.Log;

public class EnumParam extends RadioGroup implements RadioGroup.OnCheckedChangeListener, ParamControl {
	private List<MenuCategoryParamValue> mParamValues;
	/**
	 * Position values for the current position; only the entries whose param id and value id match
	 * decide which parameter values get a button.
	 */
	private List<MenuPositionParamValue> mPositionValues;
	private MenuCategoryParam mParam;
	private ParamControlListener mListener;
	/**
	 * Layout that receives the title view; the buttons themselves are children of this group.
	 */
	private LinearLayout mParent;
	
	public EnumParam(Context context) {
		this(context, null);
	}
	
	public EnumParam(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
	
	@Override
	public void configure(LinearLayout parent, MenuCategoryParam param, List<MenuCategoryParamValue> paramValues, List<MenuPositionParamValue> positionValues) {
		removeAllViews();
		Log.d("configure");
		mParent = parent;
		mParam = param;
		mParamValues = paramValues;
		mPositionValues = positionValues;
		
		// With either list empty, the group stays empty, no title is added and the change listener
		// is not attached.
		if (mParamValues.size() == 0) return;
		if (mPositionValues.size() == 0) return;
		
		LayoutParams groupLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		groupLayoutParams.bottomMargin = StyleHelper.getDimension(R.dimen.standard_padding_halve);
		
		TextView header = new TextView(getContext());
		header.setLayoutParams(groupLayoutParams);
		header.setText(param.getTitle());
		header.setTextColor(StyleHelper.getTextColor());
		
		mParent.addView(header);
		
		LayoutParams divider = new LayoutParams(StyleHelper.getDimension(R.dimen.standard_padding_halve), LayoutParams.MATCH_PARENT);
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.bottomMargin = StyleHelper.getDimension(R.dimen.standard_padding);
		
		for (int i = 0, count = mParamValues.size(); i < count; i++) {
			MenuCategoryParamValue paramValue = mParamValues.get(i);
			MenuPositionParamValue positionValue = null;
			// Scans every position value, so if several match the same parameter and value, the
			// last match wins.
			for (MenuPositionParamValue value : mPositionValues) {
				if (value.getParamId().equals(mParam.getId())) {
					if (value.getValueId().equals(paramValue.getId())) {
						positionValue = value;
					}
				}
			}
			// Values with no matching position value, or a disabled one, get no button.
			if (positionValue == null) continue;
			if (!positionValue.getEnabled()) continue;
			
			// A spacer goes only between buttons: if values 0 and 1 are skipped, value 2 becomes
			// the first child and gets no spacer in front of it.
			if (i != 0 && getChildCount() > 0) {
				Space space = new Space(getContext());
				space.setLayoutParams(divider);
				addView(space);
			}
			
			RadioButton button = new RadioButton(getContext());
			int padding = StyleHelper.getDimension(R.dimen.standard_padding_halve);
			button.setPadding(padding, padding, padding, padding);
			button.setLayoutParams(layoutParams);
			button.setText(paramValue.getTitle());
			button.setBackgroundResource(StyleHelper.getThemedDrawable(R.attr.background_enum));
			button.setButtonDrawable(R.drawable.empty_drawable);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(StyleHelper.getTextColor());
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			button.setLines(1);
			button.setEllipsize(TextUtils.TruncateAt.END);
			
			// The tag is the only link from a button back to its position value; getPositionValue
			// reads it.
			button.setTag(positionValue);
			addView(button);
			
			// RadioGroup gives an added button an id, so check works here. The first button added
			// is the fallback choice, a default value overrides it, and with several defaults the
			// last one wins.
			if (getCheckedRadioButtonId() == -1) {
				check(button.getId());
			}
			if (paramValue.getIsDefault()) {
				check(button.getId());
			}
		}
		
		// The listener is attached only after the buttons are built, so the checks made above do
		// not reach it the first time configure runs.
		setOnCheckedChangeListener(this);
	}
	
	@Override
	public void setOnParamChangeListener(ParamControlListener listener) {
		mListener = listener;
	}
	
	@Override
	public MenuPositionParamValue getPositionValue() {
		// With nothing checked, the id is -1, no view is found and null is returned.
		View view = findViewById(getCheckedRadioButtonId());
		if (view != null) {
			return (MenuPositionParamValue) view.getTag();
		} else {
			return null;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (mListener != null) {
			mListener.onValueChange();
		}
	}
}
