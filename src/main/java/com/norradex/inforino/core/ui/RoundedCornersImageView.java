/*
 * Draws the image clipped to a rounded rectangle the size of the view. Inside that shape it first
 * fills the underlay colour, so transparent parts of the image show that colour. The corner radius
 * is read once from a dimension resource.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norradex.inforino.core.R;

/**
 * Image view clipped to rounded corners, drawn over an underlay colour
 * (SquareRoundedCornersImageView without the square measuring).
 */
public class RoundedCornersImageView extends AppCompatImageView {
    private int mUnderlayColor;
    private float mCornerRadius;

    public RoundedCornersImageView(Context context) {
        this(context, null);
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        mCornerRadius = getResources().getDimensionPixelSize(R.dimen.standard_padding_halve);
        mUnderlayColor = Color.TRANSPARENT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mCornerRadius, mCornerRadius, Path.Direction.CW);
        // The clip comes first so that both the underlay fill and the image drawn by super.onDraw
        // stay inside the rounded corners.
        canvas.clipPath(path);
        canvas.drawColor(mUnderlayColor);
        super.onDraw(canvas);
    }

    public void setUnderlayColor(int color) {
        mUnderlayColor = color;
        // postInvalidate schedules the redraw, so the colour can also be set from a thread other
        // than the UI thread.
        postInvalidate();
    }
}
