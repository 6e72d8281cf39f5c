package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Link of a {@link SuruzEvent} to a {@link SuruzGroup}.
 */
@Entity(nameInDb = "SURUZ_EVENT_GROUP")
public class SuruzEventGroup {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("event_id")
    private Long eventId;
    @Expose
    @SerializedName("group_id")
    private Long groupId;

    @Generated
    public SuruzEventGroup() {
    }

    @Generated
    public SuruzEventGroup(Long id, Long eventId, Long groupId) {
        this.id = id;
        this.eventId = eventId;
        this.groupId = groupId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return this.eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

}
