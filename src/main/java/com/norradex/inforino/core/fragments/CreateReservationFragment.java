/*
 * Collects contact details, an appointment date and time, a person count, an address and privacy
 * consent, then sends them as a CreateAppointment API request. onCreateView fills the contact
 * fields from saved preferences and ties the day, month and time fields to one shared Calendar,
 * mAppointmentDate. increase and decrease step that Calendar, getFormattedValue renders it, and
 * the picker dialogs set it directly. On checkout, validate() must pass before the contact values
 * are saved back and the request is built. The progress dialog then reports the result, and
 * onDialogClosed either stores the cart as a local Order and clears the cart, or re-enables the
 * checkout button.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.ApiRequest;
import com.norradex.inforino.core.api.dto.CreateAppointmentDto;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.Order;
import com.norradex.inforino.core.database.OrderItem;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoButtonIconRight;
import com.norradex.inforino.core.ui.InforinoIncrementalField;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import trikita.log.Log;

public class CreateReservationFragment extends BaseFragment
        implements View.OnClickListener, ApiRequest.ResponseListener, RequestProgressDialog.OnDialogClosedListener, InforinoIncrementalField.ValueChangeDelegate, InforinoIncrementalField.OnShowPickerClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private static final String TAG = "CreateReservation";
    private PrefixedEditText mPhoneEdit;
    private PrefixedEditText mNameEdit;
    private PrefixedEditText mEmailEdit;
    private PrefixedEditText mSelectedAddress;
    private PrefixedEditText mPersonsNumber;
    private PrefixedEditText mCommentEdit;
    private InforinoButton mCheckoutButton;
    private DatePicker mDatePicker;
    /**
     * The single value behind all three incremental fields: the day field shows DATE, the month
     * field shows Calendar's MONTH value, and the time field shows minutes since midnight.
     */
    private Calendar mAppointmentDate;
    private InforinoIncrementalField mAppointmentDateDay;
    private InforinoIncrementalField mAppointmentDateMonth;
    private InforinoIncrementalField mAppointmentDateTime;
    private RequestProgressDialog mProgressDialog;
    /**
     * Array order sets which empty field validate() focuses first; the privacy checkbox is checked
     * after all of them.
     */
    private EditText[] mRequiredFields;
    private CheckBox mPrivacyAgree;
    /**
     * Set only when exactly one address exists or the user picks one from the list; it stays null
     * in separate-address mode, where onClick reads the id from Core instead.
     */
    private Long mAddressId;

    public CreateReservationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     */
    public static CreateReservationFragment newInstance() {
        return new CreateReservationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_reservation, container, false);
        StyleHelper.setBodyBackground(view);

        SharedPreferences contactDetails = PreferencesHelper.getContactPreferences();

        mPhoneEdit = (PrefixedEditText) view.findViewById(R.id.checkout_phone);
        // Missing preferences give an empty string, so a first-time user starts with blank contact
        // fields.
        mPhoneEdit.setText(contactDetails.getString("phone", ""));
        mNameEdit = (PrefixedEditText) view.findViewById(R.id.checkout_name);
        mNameEdit.setText(contactDetails.getString("name", ""));
        mEmailEdit = (PrefixedEditText) view.findViewById(R.id.checkout_email);
        mEmailEdit.setText(contactDetails.getString("email", ""));

        mAppointmentDate = Utils.getNormalizedCalendar();
        mAppointmentDateDay = (InforinoIncrementalField) view.findViewById(R.id.appointment_day);
        mAppointmentDateMonth = (InforinoIncrementalField) view.findViewById(R.id.appointment_month);
        mAppointmentDateTime = (InforinoIncrementalField) view.findViewById(R.id.appointment_time);
        mAppointmentDateDay.setValueChangeDelegate(this);
        mAppointmentDateDay.setOnShowPickerClickListener(this);
        mAppointmentDateMonth.setValueChangeDelegate(this);
        mAppointmentDateMonth.setOnShowPickerClickListener(this);
        mAppointmentDateTime.setValueChangeDelegate(this);
        mAppointmentDateTime.setOnShowPickerClickListener(this);
        mAppointmentDateDay.setValue(mAppointmentDate.get(Calendar.DATE));
        mAppointmentDateMonth.setValue(mAppointmentDate.get(Calendar.MONTH));
        // Time is held as minutes since midnight, e.g. 14:30 gives 14 * 60 + 30 = 870.
        mAppointmentDateTime.setValue(mAppointmentDate.get(Calendar.HOUR_OF_DAY) * 60 + mAppointmentDate.get(Calendar.MINUTE));

        mSelectedAddress = (PrefixedEditText) view.findViewById(R.id.selected_address);
        // With no key listener the keyboard cannot edit the address; its text changes only through
        // the code paths below.
        mSelectedAddress.setKeyListener(null);
        mPersonsNumber = (PrefixedEditText) view.findViewById(R.id.checkout_persons);
        mCommentEdit = (PrefixedEditText) view.findViewById(R.id.checkout_comment);

        AddressDao addressDao = Core.getInstance().getDaoSession().getAddressDao();

        List<Address> validAddresses = addressDao.queryBuilder().where(AddressDao.Properties.Deleted.eq(false)).list();

        InforinoButtonIconRight selectAddressButton = view.findViewById(R.id.select_address);
        selectAddressButton.setOnClickListener(this);
        selectAddressButton.setVisibility(View.GONE);

        // The address comes from one of three sources: Core's fixed address in separate-address
        // mode, the only saved address, or a user choice from the selection dialog.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
            // single address is selected
            mSelectedAddress.setText(addressDao.load(Long.valueOf(Core.getInstance().getAddressId())).getAddress());
        } else {
            // Zero addresses also take the else branch, so the selection button appears even
            // though its list would be empty.
            if (validAddresses.size() == 1) {
                // only one address available, show it
                mAddressId = validAddresses.get(0).getId();
                mSelectedAddress.setText(validAddresses.get(0).getAddress());
            } else {
                selectAddressButton.setVisibility(View.VISIBLE);
            }
        }

        mPrivacyAgree = (CheckBox) view.findViewById(R.id.checkout_privacy);
        mPrivacyAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // Unchecking shows the required error at once, before validate() runs.
                    mPrivacyAgree.setError(getString(R.string.required_field));
                } else {
                    mPrivacyAgree.setError(null);
                }
            }
        });

        // The watchers are attached after the initial setText calls, so prefilled empty values
        // show no error until the user edits them or validate() runs.
        mRequiredFields = new EditText[]{mPhoneEdit, mNameEdit, mEmailEdit, mPersonsNumber, mSelectedAddress};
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
                    // Clearing a field flags it immediately, and typing into it removes the flag.
                    if (TextUtils.isEmpty(s)) {
                        field.setError(getString(R.string.required_field));
                    } else {
                        field.setError(null);
                    }
                }
            });
        }

        mCheckoutButton = (InforinoButton) view.findViewById(R.id.checkout_button);
        mCheckoutButton.setOnClickListener(this);

        TextView agreeRead = (TextView) view.findViewById(R.id.checkout_privacy_read);
        agreeRead.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
        agreeRead.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(final View v) {
        Log.d(TAG, String.format("onClick(%s)", v.getResources().getResourceName(v.getId())));

        // Because of the && short circuit, validate() runs only for the checkout button. When it
        // fails, none of the later id checks match, so nothing else happens.
        if (R.id.checkout_button == v.getId() && validate()) {
            CreateAppointmentDto reservation = new CreateAppointmentDto();

            reservation.setAppsId(Core.getInstance().getInforinoAppsId());

            // Contact values are saved before the request is sent, so they are kept even if the
            // request later fails; commit() writes synchronously.
            SharedPreferences.Editor spEditor = PreferencesHelper.getContactPreferences().edit();
            spEditor.putString("phone", mPhoneEdit.getText().toString());
            reservation.setPhone(mPhoneEdit.getText().toString());
            spEditor.putString("name", mNameEdit.getText().toString());
            reservation.setName(mNameEdit.getText().toString());
            spEditor.putString("email", mEmailEdit.getText().toString());
            reservation.setEmail(mEmailEdit.getText().toString());
            spEditor.commit();

            if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
                reservation.setAppointmentAddressId(Core.getInstance().getAddressId());
            } else {
                reservation.setAppointmentAddressId(mAddressId);
            }

            reservation.setAppointmentDate(mAppointmentDate);
            reservation.setTermsAccepted(mPrivacyAgree.isChecked());
            reservation.setComments(mCommentEdit.getText().toString());

            // Disabling the button blocks a second submission while the request is pending;
            // onDialogClosed re-enables it only on failure.
            v.setEnabled(false);

            // The request body is whatever CreateAppointmentDto.toString() produces.
            String query = reservation.toString();

            Log.d(TAG, "Query: " + query);

            ApiRequest request = null;
            try {
                request = new ApiRequest.Builder().method(ApiRequest.Method.CreateAppointment)
                        .addParameter("device", "android")
                        .addParameter("udid", Core.getInstance().getAndroidDeviceId())
                        .setData(query)
                        .build();
            } catch (MalformedURLException e) {
                // When building the request throws, request stays null, so no progress dialog is
                // shown and no call is made.
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            if (request != null) {
                // The dialog is created before the call so that onApiCallSuccess and
                // onApiCallFailure always find mProgressDialog set.
                mProgressDialog = RequestProgressDialog.show(this, R.string.order_processing, R.string.order_accepted, R.string.order_failed);
                request.getResponse(null, this);
            }
        } else if (R.id.select_address == v.getId()) {
            // several addresses: the user picks the one of the appointment
            final List<Address> addresses = Core.getInstance().getDaoSession().getAddressDao().queryBuilder().where(AddressDao.Properties.Deleted.eq(false)).list();
            String[] titles = new String[addresses.size()];
            for (int i = 0; i < addresses.size(); i++) {
                titles[i] = addresses.get(i).getAddress();
            }
            new MaterialDialog.Builder(getActivity())
                    .items(titles)
                    .itemsCallback((dialog, itemView, position, text) -> {
                        mAddressId = addresses.get(position).getId();
                        mSelectedAddress.setText(text);
                    })
                    .show();
        } else if (R.id.checkout_terms_read == v.getId()) {
            BaseDialog.show(this, getString(R.string.checkout_terms), Core.getInstance().getApplicationStyle().getDeliveryText());
        } else if (R.id.checkout_privacy_read == v.getId()) {
            // Dismissing the privacy text ticks the checkbox, and its change listener then clears
            // any required error.
            BaseDialog.show(this, getString(R.string.checkout_privacy), Core.getInstance().getApplicationStyle().getPrivacyTerms()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPrivacyAgree.setChecked(true);
                }
            });
        }
    }

    /**
     * Marks every empty required field and an unchecked privacy box rather than stopping at the
     * first problem, then focuses the first failure in mRequiredFields order, with the checkbox
     * last. Returns false if any check failed.
     */
    private boolean validate() {
        boolean res = true;

        View mFirstError = null;

        for (EditText field : mRequiredFields) {
            if (TextUtils.isEmpty(field.getText())) {
                res = false;
                field.setError(getString(R.string.required_field));
                if (mFirstError == null) {
                    mFirstError = field;
                }
            } else {
                field.setError(null);
            }
        }

        if (!mPrivacyAgree.isChecked()) {
            res = false;
            mPrivacyAgree.setError(getString(R.string.required_field));
            if (mFirstError == null) {
                mFirstError = mPrivacyAgree;
            }
        } else {
            mPrivacyAgree.setError(null);
        }

        if (mFirstError != null) {
            // put focus to the first field with error
            mFirstError.requestFocus();
        }

        return res;
    }

    @Override
    public void onApiCallSuccess(Object request, Object result) {
        Log.d(TAG, "onApiCallSuccess");
        // Only reached after onClick has shown the dialog and started the request, so
        // mProgressDialog is set.
        mProgressDialog.success();
    }

    @Override
    public void onApiCallFailure(Object request, Exception ex) {
        Log.d(TAG, "onApiCallFailure");
        mProgressDialog.failure();
    }

    /**
     * success comes from the progress dialog; only a successful appointment stores the order and
     * clears the cart.
     */
    @Override
    public void onDialogClosed(boolean success) {
        Log.d(TAG, "onDialogClosed");
        if (success) {
            Order mOrder = new Order();
            mOrder.setDate(new Date());
            mOrder.setPrice(Cart.getInstance().getTotalPrice());
            // The order is inserted first so that it has an id for each OrderItem to reference.
            Core.getInstance().getDaoSession().getOrderDao().insert(mOrder);
            List<OrderItem> orderContents = mOrder.getContents();
            for (PurchasableHelper product : Cart.getInstance().getOrderList()) {
                // save this order item
                OrderItem orderItem = new OrderItem();
                orderItem.setOrderId(mOrder.getId());
                orderItem.setItemId(product.getId());
                orderItem.setItemType(product.getType());
                // Quantity is read from the cart before Cart.clean() below, which is why cleaning
                // comes after this loop.
                orderItem.setQuantity(Cart.getInstance().getCount(product));
                Core.getInstance().getDaoSession().getOrderItemDao().insert(orderItem);
                orderContents.add(orderItem);
            }
            // The update runs after the items exist, so the stored order reflects the filled
            // contents list.
            Core.getInstance().getDaoSession().getOrderDao().update(mOrder);

            Cart.getInstance().clean();

            Core.getInstance().getApplicationStyle().orderProcessed();

            ((BaseActivity) getActivity()).performAction("start");
        } else {
            // On failure the form stays as entered and the user can submit again.
            mCheckoutButton.setEnabled(true);
        }
    }

    /**
     * Calendar.add carries into larger fields, so stepping the day past the end of a month also
     * changes the month. For example, 31 January + 1 day gives 1 February and returns 1. Time
     * moves in 15-minute steps, and 23:50 + 15 gives 00:05 on the next day, returning 5. An
     * unknown sender returns null.
     */
    @Override
    public Integer increase(InforinoIncrementalField sender) {
        Integer res = null;
        if (sender == mAppointmentDateDay) {
            mAppointmentDate.add(Calendar.DATE, 1);
            res = mAppointmentDate.get(Calendar.DATE);
        } else if (sender== mAppointmentDateMonth) {
            mAppointmentDate.add(Calendar.MONTH, 1);
            res = mAppointmentDate.get(Calendar.MONTH);
        } else if (sender== mAppointmentDateTime) {
            mAppointmentDate.add(Calendar.MINUTE, 15);
            res = mAppointmentDate.get(Calendar.HOUR_OF_DAY) * 60 + mAppointmentDate.get(Calendar.MINUTE);
        }

        return res;
    }

    /**
     * Mirrors increase with negative steps. A result earlier than now is replaced by a fresh
     * calendar in getFormattedValue, so the fields cannot show a past appointment.
     */
    @Override
    public Integer decrease(InforinoIncrementalField sender) {
        Integer res = null;
        if (sender == mAppointmentDateDay) {
            mAppointmentDate.add(Calendar.DATE, -1);
            res = mAppointmentDate.get(Calendar.DATE);
        } else if (sender== mAppointmentDateMonth) {
            mAppointmentDate.add(Calendar.MONTH, -1);
            res = mAppointmentDate.get(Calendar.MONTH);
        } else if (sender== mAppointmentDateTime) {
            mAppointmentDate.add(Calendar.MINUTE, -15);
            res = mAppointmentDate.get(Calendar.HOUR_OF_DAY) * 60 + mAppointmentDate.get(Calendar.MINUTE);
        }

        return res;
    }

    /**
     * Renders mAppointmentDate for the given field and asks the other two fields to update,
     * because a change to one Calendar field can carry into the others.
     */
    @Override
    public String getFormattedValue(InforinoIncrementalField sender) {
        String res = null;

        // A past value is replaced with a new object, not adjusted. All later reads use the new
        // Calendar, including the one sent by onClick.
        if (mAppointmentDate.before(Calendar.getInstance())) {
            mAppointmentDate = Utils.getNormalizedCalendar();
        }

        if (sender == mAppointmentDateDay) {
            mAppointmentDateTime.updateValue();
            mAppointmentDateMonth.updateValue();
            res = Integer.toString(mAppointmentDate.get(Calendar.DATE));
        } else if (sender == mAppointmentDateMonth) {
            mAppointmentDateTime.updateValue();
            mAppointmentDateDay.updateValue();
            // The month field shows the localized long month name followed by the year, so rolling
            // past December also shows the year change.
            res = String.format("%s %d", mAppointmentDate.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), mAppointmentDate.get(Calendar.YEAR));
        } else if (sender == mAppointmentDateTime) {
            mAppointmentDateDay.updateValue();
            mAppointmentDateMonth.updateValue();
            // Minutes are zero-padded and hours are not, e.g. 9:05 renders as "9 : 05".
            res = String.format("%d : %02d", mAppointmentDate.get(Calendar.HOUR_OF_DAY), mAppointmentDate.get(Calendar.MINUTE));
        }
        return res;
    }

    @Override
    public void onShowPickerClick(InforinoIncrementalField sender) {
        // The day and month fields share one date picker, since picking a date sets both at once.
        if (sender == mAppointmentDateDay || sender == mAppointmentDateMonth) {

            // The picker receives Calendar's own MONTH value, and onDateSet writes the returned
            // month back through Calendar.set unchanged, so both ends use the same month
            // numbering.
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                    mAppointmentDate.get(Calendar.YEAR),
                    mAppointmentDate.get(Calendar.MONTH),
                    mAppointmentDate.get(Calendar.DATE),
                    false);
            datePickerDialog.show(getChildFragmentManager(), null);
        } else if (sender == mAppointmentDateTime) {
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                    mAppointmentDate.get(Calendar.HOUR_OF_DAY),
                    mAppointmentDate.get(Calendar.MINUTE),
                    true,
                    false);
            timePickerDialog.show(getChildFragmentManager(), null);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Only year, month and day change; the hour and minute already chosen are kept.
        mAppointmentDate.set(year, month, day);
        mAppointmentDateDay.updateValue();
        mAppointmentDateMonth.updateValue();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Only the time of day changes; the chosen date is kept.
        mAppointmentDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mAppointmentDate.set(Calendar.MINUTE, minute);
        mAppointmentDateTime.updateValue();
    }
}
