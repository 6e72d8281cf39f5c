package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class MenuItemPrice {

    @Id
    private Long id;
    private Long menuItemId;
    private Long addressId;
    private Float price;

    @Generated
    public MenuItemPrice(Long id, Long menuItemId, Long addressId, Float price) {
        this.id = id;
        this.menuItemId = menuItemId;
        this.addressId = addressId;
        this.price = price;
    }

    @Generated
    public MenuItemPrice() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMenuItemId() {
        return this.menuItemId;
    }

    public void setMenuItemId(Long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public Long getAddressId() {
        return this.addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public Float getPrice() {
        return this.price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }
}
