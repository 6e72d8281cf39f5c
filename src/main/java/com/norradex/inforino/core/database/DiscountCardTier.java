package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Tier of a cumulative discount program: discount in percent from the purchases sum "from" on.
 */
@Entity
public class DiscountCardTier {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("from")
    private float from;
    @Expose
    @SerializedName("discount")
    private float discount;
    @Expose
    @SerializedName("hidden")
    private boolean hidden;

    @Generated
    public DiscountCardTier(Long id, float from, float discount, boolean hidden) {
        this.id = id;
        this.from = from;
        this.discount = discount;
        this.hidden = hidden;
    }

    @Generated
    public DiscountCardTier() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public float getFrom() {
        return this.from;
    }

    public void setFrom(float from) {
        this.from = from;
    }

    public float getDiscount() {
        return this.discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public boolean getHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
