/*
 * Holds discount-card settings filled by Gson: a type id, discount value, terms and privacy-terms
 * texts, the nested ClientFields for the card form, and whether cards apply to delivery, pickup
 * and preorders. Most values have setters, so the object can also be built or changed locally.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscountCardSettings {
    @Expose
    @SerializedName("type_id")
    private Integer mTypeId;

    @Expose
    @SerializedName("discount")
    private Float mDiscount;

    @Expose
    @SerializedName("terms")
    private String mTerms;

    /**
     * A boxed Boolean, so it can be null when the key is absent, unlike the primitive usage flags
     * below.
     */
    @Expose
    @SerializedName("privacy_terms_enabled")
    private Boolean mPrivacyTermsEnabled;

    @Expose
    @SerializedName("privacy_terms")
    private String mPrivacyTerms;

    /**
     * Nested ClientFields is parsed from the "client_fields" object. It is null if that key is
     * missing.
     */
    @Expose
    @SerializedName("client_fields")
    private ClientFields mClientFields;

    /**
     * The three usage flags are primitive, default to false when absent, and have getters but no
     * setters.
     */
    @Expose
    @SerializedName("discount_cards_delivery_useage")
    private boolean mDeliveryUsage;

    @Expose
    @SerializedName("discount_cards_pickup_useage")
    private boolean mPickupUsage;

    @Expose
    @SerializedName("discount_cards_preorder_useage")
    private boolean mPreorderUsage;

    public Integer getTypeId() {
        return mTypeId;
    }

    public void setTypeId(Integer pId) {
        mTypeId = pId;
    }

    public Float getDiscount() {
        return mDiscount;
    }

    public void setDiscount(Float pDiscount) {
        mDiscount = pDiscount;
    }

    public String getTerms() {
        return mTerms;
    }

    public void setTerms(String pTerms) {
        mTerms = pTerms;
    }

    public Boolean getPrivacyTermsEnabled() {
        return mPrivacyTermsEnabled;
    }

    public void setPrivacyTermsEnabled(Boolean pPrivacyTermsEnabled) {
        mPrivacyTermsEnabled = pPrivacyTermsEnabled;
    }

    public String getPrivacyTerms() {
        return mPrivacyTerms;
    }

    public void setPrivacyTerms(String pPrivacyTerms) {
        mPrivacyTerms = pPrivacyTerms;
    }

    public ClientFields getClientFields() {
        return mClientFields;
    }

    public void setClientFields(ClientFields mClientFields) {
        this.mClientFields = mClientFields;
    }

    public boolean isDeliveryUsage() {
        return mDeliveryUsage;
    }

    public boolean isPickupUsage() {
        return mPickupUsage;
    }

    public boolean isPreorderUsage() {
        return mPreorderUsage;
    }
}
