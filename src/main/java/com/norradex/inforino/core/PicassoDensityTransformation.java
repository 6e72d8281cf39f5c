/*
 * Picasso transformation that marks each bitmap as default (160 dpi) density; the key names this
 * step in Picasso's cache keys.
 */
package com.norradex.inforino.core;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.squareup.picasso.Transformation;

public class PicassoDensityTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap bitmap) {
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return bitmap;
    }

    @Override
    public String key() {
        return "density";
    }

}
