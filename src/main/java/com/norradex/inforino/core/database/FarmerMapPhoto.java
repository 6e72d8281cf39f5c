package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Map picture of a {@link Farmer}.
 */
@Entity(nameInDb = "FARMER_MAP_PHOTO")
public class FarmerMapPhoto {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    private Long farmerId;
    @Expose
    @SerializedName("url")
    private String url;

    @Generated
    public FarmerMapPhoto() {
    }

    @Generated
    public FarmerMapPhoto(Long id, Long farmerId, String url) {
        this.id = id;
        this.farmerId = farmerId;
        this.url = url;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFarmerId() {
        return this.farmerId;
    }

    public void setFarmerId(Long farmerId) {
        this.farmerId = farmerId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
