/*
 * Lets the user enter a promo code and checks it against a remote service before leaving the
 * screen. Tapping save hides the keyboard and passes the field text to checkPromoCode, which sends
 * it asynchronously through Retrofit. A valid answer stores the typed code in the contact
 * preferences, may grant a first-order discount, and asks the host activity to go back. An invalid
 * answer or a failed call sets an error on the field, and the next edit clears it through
 * afterTextChanged. onResume refills the field from the stored code, so an accepted code reappears
 * on later visits.
 */
package com.norradex.inforino.core.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.OrderHelper;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.api.v2.PromoRequestDto;
import com.norradex.inforino.core.api.v2.PromoResponseDto;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import trikita.log.Log;

public class PromoCodeFragment extends BaseFragment implements TextWatcher
{
    /**
     * Assigned in onCreateView; the click handler, the network callbacks and onResume all read it
     * afterwards.
     */
    private PrefixedEditText mPromoCode;
    private static final char space = ' ';

    public static PromoCodeFragment newInstance()
    {
        return new PromoCodeFragment();
    }

    public PromoCodeFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_promo_code, container, false);
        StyleHelper.setBodyBackground(root);
        // The fragment registers itself as the watcher so that afterTextChanged runs on every edit
        // of this field.
        mPromoCode = (PrefixedEditText) root.findViewById(R.id.promo_code);
        mPromoCode.addTextChangedListener(this);
        mPromoCode.setPrefix("RU");
        mPromoCode.setAlwaysShowPrefix(true);
        ((InforinoButton) root.findViewById(R.id.save_button)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The keyboard is closed before the request is sent, so an error set later on the
                // field is not hidden behind the keyboard.
                hideSoftKeyboard(getActivity());
                String promoCode = mPromoCode.getText().toString();
                checkPromoCode(promoCode);
            }
        });
        return root;
    }

    /**
     * Expects the activity to have a focused view, because the window token is read from
     * getCurrentFocus() with no fallback.
     */
    public static void hideSoftKeyboard(Activity activity)
    {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Builds a fresh Retrofit instance on each call, using Core's shared HTTP client and a Gson
     * converter so the body parses into ApiResponse; the result arrives later in one of the two
     * callbacks.
     */
    private void checkPromoCode(String code)
    {
        Retrofit restAdapter = new Retrofit.Builder().client(Core.getInstance().getHttpClient())
                .baseUrl("https://api.apps.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        AppsInforinoService service = restAdapter.create(AppsInforinoService.class);
        // The server expects the code with the "RU" prefix that the field only displays
        Call<ApiResponse> serviceCall = service.validatePromoCode(Core.getInstance().getInforinoAppsId(), 4, new PromoRequestDto(Core.getInstance().getAndroidDeviceId(), String.format("RU%s", code)));
        serviceCall.enqueue(new Callback<ApiResponse>()
        {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
            {
                Log.d("onResponse");
                ApiResponse body = response.body();
                // A null body, such as an error status with nothing parsed, or a missing payload
                // leaves promoResponseDto null, and the else branch then treats the code as wrong.
                PromoResponseDto promoResponseDto = body != null ? body.getPayload(PromoResponseDto.class) : null;
                if (promoResponseDto != null && promoResponseDto.isValid())
                {
                    // Saves the field text as typed, not the prefixed string sent to the server;
                    // onResume puts this exact value back into the field.
                    PreferencesHelper.getContactPreferences().edit().putString("promo_code", mPromoCode.getText().toString()).apply();
                    // The special discount and its dialog apply only when the response reports no
                    // existing orders; a valid code for a user with orders still gets saved and
                    // navigates back.
                    if (!promoResponseDto.hasOrders())
                    {
                        OrderHelper.setSpecialDiscount(promoResponseDto.getDiscount());
                        com.norradex.inforino.core.BaseDialog.show(PromoCodeFragment.this, "Скидка", "Спасибо за участие в программе! Вам предоставляется персональная скидка на первый заказ 10%");
                    }
                    // The callback can arrive after the fragment has been detached, so the null
                    // check keeps the BaseActivity cast and back action from running without an
                    // activity.
                    if (getActivity() != null)
                    {
                        ((BaseActivity) getActivity()).performAction("back");
                    }
                }
                else
                {
                    mPromoCode.setError("ПРОМО-КОД не верен");
                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t)
            {
                Log.d("onFailure");
                // Network failures are logged to Crashlytics but shown with the same message as a
                // rejected code.
                FirebaseCrashlytics.getInstance().recordException(t);
                mPromoCode.setError("ПРОМО-КОД не верен");
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // setText fires afterTextChanged, so restoring the stored code also clears any error left
        // from before.
        mPromoCode.setText(PreferencesHelper.getContactPreferences().getString("promo_code", ""));
        mPromoCode.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Any edit removes the current error, so a rejected message disappears as soon as the user
        // starts correcting the code.
        mPromoCode.setError(null);
    }
}
