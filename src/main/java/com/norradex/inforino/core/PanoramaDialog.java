/*
 * Dialog fragment that fills the screen with a WebView loading one URL with JavaScript on. show()
 * packs the URL into the arguments so onCreate can read it, including after the framework
 * recreates the dialog.
 */
package com.norradex.inforino.core;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class PanoramaDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "PanoramaDialog";
    private static final String ARG_URL = "url";

    private String mUrl;

    public static void show(Fragment fragment, String url) {
        PanoramaDialog dialog = new PanoramaDialog();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        dialog.setArguments(args);
        dialog.show(fragment.getFragmentManager(), TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a black no-title theme lets the page cover the whole window.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar);
        mUrl = getArguments().getString(ARG_URL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        WebView wv = new WebView(getActivity());

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wv.setWebViewClient(new WebViewClient());
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);

        wv.setBackgroundColor(Color.TRANSPARENT);

        wv.loadUrl(mUrl);

        // Requested here, before the dialog's content is set from the returned view, because
        // window features must be requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return wv;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
