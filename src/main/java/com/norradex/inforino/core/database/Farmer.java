package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * Farmer (supplier) of a shop address, with photos and a map picture (AddressesDto.farmers).
 */
@Entity(nameInDb = "FARMER")
public class Farmer {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("region")
    private String region;
    @Expose
    @SerializedName("year")
    private String year;
    @Expose
    @SerializedName("ecology")
    private String ecology;
    @Expose
    @SerializedName("specialization")
    private String specialization;
    @Expose
    @SerializedName("production")
    private String production;
    @Expose
    @SerializedName("photos")
    @ToMany(referencedJoinProperty = "farmerId")
    private List<FarmerPhoto> photos;
    @Expose
    @SerializedName("map")
    @ToMany(referencedJoinProperty = "farmerId")
    private List<FarmerMapPhoto> map;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public Farmer() {
    }

    @Generated
    public Farmer(Long id, Long addressId, String name, String region, String year, String ecology,
            String specialization, String production) {
        this.id = id;
        this.addressId = addressId;
        this.name = name;
        this.region = region;
        this.year = year;
        this.ecology = ecology;
        this.specialization = specialization;
        this.production = production;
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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getEcology() {
        return this.ecology;
    }

    public void setEcology(String ecology) {
        this.ecology = ecology;
    }

    public String getSpecialization() {
        return this.specialization;
    }

    public void setSpecialization(String specialization) {
        this.specialization = specialization;
    }

    public String getProduction() {
        return this.production;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<FarmerPhoto> getPhotos() {
        if (photos == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FarmerPhotoDao targetDao = daoSession.getFarmerPhotoDao();
            List<FarmerPhoto> photosNew = targetDao._queryFarmer_Photos(id);
            synchronized (this) {
                if (photos == null) {
                    photos = photosNew;
                }
            }
        }
        return photos;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<FarmerMapPhoto> getMap() {
        if (map == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FarmerMapPhotoDao targetDao = daoSession.getFarmerMapPhotoDao();
            List<FarmerMapPhoto> mapNew = targetDao._queryFarmer_Map(id);
            synchronized (this) {
                if (map == null) {
                    map = mapNew;
                }
            }
        }
        return map;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
