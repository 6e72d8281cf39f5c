/*
 * Static helpers that style views and resolve themed resources. Colors, drawables, currency and
 * the cents setting come from the ApplicationStyle held by the Core singleton. Theme attributes,
 * dimensions and icons are resolved through the activity Core currently holds. Several resolvers
 * fall back to a default (0, black or a placeholder drawable) when no activity is set, and the
 * display size is cached in a static field after its first lookup. Reflection is used to write
 * private TextInputLayout fields, to rebuild layout params and to find drawable ids by name.
 */
package com.norradex.inforino.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import trikita.log.Log;

public class StyleHelper {

    private static final String TAG = "StyleHelper";

    /**
     * The plain color is always set first, so it stays visible when the style has no header
     * drawable; a drawable, when present, replaces it.
     */
    public static void setHeaderBackground(View view) {
        ApplicationStyle appearance = Core.getInstance().getApplicationStyle();

        view.setBackgroundColor(appearance.getHeaderBackgroundColor());

        Drawable header = appearance.getHeaderBackgroundDrawable();

        if (header != null) {
            setBackgroundDrawable(view, header);
        }
    }

    public static void setBodyBackground(View view) {
        ApplicationStyle appearance = Core.getInstance().getApplicationStyle();
        // A clickable view consumes touch events, so taps on this background do not reach views
        // underneath it.
        view.setClickable(true);
        view.setBackgroundColor(appearance.getBodyBackgroundColor());
    }

