/*
 * Shows a terms screen whose text and accept behaviour depend on a route string passed in the
 * fragment arguments. newInstance stores the route in a Bundle, onCreate reads it back, and
 * onCreateView picks the terms text and accept-button wiring for that route. Decline and most
 * accept actions are handed to the hosting BaseActivity as click listener, with an action name
 * attached as the view tag. The loyalty-card route without required registration instead sends a
 * creation request and navigates once the card is stored in Core. The two terms routes persist a
 * "shown" flag before navigating as root.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BonusCardSettings;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DiscountCard;
import com.norradex.inforino.core.LoyaltyCard;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.v2.LoyaltyCardCreationDto;
import com.norradex.inforino.core.api.v2.LoyaltyCardSettings;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.inforino.core.ui.InforinoButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

public class BaseAgreementFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the route and onCreate reads it back.
     */
    private static final String ARG_ROUTE = "ARG_ROUTE";

    /**
     * Read in onCreate and compared in onCreateView, so it must be set through newInstance
     * arguments before the view is created; a route matching no branch leaves the text empty and
     * the accept button without a listener.
     */
    private String mRoute;

    protected InforinoButton mDeclineButton;
    protected InforinoButton mAcceptButton;
    protected TextView mAgreementText;
    private RequestProgressDialog mProgressDialog;


    /**
     * Use this factory rather than the constructor so the route survives fragment re-creation
     * through the arguments Bundle.
     */
    public static BaseAgreementFragment newInstance(String route) {
        Bundle args = new Bundle();
        args.putString(ARG_ROUTE, route);

        BaseAgreementFragment fragment = new BaseAgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public BaseAgreementFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRoute = getArguments().getString(ARG_ROUTE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_agreement, container, false);
        StyleHelper.setBodyBackground(view);

        final BaseActivity activity = (BaseActivity) getActivity();
        final ApplicationStyle applicationStyle = Core.getInstance().getApplicationStyle();

        mAgreementText = view.findViewById(R.id.f_agreement_text);
        mDeclineButton = view.findViewById(R.id.f_agreement_decline);
        // Tag and listener are set as a pair: the activity, acting as the click listener, receives
        // this view with the action name attached as its tag.
        mDeclineButton.setTag(R.id.inforino_action_name, "back");
        mDeclineButton.setOnClickListener(activity);
        mAcceptButton = view.findViewById(R.id.f_agreement_accept);

        if (mRoute.equals("loyalty_card")) {
            final LoyaltyCardSettings settings = Core.getInstance().getLoyaltyCardSettings();
            mAgreementText.setText(settings.getTerms());
            // When registration is mandatory the activity handles the "loyalty_card_reg" action;
            // otherwise a card is created directly from an empty request DTO.
            if (applicationStyle.mustRegisterLoyaltyCard()) {
                mAcceptButton.setTag(R.id.inforino_action_name, "loyalty_card_reg");
                mAcceptButton.setOnClickListener(activity);
            } else {
                mAcceptButton.setOnClickListener(view1 -> {
                    LoyaltyCardCreationDto loyaltyCardRequest = new LoyaltyCardCreationDto();
                    activity.getApiService()
                            .createLoyaltyCard(Core.getInstance().getInforinoAppsId(),
                                    2, "android", Core.getInstance().getAndroidDeviceId(),
                                    loyaltyCardRequest)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    Log.d("onResponse");
                                    // An unsuccessful or empty response is only logged, so the
                                    // user stays on this screen with no message.
                                    if (!response.isSuccessful() || response.body() == null) {
                                        Log.d("onResponse: " + response.code());
                                        return;
                                    }
                                    // The card is stored in Core before the "loyalty_card" action
                                    // runs, so the screen opened next can read it.
                                    LoyaltyCard loyaltyCard = response.body().getPayload(LoyaltyCard.class);
                                    Core.getInstance().setLoyaltyCard(loyaltyCard);
                                    activity.performAction("loyalty_card");
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    // Network failures are logged and reported to Crashlytics
                                    // only; the accept button can be pressed again.
                                    Log.d("onFailure");
                                    t.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                });
            }

        } else if (mRoute.equals("single_auth")) {
            // This route always uses the "bonus_card_init" action, whatever the register/attach
            // settings say.
            BonusCardSettings settings = Core.getInstance().getBonusCardSettings();
            if (!TextUtils.isEmpty(settings.headerTitle)) {
                activity.setTitle(settings.headerTitle);
            }
            mAgreementText.setText(settings.terms);
            mAcceptButton.setTag(R.id.inforino_action_name, "bonus_card_init");
            mAcceptButton.setOnClickListener(activity);
        } else if (mRoute.equals("bonus_card") || mRoute.equals("deposit_card")) {
            BonusCardSettings settings = Core.getInstance().getBonusCardSettings();
            if (!TextUtils.isEmpty(settings.headerTitle)) {
                activity.setTitle(settings.headerTitle);
            }
            mAgreementText.setText(settings.terms);
            // Picks the action from the two flags: registration not allowed gives
            // "bonus_card_attach" (also when both are false), attaching not allowed gives
            // "bonus_card_register", both allowed gives "bonus_card_init"; e.g.
            // canRegisterCard=true, canAttachCard=false yields "bonus_card_register".
            if (!settings.canRegisterCard) {
                mAcceptButton.setTag(R.id.inforino_action_name, "bonus_card_attach");
            } else if (!settings.canAttachCard) {
                mAcceptButton.setTag(R.id.inforino_action_name, "bonus_card_register");
            } else {
                mAcceptButton.setTag(R.id.inforino_action_name, "bonus_card_init");
            }
            mAcceptButton.setOnClickListener(activity);
        } else if (mRoute.equals("bonus_terms")) {
            BonusCardSettings settings = Core.getInstance().getBonusCardSettings();
            if (!TextUtils.isEmpty(settings.headerTitle)) {
                activity.setTitle(settings.headerTitle);
            }
            mAgreementText.setText(settings.terms);
            mAcceptButton.setOnClickListener((v) -> {
                // The flag is written with apply(), which saves in the background, and is set
                // before navigation so the next screen already sees it.
                PreferencesHelper.getApplicationPreferences().edit().putBoolean("BONUS_TERMS_SHOWN", true).apply();
                getBaseActivity().performActionAsRoot("bonus_card");
            });
        } else if (mRoute.equals("discount_card_terms")) {
            // Terms come from the DiscountCard singleton rather than the bonus-card settings used
            // by the other routes.
            mAgreementText.setText(DiscountCard.getInstance().getTerms());
            mAcceptButton.setOnClickListener((v) -> {
                PreferencesHelper.getApplicationPreferences().edit().putBoolean("DISCOUNT_TERMS_SHOWN", true).apply();
                getBaseActivity().performActionAsRoot("discount_cards");
            });
        }

        return view;
    }



}
