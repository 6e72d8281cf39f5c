/*
 * Holds a table reservation's name, phone, address id, date, time, guest count and comment under
 * the JSON keys Gson uses to read or write them.
 */
package com.norradex.inforino.core.api.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TableReservationDto {
    @SerializedName("name")
    @Expose
    public String Name;

    @SerializedName("phone")
    @Expose
    public String Phone;

    /**
     * A boxed Long, so it can be null; by default Gson leaves null fields out of the JSON it
     * writes.
     */
    @SerializedName("address_id")
    @Expose
    public Long AddressId;

    @SerializedName("date")
    @Expose
    public String Date;

    @SerializedName("time")
    @Expose
    public String Time;

    /**
     * The guest count is kept as text, not a number.
     */
    @SerializedName("guests")
    @Expose
    public String Guests;

    @SerializedName("comment")
    @Expose
    public String Comment;
}
