/*
 * Paints a solid bar of a fixed color and height just below each visible RecyclerView child, after
 * the children are drawn. Children whose adapter view type is in an optional skip list get no bar.
 * Each bar runs from the left padding plus an inset to the inner right edge.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Left inset in pixels, added after the parent's left padding. It stays 0 unless the
     * four-argument constructor sets it.
     */
    private int mOffset;
    private int mColor;
    private int mHeight;
    private Paint paint;
    /**
     * A null list skips nothing. setSkipTypes stores the caller's list reference, so later changes
     * to that list apply on the next draw.
     */
    private List<Integer> mSkipTypes;

    public SimpleDividerItemDecoration(Context context, int color, int height) {
        super();
        mOffset = 0;
        mColor = color;
        mHeight = height;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public SimpleDividerItemDecoration(Context context, int color, int height, int offset) {
        this(context, color, height);
        mOffset = offset;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft() + mOffset;
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            final int type = parent.getAdapter().getItemViewType(position);
            if (mSkipTypes != null && mSkipTypes.contains(type)) {
                continue;
            }

            final RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) child.getLayoutParams();

            // The bar starts at the child's bottom margin edge, and no item offsets are reserved,
            // so it is drawn over whatever lies below. Example: bottom 200, margin 8 and height 2
            // give a rect from 208 to 210.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + mHeight;
            paint.setColor(mColor);
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    public void setSkipTypes(List<Integer> skipTypes) {
        mSkipTypes = skipTypes;
    }
}
