package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Client car of the car service (sto/v1/cars_by_phone); number is "A,123,BC,77".
 */
@Entity(nameInDb = "STO_CAR")
public class StoCar {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("car_id")
    private String carId;
    @Expose
    @SerializedName("client_code")
    private String clientCode;
    @Expose
    @SerializedName("vin")
    private String vin;
    @Expose
    @SerializedName("model")
    private String model;
    @Expose
    @SerializedName("number")
    private String number;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("email")
    private String email;

    @Generated
    public StoCar() {
    }

    @Generated
    public StoCar(Long id, String carId, String clientCode, String vin, String model, String number, String name,
            String phone, String email) {
        this.id = id;
        this.carId = carId;
        this.clientCode = clientCode;
        this.vin = vin;
        this.model = model;
        this.number = number;
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCarId() {
        return this.carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getClientCode() {
        return this.clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getVin() {
        return this.vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
