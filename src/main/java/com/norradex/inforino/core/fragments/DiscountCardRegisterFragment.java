/*
 * Collects the user's personal data and privacy agreement and asks the server to issue a discount
 * card. onClick validates the form, builds mCreationDto, shows the progress HUD and calls
 * createCard(false). If the reply carries a confirmation hash, the hash is stored in the same DTO
 * and SmsConfirmationActivity is started. onActivityResult then adds the entered code and calls
 * createCard(true). mCreationDto and mProgress are shared by these three methods, and the HUD
 * stays up across the SMS activity until success, an error, a failure or a cancelled confirmation.
 */
package com.norradex.inforino.core.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DiscountCard;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SmsConfirmationActivity;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.DiscountCardResponseDto;
import com.norradex.inforino.core.api.v2.DiscountCardSettings;
import com.norradex.inforino.core.api.v2.LoyaltyCardCreationDto;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoCheckBox;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Issues a new discount card for the user's personal data (account/v4/create_card), with the fields and privacy
 * terms of the discount card settings. When the server asks to confirm the phone it answers with a confirmation
 * hash: the SMS code is checked by SmsConfirmationActivity and create_card is repeated with hash and code.
 */
public class DiscountCardRegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read once in onCreateView; it decides which personal fields are configured and whether the
     * privacy checkbox and link appear.
     */
    private DiscountCardSettings mSettings;
    private PersonalGroup mPersonalGroup;
    private InforinoCheckBox mPrivacyAgree;
    private InforinoButton mSubmitButton;
    private KProgressHUD mProgress;
    /**
     * Built on each submit and kept so that the confirmed request resends the same user and
     * address, with the hash and code added.
     */
    private LoyaltyCardCreationDto mCreationDto;

    public static DiscountCardRegisterFragment newInstance() {
        return new DiscountCardRegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bonus_card_register, container, false);
        StyleHelper.setBodyBackground(view);

        mSettings = DiscountCard.getInstance().getSettings();
        mPersonalGroup = view.findViewById(R.id.bonus_card_personal);
        // Without client field settings, applyFieldsSettings is simply not called.
        if (mSettings.getClientFields() != null) {
            mPersonalGroup.applyFieldsSettings(mSettings.getClientFields());
        }

        // Boolean.TRUE.equals treats a null setting as false, so a missing flag hides both the
        // checkbox and its link.
        boolean privacyEnabled = Boolean.TRUE.equals(mSettings.getPrivacyTermsEnabled());
        mPrivacyAgree = view.findViewById(R.id.bonus_card_privacy);
        mPrivacyAgree.setVisibility(privacyEnabled ? View.VISIBLE : View.GONE);

        mSubmitButton = view.findViewById(R.id.bonus_card_register);
        mSubmitButton.setOnClickListener(this);

        TextView privacyLink = view.findViewById(R.id.bonus_card_privacy_read);
        privacyLink.setVisibility(privacyEnabled ? View.VISIBLE : View.GONE);
        privacyLink.setOnClickListener(this);

        TextView termsLink = view.findViewById(R.id.bonus_card_terms_read);
        // The terms link is always shown, unlike the privacy link.
        termsLink.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().setTitle("Дисконтная карта");
    }

    @Override
    public void onClick(View view) {
        if (R.id.bonus_card_register == view.getId()) {
            if (!mPersonalGroup.isValid()) {
                return;
            }
            // The agreement is required only when the checkbox is visible, so a hidden checkbox
            // never blocks submission.
            if (mPrivacyAgree.getVisibility() == View.VISIBLE && !mPrivacyAgree.isChecked()) {
                mPrivacyAgree.setError(getString(R.string.required_field));
                mPrivacyAgree.requestFocus();
                return;
            }
            // Clears an error left by an earlier attempt once the box is checked.
            mPrivacyAgree.setError(null);
            // The personal data is saved locally before the request, so it is kept even if card
            // creation fails.
            mPersonalGroup.saveDataToStorage();

            mCreationDto = new LoyaltyCardCreationDto();
            mCreationDto.setUser(mPersonalGroup.getUserDto());
            mCreationDto.setAddressId(Core.getInstance().getAddressId());
            mProgress = KProgressHUD.create(getActivity()).show();
            // First attempt: false allows the server to demand SMS confirmation.
            createCard(false);
        } else if (R.id.bonus_card_terms_read == view.getId()) {
            BaseDialog.show(this, getString(R.string.checkout_terms), DiscountCard.getInstance().getTerms());
        } else if (R.id.bonus_card_privacy_read == view.getId()) {
            // Closing the privacy text checks the agreement box, so reading the terms counts as
            // agreeing.
            BaseDialog.show(this, getString(R.string.checkout_privacy), mSettings.getPrivacyTerms())
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mPrivacyAgree.setChecked(true);
                        }
                    });
        }
    }

    /** Sends the card request; confirmed is true for the repeated request that carries the SMS code. */
    private void createCard(final boolean confirmed) {
        // The request always sends the current mCreationDto, with the hash and code filled in once
        // the confirmation step has happened.
        getBaseActivity().getApiService().createDiscountCard(
                Core.getInstance().getInforinoAppsId(),
                4,
                "android",
                Core.getInstance().getAndroidDeviceId(),
                mCreationDto
        ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A missing body shows the HTTP reason phrase; a body that reports failure shows
                // its own message.
                if (response.body() == null || !response.body().isSucceeded()) {
                    mProgress.dismiss();
                    getBaseActivity().showErrorDialog(response.body() != null
                            ? response.body().getMessage() : response.message());
                    return;
                }

                DiscountCardResponseDto dto = response.body().getPayload(DiscountCardResponseDto.class);
                // There are three outcomes: a valid card, a first request that needs confirmation,
                // or anything else, which is an error.
                if (dto.isValid()) {
                    mProgress.dismiss();
                    // Updates the DiscountCard singleton and the DTO cached in Core, then replaces
                    // the screen stack with the discount cards screen.
                    DiscountCard.getInstance().update(dto.getNumber(), dto.getPurchasesSum().floatValue(), dto.getPersonalDiscount(), dto.getDiscountTitle());
                    Core.getInstance().setDiscountCardDto(dto);
                    getBaseActivity().performActionAsRoot("discount_cards");
                } else if (!confirmed && !TextUtils.isEmpty(dto.getConfirmationHash())) {
                    // The phone has to be confirmed; the code arrives in onActivityResult
                    mCreationDto.setConfirmationHash(dto.getConfirmationHash());
                    // The HUD is deliberately left showing; onActivityResult either sends the
                    // confirmed request or dismisses it.
                    startActivityForResult(SmsConfirmationActivity.intent(getActivity(), dto.getConfirmationHash()),
                            SmsConfirmationActivity.REQUEST_CODE);
                } else {
                    // Also reached when a confirmed request still returns an invalid card, so a
                    // second hash never starts another SMS round.
                    mProgress.dismiss();
                    getBaseActivity().showErrorDialog(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Failures dismiss the HUD, show the exception text and log the URL and exception
                // to Crashlytics.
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

        // Results for other request codes are ignored and leave the HUD untouched.
        if (requestCode != SmsConfirmationActivity.REQUEST_CODE) {
            return;
        }
        if (resultCode == SmsConfirmationActivity.RESULT_SUCCESS) {
            // The entered SMS code goes into the DTO that already holds the hash, and the request
            // is repeated in confirmed mode.
            mCreationDto.setConfirmationCode(data.getStringExtra(SmsConfirmationActivity.ARG_CONFIRM_CODE));
            createCard(true);
        } else {
            // A cancelled or failed confirmation only hides the HUD; the next submit builds a
            // fresh DTO.
            mProgress.dismiss();
        }
    }
}
