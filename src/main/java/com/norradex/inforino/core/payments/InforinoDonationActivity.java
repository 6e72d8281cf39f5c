/*
 * Shows a donation page for a card in the WebView and maps the server's cancel, success and
 * failure pages to the matching activity results.
 */
package com.norradex.inforino.core.payments;

import android.os.Bundle;

import com.norradex.inforino.core.Core;

import java.util.Locale;

import trikita.log.Log;

public class InforinoDonationActivity extends BasePaymentActivity {
	/**
	 * Built once per class load from the apps id with API version 2; for example, apps id 5 gives
	 * .../company/5/payments/v2/cancel_order. Cancel is matched as a URL suffix, while success and
	 * failure are matched as prefixes, so they still match when a query string follows.
	 */
	private static final String PATTERN_CANCEL;
	private static final String PATTERN_SUCCESS;
	private static final String PATTERN_FAILURE;

	// Set once the success page starts loading; the next navigation closes the screen
	private boolean mShouldClose;

	static {
		PATTERN_CANCEL = String.format(Locale.getDefault(), "https://api.company-host.example/company/%d/payments/v%d/cancel_order", Core.getInstance().getInforinoAppsId(), 2);
		PATTERN_SUCCESS = String.format(Locale.getDefault(), "https://api.company-host.example/company/%d/payments/v%d/success", Core.getInstance().getInforinoAppsId(), 2);
		PATTERN_FAILURE = String.format(Locale.getDefault(), "https://api.company-host.example/company/%d/payments/v%d/failure", Core.getInstance().getInforinoAppsId(), 2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("onCreate");

		long cardId = 0;
		if (getIntent() != null) {
			// A missing extra leaves card_id at 0, and that 0 is still sent in the URL.
			cardId = getIntent().getLongExtra("card_id", 0);
		}

		String paymentUrl = String.format(Locale.getDefault(), "https://api.company-host.example/company/%d/payments/v%d/donation?card_id=%d", Core.getInstance().getInforinoAppsId(), 2, cardId);

		mPaymentView.loadUrl(paymentUrl);
	}

	@Override
	protected void onUrlStarted(String url) {
		// Any navigation after the success page has started counts as success, even if that page
		// never finishes loading.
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

	@Override
	public void onBackPressed() {
		// Unlike in the base class, back here reports the flow as cancelled.
		super.onBackPressed();
		onCancel();
	}
}
