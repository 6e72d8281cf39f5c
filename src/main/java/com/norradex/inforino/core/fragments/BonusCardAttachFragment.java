package com.norradex.inforino.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norradex.inforino.core.BonusCard;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SmsConfirmationActivity;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Attaches the bonus card the user already has, found by its phone number: loyalty/v2/bonus_card_attach
 * with the phone answers with a confirmation hash, the SMS code is checked by SmsConfirmationActivity
 * and bonus_card_attach is repeated with hash and code to get the card.
 */
public class BonusCardAttachFragment extends BaseFragment implements View.OnClickListener {

    private PrefixedEditText mPhoneField;
    private InforinoButton mSubmitButton;
    private KProgressHUD mProgress;
    private String mPhone;
    private String mConfirmHash;

    public static BonusCardAttachFragment newInstance() {
        return new BonusCardAttachFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bonus_card_attach, container, false);
        StyleHelper.setBodyBackground(view);

        getBaseActivity().setTitle(Core.getInstance().getBonusCardSettings().headerTitle);

        mPhoneField = view.findViewById(R.id.phone);
        mPhoneField.setRequired(true);
        mPhoneField.setPrefix(Core.getInstance().getApplicationStyle().getCountryCode() + " ");
        mPhoneField.addTextChangedListener(new PersonalGroup.PhoneNumberTextWatcher(Core.getInstance().getApplicationStyle().getCountryLocale().toUpperCase(), getContext()));
        mPhoneField.setText(PreferencesHelper.getContactPreferences().getString("phone", "")
                .replace(Core.getInstance().getApplicationStyle().getCountryCode(), "").trim());

        mSubmitButton = view.findViewById(R.id.send);
        mSubmitButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(mPhoneField.getText())) {
            mPhoneField.setError(getString(R.string.required_field));
            mPhoneField.requestFocus();
            return;
        }

        mPhone = Core.getInstance().getApplicationStyle().getCountryCode() + " " + mPhoneField.getText().toString();
        mConfirmHash = null;
        mProgress = KProgressHUD.create(getActivity()).show();
        attach(null);
    }

    /** Requests the card; code is the SMS code of the repeated request, null for the first one. */
    private void attach(final String code) {
        getBaseActivity().getApiService().attachBonusCard(
                Core.getInstance().getInforinoAppsId(),
                2,
                "android",
                Core.getInstance().getAndroidDeviceId(),
                mPhone,
                mConfirmHash,
                code
        ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.body() == null || !response.body().isSucceeded()) {
                    mProgress.dismiss();
                    getBaseActivity().showErrorDialog(response.body() != null
                            ? response.body().getMessage() : response.message());
                    return;
                }

                BonusCard bonusCard = response.body().getPayload(BonusCard.class);
                if (code == null && bonusCard.getConfirmHash() != null) {
                    // The phone has to be confirmed; the code arrives in onActivityResult
                    mConfirmHash = bonusCard.getConfirmHash();
                    startActivityForResult(SmsConfirmationActivity.intent(getActivity(), mConfirmHash),
                            SmsConfirmationActivity.REQUEST_CODE);
                } else {
                    mProgress.dismiss();
                    Core.getInstance().setBonusCard(bonusCard);
                    getBaseActivity().performActionAsRoot("bonus_card");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                mProgress.dismiss();
                getBaseActivity().showErrorDialog(t.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != SmsConfirmationActivity.REQUEST_CODE) {
            return;
        }
        if (resultCode == SmsConfirmationActivity.RESULT_SUCCESS) {
            attach(data.getStringExtra(SmsConfirmationActivity.ARG_CONFIRM_CODE));
        } else {
            mProgress.dismiss();
        }
    }
}
