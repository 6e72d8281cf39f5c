/*
 * Runs a shop's external payment page in the WebView and maps its cancel, success and failure
 * pages to activity results. It uses the same close-on-next-navigation rule as the other flows.
 */
package com.norradex.inforino.core.payments;

import android.os.Bundle;

import trikita.log.Log;

public class InsalesPaymentActivity extends BasePaymentActivity {
	/**
	 * Cancel is detected when a URL ends with this query parameter; success and failure are
	 * prefixes that come before the key value.
	 */
	private static final String PATTERN_CANCEL = "_do_back=true";
	private static final String PATTERN_SUCCESS = "https://insales.payanyway.ru/success?key=";
	private static final String PATTERN_FAILURE = "https://insales.payanyway.ru/fail?key=";

	// Set once the success page starts loading; the next navigation closes the screen
	private boolean mShouldClose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("onCreate in InsalesPaymentActivity");

		String paymentMethodId = null;
		String keySecret = null;
		if (getIntent() != null) {
			paymentMethodId = getIntent().getStringExtra("method_id");
			keySecret = getIntent().getStringExtra("method_key");
		}

		// Both extras are required; if either is missing, the screen finishes at once with
		// RESULT_FAILURE.
		if (paymentMethodId == null || keySecret == null) {
			onFailure();
			return;
		}

		String paymentUrl = String.format("http://www.shop-host.example/payments/external/%s/create?key=%s", paymentMethodId, keySecret);
		mPaymentView.loadUrl(paymentUrl);
	}

	@Override
	protected void onUrlStarted(String url) {
		if (mShouldClose) {
			onSuccess();
		}
		if (url.endsWith(PATTERN_CANCEL)) {
			onCancel();
		} else if (url.startsWith(PATTERN_SUCCESS)) {
			mShouldClose = true;
		}
	}

	@Override
	protected void onUrlFinished(String url) {
		if (url.startsWith(PATTERN_SUCCESS)) {
			onSuccess();
		} else if (url.startsWith(PATTERN_FAILURE)) {
			onFailure();
		}
	}
}