    // Overrides the hint colors of the parent TextInputLayout through its private fields
    public static void setInputTextLayoutColor(EditText editText, int textColor) {
        // The EditText's direct parent must be a TextInputLayout; this cast sits outside the try,
        // so any other parent throws.
        TextInputLayout til = (TextInputLayout) editText.getParent();

        try {
            Field mDefaultTextColor = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            mDefaultTextColor.setAccessible(true);
            mDefaultTextColor.set(til, new ColorStateList(new int[][]{new int[]{0}}, new int[]{textColor}));

            Field mFocusedTextColor = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            mFocusedTextColor.setAccessible(true);

            mFocusedTextColor.set(til, new ColorStateList(new int[][]{new int[]{0}}, new int[]{textColor}));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resizeView(View view, int newWidth, int newHeight) {
        // Builds new layout params of the same class as the current ones
        try {
            // This requires non-null layout params whose class declares an (int, int) constructor.
            // Only width and height reach the new object, so margins or weights take that class's
            // defaults.
            Constructor<? extends ViewGroup.LayoutParams> ctor = view.getLayoutParams().getClass().getDeclaredConstructor(int.class, int.class);
            view.setLayoutParams(ctor.newInstance(newWidth, newHeight));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument goes to resolveAttribute, so it must be an attribute id. The result is the
     * resource id it resolves to, or 0 when no activity is set or nothing resolves.
     */
    public static int getThemedDrawable(int drawableRes) {

        TypedValue outValue = new TypedValue();

        Activity activity = Core.getInstance().getActivity();
        int result = 0;

        if (activity != null) {
            activity.getTheme().resolveAttribute(drawableRes, outValue, true);
            result = outValue.resourceId;
            Log.d(TAG, String.format("getThemedDrawable(%d) -> %d", drawableRes, result));
        }

        return result;
    }

    public static int getTextColor() {

        TypedValue outValue = new TypedValue();

        Activity activity = Core.getInstance().getActivity();
        int result = Color.BLACK;

        if (activity != null) {
            // outValue.data holds the color only when the attribute resolves to a literal color
            // value. Black is returned when no activity is set.
            activity.getTheme().resolveAttribute(R.attr.text_color, outValue, true);
            result = outValue.data;
        }

        return result;
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static Drawable getDrawable(int drawableId) {
        // Unlike its siblings, this does not check the activity for null, so it must be called
        // while one is set.
        Context context = Core.getInstance().getActivity();
        return context.getResources().getDrawable(drawableId, context.getTheme());
    }

    public static Drawable getPrimaryColorTintedDrawable(int resourceId, int shapeId) {
        int color = Core.getInstance().getApplicationStyle().getColor1();
        return getColorTintedDrawable(resourceId, shapeId, color);
    }

    public static Drawable getSecondaryColorTintedDrawable(int resourceId, int shapeId) {
        int color = Core.getInstance().getApplicationStyle().getColor2();
        return getColorTintedDrawable(resourceId, shapeId, color);
    }

    public static Drawable getColorTintedDrawable(int resourceId, int shapeId, int color) {
        // resourceId must name a layer list whose layer shapeId is a shape drawable; any other
        // type fails one of the casts.
        LayerDrawable drawable = (LayerDrawable) ContextCompat.getDrawable(Core.getInstance(), resourceId);
        GradientDrawable shape = (GradientDrawable) drawable.findDrawableByLayerId(shapeId);

        shape.setColor(color);

        return drawable;
    }

    public static boolean isColorDark(int color) {
        // This is a perceived-brightness weighting. White gives darkness 0 (light), black gives 1,
        // and pure red gives 1 - 0.299 = 0.701, which counts as dark. Exactly 0.5 also counts as
        // dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return !(darkness < 0.5);
    }

    public static int getThemedIcon(int id) {
        int iconRes = 0;
        Context context = Core.getInstance().getActivity();

        if (context != null) {
            switch (id) {
                case 0:
                    iconRes = R.drawable.ic_home;
                    break;
                case 8:
                    iconRes = R.drawable.ic_button_afisha;
                    break;
                case 100:
                    iconRes = R.drawable.ic_photos;
                    break;
                case 101:
                    iconRes = R.drawable.ic_videos;
                    break;
                default:
                    // Other ids are looked up by name, so 42 becomes "icon_42"; getIdentifier
                    // yields 0 when no such drawable exists.
                    iconRes = context.getResources().getIdentifier(String.format("icon_%d", id), "drawable", context.getPackageName());
                    break;
            }
        }

        // A missing activity or an unknown icon both end here, so the method never returns 0.
        if (iconRes == 0) {
            Log.d(TAG, "Not found icon " + id);
            iconRes = R.drawable.empty_drawable;
        }

        return iconRes;
    }

    public static int getDimension(int dimentionResource) {
        Context context = Core.getInstance().getActivity();

        // Returns 0 without an activity; otherwise the dimension is converted to whole pixels.
        return (context != null) ? context.getResources().getDimensionPixelSize(dimentionResource) : 0;
    }

    /**
     * Filled on the first getDisplaySize call and never recomputed afterwards.
     */
    private static Point mSize;

    public static Point getDisplaySize() {
        Point size = mSize;

        if (size == null) {
            // The first call needs an activity; later calls only read the cache.
            WindowManager wm = (WindowManager) Core.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);

            size = mSize = new Point();
            wm.getDefaultDisplay().getSize(size);
        }

        return size;
    }

    public static int getDisplayWidth() {
        return getDisplaySize().x;
    }

    public static String getFormattedPrice(Float price) {
        return getFormattedPrice(price, true);
    }

    public static String getFormattedPrice(Float price, boolean includeCurrency) {
        Context context = Core.getInstance();

        if (context == null)
            return "";

        boolean showCents = Core.getInstance().getApplicationStyle().isCentsShown();
        int formatResource = (showCents) ? R.string.price_format_cents : R.string.price_format;

        // The format receives the price and a currency suffix with a leading space, such as "
        // EUR", or an empty string when includeCurrency is false.
        return (context.getString(
                formatResource,
                price,
                (includeCurrency) ? " " + Core.getInstance().getApplicationStyle().getCurrency() : ""
        ));
    }

    public static int getRowColor(Boolean isSelected) {
        int color = ContextCompat.getColor(Core.getInstance(), R.color.light_gray);
        // Alpha 102 of 255 gives light_gray at 40% opacity. A null isSelected throws when it is
        // unboxed below.
        int selectedColor = Color.argb(102, Color.red(color), Color.green(color), Color.blue(color));
        return isSelected ? selectedColor : ContextCompat.getColor(Core.getInstance().getActivity(), android.R.color.transparent);
    }

    public static int getDrawableWithString(String drawableName) {
        try {
            Field f = R.drawable.class.getDeclaredField(drawableName);
            // The field is static, so the object passed to getInt is ignored. An unknown name
            // returns -1, not 0.
            return f.getInt(f);
        } catch (Exception e) {
            e.printStackTrace();

            return -1;
        }
    }

    public static float getTextSize(int dimension_resource_id) {
        return getDimension(dimension_resource_id);
    }

    public static String replaceAll(String string, String[] toReplace, String[] replacement) {
        // Pairs apply in order, each to the previous result, so "ab" with a→b, b→c becomes "bb"
        // and then "cc". replacement must be at least as long as toReplace.
        for (int i = 0; i < toReplace.length; i++) {
            string = string.replace(toReplace[i], replacement[i]);
        }

        return string;
    }
}
