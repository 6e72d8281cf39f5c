/*
 * Request body for creating a loyalty card. Callers fill it through setters with a confirmation
 * hash and code, an address id, the user's details as an OrderUserDto, and a notification channel
 * id with its title and subtitle. Gson then writes it under the snake_case keys. Every field
 * carries @Expose, so it is still written when Gson is set to skip unexposed fields. Only the user
 * can be read back through a getter.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoyaltyCardCreationDto {

    @Expose
    @SerializedName("confirmation_hash")
    private String mConfirmationHash;
    @Expose
    @SerializedName("confirmation_code")
    private String mConfirmationCode;
    /**
     * A primitive long, so it starts at 0 and is always written. The Long channel id below is
     * different: Gson's default settings leave it out while it is null.
     */
    @Expose
    @SerializedName("address_id")
    private long addressId;
    @Expose
    @SerializedName("user")
    private OrderUserDto mUser;
    @Expose
    @SerializedName("notification_channel")
    private Long notificationChannelId;
    @Expose
    @SerializedName("notification_channel_title")
    private String notificationChannelTitle;
    @Expose
    @SerializedName("notification_channel_subtitle")
    private String notificationChannelSubtitle;


    public OrderUserDto getUser() {
        return mUser;
    }

    public void setUser(OrderUserDto user) {
        mUser = user;
    }


    public void setNotificationChannelId(Long notificationChannelId) {
        this.notificationChannelId = notificationChannelId;
    }

    public void setNotificationChannelTitle(String notificationChannelTitle) {
        this.notificationChannelTitle = notificationChannelTitle;
    }

    public void setNotificationChannelSubtitle(String notificationChannelSubtitle) {
        this.notificationChannelSubtitle = notificationChannelSubtitle;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setConfirmationHash(String confirmationHash) {
        mConfirmationHash = confirmationHash;
    }

    public void setConfirmationCode(String confirmationCode) {
        mConfirmationCode = confirmationCode;
    }

}
