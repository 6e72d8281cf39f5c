/*
 * Draws a divider drawable between RecyclerView items laid out by a LinearLayoutManager in either
 * orientation. getItemOffsets reserves a gap the size of the drawable's intrinsic height or width
 * before each item except the first, and after the last item when that option is on. onDrawOver
 * then paints the drawable into those gaps for the visible children. Orientation is read from the
 * layout manager on first use and cached in mOrientation; any other layout manager raises
 * IllegalStateException. With a null drawable, neither callback adds offsets or draws anything.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.fragments.CardFragment;

/**
 * A {@link RecyclerView.ItemDecoration} that can be used as a divider
 * between items of a {@link LinearLayoutManager}, in either orientation.
 * The first and last dividers are optional, and a left margin can be set.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Both flags default to false, so only the gaps between items are reserved and drawn.
     */
    private boolean mShowFirstDivider = false;
    private boolean mShowLastDivider = false;
    /**
     * Left inset in dp; it is converted to pixels when drawing and added to each divider's left
     * edge.
     */
    private int mMarginLeft = 0;

    /**
     * Orientation.
     */
    int mOrientation = -1;

    private Drawable mDivider;

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * {@link LinearLayoutManager}.
     *
     * @param context    Current context, it will be used to access resources.
     * @param resourceId The resource id of the divider to be displayed.
     */
    public DividerItemDecoration(Context context, @DrawableRes int resourceId) {
        mDivider = ContextCompat.getDrawable(context, resourceId);
    }

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        // Reads the theme's listDivider drawable, which is null when the theme defines none; that
        // disables the decoration.
        final TypedArray a = context
                .obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        // A TypedArray must be recycled once its values have been read.
        a.recycle();
    }

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    public DividerItemDecoration(Context context, AttributeSet attrs, boolean showFirstDivider, boolean showLastDivider) {
        this(context, attrs);
        mShowFirstDivider = showFirstDivider;
        mShowLastDivider = showLastDivider;
    }

    public DividerItemDecoration(Context context, @DrawableRes int resourceId, boolean showFirstDivider, boolean showLastDivider) {
        this(context, resourceId);
        mShowFirstDivider = showFirstDivider;
        mShowLastDivider = showLastDivider;
    }

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this(divider);
        mShowFirstDivider = showFirstDivider;
        mShowLastDivider = showLastDivider;
    }
    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider, int marginLeft) {
        this(divider, showFirstDivider, showLastDivider);
        mMarginLeft = marginLeft;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (mDivider == null) {
            return;
        }

        // A view without a known adapter position, such as one being removed, gets no offset.
        int position = parent.getChildAdapterPosition(view);
        if(position == RecyclerView.NO_POSITION || (position == 0 && !mShowFirstDivider)) {
            return;
        }

        if (mOrientation == -1) {
            getOrientation(parent);
        }

        // In a vertical list, the gap goes above the item, and the last item also gets one below
        // when mShowLastDivider is set. Example: a 2-pixel divider on the last of 5 items
        // (position 4) gives top = bottom = 2.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.top = mDivider.getIntrinsicHeight();
            if (mShowLastDivider && position == state.getItemCount() - 1) {
                outRect.bottom = outRect.top;
            }
        } else {
            outRect.left = mDivider.getIntrinsicWidth();
            if (mShowLastDivider && position == state.getItemCount() - 1) {
                outRect.right = outRect.left;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        // Initialization needed to avoid compiler warning
        int left = 0, right = 0, top = 0, bottom = 0, size;
        // Uses the cached orientation when it is set and reads it only on first use.
        int orientation = mOrientation != -1 ? mOrientation : getOrientation(parent);
        int childCount = parent.getChildCount();

        // Vertical dividers span the list's width inside its padding; horizontal ones span its
        // height inside its padding.
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = mDivider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = mDivider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // The child index, not the adapter position, decides whether the first divider is drawn:
        // with the option off, the first visible child gets no divider even when item 0 has
        // scrolled away.
        for (int i = mShowFirstDivider ? 0 : 1; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider fills the gap reserved by getItemOffsets, directly above the child's
                // top margin.
                top = child.getTop() - params.topMargin - size;
                bottom = top + size;
            } else { //horizontal
                left = child.getLeft() - params.leftMargin;
                right = left + size;
            }
            // The dp inset moves only the left edge, so the divider is shortened from the left.
            mDivider.setBounds(CardFragment.dpToPx(mMarginLeft) + left, top, right, bottom);
            mDivider.draw(c);
        }
        // The trailing divider is drawn only when the last visible child is the adapter's last
        // item, that is, once the end of the list is on screen.
        if(mShowLastDivider && childCount > 0) {
            View lastChild = parent.getChildAt(childCount - 1);
            int position = parent.getChildAdapterPosition(lastChild);
            if(position == state.getItemCount() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) lastChild.getLayoutParams();

                if (orientation == LinearLayoutManager.VERTICAL) {
                    top = lastChild.getBottom() + params.bottomMargin;
                    bottom = top + size;
                } else { //horizontal
                    left = lastChild.getRight() + params.rightMargin;
                    right = left + size;
                }

                mDivider.setBounds(left + CardFragment.dpToPx(mMarginLeft), top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    private int getOrientation(RecyclerView parent) {
        // Reads the orientation only once and caches it; later calls return the cached value
        // without checking the layout manager again.
        if (mOrientation == -1) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                mOrientation = layoutManager.getOrientation();
            } else {
                throw new IllegalStateException(
                        "DividerItemDecoration can only be used with a LinearLayoutManager.");
            }
        }
        return mOrientation;
    }
}
