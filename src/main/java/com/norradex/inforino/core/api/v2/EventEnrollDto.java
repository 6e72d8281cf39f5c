/*
 * Builds the request body for enrolling in an event: an address id, date, event id and type, user
 * data, and a free-form map of additional values. Gson serializes it under the snake_case keys
 * given.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventEnrollDto {
    @Expose
    @SerializedName("address_id")
    private Long mAddressId;

    @Expose
    @SerializedName("date")
    private Date mDate;

    @Expose
    @SerializedName("event_id")
    private Long mEventId;

    @Expose
    @SerializedName("event_type")
    private String mEventType;

    @Expose
    @SerializedName("data_user_raw")
    private OrderUserDto mUser;

    @Expose
    @SerializedName("data_additional_raw")
    private Map<String, Object> mOrderAdditional;

    /**
     * The map is created here, so setAdditional can add to it without a null check.
     */
    public EventEnrollDto() {
        mOrderAdditional = new HashMap<>();
    }

    // Getters and setters
    public Long getAddressId() {
        return mAddressId;
    }

    public void setAddressId(Long addressId) {
        mAddressId = addressId;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public Long getEventId() {
        return mEventId;
    }

    public void setEventId(Long eventId) {
        mEventId = eventId;
    }

    public OrderUserDto getUser() {
        return mUser;
    }

    public void setUser(OrderUserDto user) {
        mUser = user;
    }

    /**
     * The key is additional.toString(). Setting the same key again replaces the earlier value. The
     * value is stored as the Object given, and Gson serializes it by its runtime type.
     */
    public void setAdditional(OrderDto.OrderAdditional additional, Object param) {
        mOrderAdditional.put(additional.toString(), param);
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }
}
