package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Order type (delivery, pickup, preorder, delivery_tc, delivery_post) with its minimum order total.
 */
@Entity
public class OrderType {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("alias")
    private String alias;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("minimum_order")
    private float minimumOrder;

    @Generated
    public OrderType(Long id, String alias, String title, float minimumOrder) {
        this.id = id;
        this.alias = alias;
        this.title = title;
        this.minimumOrder = minimumOrder;
    }

    @Generated
    public OrderType() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getMinimumOrder() {
        return this.minimumOrder;
    }

    public void setMinimumOrder(float minimumOrder) {
        this.minimumOrder = minimumOrder;
    }
}
