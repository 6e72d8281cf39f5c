// Stand-in for at.markushi:circlebutton (CircleButton): the library is not served by the package registries
// reachable here. Only the members the app calls, written from its callers.
package at.markushi.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Round button: its image (android:src) centred on a filled circle of the colour given to setColor. */
public class CircleButton extends ImageView {
    private final GradientDrawable mCircle = new GradientDrawable();

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCircle.setShape(GradientDrawable.OVAL);
        mCircle.setColor(Color.BLACK);
        setBackground(new RippleDrawable(ColorStateList.valueOf(0x40FFFFFF), mCircle, null));
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
    }

    public void setColor(int color) {
        mCircle.setColor(color);
    }
}
