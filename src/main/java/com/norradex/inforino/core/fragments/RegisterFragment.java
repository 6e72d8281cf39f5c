/*
 * Signs a user in by phone number. The verify button checks and normalises the number, builds the
 * auth request and sends it. The server answers either with an authorized account or with a phone
 * hash. An authorized account has its contact details saved to preferences before the requested
 * action runs. A phone hash opens the SMS confirmation screen, and the code it returns is added to
 * the same request. A new account instead fills in the personal form and sends the request from
 * the register button. mAccountAuth is shared by all these steps and is created only on the verify
 * path, so register and confirmation rely on verify having run first.
 */
package com.norradex.inforino.core.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DiscountCard;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SmsConfirmationActivity;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.AccountAuthDto;
import com.norradex.inforino.core.api.v2.AccountDto;
import com.norradex.inforino.core.api.v2.ClientFields;
import com.norradex.inforino.core.api.v2.DiscountCardResponseDto;
import com.norradex.inforino.core.api.v2.OrderUserDto;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Bundle key for the action string; onCreate falls back to "checkout" only when the key is
     * absent.
     */
    private static final String ARG_ORDER_TYPE = "ARG_ORDER_TYPE";
    /**
     * Request code for the SMS confirmation screen, matched again in onActivityResult.
     */
    private static final int REQUEST_CHECK_PHONE = 767;

    /**
     * Sent inside the auth request and passed to performAction once the account is authorized;
     * stays null when the fragment has no arguments bundle.
     */
    private String mAction;
    private PrefixedEditText mPhoneField;
    private InforinoButton mVerifyButon;
    private PersonalGroup mPersonalGroup;
    /**
     * Request body reused by verify, SMS confirmation and registration, so the user data,
     * confirmation hash and code gathered across these steps travel together.
     */
    private AccountAuthDto mAccountAuth;
    /**
     * Built lazily on the first authorize call and reused for every later request.
     */
    private MaterialDialog mProgressDialog;
    private InforinoButton mRegisterButton;
    private CheckBox mPrivacyAgree;
    /**
     * Shown while the phone is being confirmed; swapped with the registration page once a new
     * account's SMS screen is open, and restored when that screen returns without a code.
     */
    private View mConfirmationPage;
    private View mRegistrationPage;
    /**
     * Kept so onClick can reuse its phone number utility for parsing and its reformat method.
     */
    private PersonalGroup.PhoneNumberTextWatcher mTextWatcher;


    public static Fragment newInstance(String orderType)
    {
        Bundle bundle=new Bundle();
        bundle.putString(ARG_ORDER_TYPE,orderType);
        RegisterFragment result=new RegisterFragment();
        result.setArguments(bundle);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The "checkout" default applies only when the key is missing from an existing bundle.
        if(getArguments()!=null)
            mAction=getArguments().getString(ARG_ORDER_TYPE,"checkout");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View result = inflater.inflate(R.layout.fragment_register, container, false);
        StyleHelper.setBodyBackground(result);
        mConfirmationPage = result.findViewById(R.id.confirmation);
        mRegistrationPage = result.findViewById(R.id.registration);

        ClientFields clientFields = Core.getInstance().getClientFields();
        mPhoneField = (PrefixedEditText) result.findViewById(R.id.checkout_phone);
        // The prefix displays the country code and a space, while the field text keeps only the
        // national part; the code is prepended again whenever the number is parsed or sent.
        mPhoneField.setPrefix(Core.getInstance().getApplicationStyle().getCountryCode()+" ");
        mPhoneField.setShowOnFocus(true);
        // Region codes for the phone library are upper case, hence toUpperCase on the configured
        // locale.
        mTextWatcher = new PersonalGroup.PhoneNumberTextWatcher(Core.getInstance().getApplicationStyle().getCountryLocale().toUpperCase(),getContext());
        mPhoneField.addTextChangedListener(mTextWatcher);
        mVerifyButon = (InforinoButton) result.findViewById(R.id.btn_verify_phone);
        mVerifyButon.setOnClickListener(this);
        mPersonalGroup = (PersonalGroup) result.findViewById(R.id.personal_group);

        mPrivacyAgree = (CheckBox)result.findViewById(R.id.privacy);
        mPrivacyAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Shows the required-field error as soon as the box is unticked, not only when the
                // form is submitted.
                if(!isChecked)
                    mPrivacyAgree.setError(getString(R.string.required_field));
                else
                    mPrivacyAgree.setError(null);
            }
        });
        // Both the agreement box and its read link appear only when the client enables privacy,
        // and validate checks the box only in that case.
        mPrivacyAgree.setVisibility(clientFields.PrivacyEnabled?View.VISIBLE:View.GONE);
        TextView privacyReadView = (TextView)result.findViewById(R.id.privacy_read);
        privacyReadView.setTextColor(Core.getInstance().getApplicationStyle().getColor1());
        privacyReadView.setOnClickListener(this);
        privacyReadView.setVisibility(clientFields.PrivacyEnabled?View.VISIBLE:View.GONE);

        mRegisterButton = (InforinoButton)result.findViewById(R.id.register_button);
        mRegisterButton.setOnClickListener(this);

        return result;
    }

    @Override
    public void onClick(View v)
    {
        if(R.id.btn_verify_phone==v.getId())
        {
            boolean isValidNumber;
            try
            {
                // Country code plus the typed digits are parsed for the configured region; an
                // empty or malformed entry throws and is treated as invalid in the catch block.
                Phonenumber.PhoneNumber phone=mTextWatcher.getPhoneUtil().parse(Core.getInstance().getApplicationStyle().getCountryCode() +mPhoneField.getText().toString(),
                                        Core.getInstance().getApplicationStyle().getCountryLocale().toUpperCase());
                isValidNumber=mTextWatcher.getPhoneUtil().isValidNumber(phone);
                // Replaces the field with the parsed national number in the watcher's format, so
                // the phone built below comes from normalised text rather than what was typed.
                mPhoneField.setText(mTextWatcher.reformat(Long.toString(phone.getNationalNumber()),1));
            }
            catch (Exception e)
            {
                isValidNumber=false;
            }

            // An invalid number gets a field error and nothing is sent.
            if(!isValidNumber)
            {
                mPhoneField.setError(getContext().getString(R.string.invalid_phone_format));
                return;
            }

            // The first request carries only the phone and a fresh auth object, discarding any
            // hash or code from an earlier attempt.
            OrderUserDto orderUserDto = new OrderUserDto();
            orderUserDto.setPhone(Core.getInstance().getApplicationStyle().getCountryCode() + mPhoneField.getText().toString());
            mAccountAuth = new AccountAuthDto();
            mAccountAuth.setAction(mAction);
            mAccountAuth.setUserDto(orderUserDto);
            authorize();
        }
        else if(R.id.register_button==v.getId())
        {
            // Registration replaces the phone-only user data with the personal form's data but
            // keeps the hash and code already set on mAccountAuth.
            if (validate())
            {
                // The form is saved locally before the request goes out.
                mPersonalGroup.saveDataToStorage();
                mAccountAuth.setUserDto(mPersonalGroup.getUserDto());
                authorize();
            }
        }
        else if(R.id.privacy_read==v.getId())
        {
            // Dismissing the privacy text ticks the agreement box, and its change listener then
            // clears any error.
            BaseDialog.show(this,getString(R.string.checkout_privacy), Core.getInstance().getApplicationStyle().getPrivacyTerms())
                      .setOnDismissListener(new DialogInterface.OnDismissListener()
                      {
                          @Override
                          public void onDismiss(DialogInterface dialog)
                          {
                              mPrivacyAgree.setChecked(true);
                          }
                      });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A stored account uid means the user is already signed in, so the fragment leaves;
        // posting to the view defers the back press until after onResume returns.
        if (!TextUtils.isEmpty(Core.getInstance().getAccountUid()))
            getView().post(() -> getBaseActivity().onBackPressed());
        else
        {
            // Focuses the phone field and toggles the soft keyboard so the user can type at once.
            getBaseActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mPhoneField.requestFocus();
                    ((InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,0);
                }
            });

            // Prefills the field from the saved contact phone; the null check guards the stored
            // value.
            String userPhone=PreferencesHelper.getContactPreferences().getString("phone","");
            if(userPhone==null)
                userPhone="";
            // Strips the country code because the field's prefix already shows it, then trims the
            // leftover space.
            userPhone=userPhone.replace(Core.getInstance().getApplicationStyle().getCountryCode(),"").trim();
            mPhoneField.setText(userPhone);
        }
    }

    /**
     * Combines the personal form's own validity with the privacy check, and moves focus to the
     * agreement box when that check fails.
     */
    protected boolean validate()
    {
        boolean isValid = mPersonalGroup.isValid();
        View focusView = null;

        if(Core.getInstance().getClientFields().PrivacyEnabled && !mPrivacyAgree.isChecked())
        {
            mPrivacyAgree.setError(getString(R.string.required_field));
            focusView = mPrivacyAgree;
            isValid = false;
        }
        else
            mPrivacyAgree.setError(null);

        if(focusView!=null)
            focusView.requestFocus();

        return isValid;
    }

    /**
     * Sends the current mAccountAuth; called from verify, register and a returned confirmation
     * code, so its outcome depends on which fields those steps have filled.
     */
    protected void authorize()
    {
        if (mProgressDialog == null)
        {
            // Not cancelable, so the user cannot interact while the request is in flight.
            mProgressDialog =
                    new MaterialDialog.Builder(getBaseActivity())
                            .progress(true, 1)
                            .cancelable(false)
                            .title("Передача данных")
                            .build();
        }
        mProgressDialog.show();
        // Passes the app id, the constant 4, the platform name and the device id alongside the
        // auth body.
        getBaseActivity().getApiService().authorize(Core.getInstance().getInforinoAppsId(),
                                                    4,
                                                    "android",
                                                    Core.getInstance().getAndroidDeviceId(),
                                                    mAccountAuth).enqueue(new Callback<ApiResponse>()
        {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
            {
                mProgressDialog.dismiss();
                // A missing body yields null, and then the callback ends after dismissing the
                // dialog and re-enabling the register button.
                AccountDto accountDto = response.body()==null ? null : (AccountDto) response.body().getPayload(AccountDto.class);
                mRegisterButton.setEnabled(true);
                if(accountDto!=null)
                {
                    if (accountDto.isAuthorized())
                    {
                        // Once the uid is stored, a later onResume sees it and closes this
                        // fragment.
                        Core.getInstance().setAccountUid(accountDto.getAccountUid());
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                        SharedPreferences.Editor editor = PreferencesHelper.getContactPreferences().edit();
                        editor.putString("name", accountDto.getName());
                        editor.putString("phone", accountDto.getPhone());
                        editor.putString("email", accountDto.getEmail());
                        // The birthday is saved as dd.MM.yyyy, or as an empty string when absent.
                        editor.putString("bday", accountDto.getBirthday()==null?"":sdf.format(accountDto.getBirthday()));
                        // Gender code 1 is saved as "Муж.", any other non-null code as "Жен.", and
                        // null clears the entry.
                        if(accountDto.getGender()!=null)
                            editor.putString("gender", accountDto.getGender()==1?"Муж.":"Жен.");
                        else
                            editor.putString("gender", null);

                        boolean wasDiscountCardRequested=false;
                        // For the discount_cards action a card check is sent using the account's
                        // additional field; performAction then waits for that check instead of
                        // running below.
                        if (mAction.equals("discount_cards"))
                        {
                            wasDiscountCardRequested=true;
                            Core.getInstance().getApiService().checkDiscountCard(Core.getInstance().getInforinoAppsId(),
                                                                                 4,
                                                                                 accountDto.getAdditional(),
                                                                                 "android",
                                                                                 Core.getInstance().getAndroidDeviceId()).enqueue(new Callback<ApiResponse>()
                            {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
                                {
                                    // Only a valid card response updates the card state and runs
                                    // the action; an empty or invalid one leaves the user on this
                                    // screen without a message.
                                    mProgressDialog.dismiss();
                                    Log.d("Register", "onResponse: ");
                                    DiscountCardResponseDto discountCardReponse=response.body()==null ? null : (DiscountCardResponseDto) response.body().getPayload(DiscountCardResponseDto.class);
                                    if(discountCardReponse!=null && discountCardReponse.isValid())
                                    {
                                        // The purchases sum is narrowed to float for the card
                                        // singleton, and the full response is also kept in Core.
                                        DiscountCard.getInstance().update(discountCardReponse.getNumber(),discountCardReponse.getPurchasesSum().floatValue(),discountCardReponse.getPersonalDiscount(), discountCardReponse.getDiscountTitle());
                                        Core.getInstance().setDiscountCardDto(discountCardReponse);
                                        getBaseActivity().performAction(mAction);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t)
                                {
                                    // Same error handling as the outer request: dismiss the
                                    // progress, show the network error, re-enable registration and
                                    // report the exception.
                                    mProgressDialog.dismiss();
                                    new MaterialDialog.Builder(getBaseActivity())
                                            .title(R.string.error)
                                            .content(R.string.error_internet)
                                            .positiveText(R.string.ok)
                                            .show();
                                    mRegisterButton.setEnabled(true);
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                        }
                        // Applied in both branches; the card request is asynchronous, so the
                        // contact details are written before its callback runs.
                        editor.apply();
                        if(!wasDiscountCardRequested)
                            getBaseActivity().performAction(mAction);
                    }
                    else
                    {
                        // Storing the phone hash lets the next authorize call send it together
                        // with the confirmation code.
                        mAccountAuth.setConfirmationHash(accountDto.getPhoneHash());
                        Intent intent =
                                SmsConfirmationActivity.intent(getContext(), accountDto.getPhoneHash());
                        startActivityForResult(intent, REQUEST_CHECK_PHONE);
                        // For a new account the registration form is shown a second after the SMS
                        // screen opens, so the next step after confirmation is filling in personal
                        // data.
                        if(accountDto.isNewAccount())
                        {
                            getBaseActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            mRegistrationPage.setVisibility(View.VISIBLE);
                                            mConfirmationPage.setVisibility(View.GONE);
                                        }
                                    }, 1000);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t)
            {
                mProgressDialog.dismiss();
                new MaterialDialog.Builder(getBaseActivity())
                        .title(R.string.error)
                        .content(R.string.error_internet)
                        .positiveText(R.string.ok)
                        .show();
                mRegisterButton.setEnabled(true);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result 1 stores the code. If the registration page is showing, the form gets the fixed
        // phone and sending waits for the register button. Otherwise the request is resent at
        // once.
        if (requestCode == REQUEST_CHECK_PHONE)
        {
            // the confirmation screen reports an entered code with result 1
            if(resultCode==1)
            {
                String code = data.getStringExtra("ARG_CONFIRM_CODE");
                mAccountAuth.setConfirmationCode(code);
                if(mRegistrationPage.getVisibility()==View.VISIBLE)
                    mPersonalGroup.setFixedPhone(mPhoneField.getText());
                else
                    authorize();
            }
            else
            {
                // Any other result brings back the phone confirmation page so the user can verify
                // again.
                mConfirmationPage.setVisibility(View.VISIBLE);
                mRegistrationPage.setVisibility(View.GONE);
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
