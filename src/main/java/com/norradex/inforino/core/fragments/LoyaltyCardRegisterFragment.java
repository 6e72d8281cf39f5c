/*
 * Shows the personal-data form and optional privacy consent configured by LoyaltyCardSettings and
 * posts them to create a loyalty card through the activity's API service. onCreateView applies the
 * client field settings and the privacy switch; onClick validates, saves the data locally and
 * enqueues createLoyaltyCard. A succeeded response stores the card in Core and opens
 * "loyalty_card" as the root screen; otherwise an error dialog shows. The terms and privacy links
 * open text dialogs, and closing the privacy one ticks the consent box.
 */
package com.norradex.inforino.core.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.LoyaltyCard;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.LoyaltyCardCreationDto;
import com.norradex.inforino.core.api.v2.LoyaltyCardSettings;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoCheckBox;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration of a loyalty card when the app requires the user's data (ApplicationStyle.mustRegisterLoyaltyCard):
 * the personal fields and privacy terms of LoyaltyCardSettings, sent to loyalty/v2/create_card.
 */
public class LoyaltyCardRegisterFragment extends BaseFragment implements View.OnClickListener {

    private LoyaltyCardSettings mSettings;
    private PersonalGroup mPersonalGroup;
    private InforinoCheckBox mPrivacyAgree;
    private InforinoButton mSubmitButton;
    /**
     * Created for each submit and dismissed in both callbacks, whatever the outcome.
     */
    private KProgressHUD mProgress;

    public static LoyaltyCardRegisterFragment newInstance() {
        return new LoyaltyCardRegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bonus_card_register, container, false);
        StyleHelper.setBodyBackground(view);

        mSettings = Core.getInstance().getLoyaltyCardSettings();

        mPersonalGroup = view.findViewById(R.id.bonus_card_personal);
        // Without client field settings the personal group keeps its own default fields.
        if (mSettings.getClientFields() != null) {
            mPersonalGroup.applyFieldsSettings(mSettings.getClientFields());
        }

        // A null setting counts as disabled.
        boolean privacyEnabled = Boolean.TRUE.equals(mSettings.getPrivacyTermsEnabled());
        mPrivacyAgree = view.findViewById(R.id.bonus_card_privacy);
        // The checkbox and its link share visibility; onClick reads the checkbox visibility to
        // decide whether consent is required.
        mPrivacyAgree.setVisibility(privacyEnabled ? View.VISIBLE : View.GONE);

        mSubmitButton = view.findViewById(R.id.bonus_card_register);
        mSubmitButton.setOnClickListener(this);

        TextView privacyLink = view.findViewById(R.id.bonus_card_privacy_read);
        privacyLink.setVisibility(privacyEnabled ? View.VISIBLE : View.GONE);
        privacyLink.setOnClickListener(this);

        TextView termsLink = view.findViewById(R.id.bonus_card_terms_read);
        termsLink.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity title changes only when the settings give a non-empty one.
        if (!TextUtils.isEmpty(mSettings.getTitle())) {
            getBaseActivity().setTitle(mSettings.getTitle());
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.bonus_card_register == view.getId()) {
            // Personal fields are checked first; consent is checked only after they pass.
            if (!mPersonalGroup.isValid()) {
                return;
            }
            // A hidden checkbox means consent is not required, so an unticked hidden box does not
            // block the submit.
            if (mPrivacyAgree.getVisibility() == View.VISIBLE && !mPrivacyAgree.isChecked()) {
                mPrivacyAgree.setError(getString(R.string.required_field));
                mPrivacyAgree.requestFocus();
                return;
            }
            mPrivacyAgree.setError(null);
            // The entered data is stored locally before the request, so it persists even if card
            // creation fails.
            mPersonalGroup.saveDataToStorage();

            LoyaltyCardCreationDto creationDto = new LoyaltyCardCreationDto();
            creationDto.setUser(mPersonalGroup.getUserDto());
            creationDto.setAddressId(Core.getInstance().getAddressId());
            mProgress = KProgressHUD.create(getActivity()).show();

            // Arguments in order: apps id, the literal 2, "android", device id and the creation
            // body.
            getBaseActivity().getApiService().createLoyaltyCard(
                    Core.getInstance().getInforinoAppsId(),
                    2,
                    "android",
                    Core.getInstance().getAndroidDeviceId(),
                    creationDto
            ).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // Dismissed before the activity check because the HUD was shown whether or not
                    // the fragment is still attached.
                    mProgress.dismiss();
                    if (response.body() != null && response.body().isSucceeded()) {
                        Core.getInstance().setLoyaltyCard(response.body().getPayload(LoyaltyCard.class));
                        // The callback can arrive after the fragment has left its activity; the
                        // card is still stored but navigation is skipped.
                        if (getBaseActivity() != null) {
                            getBaseActivity().performActionAsRoot("loyalty_card");
                        }
                    } else if (getBaseActivity() != null) {
                        // The message from the response body is preferred; without a body the HTTP
                        // status message is shown.
                        getBaseActivity().showErrorDialog(response.body() != null
                                ? response.body().getMessage() : response.message());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    mProgress.dismiss();
                    if (getBaseActivity() != null) {
                        getBaseActivity().showErrorDialog(t.getLocalizedMessage());
                    }
                    // The request URL is logged to Crashlytics before the throwable is recorded,
                    // so the report carries it.
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });
        } else if (R.id.bonus_card_terms_read == view.getId()) {
            BaseDialog.show(this, getString(R.string.checkout_terms), mSettings.getTerms());
        } else if (R.id.bonus_card_privacy_read == view.getId()) {
            BaseDialog.show(this, getString(R.string.checkout_privacy), mSettings.getPrivacyTerms())
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mPrivacyAgree.setChecked(true);
                        }
                    });
        }
    }
}
