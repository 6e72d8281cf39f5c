/*
 * Shows an access-code screen whose result is returned to the hosting activity. The field is
 * prefilled from the code saved under "AUTH_CODE". OK sends the code to the apps service through
 * Retrofit. A true payload saves the code, sets RESULT_OK and finishes; anything else shows an
 * error dialog. Exit sets RESULT_CANCELED and finishes without contacting the service.
 */
package com.norradex.inforino.core.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthFragment extends BaseFragment implements View.OnClickListener {

    private PrefixedEditText mCodeField;
    private InforinoButton mOkButton;
    private InforinoButton mExitButton;

    private KProgressHUD mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth, container, false);
        StyleHelper.setBodyBackground(view);
        mCodeField = (PrefixedEditText)view.findViewById(R.id.auth_code);
        mCodeField.setText(PreferencesHelper.getApplicationPreferences().getString("AUTH_CODE", ""));
        mOkButton = (InforinoButton)view.findViewById(R.id.auth_ok);
        mOkButton.setOnClickListener(this);
        mExitButton = (InforinoButton)view.findViewById(R.id.auth_exit);
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        // Focus is cleared first. toggleSoftInput then flips the keyboard's shown state instead of
        // always hiding it.
        mCodeField.clearFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // A new Retrofit instance is built on each tap. It reuses the app's shared HTTP client and
        // parses replies with Gson.
        Retrofit gson_retrofit = new Retrofit.Builder()
                .client(Core.getInstance().getHttpClient())
                .baseUrl("https://api.apps.appservice.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        AppsInforinoService service = gson_retrofit.create(AppsInforinoService.class);
        // The progress HUD is shown before the call and dismissed in both callbacks, so every
        // outcome clears it.
        mProgress = KProgressHUD.create(getActivity()).show();
        // Sends the app id, a fixed value 4 and the raw field text. The call is asynchronous, and
        // its callbacks run later on the main thread.
        service.auth(Core.getInstance().getInforinoAppsId(), 4, mCodeField.getText().toString())
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        // Error responses carry no body
                        Boolean result = response.body() != null ? response.body().getPayload(Boolean.class) : null;
                        // Non-2xx replies also arrive in onResponse. A missing body, a null
                        // payload and a false payload all lead to the same error message.
                        if (result == null || !result.booleanValue()) {
                            showErrorDialog(getString(R.string.invalid_access_code));
                        } else {
                            // The code is saved only after a successful check, so a rejected code
                            // never replaces the saved one.
                            PreferencesHelper.getApplicationPreferences().edit().putString("AUTH_CODE", mCodeField.getText().toString()).apply();
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        // Network and parsing failures show the same invalid-code message as a
                        // rejected code.
                        showErrorDialog(getString(R.string.invalid_access_code));
                    }
                });
    }

    /**
     * Shows the given message under the passcode error title with a single OK button, and leaves
     * the field unchanged.
     */
    public void showErrorDialog(String message) {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.error_passcode)
                .content(message)
                .positiveText(R.string.ok)
                .show();
    }
}
