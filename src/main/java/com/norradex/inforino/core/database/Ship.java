package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Vessel (ships/v1/ships).
 */
@Entity(nameInDb = "SHIP")
public class Ship {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("vessel")
    private String vessel;
    @Expose
    @SerializedName("imo")
    private String imo;
    @Expose
    @SerializedName("operator")
    private String operator;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("gt")
    private String gt;
    @Expose
    @SerializedName("flag")
    private String flag;
    @Expose
    @SerializedName("built")
    private String built;
    @Expose
    @SerializedName("inception")
    private String inception;
    @Expose
    @SerializedName("expiry")
    private String expiry;

    @Generated
    public Ship() {
    }

    @Generated
    public Ship(Long id, String vessel, String imo, String operator, String type, String gt, String flag, String built,
            String inception, String expiry) {
        this.id = id;
        this.vessel = vessel;
        this.imo = imo;
        this.operator = operator;
        this.type = type;
        this.gt = gt;
        this.flag = flag;
        this.built = built;
        this.inception = inception;
        this.expiry = expiry;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVessel() {
        return this.vessel;
    }

    public void setVessel(String vessel) {
        this.vessel = vessel;
    }

    public String getImo() {
        return this.imo;
    }

    public void setImo(String imo) {
        this.imo = imo;
    }

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGt() {
        return this.gt;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public String getFlag() {
        return this.flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getBuilt() {
        return this.built;
    }

    public void setBuilt(String built) {
        this.built = built;
    }

    public String getInception() {
        return this.inception;
    }

    public void setInception(String inception) {
        this.inception = inception;
    }

    public String getExpiry() {
        return this.expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

}
