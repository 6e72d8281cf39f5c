/*
 * Builds a donation form from the card configuration of a fixed card type, then submits it and
 * hands the user off to a payment screen. onCreate loads the card data, onCreateView fills the
 * amount, card-item, personal-info, privacy and terms sections from it, and onResume may show the
 * terms dialog. Pressing submit validates the fields, the minimum amount and the privacy checkbox,
 * then posts a CardUpload through the API service. A successful response starts
 * InforinoDonationActivity for a result, and onActivityResult reports that result through the
 * shared progress dialog created at submit time.
 */
package com.norradex.inforino.core.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Card;
import com.norradex.inforino.core.CardUpload;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.inforino.core.payments.InforinoDonationActivity;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

public class DonationFragment extends BaseFragment implements RequestProgressDialog.OnDialogClosedListener {

    private static final String TAG = "Donation";

    /**
     * Request code for the payment activity; onActivityResult ignores any other code.
     */
    private static final int REQUEST_CODE_PAYMENTS = 123;

    private View rootView;

    /**
     * Created only when a submission is sent, and later told about success or failure by the
     * network callback and by onActivityResult.
     */
    private RequestProgressDialog mProgressDialog;

    private int mButtonBackgroundColor;

    private CheckBox mPrivacyCheckbox;

    /**
     * Holds the dynamically added card-item fields; the submit handler walks its children to
     * collect and check their values.
     */
    private LinearLayout mModuleOne;
    private PersonalGroup mUserInfoRecycler;
    private Intent mPaymentIntent;

    private TextView mComissionText;

    private PrefixedEditText mAmountField;

    /**
     * Passed to Card.getInstance in onCreate and again as the card type of the uploaded
     * CardUpload, so both must stay in step.
     */
    private Integer mCardTypeId = 1000;

