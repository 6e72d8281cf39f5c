/*
 * A Picasso target that hands each loaded bitmap to Core.saveImage under its URL, or null on
 * failure, and then tells a listener whether the load succeeded.
 */
package com.norradex.inforino.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class SaveImageTarget implements Target {

    /**
     * Held weakly so that a pending load does not keep the listener alive; once the listener is
     * collected, the callbacks are silently skipped.
     */
    private final WeakReference<SaveImageListener> mListener;

    public interface SaveImageListener {
        void imageSaveSuccess(SaveImageTarget target, String url);
        void imageSaveFailed(SaveImageTarget target, String url);
    }

    /**
     * The key passed to saveImage and echoed back to the listener.
     */
    private final String mUrl;

    public SaveImageTarget(String url, SaveImageListener listener) {
        mUrl = url;
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Core.getInstance().saveImage(mUrl, bitmap);
        if (mListener.get() != null) {
            mListener.get().imageSaveSuccess(this, mUrl);
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Core.getInstance().saveImage(mUrl, null);
        if (mListener.get() != null) {
            mListener.get().imageSaveFailed(this, mUrl);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }


}
