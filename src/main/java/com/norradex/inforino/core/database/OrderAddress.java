package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * Delivery address the user entered at checkout; saved for reuse and sent with the order.
 * hash (md5 of the fields) is unique, so the same address is stored once.
 */
@Entity
public class OrderAddress {

    @Id
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("subway")
    private String subway;
    @Expose
    @SerializedName("street")
    private String street;
    @Expose
    @SerializedName("house")
    private String house;
    @Expose
    @SerializedName("housing")
    private String housing;
    @Expose
    @SerializedName("building")
    private String building;
    @Expose
    @SerializedName("porch")
    private String porch;
    @Expose
    @SerializedName("intercom")
    private String intercom;
    @Expose
    @SerializedName("apartment")
    private String apartment;
    @Expose
    @SerializedName("floor")
    private String floor;
    @Unique
    @Expose
    @SerializedName("hash")
    private String hash;

    @Generated
    public OrderAddress(Long id, Long addressId, String city, String subway, String street,
            String house, String housing, String building, String porch, String intercom,
            String apartment, String floor, String hash) {
        this.id = id;
        this.addressId = addressId;
        this.city = city;
        this.subway = subway;
        this.street = street;
        this.house = house;
        this.housing = housing;
        this.building = building;
        this.porch = porch;
        this.intercom = intercom;
        this.apartment = apartment;
        this.floor = floor;
        this.hash = hash;
    }

    @Generated
    public OrderAddress() {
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

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSubway() {
        return this.subway;
    }

    public void setSubway(String subway) {
        this.subway = subway;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouse() {
        return this.house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getHousing() {
        return this.housing;
    }

    public void setHousing(String housing) {
        this.housing = housing;
    }

    public String getBuilding() {
        return this.building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getPorch() {
        return this.porch;
    }

    public void setPorch(String porch) {
        this.porch = porch;
    }

    public String getIntercom() {
        return this.intercom;
    }

    public void setIntercom(String intercom) {
        this.intercom = intercom;
    }

    public String getApartment() {
        return this.apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public String getFloor() {
        return this.floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getHash() {
        return this.hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
