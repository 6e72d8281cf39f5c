package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Rule for freezing a fitness membership (legacy GetFitnessFreezeRules).
 */
@Entity(nameInDb = "FREEZE_RULE")
public class FreezeRule {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("min_days")
    private Integer minDays;
    @Expose
    @SerializedName("max_days")
    private Integer maxDays;
    @Expose
    @SerializedName("terms")
    private String terms;

    @Generated
    public FreezeRule() {
    }

    @Generated
    public FreezeRule(Long id, Long addressId, Integer minDays, Integer maxDays, String terms) {
        this.id = id;
        this.addressId = addressId;
        this.minDays = minDays;
        this.maxDays = maxDays;
        this.terms = terms;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAddressId() {
        return this.addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public Integer getMinDays() {
        return this.minDays;
    }

    public void setMinDays(Integer minDays) {
        this.minDays = minDays;
    }

    public Integer getMaxDays() {
        return this.maxDays;
    }

    public void setMaxDays(Integer maxDays) {
        this.maxDays = maxDays;
    }

    public String getTerms() {
        return this.terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

}
