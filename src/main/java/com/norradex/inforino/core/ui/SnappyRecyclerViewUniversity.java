/*
 * Makes a horizontal list snap so that one item ends up centred on the screen. A fling is replaced
 * by a smooth scroll that centres either the first or the last visible item, chosen by speed,
 * direction and item positions. When scrolling stops, a second check re-centres an item whose edge
 * is still clearly past the screen's middle.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SnappyRecyclerViewUniversity extends RecyclerView {

    public SnappyRecyclerViewUniversity(Context context) {
        super(context);
    }

    public SnappyRecyclerViewUniversity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappyRecyclerViewUniversity(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The list must use a LinearLayoutManager, because any other layout manager makes this
        // cast throw.
        LinearLayoutManager layoutManager = ((LinearLayoutManager)getLayoutManager());
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        View lastItem = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
        View firstItem = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        // If either edge item has no attached view, the default fling runs instead.
        if (lastItem == null || firstItem == null) {
            return super.fling(velocityX, velocityY);
        }


        // These are the left and right edges the items would have if centred. For a 1080 px screen
        // and 800 px items, they are 140 and 940.
        int scrollToLeft = (screenWidth - lastItem.getWidth()) / 2;
        int scrollToRight = (screenWidth - firstItem.getWidth()) / 2 + firstItem.getWidth();

        int leftBorder = lastItem.getLeft();
        int rightBorder = firstItem.getRight();

        // Scrolling by offsetLeft centres the last visible item, and scrolling by minus
        // offsetRight centres the first. With the numbers above, a last item at left 600 gives
        // offsetLeft 460.
        int offsetLeft = leftBorder - scrollToLeft;
        int offsetRight = scrollToRight - rightBorder;

        // Slow flings snap to the nearest item, fast ones move to the next item in the fling direction
        if (Math.abs(velocityX) < 1000) {
            if (leftBorder > screenWidth / 2) {
                smoothScrollBy(-offsetRight, 0);
            } else if (rightBorder < screenWidth / 2) {
                smoothScrollBy(offsetLeft, 0);
            } else {
                if (velocityX > 0) {
                    smoothScrollBy(-offsetRight, 0);
                } else {
                    smoothScrollBy(offsetLeft, 0);
                }
            }
        } else {
            // A fast fling ignores positions: positive velocity centres the last visible item, and
            // negative velocity centres the first.
            if (velocityX > 0) {
                smoothScrollBy(offsetLeft, 0);
            } else {
                smoothScrollBy(-offsetRight, 0);
            }
        }

        // Returning true reports the fling as handled, so RecyclerView starts no fling of its own.
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // When scrolling stops, an item can still sit off-centre, so it is snapped again.
        if (state == SCROLL_STATE_IDLE) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager)getLayoutManager());
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            View lastItem = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
            View firstItem = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
            if (lastItem == null || firstItem == null) {
                return;
            }

            int scrollToLeft = (screenWidth - lastItem.getWidth()) / 2;
            int scrollToRight = (screenWidth - firstItem.getWidth()) / 2 + firstItem.getWidth();

            int leftBorder = lastItem.getLeft();
            int rightBorder = firstItem.getRight();

            int offsetLeft = leftBorder - scrollToLeft;
            int offsetRight = scrollToRight - rightBorder;

            // A centred item has its left edge before the middle and its right edge after it.
            // Neither branch then fires, so no new scroll starts and the idle state settles.
            if (leftBorder > screenWidth / 2) {
                smoothScrollBy(-offsetRight, 0);
            } else if (rightBorder < screenWidth / 2) {
                smoothScrollBy(offsetLeft, 0);
            }
        }
    }
}
