/*
 * Lets the user enter how many bonuses, or how much deposit money, to spend on the current cart,
 * and returns that amount to the host activity. The ARG_IS_DEPOSIT argument picks the mode, and
 * the activity intent's ARG_ORDER_TYPE picks which cart total to use. onCreate works out a first
 * spending limit from the card cached in Core. onResume fetches the card again, recomputes the
 * limit and redraws the texts. onClick checks the entry against the limit and the current balance,
 * then finishes the activity with RESULT_OK and the float extra "BONUSES".
 */
package com.norradex.inforino.core.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.BonusCard;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.ui.ExtendedButton;
import com.norradex.inforino.core.ui.ExtendedEditText;
import com.norradex.inforino.core.ui.ExtendedTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BonusPaymentFragment extends Fragment implements View.OnClickListener {
    private boolean mIsDeposit;
    /**
     * mBonusesMaximum is the order total in deposit mode; in bonus mode it is the allowed
     * percentage of the total, capped by the bonus balance.
     */
    private float mBonusesMaximum, mPriceTotal;
    private BonusCard mBonusCard;
    private BaseCheckoutFragment.OrderTypeEnum mOrderType;
    private KProgressHUD mProgress;

    private ExtendedTextView mOrderTotal, mBalanceTitle, mBalanceLabel, mBonusPercent, mBonusLimits;
    private ExtendedEditText mBonusesField;

    public static Fragment newInstance(boolean isDeposit) {
        Bundle args = new Bundle();
        args.putBoolean("ARG_IS_DEPOSIT", isDeposit);
        Fragment fragment = new BonusPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsDeposit = getArguments().getBoolean("ARG_IS_DEPOSIT");
        }

        mOrderType = BaseCheckoutFragment.OrderTypeEnum.fromString(
                getActivity().getIntent().getStringExtra("ARG_ORDER_TYPE"));
        // Uses the card already cached in Core; the bonus-mode limit below reads its balance.
        mBonusCard = Core.getInstance().getBonusCard();

        mPriceTotal = Cart.getInstance().getTotalPrice(mOrderType);

        if (mIsDeposit) {
            mBonusesMaximum = mPriceTotal;
        } else {
            // Example: total 1001 at 30% is 300.3, rounded up to 301, then capped by a balance of
            // 200 to give 200. The recomputation in onResume does not round up, so it would keep
            // 300.3 when the balance is larger.
            mBonusesMaximum = (float) Math.min(Math.ceil(
                    mPriceTotal * (Core.getInstance().getBonusCardSettings().
                            getMaximumBonusesPercent().floatValue() / 100.0F)),
                    mBonusCard.getBalance().floatValue());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bonus_payment, container, false);

        StyleHelper.setBodyBackground(view);

        mOrderTotal = view.findViewById(R.id.order_total);
        mBalanceTitle = view.findViewById(R.id.bonus_balance_title);
        mBalanceLabel = view.findViewById(R.id.bonus_card_balance);
        mBonusPercent = view.findViewById(R.id.bonus_card_maximum_percent);
        mBonusLimits = view.findViewById(R.id.bonus_up_to);
        mBonusesField = view.findViewById(R.id.bonuses);

        ExtendedButton commitButton = view.findViewById(R.id.commit);
        commitButton.setOnClickListener(this);

        // Also called again from the refresh callback in onResume once fresh card data arrives.
        setTextes();

        return view;
    }

    private void setTextes() {
        mOrderTotal.setText(String.format(Locale.getDefault(), "Стоимость заказа %s",
                StyleHelper.getFormattedPrice(mPriceTotal)));
        mBonusPercent.setText(getString(R.string.maximum_bonuses_percent,
                Core.getInstance().getBonusCardSettings().getMaximumBonusesPercent()));

        if (mIsDeposit) {
            // INVISIBLE rather than GONE keeps the percent line's space in the layout.
            mBonusPercent.setVisibility(View.INVISIBLE);

            mBalanceTitle.setText("Баланс депозита");
            // %.0f rounds to whole currency units for display, for example 499.6 shows as 500.
            mBalanceLabel.setText(String.format(Locale.getDefault(), "%.0f ₽",
                    mBonusCard.getDepositBalance()));
            mBonusLimits.setText(String.format(Locale.getDefault(), "не более %.0f ₽",
                    mBonusesMaximum));
            mBonusesField.setHint("Сумма списания");
        } else {
            mBalanceLabel.setText(String.format(Locale.getDefault(), "%.0f бонусов",
                    mBonusCard.getBalance()));
            mBonusLimits.setText(String.format(Locale.getDefault(), "не более %.0f бонусов",
                    mBonusesMaximum));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each return to this screen shows a spinner and refetches the
        // card.
        mProgress = KProgressHUD.create(getActivity()).show();
        Core.getInstance().getApiService().getBonusCard(
                Core.getInstance().getInforinoAppsId(),
                2,
                "android",
                Core.getInstance().getAndroidDeviceId()
        ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }

                // With no body, such as an error status, the values and texts from onCreate stay
                // in place.
                if (response.body() == null) return;
                
                mBonusCard = response.body().getPayload(BonusCard.class);
                Core.getInstance().setBonusCard(mBonusCard);

                if (mIsDeposit) {
                    mBonusesMaximum = mPriceTotal;
                } else {
                    mBonusesMaximum = Math.min(
                            mPriceTotal * (Core.getInstance().getBonusCardSettings().
                                    getMaximumBonusesPercent().floatValue() / 100.0F),
                            mBonusCard.getBalance().floatValue());
                }

                // Core and the limit are updated even when detached; only the view update needs
                // the fragment attached.
                if (isAdded()) setTextes();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (mProgress != null) mProgress.dismiss();

                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        mBonusesField.setError(null);
        float bonuses;

        try {
            bonuses = Float.parseFloat(mBonusesField.getEditText().getText().toString());

            // Example in deposit mode: total 800 and deposit balance 500 give a limit of 500, so
            // entering 600 shows an error naming 500.
            float balance = (mIsDeposit ? mBonusCard.getDepositBalance() : mBonusCard.getBalance()).floatValue();
            if (bonuses > Math.min(mBonusesMaximum, balance)) {
                if (mIsDeposit) {
                    mBonusesField.setError(String.format(Locale.getDefault(),
                            "Максимум к списанию: %.0f ₽", Math.min(mBonusesMaximum,
                                    balance)));
                } else {
                    mBonusesField.setError(String.format(Locale.getDefault(),
                            "Максимум к списанию: %.0f бонусов", Math.min(mBonusesMaximum,
                                    balance)));
                }
            } else if (bonuses <= 0) {
                if (mIsDeposit) {
                    mBonusesField.setError("Введите сумму к списанию");
                } else {
                    mBonusesField.setError("Введите сумму бонусов к списанию");
                }
            } else { // Return the amount to the calling activity
                Intent returnIntent = new Intent();
                returnIntent.putExtra("BONUSES", bonuses);
                // The activity is closed at once; the caller reads the amount from the "BONUSES"
                // extra.
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
            }
        } catch (NumberFormatException e) {
            if (mIsDeposit) {
                mBonusesField.setError("Введите сумму к списанию");
            } else {
                mBonusesField.setError("Введите сумму бонусов к списанию");
            }
        }
    }
}
