package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * Recommendation of a car service order (StoOrder.events).
 */
@Entity(nameInDb = "STO_EVENT")
public class StoEvent {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("car_id")
    private Long carId;
    @Expose
    @SerializedName("order_id")
    private Long orderId;
    @Expose
    @SerializedName("number")
    private String number;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("date_begin")
    private Date dateBegin;
    @Expose
    @SerializedName("status")
    private String status;
    @ToOne(joinProperty = "orderId")
    private StoOrder order;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    private transient Long order__resolvedKey;

    @Generated
    public StoEvent() {
    }

    @Generated
    public StoEvent(Long id, Long carId, Long orderId, String number, String content, Date dateBegin, String status) {
        this.id = id;
        this.carId = carId;
        this.orderId = orderId;
        this.number = number;
        this.content = content;
        this.dateBegin = dateBegin;
        this.status = status;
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

    public Long getOrderId() {
        return this.orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDateBegin() {
        return this.dateBegin;
    }

    public void setDateBegin(Date dateBegin) {
        this.dateBegin = dateBegin;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public StoOrder getOrder() {
        final Long __key = this.orderId;
        if (order__resolvedKey == null || !order__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StoOrderDao targetDao = daoSession.getStoOrderDao();
            StoOrder orderNew = targetDao.load(__key);
            synchronized (this) {
                order = orderNew;
                order__resolvedKey = __key;
            }
        }
        return order;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
