package com.norradex.inforino.core.database;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * An order the user has sent, kept for the order history (repeat order).
 * type is the order type id (1 = delivery, 2 = pickup, 3 = preorder, 4 = transport company, 5 = post).
 */
@Entity
public class Order {

    @Id
    private Long id;
    private Long addressId;
    private Integer type;
    private Date date;
    private Float price;
    @ToMany(referencedJoinProperty = "orderId")
    private List<OrderItem> contents;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public Order(Long id, Long addressId, Integer type, Date date, Float price) {
        this.id = id;
        this.addressId = addressId;
        this.type = type;
        this.date = date;
        this.price = price;
    }

    @Generated
    public Order() {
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

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Float getPrice() {
        return this.price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<OrderItem> getContents() {
        if (contents == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrderItemDao targetDao = daoSession.getOrderItemDao();
            List<OrderItem> contentsNew = targetDao._queryOrder_Contents(id);
            synchronized (this) {
                if (contents == null) {
                    contents = contentsNew;
                }
            }
        }
        return contents;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
