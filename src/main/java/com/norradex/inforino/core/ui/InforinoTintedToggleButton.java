/*
 * Radio-style toggle whose text, text color and compound drawables are themed from the application
 * style, using the second color when use_second_color is set. It keeps its own checked and
 * activated flags: setChecked and setActivated store them, swap the label between the default and
 * activated text, and refresh the drawable state. onCreateDrawableState merges those flags into
 * the view's state, while drawableStateChanged gives the compound drawables a state built only
 * from the two flags.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.RadioButton;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;

public class InforinoTintedToggleButton extends RadioButton {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private static final int[] ACTIVATED_STATE_SET = {
            android.R.attr.state_activated
    };

    /**
     * These mirror the checked and activated flags so the label and drawable state can be rebuilt
     * from them; toggle also flips mChecked.
     */
    private boolean mActivated;
    private boolean mChecked;
    private boolean mUseSecondColor;

    private CharSequence mDefaultText;
    private CharSequence mActivatedText;

    public InforinoTintedToggleButton(final Context context) {
        this(context, null);
    }

    public InforinoTintedToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InforinoTintedToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);

        // Attributes are read before tinting because getTintingColor depends on mUseSecondColor.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InforinoUI);
        mUseSecondColor = a.getBoolean(R.styleable.InforinoUI_use_second_color, false);
        mDefaultText = a.getText(R.styleable.InforinoUI_text);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.InforinoTintedToggleButton);
        mActivatedText = a.getText(R.styleable.InforinoTintedToggleButton_activatedText);
        a.recycle();

        Drawable[] compoundDrawables = getCompoundDrawables();
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null) {
                drawable.setColorFilter(getTintingColor(), PorterDuff.Mode.MULTIPLY);
            }
        }

        setText(mDefaultText);
        setTextColor(getTintingColor());
        // Text is drawn at 80% of its normal width.
        setTextScaleX(0.8f);
    }

    protected int getTintingColor() {
        if (mUseSecondColor) {
            return Core.getInstance().getApplicationStyle().getColor2();
        } else {
            return Core.getInstance().getApplicationStyle().getColor1();
        }
    }

    public void setActivated(boolean activated) {
        mActivated = activated;
        syncState();
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        super.setChecked(checked);
        syncState();
    }

    private void syncState() {
        if (mActivated) {
            setText(mActivatedText);
        } else {
            setText(mDefaultText);
        }
        refreshDrawableState();
    }

    @Override
    public boolean performClick() {
        // The click sound is played here only when super.performClick reports the click as not
        // handled.
        boolean handled = super.performClick();
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    public void toggle() {
        // Flips the stored mChecked flag rather than asking the superclass, so both stay in step
        // through setChecked.
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved, one for each state merged below, so the merge has room for
        // both.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        if (mActivated) {
            mergeDrawableStates(drawableState, ACTIVATED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable[] compoundDrawables = getCompoundDrawables();
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null) {
                // Drawables receive only the activated and checked states from getCurrentState,
                // not the view's full state such as pressed.
                drawable.setState(getCurrentState());
            }
        }
        invalidate();
    }

    private int[] getCurrentState() {
        // Activated goes first, then checked: both set gives [state_activated, state_checked], and
        // neither set gives an empty array.
        int length = 0;
        if (mActivated) {
            length += ACTIVATED_STATE_SET.length;
        }
        if (mChecked) {
            length += CHECKED_STATE_SET.length;
        }

        int[] state = new int[length];
        int offset = 0;

        if (mActivated) {
            System.arraycopy(ACTIVATED_STATE_SET, 0, state, 0, ACTIVATED_STATE_SET.length);
            offset += ACTIVATED_STATE_SET.length;
        }
        if (mChecked) {
            System.arraycopy(CHECKED_STATE_SET, 0, state, offset, CHECKED_STATE_SET.length);
        }

        return state;
    }

    public boolean hasFlagActivated() {
        return mActivated;
    }
}
