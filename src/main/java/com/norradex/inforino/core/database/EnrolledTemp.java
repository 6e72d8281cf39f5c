package com.norradex.inforino.core.database;

import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Local record of an event the user has enrolled to.
 */
@Entity(nameInDb = "ENROLLED_TEMP")
public class EnrolledTemp {

    @Id
    private Long id;
    private Long eventId;
    private Date date;

    @Generated
    public EnrolledTemp() {
    }

    @Generated
    public EnrolledTemp(Long id, Long eventId, Date date) {
        this.id = id;
        this.eventId = eventId;
        this.date = date;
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

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
