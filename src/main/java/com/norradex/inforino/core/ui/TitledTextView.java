/*
 * Compound view that shows a bold title TextView and a body TextView inside this LinearLayout, set
 * up from XML attributes or from setters. The constructor creates both children and reads their
 * default values back through the getters. Styled attributes then override those defaults, and
 * every value is pushed through the same setters used at runtime, so the hiding rules apply from
 * the start. An empty title hides only the title view. Empty body text hides the whole widget
 * while mHideWhenTextIsEmpty is true. Both use mHideType, so setHideType and
 * setHideWhenTextIsEmpty only affect later setTitle or setText calls.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norradex.inforino.core.R;

public class TitledTextView extends LinearLayout {
    private TextView mTitleView;
    private TextView mTextView;
    /**
     * Visibility applied when hiding; GONE by default, while INVISIBLE would keep the empty space
     * in the layout.
     */
    private int mHideType = View.GONE;
    private boolean mHideWhenTextIsEmpty = true;

    public TitledTextView(Context context) {
        this(context, null);
    }

    public TitledTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The super constructor has already read the orientation attribute. Vertical gives each
        // child the full width. Horizontal, the LinearLayout default, gives both children zero
        // width and weight 1, so 400px splits into two 200px columns.
        LayoutParams lp;
        if (getOrientation() == LinearLayout.VERTICAL) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        }

        mTitleView = new TextView(context);
        mTitleView.setTypeface(mTitleView.getTypeface(), Typeface.BOLD);

        addView(mTitleView, lp);

        mTextView = new TextView(context);
        addView(mTextView, lp);

        CharSequence title = getTitle();
        ColorStateList titleColor = getTitleTextColors();
        // Sizes are in pixels and the cast truncates, e.g. 42.7px becomes 42; the size setters
        // reapply them as raw pixels.
        int titleSize = (int) getTitleTextSize();
        CharSequence text = getText();
        ColorStateList textColor = getTextColors();
        int textSize = (int) getTextSize();
        boolean parseLinks = false;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitledTextView);

            // A missing attribute yields a null title, text or color. Null text hides its view
            // through the setters, while the color setters ignore null and keep the defaults read
            // above.
            title = a.getText(R.styleable.TitledTextView_core_title);
            titleColor = a.getColorStateList(R.styleable.TitledTextView_core_titleColor);
            titleSize = a.getDimensionPixelSize(R.styleable.TitledTextView_core_titleTextSize, titleSize);

            text = a.getText(R.styleable.TitledTextView_core_text);
            textColor = a.getColorStateList(R.styleable.TitledTextView_core_textColor);
            textSize = a.getDimensionPixelSize(R.styleable.TitledTextView_core_textSize, textSize);

            parseLinks = a.getBoolean(R.styleable.TitledTextView_core_parse_links, false);
            a.recycle();
        }

        setTitle(title);
        setTitleTextColor(titleColor);
        setTitleTextSize(titleSize);

        setText(text);
        setTextColor(textColor);
        setTextSize(textSize);

        if (parseLinks) {
            mTextView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
            mTextView.setLinksClickable(true);
        }
    }

    public void setHideWhenTextIsEmpty(boolean hideWhenTextIsEmpty) {
        mHideWhenTextIsEmpty = hideWhenTextIsEmpty;
    }

    public void setTitle(CharSequence text) {
        // Only the title child is hidden, and mHideWhenTextIsEmpty is not consulted here.
        int visibility = TextUtils.isEmpty(text) ? mHideType : VISIBLE;
        mTitleView.setVisibility(visibility);
        mTitleView.setText(text);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setTitleTextColor(ColorStateList color) {
        if (color == null) return;
        mTitleView.setTextColor(color);
    }

    public ColorStateList getTitleTextColors() {
        return mTitleView.getTextColors();
    }

    public void setTitleTextSize(int size) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public float getTitleTextSize() {
        return mTitleView.getTextSize();
    }

    public void setText(CharSequence text) {
        // Hides this whole layout, title included, so an empty body with a non-empty title still
        // disappears unless setHideWhenTextIsEmpty(false) came first.
        int visibility = TextUtils.isEmpty(text) && mHideWhenTextIsEmpty ? mHideType : VISIBLE;
        mTextView.setText(text);
        setVisibility(visibility);
    }

    public void setText(int id) {
        mTextView.setText(id);
        // Emptiness is checked after the id is set, because the text is known only once the
        // TextView resolves the resource.
        int visibility = TextUtils.isEmpty(getText()) && mHideWhenTextIsEmpty ? mHideType : VISIBLE;
        setVisibility(visibility);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void setTextColor(ColorStateList color) {
        if (color == null) return;
        mTextView.setTextColor(color);
    }

    public void setLinkTextColor(int color) {
        mTextView.setLinkTextColor(color);
    }

    public ColorStateList getTextColors() {
        return mTextView.getTextColors();
    }

    public void setTextSize(int size) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public float getTextSize() {
        return mTextView.getTextSize();
    }

    public void setHideType(int hideType) {
        mHideType = hideType;
    }

    public void setTitleLines(int lines) {
        mTitleView.setLines(lines);
    }
}
