/*
 * Shows a checkbox whose state-list box drawable is tinted with the application's first style
 * color, with the text pushed 10 pixels further from the box.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;

public class InforinoCheckBox extends AppCompatCheckBox {

	public InforinoCheckBox(Context context) {
		super(context);
		init();
	}

	public InforinoCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InforinoCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Subclasses override this to change the tint; it runs from the constructor, before any
	 * subclass field initializers.
	 */
	protected int getTinting() {
		return Core.getInstance().getApplicationStyle().getColor1();
	}

	private void init()
	{
            // The cast needs R.drawable.checkbox to resolve to a state list; a color filter on it
            // tints every state's image by multiplication.
            StateListDrawable stateList = (StateListDrawable) StyleHelper.getDrawable(R.drawable.checkbox);
            stateList.setColorFilter(getTinting(), PorterDuff.Mode.MULTIPLY);
            setButtonDrawable(stateList);
        }

	@Override
	public int getCompoundPaddingLeft()
	{
            // Widens the gap between box and text by 10 pixels.
            return super.getCompoundPaddingLeft() + 10;
        }
}
