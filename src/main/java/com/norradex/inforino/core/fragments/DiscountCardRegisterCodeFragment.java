/*
 * Sends a receipt code typed by the user to the discount card API and reports the outcome in a
 * dialog. onCreateView wires the send button to onClick. onClick checks the field, shows a
 * progress HUD held in mProgress and enqueues the request with the app id, version 4, the card
 * number from the DiscountCard singleton and the code. The callback dismisses the HUD, then shows
 * either a success dialog whose dismissal navigates back or an error dialog. Transport failures
 * are also logged to Crashlytics.
 */
package com.norradex.inforino.core.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DiscountCard;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the code of a purchase receipt on the user's discount card (account/v4/discount_card_code),
 * so that the purchase counts for the card. Back on DiscountCardViewFragment the card data is refreshed.
 */
public class DiscountCardRegisterCodeFragment extends BaseFragment implements View.OnClickListener {

    private PrefixedEditText mCodeField;
    private InforinoButton mSubmitButton;
    /**
     * Created on each accepted tap in onClick; every callback branch dismisses it before showing a
     * dialog.
     */
    private KProgressHUD mProgress;

    public static DiscountCardRegisterCodeFragment newInstance() {
        return new DiscountCardRegisterCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_card_register_code, container, false);
        StyleHelper.setBodyBackground(view);

        mCodeField = view.findViewById(R.id.code);
        mSubmitButton = view.findViewById(R.id.send);
        mSubmitButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().setTitle("Регистрация чека");
    }

    @Override
    public void onClick(View v) {
        // An empty field stops here before any request is made, but a code of only spaces is not
        // empty and is sent as typed.
        if (TextUtils.isEmpty(mCodeField.getText())) {
            mCodeField.setError(getString(R.string.required_field));
            mCodeField.requestFocus();
            return;
        }

        // The HUD is kept in a field because it is dismissed later, from the asynchronous
        // callback.
        mProgress = KProgressHUD.create(getActivity()).show();
        getBaseActivity().getApiService().discountCardRegisterCode(
                Core.getInstance().getInforinoAppsId(),
                4,
                DiscountCard.getInstance().getNumber(),
                mCodeField.getText().toString()
        ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                mProgress.dismiss();
                // the server answers whether it knows the code
                Boolean registered = response.body() != null ? response.body().getPayload(Boolean.class) : null;
                // Only a payload that is exactly true counts as registered; a missing body, a null
                // payload or false all take the error branch.
                if (registered != null && registered) {
                    // The server message is shown when it is non-empty; otherwise the fixed
                    // confirmation text is shown.
                    new MaterialDialog.Builder(getActivity())
                            .content(!TextUtils.isEmpty(response.body().getMessage())
                                    ? response.body().getMessage() : "Чек зарегистрирован")
                            .positiveText(R.string.ok)
                            .dismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Navigation back happens only when the dialog is dismissed,
                                    // so the user sees the confirmation before leaving the screen.
                                    getBaseActivity().performAction("back");
                                }
                            })
                            .show();
                } else {
                    // The body is checked for null again because this branch also covers responses
                    // without a body.
                    getBaseActivity().showErrorDialog(response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                            ? response.body().getMessage() : "Код не найден");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                mProgress.dismiss();
                // Network or parsing failures show the exception text, then log the request URL
                // and the exception to Crashlytics.
                getBaseActivity().showErrorDialog(t.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }
}
