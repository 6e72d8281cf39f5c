// Stand-in for CircleButtonTextWithImage of at.markushi:circlebutton (a variant with a caption): the library is
// not served by the package registries reachable here. Only the members the app calls, written from its callers.
package at.markushi.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Round coloured button of a given diameter with an icon above a caption, both inside the circle. */
public class CircleButtonTextWithImage extends LinearLayout {
    private final GradientDrawable mCircle = new GradientDrawable();
    private final ImageView mImageView;
    private final TextView mTextView;

    public CircleButtonTextWithImage(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mCircle.setShape(GradientDrawable.OVAL);
        mCircle.setColor(Color.BLACK);
        setBackground(new RippleDrawable(ColorStateList.valueOf(0x40FFFFFF), mCircle, null));
        setClickable(true);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView);

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setMaxLines(2);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the diameter in pixels (on the layout params already set); the icon and caption scale with it. */
    public void setSize(int size) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = size;
        params.height = size;
        setLayoutParams(params);

        int iconSize = size * 2 / 5;
        mImageView.setLayoutParams(new LayoutParams(iconSize, iconSize));
        mTextView.setMaxWidth(size * 4 / 5);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 11f);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setColor(int color) {
        mCircle.setColor(color);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }
}
