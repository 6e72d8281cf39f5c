/*
 * Lets the user type an SMS confirmation code and checks it against a remote service before
 * returning to the caller. Callers build the launch intent with intent(), which stores the
 * confirmation hash that onCreate reads back. Pressing OK sends the app id, the hash and the typed
 * code through a Retrofit service and shows a progress HUD until the reply arrives. A true payload
 * finishes the activity with RESULT_SUCCESS and the code attached; any other reply, or a network
 * failure, shows an error dialog and leaves the screen open.
 */
package com.norradex.inforino.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SmsConfirmationActivity extends AppCompatActivity {

    /**
     * Private key: only intent() writes this extra and only onCreate reads it.
     */
    private static final String ARG_CONFIRMATION_HASH = "ARG_CONFIRMATION_HASH";
    public static final String ARG_CONFIRM_CODE = "ARG_CONFIRM_CODE";
    /**
     * Request code that launching screens compare against in onActivityResult.
     */
    public static final int REQUEST_CODE = 767;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_SUCCESS_NO_SECONDARY = 10;
    public static final int RESULT_CANCELLED = 3;

    private TextView mCodeView;
    private KProgressHUD mProgress;
    private String mHash;

    public void showErrorDialog(String message) {
        new MaterialDialog.Builder(this)
                .title(R.string.error)
                .content(message)
                .positiveText(R.string.ok)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_confirmation);
        TextView header = findViewById(R.id.sms_confirm_header);
        header.setBackgroundColor(Core.getInstance().getApplicationStyle().getColor1());
        // Null if the activity was started without intent(); the null is then passed to the verify
        // call unchanged.
        mHash = getIntent().getStringExtra(ARG_CONFIRMATION_HASH);
        mCodeView = findViewById(R.id.sms_confirm_code);
        findViewById(R.id.sms_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCodeView.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so pressing OK while the keyboard is
                // up hides it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                // A new Retrofit instance is built on every OK press, sharing the app-wide HTTP
                // client but with its own fixed base URL.
                AppsInforinoService api = new Retrofit.Builder()
                        .client(Core.getInstance().getHttpClient())
                        .baseUrl("https://api.apps.example/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(AppsInforinoService.class);

                // Kept in a field so whichever callback runs can dismiss it.
                mProgress = KProgressHUD.create(SmsConfirmationActivity.this).show();

                api.verifyConfirmCode(Core.getInstance().getInforinoAppsId(), 4, mHash, mCodeView.getText().toString()).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if(mProgress != null) {
                            mProgress.dismiss();
                        }
                        // A missing body or a null payload both leave res null, which falls
                        // through to the invalid-code dialog.
                        Boolean res = response.body() != null ? (Boolean) response.body().getPayload(Boolean.class) : null;
                        if(res != null && res) {
                            // Reuses the launching intent, so the hash extra travels back together
                            // with the entered code.
                            Intent intent = getIntent();
                            intent.putExtra(ARG_CONFIRM_CODE, mCodeView.getText().toString());
                            setResult(RESULT_SUCCESS, intent);
                            finish();
                        } else {
                            showErrorDialog(getString(R.string.invalid_confirmation_code));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        if(mProgress != null) {
                            mProgress.dismiss();
                        }
                        showErrorDialog(getString(R.string.error_internet));
                    }
                });
            }
        });
        findViewById(R.id.sms_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns no data intent, only the result code.
                setResult(RESULT_CANCELLED);
                finish();
            }
        });
    }

    public static Intent intent(Context context, String hash) {
        Intent i = new Intent(context, SmsConfirmationActivity.class);
        i.putExtra(ARG_CONFIRMATION_HASH, hash);
        return i;
    }

    @Override
    protected void onResume() {
        super.onResume();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCodeView.requestFocus();
                // Runs on every resume, so returning to the screen focuses the code field and
                // toggles the keyboard again.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
