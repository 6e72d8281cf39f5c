/*
 * An IntentService whose handler only logs. A private helper sends a push registration token to
 * the apps server: it builds a Retrofit client on the core HTTP client, fills a GcmRegistration
 * body and enqueues the call, logging the outcome.
 */
package com.norradex.inforino.core;

import android.app.IntentService;
import android.content.Intent;

import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.api.v2.GcmRegistration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import trikita.log.Log;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");
    }

    /**
     * Sends the registration token to the apps server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // A new Retrofit service is built on each call, reusing the shared HTTP client from Core
        // and Gson to encode the body.
        AppsInforinoService inforinoService = new Retrofit.Builder()
                .client(Core.getInstance().getHttpClient())
                .baseUrl("http://api.appservice.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AppsInforinoService.class);

        GcmRegistration gcmRegistration = new GcmRegistration();
        gcmRegistration.Token = token;
        gcmRegistration.OS = "android";
        // AddressId is filled only in separate-address mode; otherwise it keeps the body's default
        // value.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
            gcmRegistration.AddressId = Core.getInstance().getAddressId();
        }

        Call<Void> registrationCall = inforinoService.register(
                Core.getInstance().getInforinoAppsId(),
                1,
                gcmRegistration,
                "android",
                Core.getInstance().getAndroidDeviceId()
        );

        // enqueue runs the request off the calling thread. Both callbacks only log, so a failed or
        // rejected registration is neither retried nor reported.
        registrationCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d(TAG, "onResponse");
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d(TAG, "onFailure");
            }
        });

    }

}
