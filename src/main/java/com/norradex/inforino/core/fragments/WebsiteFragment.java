/*
 * Displays a web page inside a WebView and shows a blocking loading dialog until the first page
 * finishes. The URL travels from newInstance through the argument bundle into mUrl in onCreate.
 * onCreateView adds a scheme if needed and then loads it. Links with non-web schemes are handed to
 * external apps instead of the WebView.
 */
package com.norradex.inforino.core.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norradex.inforino.core.IntentUtil;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;

import trikita.log.Log;

public class WebsiteFragment extends BaseFragment {
    public static final String ARG_WEBSITE = "ARG_WEBSITE";
    private String mUrl;
    private ProgressDialog mProgressDialog;

    public static WebsiteFragment newInstance(String url) {

        // An empty or null URL produces no fragment, so callers must be ready for a null result.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString(ARG_WEBSITE, url);
        WebsiteFragment fragment = new WebsiteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_WEBSITE, null);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_website, container, false);
        // The dialog is indeterminate with an empty title. It is also kept in the field so
        // onDestroyView can dismiss it if loading never finishes.
        ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.string_loading), true);
        mProgressDialog = progressDialog;

        WebView webView = root.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                Log.v("onPageFinished: " + url);
                // The dialog is dismissed when the first page finishes, so later redirects or
                // navigations find it already hidden.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                Log.v("onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Both branches below return true, which keeps the WebView from loading a scheme
                // it cannot display; http and https fall through to default handling so the
                // WebView loads them itself.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {

                    // Non-web scheme: hand it over to an external app
                    Intent intent = IntentUtil.openWebsiteIntent(url);

                    if (intent.resolveActivity(requireActivity().getPackageManager()) == null) {
                        // No handler for this link
                        return true;
                    }
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // With the wide viewport setting, pages open zoomed out to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        StyleHelper.setBodyBackground(root);

        if (!mUrl.startsWith("http")) {
            mUrl = "http://" + mUrl;
        }
        webView.loadUrl(mUrl);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view when it is destroyed before the
        // page finishes loading.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        super.onDestroyView();
    }
}
