package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Photo of a sent card (local file URL).
 */
@Entity
public class CardUploadImage {

    @Id
    private Long id;
    private Long cardUploadId;
    private String photoUrl;

    @Generated
    public CardUploadImage(Long id, Long cardUploadId, String photoUrl) {
        this.id = id;
        this.cardUploadId = cardUploadId;
        this.photoUrl = photoUrl;
    }

    @Generated
    public CardUploadImage() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCardUploadId() {
        return this.cardUploadId;
    }

    public void setCardUploadId(Long cardUploadId) {
        this.cardUploadId = cardUploadId;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
