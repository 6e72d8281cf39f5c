package com.norradex.inforino.core.database;

import com.norradex.inforino.core.AddressInterface;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.OrderBy;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * A city of the company's addresses (settings/v3/cities, "address by city" mode).
 */
@Entity
public class City implements AddressInterface {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("latitude")
    private Float latitude;
    @Expose
    @SerializedName("longitude")
    private Float longitude;
    @Expose
    @SerializedName("field_order")
    private Long fieldOrder;
    @ToMany(referencedJoinProperty = "cityId")
    @OrderBy("fieldOrder ASC")
    private List<Address> addresses;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public City(Long id, String title, String photo, Float latitude, Float longitude, Long fieldOrder) {
        this.id = id;
        this.title = title;
        this.photo = photo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.fieldOrder = fieldOrder;
    }

    @Generated
    public City() {
    }

    /** A city groups addresses; it has no street address of its own. */
    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public String getSubway() {
        return null;
    }

    /** Work schedules belong to the addresses of the city. */
    @Override
    public List<WorkSchedule> getSchedule() {
        return Collections.emptyList();
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public Float getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    @Override
    public Float getLongitude() {
        return this.longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Long getFieldOrder() {
        return this.fieldOrder;
    }

    public void setFieldOrder(Long fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<Address> getAddresses() {
        if (addresses == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AddressDao targetDao = daoSession.getAddressDao();
            List<Address> addressesNew = targetDao._queryCity_Addresses(id);
            synchronized (this) {
                if (addresses == null) {
                    addresses = addressesNew;
                }
            }
        }
        return addresses;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
