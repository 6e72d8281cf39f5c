/*
 * Report body for a notification event. The constructor sets the caller's token, notification id
 * and stat id, adds a fixed "android" device string, and reads the device id from Core.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.Core;
import com.google.gson.annotations.SerializedName;

public class NotificationStatistics {

    @SerializedName("udid")
    private String mUdid;
    @SerializedName("device")
    private String mDevice;
    @SerializedName("token")
    public String Token;
    @SerializedName("id")
    public Long NotificationId;
    @SerializedName("stat")
    public String StatId;

    public NotificationStatistics(String token, Long notificationId, String statId) {
        Token = token;
        NotificationId = notificationId;
        StatId = statId;
        mDevice = "android";
        // Calls Core.getInstance() each time an instance is built, so it depends on Core being
        // available at that point.
        mUdid = Core.getInstance().getAndroidDeviceId();
    }

}