    private Card mCard;
    private Card.Data mCardData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mCardData is read by every setUp method and by onResume, so it must be loaded here,
        // before the view is created.
        mCard = Card.getInstance(mCardTypeId);
        mCardData = mCard.getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_donation, container, false);
        StyleHelper.setBodyBackground(rootView);

        TextView amountTitle = rootView.findViewById(R.id.amount_title);

        // Layout defaults for the title and hint stay in place when the configured text is empty
        // or null.
        if (!TextUtils.isEmpty(mCardData.AmountTitle)) {
            amountTitle.setText(mCardData.AmountTitle);
        }

        mAmountField = rootView.findViewById(R.id.amount_field);
        if (!TextUtils.isEmpty(mCardData.AmountHint)) {
            mAmountField.setHint(mCardData.AmountHint);
        }

        mComissionText = rootView.findViewById(R.id.amount_comission);

        mAmountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The gross amount is recomputed on every keystroke; text that does not parse
                // (empty, "abc") counts as 0 and the parse error is still reported to Crashlytics.
                mAmountField.setError(null);
                float amount = 0;
                try {
                    amount = Float.parseFloat(mAmountField.getText().toString());
                } catch (NumberFormatException ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

                if (mCardData.Comission != null) {
                    // Shows the amount grossed up by the commission percentage, dividing by one
                    // minus the percent fraction, the same formula the submit handler uses for the
                    // charged amount.
                    mComissionText.setText(getString(R.string.commission, amount / (1 - mCardData.Comission / 100)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The commission line stays hidden unless a positive commission is configured; setting the
        // text to empty fires onTextChanged once, so the line starts out filled for an amount of
        // 0.
        if (mCardData.Comission != null && mCardData.Comission > 0) {
            mComissionText.setVisibility(View.VISIBLE);
            mAmountField.setText("");
        }

        // setUpModuleOne must run before the submit button is clicked, because the click handler
        // reads mModuleOne and mUserInfoRecycler, which are found in these setUp calls.
        setUpPage();
        setUpModuleOne(mCardData.hasCardItemModule());
        setUpModuleTwo();
        setUpGeneralInfo();
        setUpSubmitButton();

        return rootView;
    }

    /**
     * Adds a leading '#' when absent so Color.parseColor accepts it, e.g. "FF0000" becomes
     * "#FF0000"; an already prefixed value is returned as is.
     */
    public static String makeHexColor(String hexCode) {
        if (hexCode.charAt(0) == '#') return hexCode;
        else return "#" + hexCode;
    }

    private void setUpPage() {
        // Nothing in this method applies when no terms text is configured.
        if (mCardData.getTerms().equals("")) return;
        String buttonBackgroundColor = mCardData.getSubmitButtonColor();
        if (buttonBackgroundColor != null) {
            try {
                // An unparseable colour is only logged, leaving mButtonBackgroundColor unchanged.
                mButtonBackgroundColor = Color.parseColor(makeHexColor(buttonBackgroundColor));
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "Submit button background invalid color hex: " + buttonBackgroundColor);
            }
        }
        mCardData.getTermsShowMultiple().booleanValue();
        ((BaseActivity) getActivity()).getmCardFragmentWasPopup().booleanValue();
    }

    /**
     * BaseDialog.show may return null, in which case no dismiss handling is attached.
     */
    private void showAlertTerms() {
        BaseDialog dlg = BaseDialog.show(this, getString(R.string.card_alert_pageinfo_title), mCardData.getTerms(),
                new String[]{getString(R.string.card_alert_pageinfo_negative), getString(R.string.card_alert_pageinfo_positive)});
        if (dlg != null) {
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Object res = dlg.getSelectedButton();
                    // A dismissal with no selection or with selection "2" keeps the form; any
                    // other selection resets the activity's popup flag and pops this fragment off
                    // the back stack.
                    if (res == null || res.equals("2")) return;
                    ((BaseActivity) getActivity()).setmCardFragmentWasPopup(false);
                    ((BaseActivity) getActivity()).getNavigationManager().getFragmentManager().popBackStackImmediate();
                }
            });
        }
    }

    /**
     * Uses a custom layout with three buttons, of which only custom_alert_button2 is shown; it
     * just dismisses the dialog.
     */
    private void showAlertPrivacy(String text) {

        LinearLayout dialogView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);

        TextView custom_alert_header = dialogView.findViewById(R.id.custom_alert_header);
        custom_alert_header.setText(R.string.card_alert_law_titile);

        TextView custom_alert_textView = dialogView.findViewById(R.id.custom_alert_textView);
        custom_alert_textView.setText(text);

        InforinoButton firstButton = dialogView.findViewById(R.id.custom_alert_button2);
        firstButton.setText(getResources().getString(R.string.card_alert_law_negative));
        InforinoButton secondButton = dialogView.findViewById(R.id.custom_alert_button1);
        secondButton.setVisibility(View.GONE);
        InforinoButton thirdButton = dialogView.findViewById(R.id.custom_alert_button3);
        thirdButton.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        AlertDialog alert = builder.create();
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Called only from the submit handler after mPrivacyCheckbox has been assigned there, which
     * the dismiss listener depends on.
     */
    private void showAlertUncheckedLaw() {
        BaseDialog dlg = BaseDialog.show(this,
                getString(R.string.card_alert_invalidfield_title),
                getString(R.string.card_alert_invalidcheckbox),
                new String[]{"Не принимаю", "Принимаю"});
        if (dlg != null) {
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Object requestedLaw = dlg.getSelectedButton();
                    // Choosing "2" ticks the privacy box for the user and moves focus off the form
                    // to the buttons area; it does not resubmit, so the user must press submit
                    // again.
                    if (requestedLaw != null && requestedLaw.equals("2")) {
                        mPrivacyCheckbox.setChecked(true);
                        mModuleOne.clearFocus();
                        mUserInfoRecycler.clearFocus();
                        rootView.findViewById(R.id.card_item_buttons).requestFocus();
                    }

                }
            });
        }
    }

    public static DonationFragment newInstance() {
        return new DonationFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().setTitle(mCardData.getHeaderTitle());

        // The terms dialog appears on the first resume while the activity's popup flag is unset,
        // or on every resume when the card asks for repeated display; setting the flag afterwards
        // suppresses it next time otherwise.
        if (!getBaseActivity().getmCardFragmentWasPopup() || mCardData.getTermsShowMultiple()) {
            showAlertTerms();
            getBaseActivity().setmCardFragmentWasPopup(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 marks the progress dialog as successful, 2 and 3 as failed, and any other
        // code leaves it unchanged.
        if (requestCode == REQUEST_CODE_PAYMENTS) {
            switch (resultCode) {
                case 1: {
                    mProgressDialog.success();
                    break;
                }
                case 2: {
                    mProgressDialog.failure();
                    break;
                }
                case 3: {
                    mProgressDialog.failure();
                    break;
                }
            }
        }
    }

    @Override
    public void onDialogClosed(boolean finished) {
    }


    /**
     * When the card has no item module the container is hidden but still assigned, so the submit
     * loop simply finds no fields.
     */
    private void setUpModuleOne(boolean isAvailable) {
        mModuleOne = rootView.findViewById(R.id.card_item_module_one);
        if (isAvailable) {
            TextView title = rootView.findViewById(R.id.card_item_module_one_header);
            if (mCardData.getShowTitle()) {
                title.setText(mCardData.getTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // The same dimension serves as the top margin shared by every field and as each
            // field's inner padding.
            int padding = StyleHelper.getDimension(R.dimen.standard_margin_halve);
            params.setMargins(0, padding, 0, 0);

            if (mCardData.getCardItems() != null) {
                // One CardField is added per configured card item, keyed by its map key, which
                // later becomes the field id in the upload map.
                for (Map.Entry<String, Card.CardItem> entry : mCardData.getCardItems().entrySet()) {
                    CardFragment.CardField cardField = new CardFragment.CardField(getContext());
                    cardField.setCardItem(entry.getKey(), entry.getValue());
                    cardField.setLayoutParams(params);
                    cardField.setHintAnimationEnabled(false);
                    cardField.setBackgroundResource(StyleHelper.getThemedDrawable(R.attr.background_edit_text));
                    cardField.setPadding(padding, padding, padding, padding);
                    mModuleOne.addView(cardField);
                }
            }
        } else {
            mModuleOne.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the personal-info group whose validity, stored data and DTOs the submit handler
     * reads.
     */
    private void setUpModuleTwo() {
        mUserInfoRecycler = rootView.findViewById(R.id.card_item_module_two_content);
        mUserInfoRecycler.applyFieldsSettings(mCardData.getUserInfo());
        mUserInfoRecycler.setAdditionalFields(mCardData.getMoreUserInfo());
        mUserInfoRecycler.setTitle(mCardData.getLeadTitle());

        mUserInfoRecycler.setTitleVisibility(mCardData.getShowLeadTitle() ? View.VISIBLE : View.GONE);
    }

    private void setUpGeneralInfo() {
        TextView lawHeader = rootView.findViewById(R.id.card_item_law_header);
        TextView lawTextView = rootView.findViewById(R.id.card_item_law_text);
        CheckBox lawCheckbox = rootView.findViewById(R.id.card_item_law_checkbox);
        LinearLayout lawClickable = rootView.findViewById(R.id.card_item_law_clickable);
        // With privacy text present, tapping the text toggles the checkbox and tapping the
        // clickable row opens the full privacy text.
        if (!mCardData.getPrivacy().equals("")) {
            lawTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lawCheckbox.performClick();
                }
            });
            lawClickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertPrivacy(mCardData.getPrivacy());
                }
            });
        } else {
            lawHeader.setVisibility(View.GONE);
            lawTextView.setVisibility(View.GONE);
            lawCheckbox.setVisibility(View.GONE);
            // With no privacy text the section is hidden and pre-checked, so the submit check
            // never blocks on it.
            lawCheckbox.setChecked(true);
            lawClickable.setVisibility(View.GONE);
        }

        TextView termsHeader = rootView.findViewById(R.id.card_item_terms_header);
        LinearLayout termsGroup = rootView.findViewById(R.id.card_item_terms_group);
        // The terms group opens the same terms dialog as onResume, including its dismissal
        // behaviour.
        if (!mCardData.getTerms().equals("")) {
            termsGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertTerms();
                }
            });
        } else {
            termsHeader.setVisibility(View.GONE);
            termsGroup.setVisibility(View.GONE);
        }
    }

    private void setUpSubmitButton() {
        InforinoButton actionButton = rootView.findViewById(R.id.card_item_submit_button);
        String buttonBackgroundColor = mCardData.getSubmitButtonColor();
        // Unlike setUpPage, this applies the configured colour directly to the button; an invalid
        // value is only logged.
        if (buttonBackgroundColor != null) {
            try {
                actionButton.setBackgroundColor(Color.parseColor(makeHexColor(buttonBackgroundColor)));
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "Submit button background invalid color hex: " + buttonBackgroundColor);
            }
        }
        String buttonTitle = mCardData.getSubmitButtonTitle();
        if (!TextUtils.isEmpty(buttonTitle)) {
            actionButton.setText(buttonTitle);
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> mCardItem = new HashMap<>();
                // Values of all card fields up to the first required empty one go into mCardItem;
                // that empty field gets an error and focus and the submission stops.
                for (int i = 0; i < mModuleOne.getChildCount(); i++) {
                    View cardField = mModuleOne.getChildAt(i);
                    if (cardField instanceof CardFragment.CardField) {
                        CardFragment.CardField field = (CardFragment.CardField) cardField;
                        mCardItem.put(field.getFieldId(), field.getValue());
                        if (field.isRequired()) {
                            if (TextUtils.isEmpty(field.getValue())) {
                                field.setError(getString(R.string.required_field));
                                field.requestFocus();
                                return;
                            }
                        }
                    }
                }

                // Unparseable amount text falls back to 0, which then fails the minimum check
                // below.
                float amount = 0;
                try {
                    amount = Float.parseFloat(mAmountField.getText().toString());
                } catch (NumberFormatException ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

                // With a positive commission the charged amount is grossed up by the same formula
                // as the commission label, so the minimum check applies to the grossed-up value.
                if (mCardData.Comission != null && mCardData.Comission > 0) {
                    amount = amount / (1 - mCardData.Comission / 100);
                }

                // Amounts below 10 (including the 0 fallback) are rejected with an inline error on
                // the amount field.
                if (amount < 10) {
                    mAmountField.setError("Сумма должна быть больше 10 рублей");
                    mAmountField.requestFocus();
                    return;
                }

                // If the personal-info group is invalid nothing happens here; presumably the group
                // itself reports its errors.
                if (mUserInfoRecycler.isValid()) {
                    // Assigned here on each submit so that showAlertUncheckedLaw can tick the same
                    // checkbox.
                    mPrivacyCheckbox = rootView.findViewById(R.id.card_item_law_checkbox);
                    if (!mPrivacyCheckbox.isChecked()) {
                        showAlertUncheckedLaw();
                        return;
                    }

                    AppsInforinoService service = ((BaseActivity) getActivity()).getApiService();
                    // Personal data is stored before the request is sent, so it stays stored even
                    // if the upload then fails.
                    mUserInfoRecycler.saveDataToStorage();

                    CardUpload cardUpload = new CardUpload();
                    cardUpload.setCardTypeId(mCardTypeId);
                    cardUpload.setAddressId(Core.getInstance().getAddressId());
                    cardUpload.setmCardItem(mCardItem);
                    cardUpload.setmUserInfo(mUserInfoRecycler.getUserDto());
                    cardUpload.setmUserAdditionalInfo(mUserInfoRecycler.getPersonalResult());
                    cardUpload.setAmount(amount);

                    Log.d("CardUpload Dto: ", Core.getInstance().getGson().toJson(cardUpload));

                    // Each configured message falls back to a built-in default when empty or null.
                    mProgressDialog = RequestProgressDialog.show(DonationFragment.this,
                            TextUtils.isEmpty(mCardData.getMessageSending()) ? "Отправляю заявку" : mCardData.getMessageSending(),
                            TextUtils.isEmpty(mCardData.getMessageSuccess()) ? "Заявка принята" : mCardData.getMessageSuccess(),
                            TextUtils.isEmpty(mCardData.getMessageFailed()) ? "Ошибка. Попробуйте позже" : mCardData.getMessageFailed());
                    // The app id, the constant 1, the platform string and the device id are sent
                    // alongside the CardUpload body.
                    service.setCardDataText(
                            Core.getInstance().getInforinoAppsId(),
                            1,
                            "android",
                            Core.getInstance().getAndroidDeviceId(),
                            cardUpload
                    ).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            // A missing body or an unsuccessful API result is treated as a failure
                            // without starting payment.
                            if (response.body() == null || !response.body().isSucceeded()) {
                                mProgressDialog.failure();
                                return;
                            }
                            // After the fragment is detached there is no context to start the
                            // payment screen, so the callback returns.
                            if (!isAdded()) return;
                            mPaymentIntent = new Intent(getContext(), InforinoDonationActivity.class);
                            // The response payload is read as a Long card id and passed to the
                            // payment activity, whose result arrives in onActivityResult.
                            mPaymentIntent.putExtra("card_id", (Long) response.body().getPayload(Long.class));
                            startActivityForResult(mPaymentIntent, REQUEST_CODE_PAYMENTS);
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            // Network failures show a toast only while the fragment is attached,
                            // but the progress dialog is marked failed either way.
                            android.util.Log.d(TAG, "uploadCardText: failed", t);
                            if (isAdded()) Toast.makeText(getContext(), R.string.card_item_submit_failed, Toast.LENGTH_LONG).show();
                            mProgressDialog.failure();
                        }
                    });
                }
            }
        });
    }

}
