/*
 * One order line built from a PurchasableHelper. The constructor copies the item's type, id,
 * title, article, uuid code and order modifiers, takes the price for the given order type, and
 * stores the caller's quantity.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.fragments.BaseCheckoutFragment;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class OrderPositionDto {

    @SerializedName("position_type_id")
    private Integer mTypeId;
    @SerializedName("position_id")
    private Long mPositionId;
    @SerializedName("name")
    private String mName;
    @SerializedName("article")
    private String mArticle;
    @SerializedName("price")
    public Float Price;
    @SerializedName("quantity")
    private Integer mQuantity;
    @SerializedName("code")
    private String mCode;
    @SerializedName("modifiers")
    private Map<Long, Integer> mModifiers;

    public OrderPositionDto(PurchasableHelper item, int quantity, BaseCheckoutFragment.OrderTypeEnum type) {
        mTypeId = item.getType();
        mPositionId = item.getId();
        mName = item.getTitle();
        mArticle = item.getArticle();
        // The price is fixed for the given order type at construction and not updated later, so a
        // change of order type needs a new instance.
        Price = item.getPrice(type);
        // The quantity comes from the caller, not from the item.
        mQuantity = quantity;
        mCode = item.getUuid();
        mModifiers = item.getOrderModifiers();
    }

}
