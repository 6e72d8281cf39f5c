package com.norradex.inforino.core.database;

import com.norradex.inforino.core.PhotoEntry;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Photo of a price list category; the id is the photo id on the image server.
 */
@Entity
public class PriceCategoryImage extends PhotoEntry {

    @Id
    private Long id;
    private Long categoryId;
    private String url;

    @Generated
    public PriceCategoryImage(Long id, Long categoryId, String url) {
        this.id = id;
        this.categoryId = categoryId;
        this.url = url;
    }

    @Generated
    public PriceCategoryImage() {
    }

    public PriceCategoryImage(Long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
