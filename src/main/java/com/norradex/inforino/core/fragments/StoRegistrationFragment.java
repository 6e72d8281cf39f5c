/*
 * Shows a service-station registration form for a car and pre-fills it from saved contact
 * preferences. When a car id is passed in, it also loads the stored StoCar record and uses its
 * values. On submit it validates the visible required fields and sends the number, name and phone
 * through the API service. newInstance chooses the mode: without arguments mCarId stays -1, and
 * the model, VIN and email fields are hidden. onViewCreated must run before onClick, because it
 * binds the fields and loads mCar, whose external car id goes into the request.
 */
package com.norradex.inforino.core.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoRegistrationFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnShowListener, MaterialDialog.SingleButtonCallback {

    private PrefixedEditText mAutoField;
    private PrefixedEditText mNumberField;
    private PrefixedEditText mVinField;
    private PrefixedEditText mNameField;
    private PrefixedEditText mPhoneField;
    private PrefixedEditText mEmailField;
    private InforinoButton mSubmitButton;
    private PersonalGroup.PhoneNumberTextWatcher mTextWatcher;
    private MaterialDialog mProgressDialog;

    private CheckBox mCheckBox;
    private TextView mCheckboxText;
    private View mTermsView;

    /**
     * -1 means no car was supplied. onCreate replaces it from ARG_CAR_ID, and onViewCreated uses
     * it to choose between the short form and loading a stored car.
     */
    private long mCarId = -1;
    /**
     * Stays null in the short form, or when no stored car matches mCarId; onClick then sends a
     * null external id.
     */
    private StoCar mCar;

    public static Fragment newInstance() {
        return new StoRegistrationFragment();
    }

    /**
     * putLong takes a primitive long, so carId is unboxed here and a null Long throws instead of
     * giving the short form.
     */
    public static Fragment newInstance(Long carId) {
        Fragment f = new StoRegistrationFragment();
        Bundle b = new Bundle();
        b.putLong("ARG_CAR_ID", carId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The -1 default keeps the short form when the bundle lacks the key.
            mCarId = getArguments().getLong("ARG_CAR_ID", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sto_registration, container, false);
        StyleHelper.setBodyBackground(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAutoField = view.findViewById(R.id.auto);
        mAutoField.setRequired(true);
        mNumberField = view.findViewById(R.id.number);
        mNumberField.setRequired(true);
        mVinField = view.findViewById(R.id.vin);
        mVinField.setRequired(true);
        mNameField = view.findViewById(R.id.name);
        mNameField.setRequired(true);
        mPhoneField = view.findViewById(R.id.phone);
        mPhoneField.setRequired(true);
        // The prefix is the country code plus a space, so the user types only the rest of the
        // number.
        mPhoneField.setPrefix(Core.getInstance().getApplicationStyle().getCountryCode() + " ");
        mTextWatcher = new PersonalGroup.PhoneNumberTextWatcher(Core.getInstance().getApplicationStyle().getCountryLocale().toUpperCase(), requireContext());
        mPhoneField.addTextChangedListener(mTextWatcher);
        mEmailField = view.findViewById(R.id.email);

        SharedPreferences sp = PreferencesHelper.getContactPreferences();
        // Preferences give the first values. When a stored car is found below, all six fields are
        // overwritten with its values.
        mAutoField.setText(sp.getString("auto_model", ""));
        mNumberField.setText(sp.getString("auto_number", ""));
        mVinField.setText(sp.getString("auto_vin", ""));
        mNameField.setText(sp.getString("name", ""));
        mPhoneField.setText(sp.getString("phone", ""));
        mEmailField.setText(sp.getString("email", ""));

        mCheckBox = view.findViewById(R.id.card_item_law_checkbox);
        mCheckboxText = view.findViewById(R.id.card_item_law_text);
        // Tapping the label text toggles the checkbox just as tapping the box itself does.
        mCheckboxText.setOnClickListener(v -> mCheckBox.toggle());

        mTermsView = view.findViewById(R.id.card_item_law_clickable);
        mTermsView.setOnClickListener(v -> {
            BaseDialog.show(StoRegistrationFragment.this, getString(R.string.checkout_privacy),
                    Core.getInstance().getApplicationStyle().getPrivacyTerms());
        });

        mSubmitButton = view.findViewById(R.id.send);
        mSubmitButton.setOnClickListener(this);

        // In the short form only the number, name and phone stay visible, and these are exactly
        // the texts onClick sends.
        if (mCarId == -1) {
            mAutoField.setVisibility(View.GONE);
            mVinField.setVisibility(View.GONE);
            mEmailField.setVisibility(View.GONE);
        } else {
            mCar = Core.getInstance().getDaoSession().getStoCarDao().load(mCarId);
            // With no matching record this returns early, leaving the preference values in place
            // and every field visible.
            if (mCar == null) return;
            mAutoField.setText(mCar.getModel());
            // Commas are stripped from the stored number, so "AB,123" becomes "AB123".
            mNumberField.setText(mCar.getNumber().replace(",", ""));
            mVinField.setText(mCar.getVin());
            mNameField.setText(mCar.getName());
            // The country code is already shown as the field prefix
            mPhoneField.setText(mCar.getPhone().replace(Core.getInstance().getApplicationStyle().getCountryCode(), ""));
            mEmailField.setText(mCar.getEmail());
        }
    }


    @Override
    public void onClick(View v) {
        // The array order decides which empty field gets focus: the earliest one in this order.
        PrefixedEditText[] fields = new PrefixedEditText[]{mAutoField, mNumberField, mVinField, mNameField, mPhoneField, mEmailField};
        boolean errorEncountered = false;
        PrefixedEditText firstEncounteredField = null;

        for (PrefixedEditText field : fields) {
            if (field.getVisibility() != View.VISIBLE || !field.isRequired()) {
                continue;
            }
            // Every empty required field is marked at once so the user sees all errors together,
            // but only the first one takes focus.
            if (TextUtils.isEmpty(field.getText())) {
                field.setError(getString(R.string.required_field));
                if (firstEncounteredField == null) {
                    field.requestFocus();
                    firstEncounteredField = field;
                }
                errorEncountered = true;
            }
        }
        if (errorEncountered) return;

        // The external id comes from the stored car and is null in the short form.
        final String extId = mCar != null ? mCar.getCarId() : null;

        // cancelable(false) keeps the dialog up until the callback dismisses it. showListener and
        // onAny route its events to this fragment's onShow and onClick.
        mProgressDialog = new MaterialDialog.Builder(requireActivity())
                .content("Отправляю")
                .progress(true, 0)
                .cancelable(false)
                .neutralText(R.string.ok)
                .showListener(this)
                .onAny(this)
                .show();

        Core.getInstance().getApiService()
                .stoRegister(Core.getInstance().getInforinoAppsId(), 1,
                        extId,
                        mNumberField.getText().toString(),
                        mNameField.getText().toString(),
                        mPhoneField.getText().toString())
                .enqueue(new Callback<ApiResponse<Boolean>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {
                        // The response can arrive after the fragment has left its activity. The
                        // isAdded guard stops requireActivity from throwing IllegalStateException.
                        if (!isAdded()) return;
                        // Retrofit gives a null body for a non-2xx reply, so both that case and a
                        // body that did not succeed count as failure. The shown message prefers
                        // the server's text and otherwise uses the HTTP status message.
                        if (response.body() == null || !response.body().isSucceeded()) {
                            mProgressDialog.dismiss();
                            ((BaseActivity) requireActivity()).showErrorDialog(response.body() != null
                                    ? response.body().getMessage() : response.message());
                            return;
                        }
                        ((BaseActivity) requireActivity()).performAction("start");
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {
                        // The exception is recorded before the isAdded check, so network failures
                        // are logged even after the fragment has left.
                        FirebaseCrashlytics.getInstance().recordException(t);
                        if (!isAdded()) return;
                        mProgressDialog.dismiss();
                        ((BaseActivity) requireActivity()).showErrorDialog(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Receives the progress dialog's show event through showListener; no extra setup is done here.
     */
    @Override
    public void onShow(DialogInterface dialog) {

    }

    /**
     * Called through onAny for any button of the progress dialog, including its neutral OK button;
     * it takes no action of its own.
     */
    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

    }

}
