package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * Car service order (sto/v1/orders_by_vin), with its recommendations.
 */
@Entity(nameInDb = "STO_ORDER")
public class StoOrder {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("car_id")
    private Long carId;
    @Expose
    @SerializedName("number")
    private String number;
    @Expose
    @SerializedName("order_date")
    private Date orderDate;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("mileage")
    private Integer mileage;
    @Expose
    @SerializedName("master")
    private String master;
    @Expose
    @SerializedName("reason")
    private String reason;
    @Expose
    @SerializedName("works")
    private String works;
    @Expose
    @SerializedName("parts")
    private String parts;
    @Expose
    @SerializedName("hidden")
    private boolean hidden;
    @Expose
    @SerializedName("events")
    @ToMany(referencedJoinProperty = "orderId")
    private List<StoEvent> events;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public StoOrder() {
    }

    @Generated
    public StoOrder(Long id, Long carId, String number, Date orderDate, String status, Integer mileage, String master,
            String reason, String works, String parts, boolean hidden) {
        this.id = id;
        this.carId = carId;
        this.number = number;
        this.orderDate = orderDate;
        this.status = status;
        this.mileage = mileage;
        this.master = master;
        this.reason = reason;
        this.works = works;
        this.parts = parts;
        this.hidden = hidden;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCarId() {
        return this.carId;
    }

    public void setCarId(Long carId) {
        this.carId = carId;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Date getOrderDate() {
        return this.orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getMileage() {
        return this.mileage;
    }

    public void setMileage(Integer mileage) {
        this.mileage = mileage;
    }

    public String getMaster() {
        return this.master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getWorks() {
        return this.works;
    }

    public void setWorks(String works) {
        this.works = works;
    }

    public String getParts() {
        return this.parts;
    }

    public void setParts(String parts) {
        this.parts = parts;
    }

    public boolean getHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<StoEvent> getEvents() {
        if (events == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StoEventDao targetDao = daoSession.getStoEventDao();
            List<StoEvent> eventsNew = targetDao._queryStoOrder_Events(id);
            synchronized (this) {
                if (events == null) {
                    events = eventsNew;
                }
            }
        }
        return events;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
