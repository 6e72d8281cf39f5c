/*
 * ViewPager that sets its height to that of its tallest child instead of filling the height it is
 * given.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {
    private int mHeight = 0;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each child is measured at the pager's width with unbounded height, and the tallest
        // result is kept. The pager is then measured again at exactly that height, e.g. children
        // of 120px and 300px give 300px, and no children give 0.
        mHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view != null) {
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = view.getMeasuredHeight();

                if (h > mHeight) {
                    mHeight = h;
                }
            }
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }
}
