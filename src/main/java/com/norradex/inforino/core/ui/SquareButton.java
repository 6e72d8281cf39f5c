/*
 * A vertical, centered LinearLayout with an icon above a two-line caption, measured as a square
 * whose side is the offered width. The caption is stored in lower case. getImageView adds bottom
 * padding to the icon before returning it.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;

public class SquareButton extends LinearLayout
{
    private ImageView mImageView;
    private TextView mTextView;

    public SquareButton(Context context)
    {
        this(context, null);
    }

    public SquareButton(Context context, AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public SquareButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        mImageView = new ImageView(context);
        // The icon is added at MATCH_PARENT in both directions, and onMeasure then re-measures it
        // with a half-size spec.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mTextView.setAllCaps(false);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_small));
        // A fixed two lines keeps the caption the same height whether the text needs one line or
        // two.
        mTextView.setLines(2);
        // This padding applies to the left and right sides only.
        int standardPadding = StyleHelper.getDimension(R.dimen.standard_margin_quarter);
        mTextView.setPadding(standardPadding, 0, standardPadding, 0);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The layout measures its children first, and then its own measured size is replaced by
        // the square below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int size = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. Example: an offered width of 300 px yields a 300x300 button.
        setMeasuredDimension(size, size);

        // The icon is measured again after the layout pass with half the side, 150 for 300. In
        // UNSPECIFIED mode that size is only a hint, so the icon may report its own preferred size
        // instead.
        int childSpec = MeasureSpec.makeMeasureSpec(size / 2, MeasureSpec.UNSPECIFIED);
        mImageView.measure(childSpec, childSpec);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setText(String text) {
        // toLowerCase uses the default locale, and a null text throws NullPointerException.
        mTextView.setText(text.toLowerCase());
    }

    public void setImageResource(int resourceId) {
        mImageView.setImageResource(resourceId);
    }
    public ImageView getImageView(){
        // The same padding is set on every call, so repeated calls do not stack it.
        mImageView.setPadding(0,0,0, StyleHelper.getDimension(R.dimen.standard_margin_quarter));
        return mImageView;
    }
}
