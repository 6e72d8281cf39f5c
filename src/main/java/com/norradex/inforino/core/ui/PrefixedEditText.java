package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text of the forms (checkout address, personal data, reservations...) with a prefix drawn in
 * front of the typed text ("ул. ", "+7 "...). The prefix is not part of getText(): callers add it
 * themselves where the value needs it (e.g. the country code of a phone).
 * The prefix shows while the field has text; with setShowOnFocus also while it has focus,
 * with setAlwaysShowPrefix always.
 * The field also carries its "required" flag, checked by the form validations.
 */
public class PrefixedEditText extends AppCompatEditText {
    private String mPrefix = "";
    private boolean mAlwaysShowPrefix;
    private boolean mShowOnFocus;
    private boolean mRequired;
    private int mOriginalPaddingLeft;
    private boolean mPrefixShown;

    public PrefixedEditText(Context context) {
        super(context);
        init();
    }

    public PrefixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrefixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mOriginalPaddingLeft = getPaddingLeft();
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix != null ? prefix : "";
        updatePrefix();
    }

    public void setAlwaysShowPrefix(boolean alwaysShowPrefix) {
        mAlwaysShowPrefix = alwaysShowPrefix;
        updatePrefix();
    }

    public void setShowOnFocus(boolean showOnFocus) {
        mShowOnFocus = showOnFocus;
        updatePrefix();
    }

    public void setHintCompat(String hint) {
        setHint(hint);
    }

    public void setRequired(boolean required) {
        mRequired = required;
    }

    public void setRequired(Boolean required) {
        mRequired = required != null && required;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setVisibility(Boolean visible) {
        setVisibility(visible != null && visible);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updatePrefix();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updatePrefix();
    }

    /**
     * Shows or hides the prefix: the text is moved right by the prefix width while it is shown.
     */
    private void updatePrefix() {
        // called by onTextChanged while the super constructor sets the initial text
        if (mPrefix == null) {
            return;
        }
        boolean show = !TextUtils.isEmpty(mPrefix)
                && (mAlwaysShowPrefix || length() > 0 || (mShowOnFocus && hasFocus()));
        int paddingLeft = mOriginalPaddingLeft + (show ? (int) Math.ceil(getPaint().measureText(mPrefix)) : 0);
        mPrefixShown = show;
        if (paddingLeft != getPaddingLeft()) {
            super.setPadding(paddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        mOriginalPaddingLeft = left;
        super.setPadding(left, top, right, bottom);
        updatePrefix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPrefixShown) {
            getPaint().setColor(getCurrentTextColor());
            canvas.drawText(mPrefix, getScrollX() + mOriginalPaddingLeft, getScrollY() + getBaseline(), getPaint());
        }
    }
}
