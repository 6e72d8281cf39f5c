package com.norradex.inforino.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DiscountCard;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SmsConfirmationActivity;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.DiscountCardAttachDto;
import com.norradex.inforino.core.api.v2.DiscountCardResponseDto;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Attaches the discount card the user already has, found by the phone number it was issued to:
 * account/v4/attach_card with the phone answers with a confirmation hash, the SMS code is checked by
 * SmsConfirmationActivity and attach_card is repeated with hash and code to get the card.
 */
public class DiscountCardAttachFragment extends BaseFragment implements View.OnClickListener {

    private PrefixedEditText mPhoneField;
    private InforinoButton mSubmitButton;
    private KProgressHUD mProgress;
    private DiscountCardAttachDto mAttachDto;

    public static DiscountCardAttachFragment newInstance() {
        return new DiscountCardAttachFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_card_attach, container, false);
        StyleHelper.setBodyBackground(view);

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
    public void onResume() {
        super.onResume();
        getBaseActivity().setTitle("Дисконтная карта");
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(mPhoneField.getText())) {
            mPhoneField.setError(getString(R.string.required_field));
            mPhoneField.requestFocus();
            return;
        }

        mAttachDto = new DiscountCardAttachDto();
        mAttachDto.Phone = Core.getInstance().getApplicationStyle().getCountryCode() + " " + mPhoneField.getText().toString();
        mProgress = KProgressHUD.create(getActivity()).show();
        attach();
    }

    private void attach() {
        getBaseActivity().getApiService().attachDiscountCard(
                Core.getInstance().getInforinoAppsId(),
                4,
                "android",
                Core.getInstance().getAndroidDeviceId(),
                mAttachDto
        ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.body() == null || !response.body().isSucceeded()) {
                    mProgress.dismiss();
                    getBaseActivity().showErrorDialog(response.body() != null
                            ? response.body().getMessage() : response.message());
                    return;
                }

                DiscountCardResponseDto dto = response.body().getPayload(DiscountCardResponseDto.class);
                if (dto.isValid()) {
                    mProgress.dismiss();
                    DiscountCard.getInstance().update(dto.getNumber(), dto.getPurchasesSum().floatValue(), dto.getPersonalDiscount(), dto.getDiscountTitle());
                    Core.getInstance().setDiscountCardDto(dto);
                    getBaseActivity().performActionAsRoot("discount_cards");
                } else if (mAttachDto.Hash == null && !TextUtils.isEmpty(dto.getConfirmationHash())) {
                    // The phone has to be confirmed; the code arrives in onActivityResult
                    mAttachDto.Hash = dto.getConfirmationHash();
                    startActivityForResult(SmsConfirmationActivity.intent(getActivity(), mAttachDto.Hash),
                            SmsConfirmationActivity.REQUEST_CODE);
                } else {
                    mProgress.dismiss();
                    getBaseActivity().showErrorDialog(!TextUtils.isEmpty(response.body().getMessage())
                            ? response.body().getMessage() : "Карта с таким номером телефона не найдена");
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
            mAttachDto.Code = data.getStringExtra(SmsConfirmationActivity.ARG_CONFIRM_CODE);
            attach();
        } else {
            mAttachDto.Hash = null;
            mProgress.dismiss();
        }
    }
}
