/*
 * Base for the checkout screens of each order type: it builds an order, submits it and finishes
 * the flow once the server accepts it. newInstance picks the subclass for an OrderTypeEnum and
 * adds the enum to its arguments. Subclasses call createOrder, which totals the cart with
 * discounts and a possible gift offer, then pass the result to sendOrder. sendOrder opens a
 * non-cancelable progress dialog and enqueues the request with this fragment as callback.
 * onResponse, onActivityResult and onClick share mProgressDialog, mOrderDto, mOrderType and
 * mOrderSucceed: only after success does the dialog's OK button save the order locally, clear the
 * cart and return to "start", while "try again" resends the stored DTO.
 */
package com.norradex.inforino.core.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.AnalyticsManager;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.OrderHelper;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.TermsActivity;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.api.v2.DiscountDto;
import com.norradex.inforino.core.api.v2.OrderDto;
import com.norradex.inforino.core.api.v2.OrderPositionDto;
import com.norradex.inforino.core.api.v2.OrderResponse;
import com.norradex.inforino.core.api.v2.PersonalOffer;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.Order;
import com.norradex.inforino.core.database.OrderItem;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.payments.BasePaymentActivity;
import com.norradex.inforino.core.ui.OrderSummary;
import com.norradex.inforino.core.ui.PaymentSelect;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

/**
 * One instance serves as the order request callback, the dialog show and button listener, and the
 * payment picker listener, so every result returns to this fragment.
 */
