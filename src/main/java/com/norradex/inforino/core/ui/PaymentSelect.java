/*
 * Payment method picker. setOrderTypeId loads the stored payment options for an order type and the
 * current address, builds the list of methods and shows them on an inflated button. Tapping the
 * button opens a dialog when there is more than one method; a pick becomes pending and is reported
 * to the listener. The caller then calls confirmSelection to apply it, which updates the button
 * and the payment-systems row, or cancelSelection to drop it. setOrderTypeId must run before the
 * button is tapped, since onClick reads the method list.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.database.PaymentOptions;
import com.norradex.inforino.core.database.PaymentOptionsDao;

import java.util.ArrayList;
import java.util.List;

public class PaymentSelect extends LinearLayout implements View.OnClickListener, MaterialDialog.ListCallback {

    private InforinoButton mButton;

    private final View mSystems;

    private List<Method> mAvailableMethods;
    /**
     * The applied method, and a dialog pick that waits for confirmSelection or cancelSelection.
     */
    private Method mCurrentMethod;
    private Method mNextMethod;
    private PaymentSelectListener mListener;

    public PaymentSelect(final Context context) {
        this(context, null);
    }

    public PaymentSelect(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_payment_type, this);

        mButton = (InforinoButton) findViewById(R.id.c_pt_button);
        mButton.setOnClickListener(this);

        mSystems = findViewById(R.id.c_pt_payment_systems);
    }

    public void setOrderTypeId(Long orderTypeId) {
        mAvailableMethods = new ArrayList<>();
        // Rows for this address or for address 0 are ordered by address id, descending, so a row
        // for a nonzero current address comes before the generic one and is the one used.
        List<PaymentOptions> paymentOptionses = Core.getInstance().getDaoSession().getPaymentOptionsDao().queryBuilder()
                .where(PaymentOptionsDao.Properties.OrderTypeId.eq(orderTypeId))
                .whereOr(PaymentOptionsDao.Properties.AddressId.eq(Core.getInstance().getAddressId()), PaymentOptionsDao.Properties.AddressId.eq(0))
                .orderDesc(PaymentOptionsDao.Properties.AddressId)
                .list();

        if (paymentOptionses.size() > 0) {
            PaymentOptions paymentOptions = paymentOptionses.get(0);

            if (paymentOptions.getPaymentCard()) {
                String cardTitle = TextUtils.isEmpty(paymentOptions.getCardTitle()) ? getContext().getString(R.string.card_to_courier) : paymentOptions.getCardTitle();
                Method cardToCourier = new Method("card", cardTitle, paymentOptions.getCardTerms(), paymentOptions.getCardAccept(), paymentOptions.getCardDecline());

                mAvailableMethods.add(cardToCourier);
            }

            if (paymentOptions.getPaymentOnline()) {
                String onlineTitle = TextUtils.isEmpty(paymentOptions.getOnlineTitle()) ? getContext().getString(R.string.card_online) : paymentOptions.getOnlineTitle();
                Method cardOnline = new Method("online", onlineTitle, paymentOptions.getOnlineTerms(), paymentOptions.getOnlineAccept(), paymentOptions.getOnlineDecline());

                mAvailableMethods.add(cardOnline);
            }

            // Cash is added when it is enabled or when neither card nor online is, and it is
            // always placed first. Example: card and cash enabled gives [cash, card].
            if (mAvailableMethods.size() == 0 || paymentOptions.getPaymentCash()) {
                String cashTitle = TextUtils.isEmpty(paymentOptions.getCashTitle()) ? getContext().getString(R.string.cash_to_courier) : paymentOptions.getCashTitle();
                Method cashToCourier = new Method("cash", cashTitle, paymentOptions.getCashTerms(), paymentOptions.getCashAccept(), paymentOptions.getCashDecline());

                mAvailableMethods.add(0, cashToCourier);
            }
        } else {
            // With no stored options the picker is hidden and falls back to cash alone.
            setVisibility(View.GONE);

            mAvailableMethods.add(new Method("cash", getContext().getString(R.string.cash_to_courier)));
        }

        // A single method is selected at once and the arrow icon is removed; with several,
        // mCurrentMethod keeps whatever it held before until confirmSelection.
        if (mAvailableMethods.size() == 1) {
            mButton.setImage(0);
            mCurrentMethod = mAvailableMethods.get(0);
            mButton.setText(mCurrentMethod.Title);
        } else {
            mButton.setImage(R.drawable.arr_o);
        }
    }

    @Override
    public void onClick(View v) {
        if (mAvailableMethods.size() == 1) return;

        // The dialog lists the methods by their toString, which returns their titles.
        new MaterialDialog.Builder(getContext())
                .title(R.string.payment_method)
                .items(mAvailableMethods)
                .itemsCallback(this)
                .show();
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // The pick is not applied here; it waits for confirmSelection.
        mNextMethod = mAvailableMethods.get(position);

        if (mListener != null) {
            mListener.onSelected(mNextMethod);
        }
    }

    public void setListener(PaymentSelectListener listener) {
        mListener = listener;
    }

    public interface PaymentSelectListener {
        void onSelected(Method paymentMethod);
    }

    public void confirmSelection() {
        // Picking the current method again changes nothing; the payment-systems row is shown only
        // for the online method and only when the style enables it.
        if (mNextMethod != null && mNextMethod != mCurrentMethod) {
            mCurrentMethod = mNextMethod;
            mButton.setText(mNextMethod.Title);
            mSystems.setVisibility(Core.getInstance().getApplicationStyle().ShowPaymentSystems && mCurrentMethod.Key.equals("online") ? VISIBLE : GONE);
            mNextMethod = null;
        }
    }

    /**
     * Drops a pending pick and leaves the current method unchanged.
     */
    public void cancelSelection() {
        mNextMethod = null;
    }

    public Method currentMethod() {
        return mCurrentMethod;
    }

    /**
     * setOrderTypeId creates the keys card, online and cash; toString returns Title so that the
     * dialog shows titles.
     */
    public class Method {
        public final String Key;
        public final String Title;
        public final String Terms;
        public final String AcceptText;
        public final String DeclineText;

        public Method(String key, String title) {
            this(key, title, null, null, null);
        }

        public Method(String key, String title, String terms, String acceptText, String declineText) {
            Key = key;
            Title = title;
            Terms = terms;
            AcceptText = acceptText;
            DeclineText = declineText;
        }

        @Override
        public String toString() {
            return Title;
        }
    }
}
