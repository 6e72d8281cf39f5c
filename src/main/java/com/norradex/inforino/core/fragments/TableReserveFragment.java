/*
 * Builds a table-reservation form from the shared reservation settings and sends it to the API.
 * onCreate loads the addresses that are not deleted and picks a default one. onCreateView wires
 * the fields, the date and time pickers and the address chooser. onClick validates the fields in
 * screen order and enqueues the request with this fragment as its callback. The response or
 * failure settles the progress dialog, and closing that dialog after a success asks the activity
 * to perform the "start" action. The phone field is reformatted while typing by the inner watcher,
 * which needs mPhoneUtil from onCreate.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.ReserveTableSettings;
import com.norradex.inforino.core.api.dto.TableReservationDto;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TableReserveFragment
        extends BaseFragment
        implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        View.OnClickListener,
        Callback<ApiResponse>,
        RequestProgressDialog.OnDialogClosedListener {

    private ReserveTableSettings mSettings;

    private TextView mAddressHeader;
    private AppCompatButton mAddressSelectButton;
    private String[] mAddressesArray;
    private List<Address> mAddresses;
    /**
     * Starts as the stored address id; onCreate overrides it when an address matches that id or is
     * the only one.
     */
    private Long mSelectedAddressId = Core.getInstance().getAddressId();
    /**
     * -1 means no address is chosen yet; onClick then opens the address picker instead of sending.
     */
    private int mSelectedIndex = -1;

    private PrefixedEditText mNameField;
    private PrefixedEditText mPhoneField;
    private PrefixedEditText mDateField;
    private PrefixedEditText mTimeField;
    private PrefixedEditText mGuestsField;
    private PrefixedEditText mCommentField;

    private KProgressHUD mProgress;
    private RequestProgressDialog mProgressDialog;
    private InforinoButton mCheckoutButton;
    private View mAddressGroup;

    /**
     * Shared by both pickers: the date picker writes year, month and day, and the time picker
     * writes hour and minute, so each picker reopens on the last chosen value; it starts at the
     * current moment.
     */
    private Calendar mSelectedDate = Calendar.getInstance();

    /**
     * Day without a leading zero and month padded to two digits, so the fifth day of the third
     * month is written as 5.03 followed by the four-digit year.
     */
    private SimpleDateFormat mDayFormat = new SimpleDateFormat("d.MM.yyyy", Locale.getDefault());
    /**
     * 24-hour clock, so nine past five in the evening is written 17:09.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private PhoneNumberUtil mPhoneUtil;
    private PhoneNumberTextWatcher mTextWatcher;

    public static TableReserveFragment newInstance() {

        TableReserveFragment fragment = new TableReserveFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs synchronously when the fragment is created; addresses flagged as deleted are
        // excluded.
        mAddresses = Core.getInstance().getDaoSession().getAddressDao().queryBuilder().where(AddressDao.Properties.Deleted.eq(false)).list();

        // Titles are copied in list order, so an index in this array is also an index into
        // mAddresses for the picker dialog.
        mAddressesArray = new String[mAddresses.size()];

        for (int i = 0; i < mAddresses.size(); i++) {
            mAddressesArray[i] = mAddresses.get(i).getTitle();

            // With exactly one address, that address is selected whatever the stored id is.
            if (mAddresses.get(i).getId() == Core.getInstance().getAddressId() || mAddresses.size() == 1) {
                mSelectedAddressId = mAddresses.get(i).getId();
                mSelectedIndex = i;
            }
        }

        // Must exist before onCreateView, because the PhoneNumberTextWatcher constructor asks it
        // for a formatter.
        mPhoneUtil = PhoneNumberUtil.createInstance(getContext());
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar months are zero-based, matching the values the picker is seeded with from
        // Calendar.MONTH.
        mSelectedDate.set(year, monthOfYear, dayOfMonth);
        mDateField.setText(mDayFormat.format(mSelectedDate.getTime()));
        // Moving focus opens the time picker through the time field's focus listener, so picking a
        // date leads straight into picking a time.
        mTimeField.requestFocus();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        mSelectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mSelectedDate.set(Calendar.MINUTE, minute);
        mTimeField.setText(mTimeFormat.format(mSelectedDate.getTime()));
        // Ends the chain by moving on to the guests field, which opens no dialog.
        mGuestsField.requestFocus();
    }

    @Override
    public void onClick(View v) {
        TableReservationDto dto = new TableReservationDto();

        // Each check returns early, so only the first failing field gets an error and focus, and
        // nothing is sent.
        if (!validateField(mNameField)) return;
        dto.Name = mNameField.getText().toString();

        if (!validateField(mPhoneField)) return;
        // The country code is added here as text, followed by a space, the same string the field
        // shows as its prefix.
        dto.Phone = Core.getInstance().getApplicationStyle().getCountryCode() + " " + mPhoneField.getText().toString();

        if (!validateField(mDateField)) return;
        dto.Date = mDateField.getText().toString();

        if (!validateField(mTimeField)) return;
        dto.Time = mTimeField.getText().toString();

        if (!validateField(mGuestsField)) return;
        dto.Guests = mGuestsField.getText().toString();

        if (!validateField(mCommentField)) return;
        dto.Comment = mCommentField.getText().toString();

        // With no address chosen, the picker opens and the submit is dropped; the user must tap
        // submit again after choosing.
        if (mSelectedIndex == -1) {
            mAddressSelectButton.performClick();
            return;
        } else {
            dto.AddressId = mSelectedAddressId;
        }

        // Each message falls back to a string resource when the setting is null or empty.
        mProgressDialog = RequestProgressDialog.show(
                this,
                TextUtils.isEmpty(mSettings.message_sending) ? getString(R.string.sending_order) : mSettings.message_sending,
                TextUtils.isEmpty(mSettings.message_success) ? getString(R.string.order_accepted) : mSettings.message_success,
                TextUtils.isEmpty(mSettings.message_failure) ? getString(R.string.order_failed) : mSettings.message_failure
        );

        // Asynchronous; onResponse or onFailure is called later and drives mProgressDialog, so the
        // dialog has to be shown before this call.
        Core.getInstance().getApiService().reserveTable(Core.getInstance().getInforinoAppsId(),
                2, "android",
                Core.getInstance().getAndroidDeviceId(),
                dto).enqueue(this);
    }

    private boolean validateField(PrefixedEditText field) {
        // Clearing first removes a stale error from an earlier attempt once the field is filled
        // in.
        field.setError(null);

        // Hidden fields and optional fields always pass, even when they are empty.
        if (field.getVisibility() == View.VISIBLE && field.isRequired() && TextUtils.isEmpty(field.getText())) {
            field.setError(getString(R.string.required_field));
            field.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // Only the HTTP status is checked; any code outside 200 to 299 counts as a failure, and
        // the body is not read.
        if (!response.isSuccessful()) {
            mProgressDialog.failure();
            return;
        }
        mProgressDialog.success();
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        mProgressDialog.failure();
        // The request URL is logged before the exception, so the crash report shows which call
        // failed.
        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    @Override
    public void onDialogClosed(boolean isSuccess) {
        // After a failure nothing happens, so the form keeps its entries for another try.
        if (isSuccess) {
            getBaseActivity().performAction("start");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_table_reserve, container, false);
        StyleHelper.setBodyBackground(rootView);

        // onClick reads the dialog messages from mSettings, so these settings come from the view
        // that was built.
        mSettings = Core.getInstance().TableReserveSettings;

        TextView leadTitle = (TextView) rootView.findViewById(R.id.lead_title);
        // Custom text replaces the layout's title only when it is set; visibility is controlled
        // separately by the show flag.
        if (!TextUtils.isEmpty(mSettings.lead_title)) {
            leadTitle.setText(mSettings.lead_title);
        }
        leadTitle.setVisibility(mSettings.lead_title_show ? View.VISIBLE : View.GONE);

        mNameField = (PrefixedEditText) rootView.findViewById(R.id.reserve_name);
        mNameField.setVisibility(mSettings.name_visible ? View.VISIBLE : View.GONE);
        mNameField.setRequired(mSettings.name_required);

        mPhoneField = (PrefixedEditText) rootView.findViewById(R.id.reserve_phone);
        mPhoneField.setRequired(mSettings.phone_required);
        mPhoneField.setVisibility(mSettings.phone_visible ? View.VISIBLE : View.GONE);

        mPhoneField.setPrefix(Core.getInstance().getApplicationStyle().getCountryCode() + " ");
        mPhoneField.setShowOnFocus(true);

        // The upper-cased country locale becomes the region for the as-you-type formatter; the
        // constructor throws if that value is null.
        mTextWatcher = new PhoneNumberTextWatcher(Core.getInstance().getApplicationStyle().getCountryLocale().toUpperCase());
        mPhoneField.addTextChangedListener(mTextWatcher);

        TextView orderTitle = (TextView) rootView.findViewById(R.id.order_title);
        if (!TextUtils.isEmpty(mSettings.order_title)) {
            orderTitle.setText(mSettings.order_title);
        }
        orderTitle.setVisibility(mSettings.order_title_show ? View.VISIBLE : View.GONE);

        mDateField = (PrefixedEditText) rootView.findViewById(R.id.reserve_date);
        if (!TextUtils.isEmpty(mSettings.date_hint)) {
            mDateField.setHintCompat(mSettings.date_hint);
        }
        mDateField.setRequired(mSettings.date_required);
        mDateField.setVisibility(mSettings.date_visible ? View.VISIBLE : View.GONE);
        // Every time the field gains focus, a date picker opens, seeded from mSelectedDate, and
        // its result arrives in onDateSet.
        mDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DatePickerDialog dialog = DatePickerDialog.newInstance(TableReserveFragment.this,
                            mSelectedDate.get(Calendar.YEAR),
                            mSelectedDate.get(Calendar.MONTH),
                            mSelectedDate.get(Calendar.DAY_OF_MONTH),
                            false);
                    dialog.show(getChildFragmentManager(), null);
                }
            }
        });

        mTimeField = (PrefixedEditText) rootView.findViewById(R.id.reserve_time);
        if (!TextUtils.isEmpty(mSettings.time_hint)) {
            mTimeField.setHintCompat(mSettings.time_hint);
        }
        mTimeField.setRequired(mSettings.time_required);
        mTimeField.setVisibility(mSettings.time_visible ? View.VISIBLE : View.GONE);
        mTimeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Seeded with the hour and minute in mSelectedDate; the result arrives in
                    // onTimeSet.
                    TimePickerDialog dialog = TimePickerDialog.newInstance(TableReserveFragment.this,
                            mSelectedDate.get(Calendar.HOUR_OF_DAY),
                            mSelectedDate.get(Calendar.MINUTE),
                            true, false);
                    dialog.show(getChildFragmentManager(), null);
                }
            }
        });

        mGuestsField = (PrefixedEditText) rootView.findViewById(R.id.reserve_guests);
        if (!TextUtils.isEmpty(mSettings.persons_hint)) {
            mGuestsField.setHintCompat(mSettings.persons_hint);
        }
        mGuestsField.setRequired(mSettings.persons_required);
        mGuestsField.setVisibility(mSettings.persons_visible ? View.VISIBLE : View.GONE);

        mCommentField = (PrefixedEditText) rootView.findViewById(R.id.reserve_comment);
        if (!TextUtils.isEmpty(mSettings.comment_hint)) {
            mCommentField.setHintCompat(mSettings.comment_hint);
        }
        mCommentField.setRequired(mSettings.comment_required);
        mCommentField.setVisibility(mSettings.comment_visible ? View.VISIBLE : View.GONE);

        mAddressHeader = (TextView) rootView.findViewById(R.id.reserve_address_header);

        // The header appears only when there are at least two addresses to choose from and the
        // settings allow it.
        mAddressHeader.setVisibility(mAddresses.size() >= 2 && mSettings.address_title_show ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(mSettings.address_title))
            mAddressHeader.setText(mSettings.address_title);

        mAddressGroup = rootView.findViewById(R.id.address_group);
        mAddressGroup.setVisibility(mAddresses.size() < 2 ? View.GONE : View.VISIBLE);

        // With a single address there is nothing to pick, so its id is taken directly.
        if (mAddresses.size() < 2) {
            mSelectedAddressId = mAddresses.get(0).getId();
        }

        mAddressSelectButton = (AppCompatButton) rootView.findViewById(R.id.reserve_address_button);

        // The button shows a title only when onCreate found a default address; otherwise it keeps
        // its layout text.
        if (mSelectedIndex != -1)
            mAddressSelectButton.setText(mAddresses.get(mSelectedIndex).getTitle());

        mAddressSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is titled with the header text and preselects mSelectedIndex; -1
                // means no item is preselected.
                new MaterialDialog.Builder(getActivity())
                        .title(mAddressHeader.getText())
                        .items(mAddressesArray)
                        .itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // The index, button label and id are updated together, so onClick
                                // always sends the id of the address on the button.
                                mSelectedIndex = which;
                                Address address = mAddresses.get(mSelectedIndex);
                                mAddressSelectButton.setText(address.getTitle());
                                mSelectedAddressId = address.getId();

                                dialog.dismiss();

                                return true;
                            }
                        }).show();
            }
        });

        mCheckoutButton = (InforinoButton) rootView.findViewById(R.id.checkout_button);

        if (!TextUtils.isEmpty(mSettings.submit_text)) {
            mCheckoutButton.setText(mSettings.submit_text);
        }

        // The fragment's own onClick handles validation and submission.
        mCheckoutButton.setOnClickListener(this);

        return rootView;
    }

    // Formats the phone number while it is typed; formatting stops once the user edits separators.
    public class PhoneNumberTextWatcher implements TextWatcher {

        /**
         * Keeps formatting state between keystrokes and is rebuilt from the whole text on each
         * change in reformat.
         */
        private AsYouTypeFormatter mFormatter;
        /**
         * Set when the user types or deletes a separator; after that the text is left as typed
         * until the field is emptied.
         */
        private boolean mStopFormatting;
        /**
         * True while afterTextChanged replaces the text itself, so the changes it causes are not
         * treated as user edits.
         */
        private boolean mSelfChange = false;

        public PhoneNumberTextWatcher(String countryCode) {
            if (countryCode == null) {
                throw new IllegalArgumentException();
            }
            // The formatter comes from the outer fragment's mPhoneUtil, so the watcher can only be
            // built after onCreate.
            mFormatter = mPhoneUtil.getAsYouTypeFormatter(countryCode);
        }

        public PhoneNumberTextWatcher() {
            // Falls back to the device locale's country as the region.
            this(Locale.getDefault().getCountry());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Here count is the number of characters about to be removed; deleting a separator
            // means the user is editing the layout by hand.
            if (!mSelfChange && !mStopFormatting && count > 0 && hasSeparator(s, start, count)) {
                stopFormatting();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Here count is the number of characters just inserted; typing a separator also stops
            // automatic formatting.
            if (!mSelfChange && !mStopFormatting && count > 0 && hasSeparator(s, start, count)) {
                stopFormatting();
            }
        }

        @Override
        public synchronized void afterTextChanged(Editable s) {
            if (mStopFormatting) {
                // Emptying the field turns formatting back on; for example, deleting the last
                // character makes the length 0 and the flag false.
                mStopFormatting = (s.length() != 0);
                return;
            }
            if (mSelfChange) {
                return;
            }
            String formatted = reformat(s, Selection.getSelectionEnd(s));
            if (formatted != null) {
                // Read before the replace, because the cursor should land just after the digit
                // that sat at or before the old cursor.
                int rememberedPos = mFormatter.getRememberedPosition();
                mSelfChange = true;
                s.replace(0, s.length(), formatted, 0, formatted.length());
                // The cursor is restored only if the editable kept exactly the formatted string,
                // since an input filter may have changed it.
                if (formatted.equals(s.toString())) {
                    Selection.setSelection(s, rememberedPos);
                }
                mSelfChange = false;
            }
        }

        public String reformat(CharSequence s, int cursor) {
            // The character just left of the cursor; a cursor at 0 gives -1, which matches no
            // index.
            int curIndex = cursor - 1;
            String formatted = null;
            mFormatter.clear();
            char lastNonSeparator = 0;
            boolean hasCursor = false;
            int len = s.length();
            // Each non-separator is fed one step late, so the last one at or before the cursor is
            // the one that gets remembered. For example, with 12-34 and the cursor at 3, the index
            // 2 is the dash, so '2' is fed with its position remembered.
            for (int i = 0; i < len; i++) {
                char c = s.charAt(i);
                if (PhoneNumberUtils.isNonSeparator(c)) {
                    if (lastNonSeparator != 0) {
                        formatted = getFormattedNumber(lastNonSeparator, hasCursor);
                        hasCursor = false;
                    }
                    lastNonSeparator = c;
                }
                if (i == curIndex) {
                    hasCursor = true;
                }
            }
            // Feeds the final digit; if the text holds no non-separators, the method returns null
            // and afterTextChanged leaves the text untouched.
            if (lastNonSeparator != 0) {
                formatted = getFormattedNumber(lastNonSeparator, hasCursor);
            }
            return formatted;
        }

        private String getFormattedNumber(char lastNonSeparator, boolean hasCursor) {
            return hasCursor ? mFormatter.inputDigitAndRememberPosition(lastNonSeparator)
                    : mFormatter.inputDigit(lastNonSeparator);
        }

        private void stopFormatting() {
            mStopFormatting = true;
            // Clearing drops the partial number, so a later reformat starts from an empty
            // formatter.
            mFormatter.clear();
        }

        private boolean hasSeparator(final CharSequence s, final int start, final int count) {
            // Scans only the changed range, from start up to but not including start plus count.
            for (int i = start; i < start + count; i++) {
                char c = s.charAt(i);
                if (!PhoneNumberUtils.isNonSeparator(c)) {
                    return true;
                }
            }
            return false;
        }
    }
}
