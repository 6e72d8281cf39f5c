package com.norradex.inforino.core.database;

import com.norradex.inforino.core.DatabaseEntity;
import com.norradex.inforino.core.ScheduleEventHelper;
import com.norradex.inforino.core.Service;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * Afisha / service schedule entry (schedule/v2/full). startTime is in seconds after
 * midnight of date; details come as {@link ScheduleEventParams}.
 */
@Entity(nameInDb = "SCHEDULE_EVENT")
public class ScheduleEvent implements DatabaseEntity, Service.Children {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("place_id")
    private Long placeId;
    @Expose
    @SerializedName("type_id")
    private Long typeId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("date")
    private Date date;
    @Expose
    @SerializedName("start_time")
    private Integer startTime;
    @Expose
    @SerializedName("length_minutes")
    private Integer lengthMinutes;
    @Expose
    @SerializedName("is_new")
    private boolean isNew;
    @ToMany(referencedJoinProperty = "eventId")
    private List<ScheduleEventParams> params;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public ScheduleEvent() {
    }

    @Generated
    public ScheduleEvent(Long id, Long addressId, Long placeId, Long typeId, String title, String description,
            Date date, Integer startTime, Integer lengthMinutes, boolean isNew) {
        this.id = id;
        this.addressId = addressId;
        this.placeId = placeId;
        this.typeId = typeId;
        this.title = title;
        this.description = description;
        this.date = date;
        this.startTime = startTime;
        this.lengthMinutes = lengthMinutes;
        this.isNew = isNew;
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

    public Long getPlaceId() {
        return this.placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public Long getTypeId() {
        return this.typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getLengthMinutes() {
        return this.lengthMinutes;
    }

    public void setLengthMinutes(Integer lengthMinutes) {
        this.lengthMinutes = lengthMinutes;
    }

    public boolean getIsNew() {
        return this.isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /** The event's picture on the home screens' afisha service (Home2017Fragment). */
    @Override
    public String getImageUrl() {
        return ScheduleEventHelper.getTitlePhotoUrl(this);
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<ScheduleEventParams> getParams() {
        if (params == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ScheduleEventParamsDao targetDao = daoSession.getScheduleEventParamsDao();
            List<ScheduleEventParams> paramsNew = targetDao._queryScheduleEvent_Params(id);
            synchronized (this) {
                if (params == null) {
                    params = paramsNew;
                }
            }
        }
        return params;
    }

    /**
     * Start time as "HH:mm", computed from {@link #getStartTime()} (seconds after midnight of {@link #getDate()}).
     */
    public String getTime() {
        return String.format(Locale.getDefault(), "%02d:%02d", startTime / 3600, startTime % 3600 / 60);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
