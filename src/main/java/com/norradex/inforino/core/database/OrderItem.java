package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Position of a saved order: PurchasableHelper type and id, and the variant id or the
 * composite position uuid as itemAddition.
 */
@Entity
public class OrderItem {

    @Id
    private Long id;
    private Long orderId;
    private Long itemId;
    private Integer itemType;
    private String itemAddition;
    private int quantity;

    @Generated
    public OrderItem(Long id, Long orderId, Long itemId, Integer itemType, String itemAddition,
            int quantity) {
        this.id = id;
        this.orderId = orderId;
        this.itemId = itemId;
        this.itemType = itemType;
        this.itemAddition = itemAddition;
        this.quantity = quantity;
    }

    @Generated
    public OrderItem() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrderId() {
        return this.orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getItemId() {
        return this.itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Integer getItemType() {
        return this.itemType;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public String getItemAddition() {
        return this.itemAddition;
    }

    public void setItemAddition(String itemAddition) {
        this.itemAddition = itemAddition;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
