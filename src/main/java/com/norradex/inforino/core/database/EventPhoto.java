package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Photo of an {@link Event}.
 */
@Entity(nameInDb = "EVENT_PHOTO")
public class EventPhoto {

    @Id
    private Long id;
    private Long eventId;
    private String photoUrl;

    @Generated
    public EventPhoto() {
    }

    @Generated
    public EventPhoto(Long id, Long eventId, String photoUrl) {
        this.id = id;
        this.eventId = eventId;
        this.photoUrl = photoUrl;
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

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}
