/*
 * Order totals table inflated from component_order_summary, with subtotal, discount, bonuses,
 * delivery, deposit and total rows. Callers set the bonus, deposit and custom delivery amounts
 * through the setters and then call refresh, which reads the cart singleton, computes each amount
 * and shows or hides the rows; the setters themselves redraw nothing. In short mode only the
 * subtotal row is filled. The order type alias, from XML or setOrderTypeAlias, selects both the
 * discount percent and the rule for the delivery row.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.DeliveryHelper;
import com.norradex.inforino.core.OrderHelper;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.v2.PersonalOffer;
import com.norradex.inforino.core.fragments.BaseCheckoutFragment;

public class OrderSummary extends TableLayout {
    private static final String TAG = "OrderSummary";

    private boolean mShortSummary;

    private String mOrderTypeAlias = "delivery";
    private float mCustomDeliveryPrice;
    private float mBonuses;
    private float mFromDeposit;

    private View mSubtotalGroup;
    private View mDiscountGroup;
    private View mBonusesGroup;
    private View mDeliveryGroup;
    private View mDepositGroup;
    private View mTotalGroup;

    private TextView mSubtotalValue;
    private TextView mDiscountText;
    private TextView mDiscountValue;
    private TextView mBonusesValue;
    private TextView mDeliveryValue;
    private final TextView mDepositValue;
    private TextView mTotalValue;

    public OrderSummary(final Context context) {
        this(context, null);
    }

    public OrderSummary(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_order_summary, this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrderSummary);
            mShortSummary = a.getBoolean(R.styleable.OrderSummary_core_shortSummary, false);
            mOrderTypeAlias = a.getString(R.styleable.OrderSummary_core_orderType);
            // A missing or empty core_orderType resets the alias to delivery, since getString
            // returns null for an absent attribute and would otherwise overwrite the default.
            if (TextUtils.isEmpty(mOrderTypeAlias)) {
                mOrderTypeAlias = "delivery";
            }
            a.recycle();
        }

        mSubtotalGroup = findViewById(R.id.cart_subtotal);
        mDiscountGroup = findViewById(R.id.cart_discount);
        mBonusesGroup = findViewById(R.id.cart_bonuses_group);
        mDeliveryGroup = findViewById(R.id.cart_delivery_price);
        mDepositGroup = findViewById(R.id.cart_deposit_group);
        mTotalGroup = findViewById(R.id.cart_total_group);

        mSubtotalValue = (TextView) findViewById(R.id.cart_subtotal_value);
        mDiscountText = (TextView) findViewById(R.id.cart_discount_text);
        mDiscountValue = (TextView) findViewById(R.id.cart_discount_value);
        mBonusesValue = (TextView) findViewById(R.id.cart_bonuses_value);
        mDeliveryValue = (TextView) findViewById(R.id.cart_delivery_price_value);
        mDepositValue = (TextView) findViewById(R.id.cart_deposit_value);
        mTotalValue = (TextView) findViewById(R.id.cart_total);
    }

    public void setShortSummary(boolean shortSummary) {
        // Refreshes only on an actual change, passing a null order type.
        if (mShortSummary == shortSummary) {
            return;
        }

        mShortSummary = shortSummary;
        refresh(null);
    }

    public boolean isShortSummary() {
        return mShortSummary;
    }

    public void setOrderTypeAlias(String orderTypeAlias) {
        // Does not refresh; call refresh afterwards to apply the new alias.
        this.mOrderTypeAlias = orderTypeAlias;
    }

    public String getOrderTypeAlias() {
        return mOrderTypeAlias;
    }

    public void refresh(BaseCheckoutFragment.OrderTypeEnum orderType) {
        if (mShortSummary) {
            // Short mode leaves the deposit row's visibility as it was.
            mSubtotalGroup.setVisibility(View.VISIBLE);
            mDiscountGroup.setVisibility(View.GONE);
            mBonusesGroup.setVisibility(View.GONE);
            mDeliveryGroup.setVisibility(View.GONE);
            mTotalGroup.setVisibility(View.GONE);

            mSubtotalValue.setText(StyleHelper.getFormattedPrice(Cart.getInstance().getTotalPrice(orderType)));
        } else {
            // With no explicit type, the alias is mapped to an order type for the cart and
            // delivery price calculations.
            if (orderType == null) {
                if (!TextUtils.isEmpty(getOrderTypeAlias())) {
                    orderType = BaseCheckoutFragment.OrderTypeEnum.fromString(getOrderTypeAlias());
                }
            }

            float discountPercent = OrderHelper.getDiscountPercent(getOrderTypeAlias());
            PersonalOffer offer = Cart.getInstance().getOffer();
            // A gift present in the personal offer overrides the alias discount label: a positive
            // percent replaces it, and a fixed-amount discount sets it to 0 so the plain discount
            // text is shown.
            if (offer != null && Cart.getInstance().getOffer().getPresent() != null) {
                final PurchasableHelper purchasableHelper = Cart.getInstance().getOffer().getPresent();
                if (purchasableHelper.getDiscountPercent() > 0) {
                    discountPercent = purchasableHelper.getDiscountPercent();
                } else if (purchasableHelper.getDiscountFixed() > 0) {
                    discountPercent = 0;
                }
            }

            // The subtotal is the cart price with the extra flag set, and the discount is its
            // difference from the plain cart price. Example: 1000 and 900 give a discount of 100.
            float subtotalPrice = Cart.getInstance().getTotalPrice(orderType, true);
            float discount = subtotalPrice - Cart.getInstance().getTotalPrice(orderType);
            // The helper's delivery price is used only when no custom price was set and the type
            // is delivery; otherwise the custom price, possibly 0, is charged.
            float deliveryPrice = mCustomDeliveryPrice == 0 && orderType == BaseCheckoutFragment.OrderTypeEnum.OrderTypeDelivery ?
                    DeliveryHelper.getDeliveryPrice() :
                    mCustomDeliveryPrice;
            // Example: subtotal 1000, discount 100, bonuses 50, delivery 150 and deposit 0 give
            // 1000 - 100 - 50 + 150 - 0 = 1000.
            float total = subtotalPrice - discount - mBonuses + deliveryPrice - mFromDeposit;

            if (discount > 0) {
                mDiscountGroup.setVisibility(View.VISIBLE);
                // A percent of 0 selects the label without a number.
                if (discountPercent == 0) {
                    mDiscountText.setText(getResources().getString(R.string.discount));
                } else {
                    mDiscountText.setText(getResources().getString(R.string.discount_format, discountPercent));
                }

                mDiscountValue.setText(StyleHelper.getFormattedPrice(discount));
            } else {
                mDiscountGroup.setVisibility(View.GONE);
            }

            mBonusesGroup.setVisibility(mBonuses > 0 ? View.VISIBLE : View.GONE);
            mDepositGroup.setVisibility(mFromDeposit > 0 ? View.VISIBLE : View.GONE);

            String orderTypeAlias = getOrderTypeAlias();
            if (TextUtils.isEmpty(orderTypeAlias)) {
                orderTypeAlias = "";
            }

            // delivery_tc shows delivery only for a positive custom price, delivery shows it
            // unless delivery is free, and any other alias hides it; in every case the price still
            // enters the total.
            switch (orderTypeAlias) {
                case "delivery_tc":
                    if (mCustomDeliveryPrice > 0) {
                        mDeliveryGroup.setVisibility(View.VISIBLE);
                        mDeliveryValue.setText(StyleHelper.getFormattedPrice(deliveryPrice));
                    } else {
                        mDeliveryGroup.setVisibility(View.GONE);
                    }

                    break;

                case "delivery":
                    if (!DeliveryHelper.isDeliveryFree()) {
                        mDeliveryGroup.setVisibility(View.VISIBLE);
                        mDeliveryValue.setText(StyleHelper.getFormattedPrice(deliveryPrice));
                    } else {
                        mDeliveryGroup.setVisibility(View.GONE);
                    }

                    break;

                default:
                    mDeliveryGroup.setVisibility(View.GONE);
                    break;
            }

            mSubtotalValue.setText(StyleHelper.getFormattedPrice(subtotalPrice));
            mBonusesValue.setText(StyleHelper.getFormattedPrice(mBonuses, false));

            mDepositValue.setText(StyleHelper.getFormattedPrice(mFromDeposit, true));

            // Bonuses and deposit larger than the amount due would give a negative total, which is
            // shown as 0.
            if (total < 0) {
                total = 0;
            }

            mTotalValue.setText(StyleHelper.getFormattedPrice(total));

            // The subtotal row is shown only alongside a discount or delivery row; the total row
            // is shown in both cases.
            if (mDiscountGroup.getVisibility() == View.VISIBLE || mDeliveryGroup.getVisibility() == View.VISIBLE) {
                mSubtotalGroup.setVisibility(View.VISIBLE);

                mTotalGroup.setVisibility(View.VISIBLE);
            } else {
                mSubtotalGroup.setVisibility(View.GONE);

                mTotalGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCustomDeliveryPrice(float customDeliveryPrice) {
        // Stored only and applied at the next refresh; 0 means delivery orders use the helper's
        // delivery price.
        this.mCustomDeliveryPrice = customDeliveryPrice;
    }

    public float getCustomDeliveryPrice() {
        return mCustomDeliveryPrice;
    }

    public void setBonusPay(float bonusPay) {
        // Amount paid with bonuses, subtracted from the total at the next refresh.
        this.mBonuses = bonusPay;
    }

    public float getBonusPay() {
        return mBonuses;
    }

    public void setDepositPay(float depositPay) {
        // Amount paid from the deposit, subtracted from the total at the next refresh; its row
        // shows only when the amount is positive.
        this.mFromDeposit = depositPay;
    }

    public float getDepositPay() {
        return mFromDeposit;
    }
}
