/*
 * Pans an image across the view by driving an image matrix from a looping animator. The animator
 * writes its 0..1 value into mProgress, and updateImageMatrix turns that progress and the view and
 * drawable sizes into a scale and a shift. It is cancelled on detach and started again on attach.
 */
package com.norradex.inforino.core.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image (a panorama) filling the view's height and slowly sliding from its left edge to its right edge
 * and back, endlessly. Used in the drawer header.
 */
public class SlidingImageView extends AppCompatImageView {
    private final Matrix mMatrix = new Matrix();
    private ValueAnimator mAnimator;
    /**
     * Position between the left edge (0) and the right edge (1); it is kept across detach, so a
     * relayout shows the last position.
     */
    private float mProgress;

    public SlidingImageView(Context context) {
        this(context, null);
    }

    public SlidingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        // Without the MATRIX scale type the view ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Starts sliding the image; one pass from one edge to the other lasts the given time in ms.
     */
    public void startHorizontalAnimation(int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes every second run go from 1 back to 0, so a full round trip takes twice the
        // duration.
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                updateImageMatrix();
            }
        });
        mAnimator.start();
    }

    public void pauseAnimation() {
        if (mAnimator != null) {
            mAnimator.pause();
        }
    }

    public void resumeAnimation() {
        if (mAnimator != null) {
            mAnimator.resume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the cancel in onDetachedFromWindow, isStarted is false, so a reattached view
        // starts the slide again from the left edge.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateImageMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix();
    }

    /**
     * Scales the image to cover the view and shifts it by the animation progress over its overflowing width.
     */
    private void updateImageMatrix() {
        Drawable drawable = getDrawable();
        // Before the first layout the size is zero, so calls made during construction return here
        // and onSizeChanged recomputes once the size is known; drawables without an intrinsic size
        // are left unscaled.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 400x200 view and a 1000x250 image give scale max(0.8, 0.4) = 0.8, an 800x200
        // scaled image, overflowX 400 and overflowY 0; at progress 0.5 the image is shifted 200 px
        // left.
        float scale = Math.max((float) getHeight() / drawable.getIntrinsicHeight(),
                (float) getWidth() / drawable.getIntrinsicWidth());
        float overflowX = drawable.getIntrinsicWidth() * scale - getWidth();
        float overflowY = drawable.getIntrinsicHeight() * scale - getHeight();
        mMatrix.setScale(scale, scale);
        // Half of the vertical overflow is cut at the top and half at the bottom, which keeps the
        // image vertically centred.
        mMatrix.postTranslate(-overflowX * mProgress, -overflowY / 2);
        setImageMatrix(mMatrix);
    }
}
