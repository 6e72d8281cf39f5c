package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Photo of a {@link NewsItem}.
 */
@Entity(nameInDb = "NEWS_ITEM_PHOTO")
public class NewsItemPhoto {

    @Id
    private Long id;
    private Long newsId;
    private String imageUrl;

    @Generated
    public NewsItemPhoto() {
    }

    @Generated
    public NewsItemPhoto(Long id, Long newsId, String imageUrl) {
        this.id = id;
        this.newsId = newsId;
        this.imageUrl = imageUrl;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNewsId() {
        return this.newsId;
    }

    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
