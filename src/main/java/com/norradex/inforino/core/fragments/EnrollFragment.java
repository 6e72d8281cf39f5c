/*
 * Collects phone, name and email plus a privacy consent for one offer loaded from the local
 * database, then sends an enrollment request to the API. onCreateView fills the fields from
 * contact preferences and adds live error markers. onClick runs validate, writes the entered
 * values back to the same preferences, disables the button and starts the request. The
 * ApiRequest.ResponseListener callbacks report into the progress dialog created just before the
 * request. Closing that dialog calls onDialogClosed, which either runs the "start" action or
 * re-enables the button, so the dialog field must be set before getResponse is called.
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

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiRequest;
import com.norradex.inforino.core.api.dto.EnrollOfferDto;
import com.norradex.inforino.core.database.Offer;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.MalformedURLException;

import trikita.log.Log;

public class EnrollFragment extends BaseFragment implements View.OnClickListener, ApiRequest.ResponseListener, RequestProgressDialog.OnDialogClosedListener {

    public static final String TAG = "EnrollFragment";

    /**
     * Bundle key under which newInstance stores the offer id that onCreate reads back.
     */
    public static final String ARG_OFFER_ID = "ARG_OFFER_ID";

    private long mOfferId;
    private PrefixedEditText mPhoneEdit;
    private PrefixedEditText mNameEdit;
    private PrefixedEditText mEmailEdit;
    private EditText[] mRequiredFields;
    private CheckBox mPrivacyAgree;
    private InforinoButton mCheckoutButton;
    private RequestProgressDialog mProgressDialog;

    private Offer mOffer;

    /**
     * offerId is unboxed by putLong, so it must be non-null.
     */
    public static EnrollFragment newInstance(Long offerId) {
        Bundle args = new Bundle();
        args.putLong(ARG_OFFER_ID, offerId);
        EnrollFragment fragment = new EnrollFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOfferId = getArguments().getLong(ARG_OFFER_ID);
        }
        // When no arguments were set, mOfferId stays 0 and that id is what gets loaded;
        // onCreateView then reads the title from the loaded offer.
        mOffer = Core.getInstance().getDaoSession().getOfferDao().load(mOfferId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_enroll_offer, container, false);
        StyleHelper.setBodyBackground(root);

        TextView offerTitle = (TextView) root.findViewById(R.id.offer_title);
        offerTitle.setText(mOffer.getTitle());

        // The keys "phone", "name" and "email" are the same ones onClick writes, so the values
        // from the last submission reappear here.
        SharedPreferences preferences = PreferencesHelper.getContactPreferences();
        mPhoneEdit = (PrefixedEditText) root.findViewById(R.id.checkout_phone);
        mPhoneEdit.setText(preferences.getString("phone", ""));
        mNameEdit = (PrefixedEditText) root.findViewById(R.id.checkout_name);
        mNameEdit.setText(preferences.getString("name", ""));
        mEmailEdit = (PrefixedEditText) root.findViewById(R.id.checkout_email);
        mEmailEdit.setText(preferences.getString("email", ""));
        mPrivacyAgree = (CheckBox) root.findViewById(R.id.checkout_privacy);
        mPrivacyAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mPrivacyAgree.setError(getString(R.string.required_field));
                } else {
                    mPrivacyAgree.setError(null);
                }
            }
        });
        // A tap that checks the box does not stick at once: the handler unchecks it, shows the
        // privacy terms, and checks it again only when that dialog is dismissed. Each setChecked
        // call also fires the change listener above, so the error shows while the terms are open
        // and clears on dismiss. A tap that unchecks the box passes through without a dialog.
        mPrivacyAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "mUnloadNeeded.onClick() Checked: " + (mPrivacyAgree.isChecked() ? "true" : "false"));
                if (mPrivacyAgree.isChecked()) {
                    mPrivacyAgree.setChecked(false);
                    BaseDialog dlg = BaseDialog.show(EnrollFragment.this, getString(R.string.checkout_privacy), Core.getInstance().getApplicationStyle().getPrivacyTerms());
                    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mPrivacyAgree.setChecked(true);
                        }
                    });
                }
            }
        });

        // The order here sets the focus priority in validate: phone, then name, then email.
        mRequiredFields = new EditText[]{mPhoneEdit, mNameEdit, mEmailEdit};
        for (final EditText field : mRequiredFields) {
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Only emptiness is checked, so any non-empty text, even a single space, clears
                // the error.
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        field.setError(getString(R.string.required_field));
                    } else {
                        field.setError(null);
                    }
                }
            });
        }

        mCheckoutButton = (InforinoButton) root.findViewById(R.id.checkout_button);
        mCheckoutButton.setOnClickListener(this);

        return root;
    }

    /**
     * Marks every invalid input rather than stopping at the first, then moves focus to the first
     * one in the order phone, name, email, privacy box. For example, with an empty name and an
     * unchecked box, both show errors, the name field gets focus and the result is false.
     */
    private boolean validate() {
        boolean valid = true;
        View firstInvalid = null;
        for (EditText field : mRequiredFields) {
            if (TextUtils.isEmpty(field.getText())) {
                field.setError(getString(R.string.required_field));
                if (firstInvalid == null) {
                    firstInvalid = field;
                }
                valid = false;
            } else {
                field.setError(null);
            }
        }
        if (!mPrivacyAgree.isChecked()) {
            mPrivacyAgree.setError(getString(R.string.required_field));
            if (firstInvalid == null) {
                firstInvalid = mPrivacyAgree;
            }
            valid = false;
        } else {
            mPrivacyAgree.setError(null);
        }
        if (firstInvalid != null) {
            firstInvalid.requestFocus();
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        // The && means validate, with its error marking, runs only for the checkout button.
        if (R.id.checkout_button == v.getId() && validate()) {
            EnrollOfferDto dto = new EnrollOfferDto();
            dto.setAppsId(Core.getInstance().getInforinoAppsId());
            // The address id is added only in separate-address mode; otherwise the DTO carries
            // none.
            if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
                dto.setAddressId(Core.getInstance().getAddressId());
            }
            dto.setOfferId(mOfferId);

            // commit writes synchronously, so the contact data is saved before the request starts.
            SharedPreferences.Editor editor = PreferencesHelper.getContactPreferences().edit();
            editor.putString("phone", mPhoneEdit.getText().toString());
            dto.setPhone(mPhoneEdit.getText().toString());
            editor.putString("name", mNameEdit.getText().toString());
            dto.setName(mNameEdit.getText().toString());
            editor.putString("email", mEmailEdit.getText().toString());
            dto.setEmail(mEmailEdit.getText().toString());
            editor.commit();

            // Disabling the button blocks repeat submissions while the request runs;
            // onDialogClosed enables it again after a failure.
            v.setEnabled(false);

            // The DTO's string form becomes the request body passed to setData.
            String query = dto.toString();
            Log.d(TAG, "Query: " + query);
            ApiRequest request = null;
            try {
                request = new ApiRequest.Builder()
                        .method(ApiRequest.Method.EnrollOffer)
                        .addParameter("device", "android")
                        .addParameter("udid", Core.getInstance().getAndroidDeviceId())
                        .setData(query)
                        .build();
            } catch (MalformedURLException e) {
                // A malformed URL leaves request null, so no dialog is shown and no call is made.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            if (request != null) {
                mProgressDialog = RequestProgressDialog.show(this, R.string.order_processing, R.string.order_accepted, R.string.order_failed);
                // The tag is null, and this fragment gets the result through onApiCallSuccess or
                // onApiCallFailure.
                request.getResponse(null, this);
            }
        }
    }

    @Override
    public void onApiCallSuccess(Object tag, Object data) {
        // Both callbacks only switch the dialog state; navigation waits until the user closes the
        // dialog and onDialogClosed runs.
        mProgressDialog.success();
    }

    @Override
    public void onApiCallFailure(Object tag, Exception ex) {
        mProgressDialog.failure();
    }

    @Override
    public void onDialogClosed(boolean success) {
        // On success the hosting BaseActivity runs its "start" action; on failure the form stays
        // open and the button is enabled for another try.
        if (success) {
            ((BaseActivity) getActivity()).performAction("start");
        } else {
            mCheckoutButton.setEnabled(true);
        }
    }
}
