/*
 * Shows a bonus card registration form built from the bonus card settings, checks it, and sends
 * the registration to the API. If the server replies with a confirmation hash, the fragment opens
 * SMS confirmation under request code 767. When that returns, it sends the same form data again
 * with the hash and the entered code. The form data and first response are kept in fields between
 * the two requests, and the progress indicator stays up across the SMS screen. A successful result
 * is stored in Core and the host activity navigates on.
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
import com.norradex.inforino.core.BonusCard;
import com.norradex.inforino.core.BonusCardRegisterDto;
import com.norradex.inforino.core.BonusCardSettings;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DiscountCard;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SmsConfirmationActivity;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.DiscountCardResponseDto;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoCheckBox;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BonusCardRegisterFragment extends BaseFragment implements View.OnClickListener {

    private PersonalGroup mPersonalGroup;
    private InforinoCheckBox mPrivacyAgree;
    private TextView mPrivacyLink, mTermsLink;
    private InforinoButton mSubmitButton;
    /**
     * Read once in onCreateView; it supplies the title, the form fields, the button colour and
     * text, and the terms and privacy texts that the links show.
     */
    private BonusCardSettings mSettings;
    /**
     * Created on submit and not dismissed while the SMS screen is open; a callback or a
     * non-matching activity result closes it.
     */
    private KProgressHUD mProgress;
    /**
     * Built on submit and kept so the confirmation request in onActivityResult can resend exactly
     * the same user and extension data.
     */
    private BonusCardRegisterDto mRegistrationDto;
    /**
     * First response payload; its confirm hash is passed again in the confirmation request.
     */
    private BonusCard mBonusCard;

    public BonusCardRegisterFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View config = inflater.inflate(R.layout.fragment_bonus_card_register, container,
                false);

        StyleHelper.setBodyBackground(config);

        mSettings = Core.getInstance().getBonusCardSettings();
        getBaseActivity().setTitle(mSettings.registerHeader);

        mPersonalGroup = config.findViewById(R.id.bonus_card_personal);
        if (!TextUtils.isEmpty(mSettings.leadTitle)){
            mPersonalGroup.setTitle(mSettings.leadTitle);
        }
        mPersonalGroup.applyFieldsSettings(mSettings.getClientFields());
        mPersonalGroup.setAdditionalFields(mSettings.getPersonalFields());
        // Prefills fields from earlier saved values; saveDataToStorage on submit writes them back
        // for the next visit.
        mPersonalGroup.loadDataFromStorage();

        mPrivacyAgree = config.findViewById(R.id.bonus_card_privacy);

        mSubmitButton = config.findViewById(R.id.bonus_card_register);
        if (mSettings.shouldChangeRegisterColor()) {
            mSubmitButton.setBackgroundColor(mSettings.getRegisterColor());
        }
        if (!TextUtils.isEmpty(mSettings.submitTitle)){
            mSubmitButton.setText(mSettings.submitTitle);
        }
        mSubmitButton.setOnClickListener(this);

        mPrivacyLink = config.findViewById(R.id.bonus_card_privacy_read);
        mPrivacyLink.setOnClickListener(this);

        mTermsLink = config.findViewById(R.id.bonus_card_terms_read);
        mTermsLink.setOnClickListener(this);

        return config;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Factory method
    ///////////////////////////////////////////////////////////////////////////
    public static BonusCardRegisterFragment newInstance() {
        return new BonusCardRegisterFragment();
    }

    @Override
    public void onClick(final View view) {

        // A tap on register with invalid fields matches neither later branch, because they test
        // other ids, so the click does nothing further.
        if (R.id.bonus_card_register == view.getId() && mPersonalGroup.isValid()) {
            // Consent is only enforced while the checkbox is visible; a hidden checkbox does not
            // block submission.
            if (mPrivacyAgree.getVisibility() == View.VISIBLE && !mPrivacyAgree.isChecked()) {
                mPrivacyAgree.setError(getString(R.string.required_field));
                mPrivacyAgree.requestFocus();
                return;
            }
            mPrivacyAgree.setError(null);
            // Values are saved before the request, so they persist even if registration then
            // fails.
            mPersonalGroup.saveDataToStorage();
            mRegistrationDto = new BonusCardRegisterDto();
            mRegistrationDto.User = mPersonalGroup.getUserDto();
            mRegistrationDto.Extension = mPersonalGroup.getPersonalResult();
            mProgress = KProgressHUD.create(getActivity()).show();

            // Same leading arguments as the confirmation call in onActivityResult, which adds the
            // hash and SMS code before the DTO.
            getBaseActivity().getApiService().registerBonusCard(
                    Core.getInstance().getInforinoAppsId(),
                    2,
                    "android",
                    Core.getInstance().getAndroidDeviceId(),
                    mRegistrationDto
            ).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // The callback can arrive after the fragment is detached; getBaseActivity and
                    // startActivityForResult need it attached.
                    if (!isAdded()) return;
                    if (response.body() != null && response.body().isSucceeded()) {
                        mBonusCard = response.body().getPayload(BonusCard.class);
                        // A non-null hash means the server wants SMS confirmation, so the progress
                        // indicator is left showing until onActivityResult.
                        if (mBonusCard.getConfirmHash() != null) {
                            // Registration needs SMS confirmation; result arrives in onActivityResult
                            startActivityForResult(
                                    SmsConfirmationActivity.intent(getActivity(), mBonusCard.getConfirmHash()),
                                    767);
                        } else {
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                            Core.getInstance().setBonusCard(mBonusCard);
                            // Only for this app id: flag a home reload, copy a valid discount card
                            // into the DiscountCard singleton and Core, then run the "start"
                            // action. Every other id opens "bonus_card" as root.
                            if (Core.getInstance().getInforinoAppsId() == 74843) {
                                Core.getInstance().setHomeReloadNeeded(true);
                                DiscountCardResponseDto discountCardDto = mBonusCard.getDiscountCard();
                                if (discountCardDto.isValid()) {
                                    DiscountCard.getInstance().update(
                                            discountCardDto.getNumber(),
                                            discountCardDto.getPurchasesSum().floatValue(),
                                            discountCardDto.getPersonalDiscount(),
                                            discountCardDto.getDiscountTitle());
                                    Core.getInstance().setDiscountCardDto(discountCardDto);
                                }
                                getBaseActivity().performAction("start");
                            } else {
                                getBaseActivity().performActionAsRoot("bonus_card");
                            }
                        }
                    } else {
                        if (mProgress != null) mProgress.dismiss();
                        // Retrofit gives a null body for non-2xx responses, so the HTTP status
                        // message is shown instead of the server's message.
                        getBaseActivity().showErrorDialog(response.body() != null
                                ? response.body().getMessage() : response.message());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    if (mProgress != null) mProgress.dismiss();
                    getBaseActivity().showErrorDialog(t.getLocalizedMessage());
                    // Logs the request URL first so the recorded exception carries it as context.
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });
        } else if (R.id.bonus_card_terms_read == view.getId()) {
            BaseDialog.show(this,
                    getString(R.string.checkout_terms),
                    mSettings.terms);
        } else if (R.id.bonus_card_privacy_read == view.getId()) {
            // However the privacy dialog is closed, closing it ticks the consent box.
            BaseDialog.show(this,
                    getString(R.string.checkout_privacy),
                    mSettings.privacy).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPrivacyAgree.setChecked(true);
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code passed to startActivityForResult; result code 1 is the only one
        // treated as a confirmed SMS, and the fields set in onClick must still hold the DTO and
        // card.
        if (requestCode == 767 && resultCode == 1) {
            String confirmSms = data.getStringExtra("ARG_CONFIRM_CODE");
            mRegistrationDto.toString();

            // Resends the stored DTO with the hash from the first response and the code returned
            // by the SMS screen.
            getBaseActivity().getApiService().registerBonusCard(
                    Core.getInstance().getInforinoAppsId(),
                    2,
                    "android",
                    Core.getInstance().getAndroidDeviceId(),
                    mBonusCard.getConfirmHash(),
                    confirmSms,
                    mRegistrationDto
            ).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if (!isAdded()) return;
                    if (response.body() != null && response.body().isSucceeded()) {
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        mBonusCard = response.body().getPayload(BonusCard.class);
                        Core.getInstance().setBonusCard(mBonusCard);
                        // After confirmation the flow always opens "bonus_card" as root, without
                        // the app-id branch used on the direct path.
                        getBaseActivity().performActionAsRoot("bonus_card");
                    } else {
                        if (mProgress != null) mProgress.dismiss();
                        getBaseActivity().showErrorDialog(response.body() != null
                                ? response.body().getMessage() : response.message());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    if (mProgress != null) mProgress.dismiss();
                    getBaseActivity().showErrorDialog(t.getLocalizedMessage());
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
        });

        } else {
            // Any other result, such as a cancelled SMS screen, only hides the spinner left over
            // from submit.
            if (mProgress != null) mProgress.dismiss();
        }
    }
}