public abstract class BaseCheckoutFragment extends BaseFragment implements Callback<ApiResponse>,
        DialogInterface.OnShowListener, MaterialDialog.SingleButtonCallback, PaymentSelect.PaymentSelectListener {

    protected static final String ARG_ORDER_TYPE = "ARG_ORDER_TYPE";
    /**
     * Request codes that tell the payment-activity result from the payment-terms result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENTS = 321;
    private static final int REQUEST_CODE_TERMS = 432;

    protected OrderSummary mSummary;
    protected PaymentSelect mPaymentOptions;
    protected PersonalGroup mPersonalGroup;
    protected PrefixedEditText mCommentEdit;
    protected OrderTypeEnum mOrderTypeEnum;

    /**
     * Set by createOrder and read when OK finishes the flow, so createOrder must have returned a
     * non-null order before that point.
     */
    private OrderType mOrderType;
    /**
     * Kept by sendOrder so the "try again" button can resend exactly the same order.
     */
    private OrderDto mOrderDto;
    protected MaterialDialog mProgressDialog;
    protected boolean mTermsShowed;
    /**
     * True only once the server accepted the order without external payment, or the payment
     * activity returned 1; OK saves the order and leaves checkout only when this is set.
     */
    private boolean mOrderSucceed;
    private Intent mPaymentIntent;

    /**
     * Any value not listed, like OrderTypeDelivery, yields CheckoutFragment; arguments the
     * subclass factory already set are kept and the enum is added to them.
     */
    public static BaseCheckoutFragment newInstance(OrderTypeEnum type) {
        BaseCheckoutFragment fragment;
        switch (type) {
            case OrderTypeDelivery:
            default:
                fragment = CheckoutFragment.newInstance();
                break;
            case OrderTypePickup:
                fragment = CheckoutPickupFragment.newInstance();
                break;
            case OrderTypePreOrder:
                fragment = CheckoutPreorderFragment.newInstance();
                break;
            case OrderTypeTC:
                fragment = CheckoutTCFragment.newInstance();
                break;
            case OrderTypePost:
                fragment = CheckoutPostFragment.newInstance();
                break;
        }
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable(ARG_ORDER_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        Log.d("onResponse");
        // The request has ended, so the OK button hidden by onShow is shown and the spinner
        // removed.
        mProgressDialog.getActionButton(DialogAction.NEUTRAL).setVisibility(View.VISIBLE);
        mProgressDialog.getProgressBar().setVisibility(View.GONE);
        // Retrofit gives a null body for unsuccessful HTTP responses, so those show the failure
        // text.
        if (response.body() == null) {
            mProgressDialog.setContent(R.string.order_failed);
            return;
        }
        OrderResponse orderResponse = response.body().getPayload(OrderResponse.class);
        // Only a payload with a response section is checked for the success flag; a missing
        // payload or section falls to the else branch and counts as accepted.
        if (orderResponse != null && orderResponse.response != null) {
            if (orderResponse.response.success) {
                Core.getAnalytics().logEvent(AnalyticsManager.Event.OrderCompleted);
                if (orderResponse.response.data != null) {
                    // Fills the format with the accepted text, the discount and the formatted
                    // delivery and total prices from the server.
                    mProgressDialog.setContent(
                            String.format(
                                    getString(R.string.order_response_format),
                                    getString(R.string.order_accepted),
                                    orderResponse.response.data.discount,
                                    StyleHelper.getFormattedPrice(orderResponse.response.data.delivery),
                                    StyleHelper.getFormattedPrice(orderResponse.response.data.totalPrice)
                            ));
                } else {
                    mProgressDialog.setContent(R.string.order_accepted);
                }
                // After every accepted order the special discount is set to -1.
                Float countAfter = -1f;
                OrderHelper.setSpecialDiscount(countAfter);
                // When an external payment system is named, the dialog is closed and the payment
                // activity launched; mOrderSucceed stays false until its result is 1. If no intent
                // can be built, the dialog stays open and OK does not finish the flow.
                if (!TextUtils.isEmpty(orderResponse.response.mExternalPaymentSystem)) {
                    mPaymentIntent = BasePaymentActivity.intentFor(getActivity(),
                            orderResponse.response.mExternalPaymentSystem,
                            orderResponse.response.mExternalPaymentParams);
                    if (mPaymentIntent != null) {
                        mProgressDialog.dismiss();
                        startActivityForResult(mPaymentIntent, REQUEST_CODE_PAYMENTS);
                    }
                } else {
                    mOrderSucceed = true;
                }
            } else {
                // A rejection shows the server message; mOrderSucceed stays false, so OK does not
                // save the order or leave checkout.
                mProgressDialog.setContent(String.format(getString(R.string.error_format), orderResponse.response.message));
            }
        } else {
            Core.getAnalytics().logEvent(AnalyticsManager.Event.OrderCompleted);
            mProgressDialog.setContent(R.string.order_accepted);
            Float countAfter = -1f;
            OrderHelper.setSpecialDiscount(countAfter);
            mOrderSucceed = true;
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        // Same button swap as onResponse, plus the request URL and exception logged to
        // Crashlytics.
        mProgressDialog.getProgressBar().setVisibility(View.GONE);
        mProgressDialog.getActionButton(DialogAction.NEUTRAL).setVisibility(View.VISIBLE);
        Log.d("onFailure");
        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
        FirebaseCrashlytics.getInstance().recordException(t);
        mProgressDialog.setContent(R.string.order_failed);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // OK stays hidden while the request is in flight, so the user cannot leave before a result
        // arrives.
        mProgressDialog.getActionButton(DialogAction.NEUTRAL).setVisibility(View.GONE);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // POSITIVE is only offered as "try again" in the payment-result dialog and reopens the
        // progress dialog through sendOrder.
        switch (which) {
            case POSITIVE:
                if (mOrderDto != null) sendOrder(mOrderDto);
                break;
            case NEUTRAL:
                if (mOrderSucceed) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    AppsInforinoService service = activity.getApiService();

                    // Discount refresh runs in the background without waiting; its result is
                    // stored in Core whenever it arrives, possibly after navigation.
                    service.getDiscount(Core.getInstance().getInforinoAppsId(),
                            2, "android", Core.getInstance().getAndroidDeviceId()).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if (response.body() == null) return;
                            DiscountDto discountDto = response.body().getPayload(DiscountDto.class);
                            Core.getInstance().setDiscount(discountDto);
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });

                    // The order is inserted first so it has an id the items can reference, then
                    // updated after its contents are filled.
                    Order order = new Order();
                    order.setType(mOrderType.getId().intValue());
                    order.setDate(new Date());
                    order.setPrice(Cart.getInstance().getTotalPrice());
                    Core.getInstance().getDaoSession().getOrderDao().insert(order);
                    List<OrderItem> contents = order.getContents();
                    // A personal offer in the cart is marked as ordered instead of being stored as
                    // an order item.
                    for (PurchasableHelper item : Cart.getInstance().getOrderList()) {
                        if (item.isPersonalOffer()) {
                            Cart.getInstance().getOffer().markAsOrdered();
                        } else {
                            OrderItem dbOrderItem = new OrderItem();
                            dbOrderItem.setOrderId(order.getId());
                            dbOrderItem.setItemId(item.getId());
                            dbOrderItem.setItemType(item.getType());
                            // Some item types carry an extra identifier
                            switch (dbOrderItem.getItemType()) {
                                // Types 6, 4 and 10 store the variant id, the uuid and
                                // comma-joined modifier ids; e.g. modifier lists [3,5] and [8]
                                // give "3,5,8", in the map's iteration order. Other types store no
                                // addition.
                                case 6:
                                    dbOrderItem.setItemAddition(item.getVariant().getId().toString());
                                    break;
                                case 4:
                                    dbOrderItem.setItemAddition(item.getUuid());
                                    break;
                                case 10:
                                    List<Long> modifierIds = new ArrayList<>();
                                    for (List<MenuItem> modifiers : item.getModifiers().values()) {
                                        for (MenuItem modifier : modifiers) {
                                            modifierIds.add(modifier.getId());
                                        }
                                    }
                                    dbOrderItem.setItemAddition(TextUtils.join(",", modifierIds));
                                    break;
                            }
                            dbOrderItem.setQuantity(Cart.getInstance().getCount(item));
                            Core.getInstance().getDaoSession().getOrderItemDao().insert(dbOrderItem);
                            contents.add(dbOrderItem);
                        }
                    }
                    Core.getInstance().getDaoSession().getOrderDao().update(order);
                    // The cart is cleared only after the loop, which reads the cart contents and
                    // counts.
                    Cart.getInstance().clean();
                    Core.getInstance().getApplicationStyle().orderProcessed();
                    activity.performAction("start");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every resume, so a sign-in made while paused is reflected; when accounts are
     * disabled the panel stays visible whatever the account uid.
     */
    @Override
    public void onResume() {
        super.onResume();

        //We hide auth/reg panel if user is already signed in
        mPersonalGroup.setVisibility(Core.getInstance().getApplicationStyle().isAccountsEnabled()
                && !TextUtils.isEmpty(Core.getInstance().getAccountUid()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSelected(PaymentSelect.Method method) {
        // Without terms the choice is confirmed at once; otherwise TermsActivity must return 1
        // (confirm) or 2 (cancel) to onActivityResult.
        if (TextUtils.isEmpty(method.Terms)) {
            mPaymentOptions.confirmSelection();
        } else {
            Intent intent = new Intent(getContext(), TermsActivity.class);
            intent.putExtra("TITLE", method.Title);
            intent.putExtra("TERMS", method.Terms);
            intent.putExtra("ACCEPT", method.AcceptText);
            intent.putExtra("DECLINE", method.DeclineText);
            startActivityForResult(intent, REQUEST_CODE_TERMS);
        }
    }

    /**
     * Does nothing when the personal group has not been bound.
     */
    protected void saveDataToStorage() {
        if (mPersonalGroup != null) {
            mPersonalGroup.saveDataToStorage();
        }
    }

    protected OrderDto createOrder(OrderTypeEnum orderType) {
        // Returns null when no order type matches the enum's string, and callers must handle it.
        mOrderType = OrderHelper.getOrderType(orderType.toString());
        if (mOrderType == null) return null;
        OrderDto order = new OrderDto();
        order.setAddressId(Core.getInstance().getAddressId());
        // For this app id, outside 11:00–22:30 (hour < 11, hour >= 23, or 22:31–22:59, since &&
        // binds tighter than ||), two address ids are swapped for paired ids and the original is
        // kept as PrevAddress; e.g. 22:45 with 117971 sends 117970, while 22:30 sends it
        // unchanged.
        if (Core.getInstance().getInforinoAppsId() == 74885) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            if (hour < 11 || hour >= 23 || hour == 22 && minute > 30) {
                if (Core.getInstance().getAddressId() == 117971L) {
                    order.setAdditional(OrderDto.OrderAdditional.PrevAddress, Core.getInstance().getAddressId());
                    order.setAddressId(117970L);
                } else if (Core.getInstance().getAddressId() == 117973L) {
                    order.setAdditional(OrderDto.OrderAdditional.PrevAddress, Core.getInstance().getAddressId());
                    order.setAddressId(117972L);
                }

            }
        }

        order.setTypeId(mOrderType.getId());
        order.setDate(new Date());
        // A fixed amount subtracted from the whole total after the per-item discount.
        float bonusAfter = 0f;
        // The percent comes from the order type; a gift with a percent replaces it, while a gift
        // with a fixed amount sets it to 0 and uses the amount as bonusAfter.
        order.Discount = OrderHelper.getDiscountPercent(orderType.toString());
        PersonalOffer offer = Cart.getInstance().getOffer();
        if (offer != null && Cart.getInstance().getOffer().getPresent() != null) {
            PurchasableHelper gift = Cart.getInstance().getOffer().getPresent();
            if (gift.getDiscountPercent() > 0) {
                bonusAfter = 0;
                order.Discount = gift.getDiscountPercent();
            } else if (gift.getDiscountFixed() > 0) {
                bonusAfter = gift.getDiscountFixed();
                order.Discount = 0f;
            }
        }
        // Falls back to "cash" when no payment method is selected.
        if (mPaymentOptions.currentMethod() != null) {
            order.setPaymentMethodId(mPaymentOptions.currentMethod().Key);
        } else {
            order.setPaymentMethodId("cash");
        }
        order.setUser(mPersonalGroup.getUserDto());
        if (mCommentEdit != null) {
            order.setAdditional(OrderDto.OrderAdditional.Comment, mCommentEdit.getText().toString());
        }
        // The stored promo code is prefixed with "RU", so the field is sent even when no code was
        // saved.
        order.setAdditional(OrderDto.OrderAdditional.PromoCode, "RU" + PreferencesHelper.getContactPreferences().getString("promo_code", ""));
        float subtotal = 0;
        float total = 0;
        // Subtotal adds undiscounted prices, total adds discounted ones unless the item ignores
        // discounts; e.g. price 200, count 2, discount 10 adds 400 to subtotal and 360 to total.
        // position.Price stays undiscounted.
        for (PurchasableHelper item : Cart.getInstance().getOrderList()) {
            if (item.isPersonalOffer()) {
                order.setPersonalOffer(Cart.getInstance().getOffer());
            } else {
                OrderPositionDto position = new OrderPositionDto(item, Cart.getInstance().getCount(item), orderType);
                float itemPriceAfter;
                // With price columns enabled, each item uses its price for this order type.
                if (Core.getInstance().getApplicationStyle().priceColumnsEnabled()) {
                    itemPriceAfter = item.getPrice(orderType);
                } else {
                    itemPriceAfter = item.getPrice();
                }
                position.Price = itemPriceAfter;
                subtotal += Cart.getInstance().getCount(item) * itemPriceAfter;
                if (!item.isDiscountIgnored()) {
                    itemPriceAfter -= (order.Discount * itemPriceAfter) / 100;
                }
                total += itemPriceAfter * Cart.getInstance().getCount(item);
                order.addPosition(position);
            }
        }
        order.Subtotal = subtotal;
        // Fixed bonus comes off last and the total is clamped at zero; e.g. total 360 with bonus
        // 500 sends 0.
        total -= bonusAfter;
        total = total < 0 ? 0 : total;
        order.setTotal(total);
        return order;
    }

    protected void sendOrder(OrderDto dto) {
        mOrderDto = dto;
        BaseActivity activity = (BaseActivity) getActivity();
        AppsInforinoService service = activity.getApiService();

        // The dialog cannot be dismissed by back or outside taps; onShow hides OK until the
        // request ends, and onAny routes every button to onClick.
        mProgressDialog = new MaterialDialog.Builder(activity)
                .content(R.string.sending_order)
                .progress(true, 0)
                .cancelable(false)
                .neutralText(R.string.ok)
                .showListener(this)
                .onAny(this)
                .show();

        // Sent asynchronously; onResponse or onFailure on this fragment updates the dialog.
        service.createOrder(Core.getInstance().getInforinoAppsId(),
                2, "android",
                Core.getInstance().getAndroidDeviceId(),
                mOrderDto).enqueue(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 shows success and allows finishing, 2 and 3 offer "try again", 0 shows nothing;
        // any other code shows a dialog with only OK and no text. The new dialog replaces
        // mProgressDialog.
        if (requestCode == REQUEST_CODE_PAYMENTS) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.neutralText("ОК");
            switch (resultCode) {
                case 2:
                    builder.content(R.string.payment_result_failure);
                    builder.positiveText(R.string.try_again);
                    break;
                case 1:
                    builder.content(R.string.payment_result_success);
                    mOrderSucceed = true;
                    break;
                case 3:
                    builder.content(R.string.payment_result_cancelled);
                    builder.positiveText(R.string.try_again);
                    break;
                case 0:
                    return;
            }
            builder.onAny(this);
            mProgressDialog = builder.show();
        } else if (requestCode == REQUEST_CODE_TERMS) {
            // 1 confirms and 2 cancels the pending payment choice; any other result leaves it as
            // it is.
            switch (resultCode) {
                case 1:
                    mPaymentOptions.confirmSelection();
                    break;
                case 2:
                    mPaymentOptions.cancelSelection();
                default:
                    return;
            }
        }
    }

    /**
     * Order types with the string forms used for order-type and discount lookups.
     */
    public enum OrderTypeEnum {
        OrderTypeDelivery,
        OrderTypePickup,
        OrderTypePreOrder,
        OrderTypeTC,
        OrderTypePost;

        public static final String DELIVERY = "delivery";
        public static final String PICKUP = "pickup";
        public static final String PREORDER = "preorder";
        public static final String DELIVERY_TC = "delivery_tc";
        public static final String DELIVERY_POST = "delivery_post";

        /**
         * createOrder passes this string to OrderHelper to find the order type and its discount
         * percent.
         */
        @Override
        public String toString() {
            switch (this) {
                case OrderTypePickup:
                    return PICKUP;
                case OrderTypePreOrder:
                    return PREORDER;
                case OrderTypeTC:
                    return DELIVERY_TC;
                case OrderTypePost:
                    return DELIVERY_POST;
                case OrderTypeDelivery:
                default:
                    return DELIVERY;
            }
        }

        /**
         * Inverse of toString; an unknown string logs a warning and gives delivery, while null
         * throws NullPointerException from the string switch.
         */
        public static OrderTypeEnum fromString(String type) {
            switch (type) {
                case DELIVERY:
                    return OrderTypeDelivery;
                case PICKUP:
                    return OrderTypePickup;
                case PREORDER:
                    return OrderTypePreOrder;
                case DELIVERY_TC:
                    return OrderTypeTC;
                case DELIVERY_POST:
                    return OrderTypePost;
                default:
                    Log.w("Unknown OrderType %s, falling back to default", type);
                    return OrderTypeDelivery;
            }
        }
    }
}
