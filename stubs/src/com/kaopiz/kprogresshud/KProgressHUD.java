// Stand-in for com.kaopiz:kprogresshud (KProgressHUD): the library is not served by the package registries
// reachable here. Only the members the app calls, written from its callers.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Modal progress HUD: a dark rounded box with a spinner, an optional label and details line,
 * shown in its own dialog above the given activity.
 */
public class KProgressHUD {

    /**
     * The library's Style also offers determinate pie, annular and bar indicators. This stub keeps
     * only the spinner, so those constants are missing here.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog mDialog;
    private final SpinView mSpinView;
    private final TextView mLabelView;
    private final TextView mDetailsView;
    private int mMaxProgress;

    private KProgressHUD(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.argb(0xCC, 0x20, 0x20, 0x20));
        box.setCornerRadius(10 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth((int) (100 * density));
        content.setBackground(box);

        mSpinView = new SpinView(context);
        int spinSize = (int) (40 * density);
        content.addView(mSpinView, new LinearLayout.LayoutParams(spinSize, spinSize));

        mLabelView = createText(context, 16, padding / 2);
        mLabelView.getPaint().setFakeBoldText(true);
        content.addView(mLabelView);

        mDetailsView = createText(context, 13, padding / 4);
        content.addView(mDetailsView);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(content);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
    }

    private static TextView createText(Context context, int sizeSp, int topMargin) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        view.setLayoutParams(params);
        return view;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** Only the spinning indicator exists, so the style just keeps it. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabelView.setText(label);
        mLabelView.setVisibility(label != null ? View.VISIBLE : View.GONE);
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        mDetailsView.setText(detailsLabel);
        mDetailsView.setVisibility(detailsLabel != null ? View.VISIBLE : View.GONE);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        mDialog.setCancelable(cancellable);
        return this;
    }

    /** Spinner speed relative to the default: 2 spins twice as fast. */
    public KProgressHUD setAnimationSpeed(int scale) {
        mSpinView.mSpeed = scale;
        return this;
    }

    /** Dims the screen behind the HUD, 0 (none) to 1 (black). */
    public KProgressHUD setDimAmount(float dimAmount) {
        Window window = mDialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(dimAmount);
        return this;
    }

    /** With a maximum set, setProgress shows the done share in percent under the spinner. */
    public KProgressHUD setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        return this;
    }

    public void setProgress(int progress) {
        // The library passes progress to its determinate indicator. This stub instead writes a
        // percentage into the details line, and does nothing until a maximum above zero is set.
        // For example, progress 30 with a maximum of 120 gives 3000 / 120 = "25%".
        if (mMaxProgress > 0) {
            setDetailsLabel(Math.min(100, progress * 100 / mMaxProgress) + "%");
        }
    }

    public KProgressHUD show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /** Twelve fading spokes that step round while the view is attached. */
    private static class SpinView extends View {
        private static final int SPOKES = 12;
        private static final long FRAME_MILLIS = 1000 / SPOKES;

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mSpeed = 1;
        private int mStep;

        private final Runnable mTick = new Runnable() {
            @Override
            public void run() {
                mStep = (mStep + 1) % SPOKES;
                invalidate();
                postDelayed(this, FRAME_MILLIS / Math.max(1, mSpeed));
            }
        };

        SpinView(Context context) {
            super(context);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            post(mTick);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(mTick);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(cx, cy);
            mPaint.setStrokeWidth(radius / 5);
            for (int i = 0; i < SPOKES; i++) {
                // the spoke at mStep is brightest, the ones behind it fade out
                int age = (mStep - i + SPOKES) % SPOKES;
                mPaint.setAlpha(255 - age * 200 / SPOKES);
                canvas.save();
                canvas.rotate(i * 360f / SPOKES, cx, cy);
                canvas.drawLine(cx, cy - radius * 0.5f, cx, cy - radius * 0.95f, mPaint);
                canvas.restore();
            }
        }
    }
}
