/*
 * Asks for a phone number and starts a two-step lookup of the cars registered to it. onClick posts
 * the number with the country code to stoVerifyPhone and passes the returned confirmation hash to
 * SmsConfirmationActivity. When that activity reports RESULT_SUCCESS, onActivityResult sends the
 * same number to stoCarsByPhone, stores the returned cars through DatabaseHelper and goes back.
 * The number lives in mPhone between the two steps and is kept in the saved instance state,
 * because the fragment may be recreated while the SMS screen is open. Each request shows its own
 * non-cancelable progress dialog, which its callbacks dismiss.
 */
package com.norradex.inforino.core.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SmsConfirmationActivity;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.PhoneDto;
import com.norradex.inforino.core.api.dto.PhoneVerifyDto;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

/**
 * Finds the user's cars at the car service by phone number: sto/v1/phone_verify sends an SMS code,
 * SmsConfirmationActivity checks it, then the cars of the phone (sto/v1/cars_by_phone) are saved
 * and the car list (StoCarsListFragment) is shown again.
 */
public class StoPhoneAttachFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used only to tag the debug log of the cars request URL.
     */
    private static final String TAG = "StoPhoneAttachFragment";

    private PrefixedEditText mPhoneField;
    private InforinoButton mSubmitButton;
    /**
     * Replaced by each request. The callbacks dismiss whatever dialog the field holds when they
     * run.
     */
    private MaterialDialog mProgressDialog;
    /**
     * The full number as sent to the server: the country code, a space, then the typed text. A
     * code C and the typed 9161234567 give "C 9161234567". It is null until the first submit or a
     * restore.
     */
    private String mPhone;

    public static StoPhoneAttachFragment newInstance() {
        return new StoPhoneAttachFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sto_phone_attach, container, false);
        StyleHelper.setBodyBackground(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPhoneField = view.findViewById(R.id.phone);
        mPhoneField.setRequired(true);
        // The prefix shows the country code and a space, so the user types only the local part.
        // The watcher formats the input by the upper-cased country locale.
        mPhoneField.setPrefix(Core.getInstance().getApplicationStyle().getCountryCode() + " ");
        mPhoneField.addTextChangedListener(new PersonalGroup.PhoneNumberTextWatcher(Core.getInstance().getApplicationStyle().getCountryLocale().toUpperCase(), requireContext()));

        SharedPreferences sp = PreferencesHelper.getContactPreferences();
        // Prefills the field from the saved contact phone, with the country code removed and the
        // rest trimmed, because the prefix already shows the code. A stored "C 9161234567" becomes
        // "9161234567". With no saved phone the field stays empty.
        mPhoneField.setText(sp.getString("phone", "").replace(Core.getInstance().getApplicationStyle().getCountryCode(), "").trim());

        mSubmitButton = view.findViewById(R.id.send);
        mSubmitButton.setOnClickListener(this);

        // Restores mPhone after recreation, so onActivityResult can still ask for the cars of the
        // number that was verified.
        if (savedInstanceState != null) {
            mPhone = savedInstanceState.getString("phone");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone", mPhone);
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().setTitle("Проверка телефона");
    }

    @Override
    public void onClick(View v) {
        // An empty field only gets a required-field error and focus. No request is sent.
        if (TextUtils.isEmpty(mPhoneField.getText())) {
            mPhoneField.setError(getString(R.string.required_field));
            mPhoneField.requestFocus();
            return;
        }

        mPhone = Core.getInstance().getApplicationStyle().getCountryCode() + " " + mPhoneField.getText().toString();

        PhoneDto phone = new PhoneDto();
        phone.Phone = mPhone;

        // The dialog cannot be cancelled, so the user cannot start a second request while this one
        // runs.
        mProgressDialog = new MaterialDialog.Builder(requireActivity())
                .content("Отправляю")
                .progress(true, 0)
                .cancelable(false)
                .show();

        // The app id, the constant 1, the platform "android" and the device id go with every
        // request here. The body carries only the phone.
        getBaseActivity().getApiService().stoVerifyPhone(
                Core.getInstance().getInforinoAppsId(),
                1,
                "android",
                Core.getInstance().getAndroidDeviceId(),
                phone
        ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The answer can arrive after the fragment was detached. In that case
                // getBaseActivity and startActivityForResult cannot be used, so the callback
                // returns at once.
                if (!isAdded()) return;
                mProgressDialog.dismiss();
                // A call succeeds only when there is a body and it reports success. Otherwise the
                // error dialog shows the body's message, or the HTTP status message when there is
                // no body.
                if (response.body() != null && response.body().isSucceeded()) {
                    // The payload's confirmation hash goes to the SMS screen. Its result comes
                    // back to onActivityResult under SmsConfirmationActivity.REQUEST_CODE.
                    PhoneVerifyDto dto = response.body().getPayload(PhoneVerifyDto.class);
                    // The result arrives in onActivityResult
                    startActivityForResult(SmsConfirmationActivity.intent(getActivity(), dto.getConfirmationHash()),
                            SmsConfirmationActivity.REQUEST_CODE);
                } else {
                    getBaseActivity().showErrorDialog(response.body() != null
                            ? response.body().getMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (!isAdded()) return;
                mProgressDialog.dismiss();
                getBaseActivity().showErrorDialog(t.getLocalizedMessage());
                // The request URL is logged to Crashlytics before the exception, so the report
                // shows which call failed.
                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of other requests and any result other than success are ignored, for example
        // when the user leaves the SMS screen. In that case no cars are fetched.
        if (requestCode != SmsConfirmationActivity.REQUEST_CODE || resultCode != SmsConfirmationActivity.RESULT_SUCCESS) {
            return;
        }

        mProgressDialog = new MaterialDialog.Builder(requireActivity())
                .content("Получаю данные")
                .progress(true, 0)
                .cancelable(false)
                .show();

        // Sends mPhone, the number that was just confirmed, not the current field text.
        getBaseActivity().getApiService().stoCarsByPhone(
                Core.getInstance().getInforinoAppsId(),
                1,
                "android",
                Core.getInstance().getAndroidDeviceId(),
                mPhone
        ).enqueue(new Callback<ApiResponse<StoCar[]>>() {
            @Override
            public void onResponse(Call<ApiResponse<StoCar[]>> call, Response<ApiResponse<StoCar[]>> response) {
                // Returns at once if the fragment was detached, as in the verification callback.
                if (!isAdded()) return;
                Log.d(TAG, call.request().url().toString());
                mProgressDialog.dismiss();
                if (response.body() == null || !response.body().isSucceeded()) {
                    getBaseActivity().showErrorDialog(response.body() != null
                            ? response.body().getMessage() : response.message());
                    return;
                }

                // The payload is read as a StoCar array and passed to
                // DatabaseHelper.updateStoCars. The "back" action then returns to the previous
                // screen.
                DatabaseHelper.updateStoCars(response.body().getPayload(StoCar[].class));
                getBaseActivity().performAction("back");
            }

            @Override
            public void onFailure(Call<ApiResponse<StoCar[]>> call, Throwable t) {
                if (!isAdded()) return;
                mProgressDialog.dismiss();
                getBaseActivity().showErrorDialog(t.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }
}
