/*
 * Pays for a transaction by loading a server page in the WebView, or in a custom tab for one apps
 * id. The result comes either from the URL that is reached or from asking the API for the payment
 * status. Navigation to app-specific schemes is handed to external apps through
 * startActivityForResult. Returning from such an app, a new intent, back, or the gateway's success
 * or fail pages all trigger checkPaymentAndPerformAction, and its answer finishes the screen.
 */
package com.norradex.inforino.core.payments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.IntentUtil;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.PaymentStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

public class InforinoPaymentActivity extends BasePaymentActivity {
	private static final String PATTERN_CANCEL;
	private static final String PATTERN_SUCCESS;
	private static final String PATTERN_FAILURE;

	/**
	 * Matched as URL suffixes in onUrlFinished; reaching either page makes the result depend on
	 * the server check, not on which of the two pages was shown.
	 */
	private static final String PAYKEEPER_SUCCESS = ".server.paykeeper.ru/success/";
	private static final String PAYKEEPER_FAILURE = ".server.paykeeper.ru/fail/";

	private static final String EXTERNAL_SBERPAY = "sberpay://";
	private static final String EXTERNAL_SAMSUNGPAY = "samsungpay://";
	/**
	 * This is a bare prefix with no "://", so any URL that begins with these letters is treated as
	 * external.
	 */
	private static final String EXTERNAL_FSP = "bank";
	private static final String EXTERNAL_MIRPAY = "mirpay://";

	/**
	 * Request code that routes the external app's return to onActivityResult.
	 */
	private static final int EXTERNAL_PAYMENT = 10;

	// Set once the success page starts loading; the next navigation closes the screen
	private boolean mShouldClose;
	private String mTransactionId;

	static {
		PATTERN_CANCEL = String.format(Locale.getDefault(), "https://api.company-host.example/company/%d/payments/v%d/cancel_order", Core.getInstance().getInforinoAppsId(), 2);
		PATTERN_SUCCESS = String.format(Locale.getDefault(), "https://api.company-host.example/company/%d/payments/v%d/success", Core.getInstance().getInforinoAppsId(), 2);
		PATTERN_FAILURE = String.format(Locale.getDefault(), "https://api.company-host.example/company/%d/payments/v%d/failure", Core.getInstance().getInforinoAppsId(), 2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("onCreate in InsalesPaymentActivity");

		mTransactionId = null;
		if (getIntent() != null) {
			mTransactionId = getIntent().getStringExtra("method_key");
		}

		// The transaction id is needed both for the page URL and for the status check, so without
		// it the screen fails at once.
		if (mTransactionId == null) {
			onFailure();
			return;
		}

		String paymentUrl = String.format(Locale.getDefault(), "https://api.company-host.example/company/%d/payments/v%d/payment?transaction_id=%s", Core.getInstance().getInforinoAppsId(), 2, mTransactionId);

		// This one app opens the payment page in a custom tab instead of the web view
		if (Core.getInstance().getInforinoAppsId() == 74883) {
			// In the custom tab the WebView never loads, so the result can only come from back,
			// onNewIntent or onActivityResult.
			new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(paymentUrl));
		} else {
			mPaymentView.loadUrl(Core.serverUrl(HttpUrl.parse(paymentUrl)).toString());
		}

	}

	@Override
	protected boolean shouldOverrideUrlLoading(String url) {
		// Non-web URLs other than the two listed prefixes are blocked when no app can open them,
		// which keeps the WebView from showing an error page. When an app can open them, returning
		// false lets the load start, and onUrlStarted then launches that app.
		if (!url.startsWith("http://")
				&& !url.startsWith("https://")
				&& !url.startsWith(EXTERNAL_FSP)
				&& !url.startsWith(EXTERNAL_MIRPAY)) {

			Intent intent = IntentUtil.openWebsiteIntent(url);
			return intent.resolveActivity(getPackageManager()) == null;
		}


		return false;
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
		} else if (url.startsWith(EXTERNAL_SBERPAY)
				|| url.startsWith(EXTERNAL_SAMSUNGPAY)
				|| url.startsWith(EXTERNAL_FSP)
				|| url.startsWith(EXTERNAL_MIRPAY)) {

			try {
				startActivityForResult(IntentUtil.openWebsiteIntent(url), EXTERNAL_PAYMENT);
				// Replaces the scheme URL in the view with a short message while the external app
				// is open.
				mPaymentView.loadData("<html><body>Открываю внешнее приложени для оплаты</body></html>", "text/html; charset=utf-8", "utf-8");
			} catch (ActivityNotFoundException e) {
				// A missing app is only recorded, and the view stays as it was.
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	}

	@Override
	protected void onUrlFinished(String url) {
		Log.d("onUrlFinished: ", url);
		if (url.startsWith(PATTERN_SUCCESS)) {
			onSuccess();
		} else if (url.startsWith(PATTERN_FAILURE)) {
			onFailure();
		} else if (url.endsWith(PAYKEEPER_SUCCESS) || url.endsWith(PAYKEEPER_FAILURE)) {
			checkPaymentAndPerformAction();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		checkPaymentAndPerformAction();
	}

	private void checkPaymentAndPerformAction() {
		Core.getInstance().getApiService().checkPayment(
				Core.getInstance().getInforinoAppsId(),
				2,
				mTransactionId
		).enqueue(new Callback<ApiResponse>() {

			@Override
			public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
				// An empty body and a status that is not success both count as cancellation, as
				// does a network failure below.
				ApiResponse body = response.body();
				if (body == null) {
					onCancel();
					return;
				}
				PaymentStatus status = body.getPayload(PaymentStatus.class);
				if (status.isSuccess()) {
					onSuccess();
				} else {
					onCancel();
				}
			}

			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
				FirebaseCrashlytics.getInstance().log(call.request().url().toString());
				FirebaseCrashlytics.getInstance().recordException(t);
				onCancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == EXTERNAL_PAYMENT) {
			checkPaymentAndPerformAction();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkPaymentAndPerformAction();
	}
}
