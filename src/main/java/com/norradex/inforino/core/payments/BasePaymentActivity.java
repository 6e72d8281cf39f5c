/*
 * Runs a payment flow inside a WebView and reports its outcome as an activity result. Subclasses
 * load their own start page after onCreate and react to navigation through onUrlStarted and
 * onUrlFinished, which PaymentWebClient calls around each page load. They end the screen with
 * onCancel, onSuccess or onFailure, each of which sets one RESULT_* code and finishes.
 */
package com.norradex.inforino.core.payments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.norradex.inforino.core.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Map;

import trikita.log.Log;

public abstract class BasePaymentActivity extends AppCompatActivity {
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILURE = 2;
	public static final int RESULT_CANCELLED = 3;

	protected WebView mPaymentView;

	private KProgressHUD mProgressHud;

	/**
	 * Returns null for any key other than the two handled here; otherwise each map entry becomes a
	 * String extra under the same key.
	 */
	public static Intent intentFor(Context context, String paymentSystem, Map<String, String> args) {
		Class<? extends BasePaymentActivity> targetClz;
		switch (paymentSystem) {
			case "insales":
				targetClz = InsalesPaymentActivity.class;
				break;
			case "inforino":
				targetClz = InforinoPaymentActivity.class;
				break;
			default:
				Log.e("Unknown payment system: %s", paymentSystem);
				return null;
		}

		Intent result = new Intent(context, targetClz);
		if (args != null) {
			for (Map.Entry<String, String> entry : args.entrySet()) {
				result.putExtra(entry.getKey(), entry.getValue());
			}
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("onCreate in BasePaymentActivity");

		setContentView(R.layout.activity_payment);

		mPaymentView = findViewById(R.id.payment_view);

		// The client must be set before a subclass calls loadUrl, because it drives both the
		// loading overlay and the onUrl* hooks.
		mPaymentView.setWebViewClient(new PaymentWebClient());
		WebSettings webSettings = mPaymentView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);

		// The overlay is shown at each page start and hidden at each page finish;
		// setCancellable(true) lets the user dismiss it without leaving the page.
		mProgressHud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setLabel("Подождите")
				.setDetailsLabel("Идет загрузка платежной системы...")
				.setCancellable(true)
				.setAnimationSpeed(2)
				.setDimAmount(0.5f);
	}

	protected abstract void onUrlStarted(String url);
	protected abstract void onUrlFinished(String url);

	/**
	 * The overlay is dismissed and dropped first so that page events arriving after finish()
	 * cannot show it again; onSuccess and onFailure follow the same steps with their own result
	 * code.
	 */
	protected void onCancel() {
		if (mProgressHud != null) {
			mProgressHud.dismiss();
			mProgressHud = null;
		}
		setResult(RESULT_CANCELLED);
		finish();
	}

	protected void onSuccess() {
		if (mProgressHud != null) {
			mProgressHud.dismiss();
			mProgressHud = null;
		}
		setResult(RESULT_SUCCESS);
		finish();
	}

	protected void onFailure() {
		if (mProgressHud != null) {
			mProgressHud.dismiss();
			mProgressHud = null;
		}
		setResult(RESULT_FAILURE);
		finish();
	}

	/**
	 * Returning false lets the WebView load the URL itself; a subclass returns true to stop that
	 * navigation.
	 */
	protected boolean shouldOverrideUrlLoading(String url) {
		return false;
	}

	/**
	 * Back is ignored, so the screen closes only through one of the result methods unless a
	 * subclass overrides this.
	 */
	@Override
	public void onBackPressed() {}

	private class PaymentWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return BasePaymentActivity.this.shouldOverrideUrlLoading(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d("Loading started %s", url);

			if (mProgressHud != null) {
				mProgressHud.show();
			}

			onUrlStarted(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d("Loading finished %s", url);

			if (mProgressHud != null) {
				mProgressHud.dismiss();
			}

			onUrlFinished(url);
		}
	}

}
