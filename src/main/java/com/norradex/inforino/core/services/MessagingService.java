/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. An incoming data payload is parsed
 * into a Notification and handed to the activity that Core currently holds. When Core holds no
 * activity, the payload is posted as a system notification that opens a MainActivity class looked
 * up by name. A refreshed token is saved in default shared preferences under "notificationToken"
 * and then registered with the backend through Retrofit, using Core's HTTP client and the app,
 * device and optional address identifiers.
 */
package com.norradex.inforino.core.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.api.dto.Notification;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.api.v2.GcmRegistration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import trikita.log.Log;

public class MessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            // A parse failure arrives as IllegalArgumentException and is only recorded to
            // Crashlytics, so a malformed push shows nothing.
            Notification data = Notification.tryParse(this, remoteMessage.getData());

            // When Core holds an activity, that activity shows the notification itself; a tray
            // notification is posted only when there is none.
            BaseActivity baseActivity = Core.getInstance().getActivity();
            if (baseActivity == null) {
                sendNotification(data);
            } else {
                baseActivity.showNotification(data);
            }

        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    private void sendNotification(Notification notification) {

        Log.d("FCM", String.format("sendNotification(%s)", notification.toString()));


        try {
            // The target activity is resolved by class name at runtime; if that class is absent,
            // the ClassNotFoundException is recorded and no notification appears.
            Intent i = new Intent(this, Class.forName("com.norradex.launcher74507.MainActivity"));
            // SINGLE_TOP with CLEAR_TOP reuses an existing instance instead of stacking a new one;
            // NEW_TASK is needed because a service starts activities outside any task of its own.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The Notification travels as a Parcelable extra under "notification", which the next
            // log line reads back.
            i.putExtra("notification", notification);

            Log.d("FCM", i.getParcelableExtra("notification").toString());

            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a
            // tap delivers the latest payload rather than an old one.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, i,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this, "default")
                    .setContentTitle(getResources().getText(R.string.app_name))
                    .setContentText(notification.getMessage())
                    .setAutoCancel(true)
                    .setSound(sound)
                    .setContentIntent(pIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Android O and later require a channel; creating the "default" channel again on each
            // push only refreshes its name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("default",
                        getResources().getText(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The fixed id 0 makes each new push replace the previous tray notification instead of
            // adding another.
            notificationManager.notify(0, noBuilder.build());
        } catch (ClassNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onNewToken(String s) {

        android.util.Log.d("FCM", "Refreshed token: " + s);

        // The token is stored before the network call, so it is kept even when registration fails.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("notificationToken", s).apply();

        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String token) {

        // A new Retrofit instance is built on every token refresh, sharing Core's HTTP client.
        Retrofit retrofit = new Retrofit.Builder()
                .client(Core.getInstance().getHttpClient())
                .baseUrl("https://api.apps-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AppsInforinoService api = retrofit.create(AppsInforinoService.class);

        GcmRegistration gcm = new GcmRegistration();
        gcm.Token = token;
        gcm.OS = "android";
        // The address id is sent only in separate-address mode; otherwise AddressId is left unset.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
            gcm.AddressId = Core.getInstance().getAddressId();
        }

        // The call is asynchronous, and both callbacks only log, so a failed registration is
        // neither retried nor reported further.
        api.register(Core.getInstance().getInforinoAppsId(), 2, gcm, "android", Core.getInstance().getAndroidDeviceId())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Log.d("FCM", "onResponse");
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("FCM", "onFailure");
                    }
                });
    }
}
