/*
 * Collects a fitness membership freeze request: contact fields prefilled from stored contact
 * preferences, a card number, a start date stepped by separate day and month fields, and a day
 * count kept inside the freeze rule of the address. onCreate picks the address and its rule, which
 * fix mMinDays and mMaxDays and the initial values; onCreateView binds the views. The three
 * InforinoIncrementalField delegate methods (increase, decrease, getFormattedValue) all change the
 * shared mStartDate and mDays. On submit, validate gates the request, contacts are written back to
 * preferences, and the form text of FreezeDto is posted through an ApiRequest whose outcome a
 * RequestProgressDialog shows; onDialogClosed then navigates to "start" or re-enables the button.
 */
package com.norradex.inforino.core.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.ApiRequest;
import com.norradex.inforino.core.api.dto.FreezeDto;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.FreezeRule;
import com.norradex.inforino.core.database.FreezeRuleDao;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoIncrementalField;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import trikita.log.Log;

/**
 * Request to freeze the fitness membership: contacts, card number, start date and length within the
 * freeze rule of the address (FreezeRule rows of the legacy GetFitnessFreezeRules), sent as a legacy
 * form post (FreezeDto).
 */
public class FitnessFreezeFragment extends BaseFragment
        implements View.OnClickListener, ApiRequest.ResponseListener, RequestProgressDialog.OnDialogClosedListener, InforinoIncrementalField.ValueChangeDelegate {

    private static final String TAG = "FitnessFreezeFragment";

    private PrefixedEditText mPhoneEdit;
    private PrefixedEditText mNameEdit;
    private PrefixedEditText mEmailEdit;
    private PrefixedEditText mCardNumberEdit;
    private PrefixedEditText mCommentEdit;
    private InforinoIncrementalField mStartDay;
    private InforinoIncrementalField mStartMonth;
    private InforinoIncrementalField mDaysField;
    private CheckBox mPrivacyAgree;
    private InforinoButton mCheckoutButton;
    /**
     * Phone, name and card number: the fields checked for emptiness both live and in validate;
     * email and comment are optional.
     */
    private EditText[] mRequiredFields;
    private RequestProgressDialog mProgressDialog;

    /**
     * Start of the freeze, normalised to midnight and shared by the day and month fields;
     * getFormattedValue pulls it forward to today if it falls in the past.
     */
    private Calendar mStartDate;
    /**
     * Chosen freeze length; increase and decrease keep it within mMinDays..mMaxDays.
     */
    private int mDays;
    /**
     * Defaults used when there is no rule or its bounds are rejected in onCreate: at least 1 day
     * and no practical upper limit.
     */
    private int mMinDays = 1;
    private int mMaxDays = Integer.MAX_VALUE;
    private long mAddressId;
    /**
     * Stays null when no rule row matches this address or the common one; the terms text is then
     * hidden.
     */
    private FreezeRule mRule;

    public static FitnessFreezeFragment newInstance() {
        return new FitnessFreezeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In separate-address mode the current address of Core is used; otherwise the first
        // non-deleted Address row, or 0 when there is none, so that only common rules (address 0)
        // can match.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
            mAddressId = Core.getInstance().getAddressId();
        } else {
            Address address = Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                    .where(AddressDao.Properties.Deleted.eq(false)).limit(1).unique();
            mAddressId = address != null ? address.getId() : 0;
        }

        // The rule of this address, or the common one (address 0)
        List<FreezeRule> rules = Core.getInstance().getDaoSession().getFreezeRuleDao().queryBuilder()
                .whereOr(FreezeRuleDao.Properties.AddressId.eq(mAddressId), FreezeRuleDao.Properties.AddressId.eq(0))
                .orderDesc(FreezeRuleDao.Properties.AddressId)
                .list();
        // Sorting by AddressId descending puts the row of a positive address id before the common
        // row 0, so get(0) prefers it: with rows for 0 and 12 and mAddressId 12, the row for 12
        // wins.
        if (rules.size() > 0) {
            mRule = rules.get(0);
            // A null or non-positive minimum keeps the default of 1.
            if (mRule.getMinDays() != null && mRule.getMinDays() > 0) {
                mMinDays = mRule.getMinDays();
            }
            // A maximum is accepted only if it is not below the effective minimum, so the range
            // never inverts: min 14 with max 7 keeps the maximum at Integer.MAX_VALUE.
            if (mRule.getMaxDays() != null && mRule.getMaxDays() >= mMinDays) {
                mMaxDays = mRule.getMaxDays();
            }
        }
        // Starting at the minimum makes the initial length valid under the rule.
        mDays = mMinDays;
        mStartDate = Utils.getNormalizedMidnightCalendar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fitness_freeze, container, false);
        StyleHelper.setBodyBackground(view);

        // The same contact preferences are written back in onClick, so the last submitted values
        // prefill the next form.
        SharedPreferences contactDetails = PreferencesHelper.getContactPreferences();

        mPhoneEdit = (PrefixedEditText) view.findViewById(R.id.checkout_phone);
        mPhoneEdit.setText(contactDetails.getString("phone", ""));
        mNameEdit = (PrefixedEditText) view.findViewById(R.id.checkout_name);
        mNameEdit.setText(contactDetails.getString("name", ""));
        mEmailEdit = (PrefixedEditText) view.findViewById(R.id.checkout_email);
        mEmailEdit.setText(contactDetails.getString("email", ""));
        mCardNumberEdit = (PrefixedEditText) view.findViewById(R.id.freeze_card_number);
        mCommentEdit = (PrefixedEditText) view.findViewById(R.id.checkout_comment);

        mStartDay = (InforinoIncrementalField) view.findViewById(R.id.appointment_day);
        mStartMonth = (InforinoIncrementalField) view.findViewById(R.id.appointment_month);
        mDaysField = (InforinoIncrementalField) view.findViewById(R.id.freeze_days);
        mStartDay.setValueChangeDelegate(this);
        mStartMonth.setValueChangeDelegate(this);
        mDaysField.setValueChangeDelegate(this);
        mStartDay.setValue(mStartDate.get(Calendar.DATE));
        // The month field is seeded with Calendar.MONTH, which is zero-based (January is 0).
        mStartMonth.setValue(mStartDate.get(Calendar.MONTH));
        mDaysField.setValue(mDays);

        TextView termsView = (TextView) view.findViewById(R.id.freeze_terms);
        if (mRule != null && !TextUtils.isEmpty(mRule.getTerms())) {
            termsView.setText(mRule.getTerms());
        } else {
            termsView.setVisibility(View.GONE);
        }

        mPrivacyAgree = (CheckBox) view.findViewById(R.id.checkout_privacy);
        // Shows or clears the required-field error as soon as the box changes, not only on submit.
        mPrivacyAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPrivacyAgree.setError(isChecked ? null : getString(R.string.required_field));
            }
        });

        TextView privacyRead = (TextView) view.findViewById(R.id.checkout_privacy_read);
        privacyRead.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
        privacyRead.setOnClickListener(this);

        mRequiredFields = new EditText[]{mPhoneEdit, mNameEdit, mCardNumberEdit};
        // Live check per required field; validate repeats it because these watchers fire only
        // after an edit.
        for (final EditText field : mRequiredFields) {
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    field.setError(TextUtils.isEmpty(s) ? getString(R.string.required_field) : null);
                }
            });
        }

        mCheckoutButton = (InforinoButton) view.findViewById(R.id.checkout_button);
        mCheckoutButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Logs the resource name of the clicked view; getResourceName needs a view with a real id.
        Log.d(TAG, String.format("onClick(%s)", v.getResources().getResourceName(v.getId())));

        // validate runs only for the checkout button, thanks to the short-circuit &&.
        if (R.id.checkout_button == v.getId() && validate()) {
            FreezeDto freeze = new FreezeDto();
            freeze.setAppsId(Core.getInstance().getInforinoAppsId());

            // Contacts are saved before the request is sent, so they persist even if it later
            // fails.
            SharedPreferences.Editor editor = PreferencesHelper.getContactPreferences().edit();
            editor.putString("phone", mPhoneEdit.getText().toString());
            freeze.setPhone(mPhoneEdit.getText().toString());
            editor.putString("name", mNameEdit.getText().toString());
            freeze.setName(mNameEdit.getText().toString());
            editor.putString("email", mEmailEdit.getText().toString());
            freeze.setEmail(mEmailEdit.getText().toString());
            // commit writes synchronously on the UI thread.
            editor.commit();

            freeze.setAppointmentAddressId(mAddressId);
            freeze.setCardNumber(mCardNumberEdit.getText().toString());
            // The start date is sent as day.month.year text, formatted with the default locale.
            freeze.setStartDate(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(mStartDate.getTime()));
            freeze.setDaysCount(mDays);
            freeze.setTermsAccepted(mPrivacyAgree.isChecked());
            freeze.setComments(mCommentEdit.getText().toString());

            // Disabling the button blocks a second submission; it is enabled again when the
            // request cannot be built or the dialog closes without success.
            v.setEnabled(false);

            // The body of the post is the text form of FreezeDto.
            String query = freeze.toString();
            Log.d(TAG, "Query: " + query);

            ApiRequest request = null;
            // A MalformedURLException while building is recorded and leaves request null, which
            // the next branch handles.
            try {
                request = new ApiRequest.Builder().method(ApiRequest.Method.FitnessFreeze)
                        .addParameter("device", "android")
                        .addParameter("udid", Core.getInstance().getAndroidDeviceId())
                        .setData(query)
                        .build();
            } catch (MalformedURLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            if (request != null) {
                // The dialog is created before the request starts, so the success and failure
                // callbacks always find mProgressDialog set.
                mProgressDialog = RequestProgressDialog.show(this, R.string.order_processing, R.string.order_accepted, R.string.order_failed);
                request.getResponse(null, this);
            } else {
                v.setEnabled(true);
            }
        } else if (R.id.checkout_privacy_read == v.getId()) {
            // Dismissing the privacy text ticks the agreement, and the checkbox listener then
            // clears its error.
            BaseDialog.show(this, getString(R.string.checkout_privacy), Core.getInstance().getApplicationStyle().getPrivacyTerms()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPrivacyAgree.setChecked(true);
                }
            });
        }
    }

    /**
     * Checks every required field and the checkbox instead of stopping at the first failure, so
     * all errors show at once; focus goes to the first failing view in the order phone, name, card
     * number, checkbox, and true comes back only when none fails.
     */
    private boolean validate() {
        boolean res = true;
        View firstError = null;

        for (EditText field : mRequiredFields) {
            if (TextUtils.isEmpty(field.getText())) {
                res = false;
                field.setError(getString(R.string.required_field));
                if (firstError == null) {
                    firstError = field;
                }
            } else {
                field.setError(null);
            }
        }

        if (!mPrivacyAgree.isChecked()) {
            res = false;
            mPrivacyAgree.setError(getString(R.string.required_field));
            if (firstError == null) {
                firstError = mPrivacyAgree;
            }
        } else {
            mPrivacyAgree.setError(null);
        }

        if (firstError != null) {
            firstError.requestFocus();
        }
        return res;
    }

    @Override
    public void onApiCallSuccess(Object request, Object result) {
        Log.d(TAG, "onApiCallSuccess");
        mProgressDialog.success();
    }

    @Override
    public void onApiCallFailure(Object request, Exception ex) {
        Log.d(TAG, "onApiCallFailure");
        mProgressDialog.failure();
    }

    @Override
    public void onDialogClosed(boolean success) {
        // Success leaves the screen through the "start" action; any other close keeps the form and
        // allows a retry.
        if (success) {
            getBaseActivity().performAction("start");
        } else {
            mCheckoutButton.setEnabled(true);
        }
    }

    /**
     * Day and month steps go through Calendar.add, so they carry over: one day after 31 January is
     * 1 February and returns 1, and one month after 31 January lands on the last day of February.
     */
    @Override
    public Integer increase(InforinoIncrementalField sender) {
        if (sender == mStartDay) {
            mStartDate.add(Calendar.DATE, 1);
            return mStartDate.get(Calendar.DATE);
        } else if (sender == mStartMonth) {
            mStartDate.add(Calendar.MONTH, 1);
            return mStartDate.get(Calendar.MONTH);
        }
        // The length never exceeds mMaxDays; at the maximum it returns the same value again.
        mDays = Math.min(mDays + 1, mMaxDays);
        return mDays;
    }

    @Override
    public Integer decrease(InforinoIncrementalField sender) {
        if (sender == mStartDay) {
            mStartDate.add(Calendar.DATE, -1);
            return mStartDate.get(Calendar.DATE);
        } else if (sender == mStartMonth) {
            mStartDate.add(Calendar.MONTH, -1);
            return mStartDate.get(Calendar.MONTH);
        }
        // The length never drops below mMinDays, which is at least 1.
        mDays = Math.max(mDays - 1, mMinDays);
        return mDays;
    }

    @Override
    public String getFormattedValue(InforinoIncrementalField sender) {
        // The length shows as a count with a short day suffix.
        if (sender == mDaysField) {
            return String.format(Locale.getDefault(), "%d дн.", mDays);
        }

        // The freeze cannot start in the past
        if (mStartDate.before(Utils.getNormalizedMidnightCalendar())) {
            // Any step that moves the start before today snaps it back to today at midnight.
            mStartDate = Utils.getNormalizedMidnightCalendar();
        }

        // A day step can change the month and a month step can change the day, so formatting one
        // date field asks the other to refresh.
        if (sender == mStartDay) {
            mStartMonth.updateValue();
            return Integer.toString(mStartDate.get(Calendar.DATE));
        }
        mStartDay.updateValue();
        // The month field shows the long localized month name followed by the year, which lets a
        // carry into the next year show up.
        return String.format(Locale.getDefault(), "%s %d", mStartDate.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), mStartDate.get(Calendar.YEAR));
    }
}
