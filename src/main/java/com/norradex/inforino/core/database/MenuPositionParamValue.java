/*
 * Holds one row linking a menu position, a parameter and a value, with price, weight and calorie
 * modifiers, an enabled flag and five further price figures. Each field is tagged for Gson under a
 * snake_case JSON name. MenuPositionParamValueDao stores the same fields column for column: its
 * readEntity builds instances through the full constructor, and its bindValues reads them back
 * through the getters. All fields are boxed, so null stands for an absent value both in JSON and
 * in the database.
 */
package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuPositionParamValue {

    /**
     * Primary key; it may be null before insert, and
     * MenuPositionParamValueDao.updateKeyAfterInsert then writes the generated row id back through
     * setId.
     */
    @Expose
    @SerializedName("id")
    private Long id;

    @Expose
    @SerializedName("position_id")
    private Long positionId;

    @Expose
    @SerializedName("param_id")
    private Long paramId;

    @Expose
    @SerializedName("value_id")
    private Long valueId;

    /**
     * The DAO stores this Float in a REAL column by widening it to double and narrows it back with
     * getFloat on read, so a value set here comes back as the same float.
     */
    @Expose
    @SerializedName("price_mod")
    private Float priceMod;

    @Expose
    @SerializedName("weight_mod")
    private Integer weightMod;

    @Expose
    @SerializedName("cal_mod")
    private Integer calMod;

    /**
     * Boxed so it can carry three states, true, false or null, which the DAO stores as 1, 0 or
     * NULL.
     */
    @Expose
    @SerializedName("enabled")
    private Boolean enabled;

    @Expose
    @SerializedName("price_delivery")
    private Float priceDelivery;

    @Expose
    @SerializedName("price_pickup")
    private Float pricePickup;

    @Expose
    @SerializedName("price_preorder")
    private Float pricePreorder;

    @Expose
    @SerializedName("price_delivery_tc")
    private Float priceDeliveryTC;

    @Expose
    @SerializedName("price_delivery_post")
    private Float priceDeliveryPost;

    /**
     * No-argument constructor, so Gson or other code can create an instance and set fields one at
     * a time.
     */
    public MenuPositionParamValue() {
    }

    public MenuPositionParamValue(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches columns 0 to 12 in MenuPositionParamValueDao, whose readEntity calls
     * this constructor positionally. Several neighbouring parameters share a type, such as the
     * five trailing Floats, so reordering them here without changing that call still compiles but
     * puts values in the wrong fields.
     */
    public MenuPositionParamValue(Long id, Long positionId, Long paramId, Long valueId, Float priceMod, Integer weightMod, Integer calMod, Boolean enabled, Float priceDelivery, Float pricePickup, Float pricePreorder, Float priceDeliveryTC, Float priceDeliveryPost) {
        this.id = id;
        this.positionId = positionId;
        this.paramId = paramId;
        this.valueId = valueId;
        this.priceMod = priceMod;
        this.weightMod = weightMod;
        this.calMod = calMod;
        this.enabled = enabled;
        this.priceDelivery = priceDelivery;
        this.pricePickup = pricePickup;
        this.pricePreorder = pricePreorder;
        this.priceDeliveryTC = priceDeliveryTC;
        this.priceDeliveryPost = priceDeliveryPost;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public Long getParamId() {
        return paramId;
    }

    public void setParamId(Long paramId) {
        this.paramId = paramId;
    }

    public Long getValueId() {
        return valueId;
    }

    public void setValueId(Long valueId) {
        this.valueId = valueId;
    }

    public Float getPriceMod() {
        return priceMod;
    }

    public void setPriceMod(Float priceMod) {
        this.priceMod = priceMod;
    }

    public Integer getWeightMod() {
        return weightMod;
    }

    public void setWeightMod(Integer weightMod) {
        this.weightMod = weightMod;
    }

    public Integer getCalMod() {
        return calMod;
    }

    public void setCalMod(Integer calMod) {
        this.calMod = calMod;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Float getPriceDelivery() {
        return priceDelivery;
    }

    public void setPriceDelivery(Float priceDelivery) {
        this.priceDelivery = priceDelivery;
    }

    public Float getPricePickup() {
        return pricePickup;
    }

    public void setPricePickup(Float pricePickup) {
        this.pricePickup = pricePickup;
    }

    public Float getPricePreorder() {
        return pricePreorder;
    }

    public void setPricePreorder(Float pricePreorder) {
        this.pricePreorder = pricePreorder;
    }

    public Float getPriceDeliveryTC() {
        return priceDeliveryTC;
    }

    public void setPriceDeliveryTC(Float priceDeliveryTC) {
        this.priceDeliveryTC = priceDeliveryTC;
    }

    public Float getPriceDeliveryPost() {
        return priceDeliveryPost;
    }

    public void setPriceDeliveryPost(Float priceDeliveryPost) {
        this.priceDeliveryPost = priceDeliveryPost;
    }
}
