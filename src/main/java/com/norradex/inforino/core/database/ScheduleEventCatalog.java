package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * Repertoire entry (performance) a schedule event may refer to.
 */
@Entity(nameInDb = "SCHEDULE_EVENT_CATALOG")
public class ScheduleEventCatalog {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("afisha")
    private String afisha;
    @Expose
    @SerializedName("genre")
    private String genre;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("authors")
    private String authors;
    @Expose
    @SerializedName("additional_info")
    private String additionalInfo;
    @Expose
    @SerializedName("length")
    private String length;
    @Expose
    @SerializedName("age_restriction")
    private String ageRestriction;
    @Expose
    @SerializedName("premiere_location")
    private String premiereLocation;
    @Expose
    @SerializedName("premiere_date")
    private Date premiereDate;
    @ToMany(referencedJoinProperty = "catalogId")
    private List<ScheduleEventCatalogImage> images;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public ScheduleEventCatalog() {
    }

    @Generated
    public ScheduleEventCatalog(Long id, String afisha, String genre, String description, String authors,
            String additionalInfo, String length, String ageRestriction, String premiereLocation, Date premiereDate) {
        this.id = id;
        this.afisha = afisha;
        this.genre = genre;
        this.description = description;
        this.authors = authors;
        this.additionalInfo = additionalInfo;
        this.length = length;
        this.ageRestriction = ageRestriction;
        this.premiereLocation = premiereLocation;
        this.premiereDate = premiereDate;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAfisha() {
        return this.afisha;
    }

    public void setAfisha(String afisha) {
        this.afisha = afisha;
    }

    public String getGenre() {
        return this.genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthors() {
        return this.authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getAdditionalInfo() {
        return this.additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getLength() {
        return this.length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getAgeRestriction() {
        return this.ageRestriction;
    }

    public void setAgeRestriction(String ageRestriction) {
        this.ageRestriction = ageRestriction;
    }

    public String getPremiereLocation() {
        return this.premiereLocation;
    }

    public void setPremiereLocation(String premiereLocation) {
        this.premiereLocation = premiereLocation;
    }

    public Date getPremiereDate() {
        return this.premiereDate;
    }

    public void setPremiereDate(Date premiereDate) {
        this.premiereDate = premiereDate;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<ScheduleEventCatalogImage> getImages() {
        if (images == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ScheduleEventCatalogImageDao targetDao = daoSession.getScheduleEventCatalogImageDao();
            List<ScheduleEventCatalogImage> imagesNew = targetDao._queryScheduleEventCatalog_Images(id);
            synchronized (this) {
                if (images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
