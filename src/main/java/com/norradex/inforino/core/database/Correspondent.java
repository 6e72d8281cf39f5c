package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Correspondent agent (ships/v1/correspondents).
 */
@Entity(nameInDb = "CORRESPONDENT")
public class Correspondent {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("agent_name")
    private String agentName;
    @Expose
    @SerializedName("address_line_1")
    private String address_line_1;
    @Expose
    @SerializedName("address_line_2")
    private String address_line_2;
    @Expose
    @SerializedName("address_line_3")
    private String address_line_3;
    @Expose
    @SerializedName("address_zip")
    private String address_zip;
    @Expose
    @SerializedName("address_city")
    private String address_city;
    @Expose
    @SerializedName("address_country")
    private String address_country;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("phone_ah")
    private String phoneAH;
    @Expose
    @SerializedName("fax")
    private String fax;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("website")
    private String website;

    @Generated
    public Correspondent() {
    }

    @Generated
    public Correspondent(Long id, String agentName, String address_line_1, String address_line_2, String address_line_3,
            String address_zip, String address_city, String address_country, String phone, String phoneAH, String fax,
            String email, String website) {
        this.id = id;
        this.agentName = agentName;
        this.address_line_1 = address_line_1;
        this.address_line_2 = address_line_2;
        this.address_line_3 = address_line_3;
        this.address_zip = address_zip;
        this.address_city = address_city;
        this.address_country = address_country;
        this.phone = phone;
        this.phoneAH = phoneAH;
        this.fax = fax;
        this.email = email;
        this.website = website;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAgentName() {
        return this.agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAddress_line_1() {
        return this.address_line_1;
    }

    public void setAddress_line_1(String address_line_1) {
        this.address_line_1 = address_line_1;
    }

    public String getAddress_line_2() {
        return this.address_line_2;
    }

    public void setAddress_line_2(String address_line_2) {
        this.address_line_2 = address_line_2;
    }

    public String getAddress_line_3() {
        return this.address_line_3;
    }

    public void setAddress_line_3(String address_line_3) {
        this.address_line_3 = address_line_3;
    }

    public String getAddress_zip() {
        return this.address_zip;
    }

    public void setAddress_zip(String address_zip) {
        this.address_zip = address_zip;
    }

    public String getAddress_city() {
        return this.address_city;
    }

    public void setAddress_city(String address_city) {
        this.address_city = address_city;
    }

    public String getAddress_country() {
        return this.address_country;
    }

    public void setAddress_country(String address_country) {
        this.address_country = address_country;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneAH() {
        return this.phoneAH;
    }

    public void setPhoneAH(String phoneAH) {
        this.phoneAH = phoneAH;
    }

    public String getFax() {
        return this.fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return this.website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

}
