/*
 * Shows how many devices are attached to the bonus card and lets the user detach cards for this
 * app and device. Tapping the button shows a progress HUD and sends the detach request. After any
 * server response it fetches the card again, stores it in Core and refreshes the count. If the
 * fetched card has id 0, it asks the hosting BaseActivity to run its "start" action. The HUD field
 * is shared by the nested callbacks, and each one that ends the chain dismisses the HUD.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BonusCard;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.ui.InforinoButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BonusCardPageDetachFragment extends Fragment {

    /**
     * Kept in a field so the nested Retrofit callbacks can dismiss the HUD that the click handler
     * created.
     */
    private KProgressHUD mProgress;
    /**
     * Assigned in onCreateView; reload checks it for null, so a call before the view exists does
     * nothing.
     */
    private TextView mAttachCount;

    public BonusCardPageDetachFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, because everything shown is read from Core.
     */
    public static BonusCardPageDetachFragment newInstance() {
        BonusCardPageDetachFragment fragment = new BonusCardPageDetachFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bonus_card_page_detach, container, false);
        StyleHelper.setBodyBackground(v);
        mAttachCount = (TextView)v.findViewById(R.id.bonus_card_attaches);

        BonusCard bonusCard = Core.getInstance().getBonusCard();
        // The count is formatted with the default locale, so the digits follow the device
        // settings.
        mAttachCount.setText(String.format(Locale.getDefault(), "%d", bonusCard.AttachedDevices));

        InforinoButton bonus_card_detach_button = (InforinoButton) v.findViewById(R.id.bonus_card_detach);
        bonus_card_detach_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The API service and performAction come from BaseActivity, so a tap while the
                // fragment is detached or hosted elsewhere does nothing and shows no HUD.
                if(getActivity() == null || !(getActivity() instanceof BaseActivity)) {
                    return;
                }

                // Shown before the request; every callback that ends the chain dismisses it.
                mProgress = KProgressHUD.create(getActivity()).show();

                final BaseActivity activity = (BaseActivity)getActivity();
                // The same app id, the literal 2, "android" and the device id are also sent to
                // getBonusCard below.
                Call<ApiResponse> getCodeCall = activity.getApiService().detachBonusCards(Core.getInstance().getInforinoAppsId(), 2, "android", Core.getInstance().getAndroidDeviceId());
                getCodeCall.enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Retrofit calls onResponse for any HTTP reply, including error status
                        // codes, so the card is fetched again whatever the detach result was.
                        final Call<ApiResponse> bonusCardCall = activity.getApiService().getBonusCard(Core.getInstance().getInforinoAppsId(), 2, "android", Core.getInstance().getAndroidDeviceId());
                        bonusCardCall.enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                                if(mProgress != null) {
                                    mProgress.dismiss();
                                }

                                // On an error status or an empty body, the HUD is dismissed but
                                // the cached card and the shown count stay as they were.
                                if(!response.isSuccessful() || response.body() == null) {
                                    return;
                                }

                                BonusCard bonusCard = response.body().getPayload(BonusCard.class);
                                // The card is stored before reload because reload reads it back
                                // from Core.
                                Core.getInstance().setBonusCard(bonusCard);
                                reload();

                                // When the refreshed card's id is 0, the activity is asked to run
                                // its "start" action.
                                if(bonusCard.getCardId().longValue() == 0) {
                                    activity.performAction("start");
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                if(mProgress != null) {
                                    mProgress.dismiss();
                                }

                                // Failures are only logged to Crashlytics, with the request URL
                                // and the throwable; the user sees no message.
                                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {

                        if(mProgress != null) {
                            mProgress.dismiss();
                        }

                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                });
            }
        });

        return v;
    }

    /**
     * Reads the card from Core again, so it must be called after Core has been updated.
     */
    public void reload() {
        BonusCard bonusCard = Core.getInstance().getBonusCard();
        if(mAttachCount != null) {
            mAttachCount.setText(String.format(Locale.getDefault(), "%d", bonusCard.AttachedDevices));
        }
    }
}
