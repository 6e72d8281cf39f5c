package com.norradex.inforino.core.database;

import com.norradex.inforino.core.PhotoEntry;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Photo of an {@link Album}.
 */
@Entity(nameInDb = "ALBUM_PHOTO")
public class AlbumPhoto extends PhotoEntry {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("album_id")
    private Long albumId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("url")
    private String url;

    @Generated
    public AlbumPhoto() {
    }

    @Generated
    public AlbumPhoto(Long id, Long albumId, String title, String url) {
        this.id = id;
        this.albumId = albumId;
        this.title = title;
        this.url = url;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAlbumId() {
        return this.albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
