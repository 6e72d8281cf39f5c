/*
 * Touch listener that feeds events to a gesture detector and turns flings into four direction
 * callbacks, which only log unless a subclass overrides them. A fling counts on the axis with the
 * larger movement, and only when both distance and speed on that axis exceed 100.
 */
package com.norradex.inforino.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import trikita.log.Log;

public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final String TAG = "OnSwipeTouchListener";

    private GestureDetectorCompat mGestureDetector;

    public OnSwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetectorCompat(context, new GestureListener());
    }

    public void onSwipeLeft() {
        Log.d(TAG, "onSwipeLeft");
    }

    public void onSwipeRight() {
        Log.d(TAG, "onSwipeRight");
    }

    public void onSwipeTop() {
        Log.d(TAG, "onSwipeTop");
    }

    public void onSwipeBottom() {
        Log.d(TAG, "onSwipeBottom");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view still handles its own clicks
        // and scrolls.
        return false;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_DISTANCE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Example: a move of 150 right and 40 down, at 500 pixels per second horizontally, is
            // horizontal, passes both thresholds and calls onSwipeRight.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    result = true;
                }
            } else if (Math.abs(diffY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                result = true;
            }

            return result;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
