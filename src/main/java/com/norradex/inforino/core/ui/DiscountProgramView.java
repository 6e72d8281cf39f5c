/*
 * Draws a square view with a discount value centred in a stroked circle and a small filled badge
 * on the circle's upper right holding a unit symbol. When a description is set, it also draws a
 * "подробнее" label below the circle. The constructor fixes all geometry from the display width,
 * and setValue sizes the value text to fit an inner square. The other setters update paints or
 * cached text widths and then invalidate. A tap opens a Material dialog with the title and
 * description, but only when a description exists.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;

import java.util.Locale;

public class DiscountProgramView extends View implements View.OnClickListener {

    /**
     * Only Percent selects the percent sign; FixedSum and Sum both get the same other symbol.
     */
    public enum Type {Percent, FixedSum, Sum}

    /**
     * Side of the view in pixels, a fixed fraction of the display width; a 1080-pixel display
     * gives round(1080 / 3.25) = 332.
     */
    private final int mSize;
    /**
     * The radius leaves one standard padding between the circle and the view edge: with mSize 332
     * and a padding of 16, the radius is 166 − 16 = 150 and the centre is 150 + 16 = 166.
     */
    private final int mCircleRadius;
    private final Context mContext;
    private int mCircleCenter;
    private Paint mWhitePaint;
    private Paint mPaint;
    private Paint mDescrPaint;
    private Paint mStrokePaint;
    private String mValue = "";
    private String mDescription;
    /**
     * Centre of the unit badge, a point on the circle computed once in the constructor.
     */
    private float mCx;
    private float mCy;
    private int mColor;
    /**
     * Unit symbol drawn inside the badge, chosen by setType.
     */
    private String mType;
    private float mValueWidth;
    private float mTypeWidth;
    private float mDiscountTextSize;
    private int mInnerRectSize;
    private float mDescrWidth;
    private String mTitle;

    public DiscountProgramView(Context context) {
        this(context, null);
    }

    public DiscountProgramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountProgramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        setFocusable(true);
        setClickable(true);

        setOnClickListener(this);

        mSize = (int) Math.round(StyleHelper.getDisplayWidth() / 3.25);

        mCircleRadius = mSize / 2 - StyleHelper.getDimension(R.dimen.standard_padding);
        mCircleCenter = mCircleRadius + StyleHelper.getDimension(R.dimen.standard_padding);

        // The height adds one padding below the square to make room for the description label.
        setLayoutParams(new LinearLayout.LayoutParams(mSize, mSize + StyleHelper.getDimension(R.dimen.standard_padding)));

        mWhitePaint = new Paint();
        mWhitePaint.setColor(Color.WHITE);
        mWhitePaint.setAntiAlias(true);
        mWhitePaint.setTextSize(StyleHelper.getTextSize(R.dimen.textSize_subtitle));
        mWhitePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mDescrPaint = new Paint();
        mDescrPaint.setAntiAlias(true);
        mDescrPaint.setTextSize(StyleHelper.getTextSize(R.dimen.textSize_small));
        // The label's width is measured once here, because its text and paint size never change.
        mDescrWidth = getTextWidth("подробнее", mDescrPaint);

        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(8);
        mStrokePaint.setAntiAlias(true);

        // At −45° in screen coordinates, where y grows downward, the point lies on the upper
        // right. With radius 150 and centre 166, both offsets round to 106, which gives (272, 60).
        double degree = Math.toRadians(-45);
        mCx = mCircleCenter + Math.round(mCircleRadius * Math.cos(degree));
        mCy = mCircleCenter + Math.round(mCircleRadius * Math.sin(degree));
    }

    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public void setType(Type type) {
        mType = (type == Type.Percent) ? "%" : "\u0420";
        // The width is cached so onDraw can centre the symbol without measuring it on every frame.
        mTypeWidth = getTextWidth(mType, mWhitePaint);
        invalidate();
    }

    private float getTextWidth(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(mColor);
        mStrokePaint.setColor(mColor);
        mDescrPaint.setColor(mColor);
        invalidate();
    }

    public void setValue(float value) {
        // "%.0f" rounds to a whole number in the default locale; for example, 12.6 becomes "13".
        setValue(String.format(Locale.getDefault(), "%.0f", value));
    }

    public void setValue(String value) {
        mValue = value;
        // Edge length of the square that the value text must fit into, derived from the radius.
        mInnerRectSize = (int) (2 * mCircleRadius - Math.round(Math.sqrt(2)) * mCircleRadius);

        // A fresh Paint is used for the search so that mPaint's current size cannot affect the
        // result; only the size found is applied to mPaint.
        mDiscountTextSize = calculateMaxTextSize(mValue, new Paint(), mInnerRectSize, mInnerRectSize);

        mPaint.setTextSize(mDiscountTextSize);

        mValueWidth = getTextWidth(mValue, mPaint);

        invalidate();
    }

    /**
     * Returns 0 for empty text or a null paint. Otherwise it raises the text size one step at a
     * time while the measured bounds stay below both limits. Once either limit is reached, it
     * returns one below the size that reached it.
     */
    private float calculateMaxTextSize(String str, Paint p, int width, int height) {
        float textSize = 0;

        if (TextUtils.isEmpty(str) || p == null)
            return textSize;

        Rect r = new Rect();
        textSize = 1;
        while (true) {
            p.getTextBounds(str, 0, str.length(), r);

            if (r.width() >= width || r.height() >= height) {
                textSize -= 1;
                break;
            } else {
                textSize += 1;
                p.setTextSize(textSize);
            }
        }

        return textSize;
    }


    @Override
    public void onClick(View v) {
        // No dialog opens without a description, which matches onDraw hiding the label in that
        // case.
        if (TextUtils.isEmpty(mDescription)) return;
        new MaterialDialog.Builder(mContext)
                .title(mTitle)
                .content(mDescription)
                .positiveText("OK")
                .positiveColor(mColor)
                .build().show();
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawCircle(mCircleCenter, mCircleCenter, mCircleRadius, mStrokePaint);


        // Subtracting half of (descent + ascent), where ascent is negative, places the baseline so
        // the glyphs are vertically centred on the circle's centre.
        canvas.drawText(mValue, mCircleCenter - mValueWidth / 2f, mCircleCenter - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);

        // The badge is filled with the programme colour so the white symbol stands out; its radius
        // reuses the subtitle text-size dimension.
        canvas.drawCircle(mCx, mCy, StyleHelper.getDimension(R.dimen.textSize_subtitle), mPaint);
        canvas.drawText(mType, mCx - mTypeWidth / 2f, mCy - (mWhitePaint.descent() + mWhitePaint.ascent()) / 2f, mWhitePaint);

        if (!TextUtils.isEmpty(mDescription)) {
            // The label is centred horizontally, and vertically on a line one padding below the
            // bottom of the circle.
            canvas.drawText("подробнее", (mSize - mDescrWidth) / 2f, mCircleCenter + mCircleRadius + StyleHelper.getDimension(R.dimen.standard_padding) - (mDescrPaint.descent() + mDescrPaint.ascent()) / 2f, mDescrPaint);
        }
    }
}
