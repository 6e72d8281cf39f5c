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
 * Photo album of the gallery (legacy GetGallery / GetAlbums).
 */
@Entity(nameInDb = "ALBUM")
public class Album {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("date")
    private Date date;
    @ToMany(referencedJoinProperty = "albumId")
    private List<AlbumPhoto> photos;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public Album() {
    }

    @Generated
    public Album(Long id, Long addressId, String title, Date date) {
        this.id = id;
        this.addressId = addressId;
        this.title = title;
        this.date = date;
    }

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

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<AlbumPhoto> getPhotos() {
        if (photos == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AlbumPhotoDao targetDao = daoSession.getAlbumPhotoDao();
            List<AlbumPhoto> photosNew = targetDao._queryAlbum_Photos(id);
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
