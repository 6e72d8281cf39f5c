package com.norradex.inforino.core.database;

import com.norradex.inforino.core.PhotoEntry;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Photo of a price list product; the id is the photo id on the image server.
 */
@Entity
public class PriceProductImage extends PhotoEntry {

    @Id
    private Long id;
    private Long productId;
    private String url;

    @Generated
    public PriceProductImage(Long id, Long productId, String url) {
        this.id = id;
        this.productId = productId;
        this.url = url;
    }

    @Generated
    public PriceProductImage() {
    }

    public PriceProductImage(Long id) {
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

    public Long getProductId() {
        return this.productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
