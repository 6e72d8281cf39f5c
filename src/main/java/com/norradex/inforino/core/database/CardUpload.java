package com.norradex.inforino.core.database;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * A card (form) the user has sent, kept locally: id is the card id the server returned.
 */
@Entity(active = true)
public class CardUpload {

    @Id
    private Long id;
    private String header;
    private String title;
    private Boolean updated;
    private Date date;
    @ToMany(referencedJoinProperty = "cardUploadId")
    private List<CardUploadImage> images;
    @ToMany(referencedJoinProperty = "cardUploadId")
    private List<CardUploadParams> params;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated
    private transient CardUploadDao myDao;

    @Generated
    public CardUpload(Long id, String header, String title, Boolean updated, Date date) {
        this.id = id;
        this.header = header;
        this.title = title;
        this.updated = updated;
        this.date = date;
    }

    @Generated
    public CardUpload() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHeader() {
        return this.header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getUpdated() {
        return this.updated;
    }

    public void setUpdated(Boolean updated) {
        this.updated = updated;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<CardUploadImage> getImages() {
        if (images == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CardUploadImageDao targetDao = daoSession.getCardUploadImageDao();
            List<CardUploadImage> imagesNew = targetDao._queryCardUpload_Images(id);
            synchronized (this) {
                if (images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<CardUploadParams> getParams() {
        if (params == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CardUploadParamsDao targetDao = daoSession.getCardUploadParamsDao();
            List<CardUploadParams> paramsNew = targetDao._queryCardUpload_Params(id);
            synchronized (this) {
                if (params == null) {
                    params = paramsNew;
                }
            }
        }
        return params;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCardUploadDao() : null;
    }
}
