package com.norradex.inforino.core.database;

import com.norradex.inforino.core.DatabaseEntity;
import com.norradex.inforino.core.Service;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * Typed event (schedule/v2/events); its photos come separately as {@link EventPhoto}.
 */
@Entity(nameInDb = "EVENT")
public class Event implements DatabaseEntity, Service.Children {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("event_type_id")
    private Long eventTypeId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("descr")
    private String descr;
    @Expose
    @SerializedName("terms")
    private String terms;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("video_url")
    private String videoUrl;
    @Expose
    @SerializedName("button_title")
    private String buttonTitle;
    @Expose
    @SerializedName("enrollment_available")
    private boolean enrollmentAvailable;
    @Expose
    @SerializedName("deleted")
    private boolean deleted;
    @ToMany(referencedJoinProperty = "eventId")
    private List<EventPhoto> photos;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public Event() {
    }

    @Generated
    public Event(Long id, Long addressId, Long eventTypeId, String title, String descr, String terms, String imageUrl,
            String videoUrl, String buttonTitle, boolean enrollmentAvailable, boolean deleted) {
        this.id = id;
        this.addressId = addressId;
        this.eventTypeId = eventTypeId;
        this.title = title;
        this.descr = descr;
        this.terms = terms;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.buttonTitle = buttonTitle;
        this.enrollmentAvailable = enrollmentAvailable;
        this.deleted = deleted;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAddressId() {
        return this.addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public Long getEventTypeId() {
        return this.eventTypeId;
    }

    public void setEventTypeId(Long eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return this.descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getTerms() {
        return this.terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    @Override
    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getButtonTitle() {
        return this.buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public boolean getEnrollmentAvailable() {
        return this.enrollmentAvailable;
    }

    public void setEnrollmentAvailable(boolean enrollmentAvailable) {
        this.enrollmentAvailable = enrollmentAvailable;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<EventPhoto> getPhotos() {
        if (photos == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EventPhotoDao targetDao = daoSession.getEventPhotoDao();
            List<EventPhoto> photosNew = targetDao._queryEvent_Photos(id);
            synchronized (this) {
                if (photos == null) {
                    photos = photosNew;
                }
            }
        }
        return photos;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
