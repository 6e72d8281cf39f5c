package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Link of a {@link SuruzEvent} to a {@link SuruzTeacher}.
 */
@Entity(nameInDb = "SURUZ_EVENT_TEACHER")
public class SuruzEventTeacher {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("event_id")
    private Long eventId;
    @Expose
    @SerializedName("teacher_id")
    private Long teacherId;

    @Generated
    public SuruzEventTeacher() {
    }

    @Generated
    public SuruzEventTeacher(Long id, Long eventId, Long teacherId) {
        this.id = id;
        this.eventId = eventId;
        this.teacherId = teacherId;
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

    public Long getTeacherId() {
        return this.teacherId;
    }

    public void setTeacherId(Long teacherId) {
        this.teacherId = teacherId;
    }

}
