/*
 * Renders the user's stamp card. onCreateView sets the photo and gift text and tags three buttons
 * with action names, with the activity as their click listener. onResume draws the card cached in
 * Core at once, then requests a fresh card; if the fragment is still added, it stores the card in
 * Core and redraws it. showCard lays the windows out in rows of WINDOWS_PER_ROW and picks each
 * picture from the action at that index. The gift button appears only once every window is filled.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.LoyaltyCard;
import com.norradex.inforino.core.LoyaltyCardAction;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.LoyaltyCardSettings;
import com.norradex.inforino.core.ui.InforinoButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

/**
 * The user's loyalty (stamp) card: a row of windows, one per purchase up to the gift
 * (LoyaltyCardSettings.windows), filled by the card's actions. From here the user shows the card QR code,
 * takes the gift when the card is full and reads the terms. The card is refreshed from loyalty/v2/loyalty_card.
 */
public class LoyaltyCardFragment extends BaseFragment {

    private static final String TAG = "LoyaltyCardFragment";
    /**
     * Also used to size windows: each one is display width divided by WINDOWS_PER_ROW + 1.
     */
    private static final int WINDOWS_PER_ROW = 5;
    /**
     * Action ids compared in showCard to choose the friend or company picture; any other id, or
     * none, uses the self picture.
     */
    private static final int ACTION_FRIEND = 2;
    private static final int ACTION_COMPANY = 3;

    private LinearLayout mWindows;
    private InforinoButton mGiftButton;

    public static LoyaltyCardFragment newInstance() {
        Bundle args = new Bundle();
        LoyaltyCardFragment fragment = new LoyaltyCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loyalty_card, container, false);
        StyleHelper.setBodyBackground(view);

        BaseActivity activity = getBaseActivity();
        LoyaltyCardSettings settings = Core.getInstance().getLoyaltyCardSettings();

        ImageView image = view.findViewById(R.id.image);
        // Without a photo URL the image view is removed from the layout instead of being left
        // empty.
        if (!TextUtils.isEmpty(settings.getPhotoUrl())) {
            Core.getPicasso().load(settings.getPhotoUrl()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        TextView gift = view.findViewById(R.id.description);
        gift.setText(settings.getGift());

        mWindows = view.findViewById(R.id.f_lc_windows);

        InforinoButton codeButton = view.findViewById(R.id.f_lc_btn_code);
        // Each button carries its action name under R.id.inforino_action_name, and all three share
        // the activity as their click listener.
        codeButton.setTag(R.id.inforino_action_name, "loyalty_qr_code");
        codeButton.setOnClickListener(activity);

        mGiftButton = view.findViewById(R.id.f_lc_btn_gift);
        mGiftButton.setTag(R.id.inforino_action_name, "loyalty_gift");
        mGiftButton.setOnClickListener(activity);

        InforinoButton termsButton = view.findViewById(R.id.f_lc_btn_terms);
        termsButton.setTag(R.id.inforino_action_name, "loyalty_terms");
        termsButton.setOnClickListener(activity);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        LoyaltyCardSettings settings = Core.getInstance().getLoyaltyCardSettings();
        if (!TextUtils.isEmpty(settings.getTitle())) {
            getBaseActivity().setTitle(settings.getTitle());
        }
        // The cached card is drawn first, so the windows appear without waiting for the network.
        showCard(Core.getInstance().getLoyaltyCard());

        // Version 2 of the loyalty card endpoint, with platform and device id.
        getBaseActivity().getApiService().getLoyaltyCard(Core.getInstance().getInforinoAppsId(), 2, "android", Core.getInstance().getAndroidDeviceId())
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        Log.d(TAG, "onResponse");
                        // isAdded guards against a response that arrives after the fragment left;
                        // then the card is neither stored nor drawn.
                        if (response.body() != null && isAdded()) {
                            LoyaltyCard card = response.body().getPayload(LoyaltyCard.class);
                            Core.getInstance().setLoyaltyCard(card);
                            showCard(card);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                });
    }

    /** Fills the windows: one per action with the picture of who filled it, the rest closed. */
    private void showCard(LoyaltyCard card) {
        LoyaltyCardSettings settings = Core.getInstance().getLoyaltyCardSettings();
        // A null window count becomes 0, which draws no windows and hides the gift button.
        int windows = settings.getWindows() != null ? settings.getWindows() : 0;
        List<LoyaltyCardAction> actions = card.getActions();
        // For a display 1080 px wide: 1080 / 6 = 180 px per square window, so a full row of five
        // takes 900 px.
        int size = Math.round(StyleHelper.getDisplayWidth() / (float) (WINDOWS_PER_ROW + 1));

        // The container is cleared because showCard runs twice per resume, once for the cached
        // card and once for the fresh card.
        mWindows.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < windows; i++) {
            // A new row starts at every multiple of five; for 12 windows this gives rows of 5, 5
            // and 2.
            if (i % WINDOWS_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                mWindows.addView(row);
            }

            String url;
            // The first actions.size() windows are filled in action order; with 6 windows and 4
            // actions, windows 0 to 3 are filled and 4 and 5 show the closed picture.
            if (i < actions.size()) {
                Integer actionId = actions.get(i).getActionId();
                if (actionId != null && actionId == ACTION_FRIEND) {
                    url = settings.getSocketFriendUrl();
                } else if (actionId != null && actionId == ACTION_COMPANY) {
                    url = settings.getSocketCompanyUrl();
                } else {
                    url = settings.getSocketSelfUrl();
                }
            } else {
                url = settings.getSocketClosedUrl();
            }

            ImageView window = new ImageView(getContext());
            window.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            window.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // An empty URL leaves a blank window that still takes its place in the row.
            if (!TextUtils.isEmpty(url)) {
                Core.getPicasso().load(url).into(window);
            }
            row.addView(window);
        }

        // With 6 windows the button shows at 6 or more actions; a card with no windows never shows
        // it.
        mGiftButton.setVisibility(windows > 0 && actions.size() >= windows ? View.VISIBLE : View.GONE);
    }
}
