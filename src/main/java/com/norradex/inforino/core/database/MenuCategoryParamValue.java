package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Value of a menu category parameter; addressId 0 = for all addresses.
 */
@Entity
public class MenuCategoryParamValue {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("param_id")
    private Long paramId;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("is_default")
    private boolean isDefault;
    @Expose
    @SerializedName("sort_order")
    private Long sortOrder;

    @Generated
    public MenuCategoryParamValue(Long id, Long paramId, Long addressId, String title,
            boolean isDefault, Long sortOrder) {
        this.id = id;
        this.paramId = paramId;
        this.addressId = addressId;
        this.title = title;
        this.isDefault = isDefault;
        this.sortOrder = sortOrder;
    }

    @Generated
    public MenuCategoryParamValue() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParamId() {
        return this.paramId;
    }

    public void setParamId(Long paramId) {
        this.paramId = paramId;
    }

    public Long getAddressId() {
        return this.addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Long getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }
}
