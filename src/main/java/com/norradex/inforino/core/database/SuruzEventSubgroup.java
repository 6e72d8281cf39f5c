package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Link of a {@link SuruzEvent} to a {@link SuruzSubGroup}.
 */
@Entity(nameInDb = "SURUZ_EVENT_SUBGROUP")
public class SuruzEventSubgroup {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("event_id")
    private Long eventId;
    @Expose
    @SerializedName("subgroup_id")
    private Long subgroupId;

    @Generated
    public SuruzEventSubgroup() {
    }

    @Generated
    public SuruzEventSubgroup(Long id, Long eventId, Long subgroupId) {
        this.id = id;
        this.eventId = eventId;
        this.subgroupId = subgroupId;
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

    public Long getSubgroupId() {
        return this.subgroupId;
    }

    public void setSubgroupId(Long subgroupId) {
        this.subgroupId = subgroupId;
    }

}
