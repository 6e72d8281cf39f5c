package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Variant of a menu position with its own price (MenuItem.getVariants()).
 */
@Entity
public class MenuItemVariant {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("position_id")
    private Long positionId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("price")
    private Float price;
    @Expose
    @SerializedName("sort_order")
    private Long sortOrder;

    @Generated
    public MenuItemVariant(Long id, Long positionId, String title, Float price, Long sortOrder) {
        this.id = id;
        this.positionId = positionId;
        this.title = title;
        this.price = price;
        this.sortOrder = sortOrder;
    }

    @Generated
    public MenuItemVariant() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPositionId() {
        return this.positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Float getPrice() {
        return this.price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Long getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }
}
