/*
 * Order request body built through setters and sent by Gson. It carries address and type ids, a
 * date, total and delivery price, the user and address objects, a list of OrderPositionDto lines,
 * a map of extra values, a payment method, bonus and deposit amounts, and a personal offer id.
 * Positions and extras build up call by call, while the other setters overwrite. The keys of the
 * extras map come from the OrderAdditional enum's strings.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.OrderAddress;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDto {

    @SerializedName("address_id")
    private Long mAddressId;
    @SerializedName("type_id")
    private Long mTypeId;
    @SerializedName("date")
    private Date mDate;
    @SerializedName("total")
    private Float mPriceTotal;
    @SerializedName("delivery_price")
    private Float mPriceDelivery;
    @SerializedName("data_user_raw")
    private OrderUserDto mUser;
    @SerializedName("data_address_raw")
    private OrderAddress mAddress;
    /**
     * Starts as an empty list so addPosition can append without a null check; an order with no
     * positions is written as an empty array.
     */
    @SerializedName("data_order_raw")
    private List<OrderPositionDto> mOrderPositions = new ArrayList<>();
    /**
     * Gson writes each Object value according to its runtime type.
     */
    @SerializedName("data_additional_raw")
    private Map<String, Object> mOrderAdditional = new HashMap<>();
    @SerializedName("personal_offer")
    private Long mPersonalOffer;
    @SerializedName("payform")
    private String mPaymentMethodId;
    /**
     * Primitive floats start at 0 and are always written, so an order paid without bonuses or
     * deposit still sends 0 for both.
     */
    @SerializedName("paid_with_bonuses")
    private float mBonusPay;
    @SerializedName("paid_with_deposit")
    private float mDepositPay;
    /**
     * Set directly by callers, with no setter. Discount is boxed and may be null; Subtotal starts
     * at 0.
     */
    @SerializedName("discount")
    public Float Discount;
    @SerializedName("subtotal")
    public float Subtotal;

    public void setAddressId(Long addressId) {
        mAddressId = addressId;
    }

    public void setTypeId(Long typeId) {
        mTypeId = typeId;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public void setTotal(Float total) {
        mPriceTotal = total;
    }

    public void setDeliveryPrice(Float deliveryPrice) {
        mPriceDelivery = deliveryPrice;
    }

    public void setUser(OrderUserDto user) {
        mUser = user;
    }

    public void setAddress(OrderAddress address) {
        mAddress = address;
    }

    public void addPosition(OrderPositionDto position) {
        mOrderPositions.add(position);
    }

    /**
     * Stores the value under key.toString(), the enum's JSON key, so setting the same key twice
     * keeps only the last value. For example, setAdditional(OrderAdditional.Comment, "x") adds
     * "comment": "x".
     */
    public void setAdditional(OrderAdditional key, Object value) {
        mOrderAdditional.put(key.toString(), value);
    }

    public void setPaymentMethodId(String methodId) {
        mPaymentMethodId = methodId;
    }

    public void setBonusPay(float bonusPay) {
        mBonusPay = bonusPay;
    }

    /**
     * Keeps only the offer's id; passing null throws NullPointerException because getId is called
     * on it.
     */
    public void setPersonalOffer(PersonalOffer offer) {
        mPersonalOffer = offer.getId();
    }

    public void setDepositPay(float depositPay) {
        mDepositPay = depositPay;
    }

    public enum OrderAdditional {

        Comment("comment"),
        NeedUnload("need_unload"),
        NumberOfPersons("persons"),
        CarPlate("auto"),
        ArrivalTime("arrival_time"),
        ArrivalTimeUnix("arrival_time_unixtime"),
        TC("tc"),
        Recipient("recipient"),
        PromoCode("promo_code"),
        Region("region"),
        PrevAddress("prev_address");

        private String mKey;

        OrderAdditional(String key) {
            mKey = key;
        }

        /**
         * Returns the JSON key, not the constant name, and setAdditional depends on this: Comment
         * gives "comment", not "Comment".
         */
        @Override
        public  String toString() {
            return mKey;
        }

    }

}
