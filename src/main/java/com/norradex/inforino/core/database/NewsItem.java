/*
 * Holds one news entry as deserialized by Gson, and is exposed to the rest of the app through the
 * DatabaseEntity and Service.Children interfaces. Title and body text are stored as a base value
 * plus Russian, English and Ukrainian variants. getTitle and getText choose the variant that
 * matches the current app language and fall back to the base value when that variant is empty or
 * the language has none. isRead is local state that the JSON mapping does not carry.
 */
package com.norradex.inforino.core.database;

import android.text.TextUtils;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DatabaseEntity;
import com.norradex.inforino.core.LocaleHelper;
import com.norradex.inforino.core.Service;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class NewsItem implements DatabaseEntity, Service.Children {

    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("address_id")
    @Expose
    private Long addressId;
    @SerializedName("date")
    @Expose
    private Date date;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("title_ru")
    @Expose
    private String title_ru;
    @SerializedName("title_en")
    @Expose
    private String title_en;
    @SerializedName("title_uk")
    @Expose
    private String title_uk;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("text_ru")
    @Expose
    private String text_ru;
    @SerializedName("text_en")
    @Expose
    private String text_en;
    @SerializedName("text_uk")
    @Expose
    private String text_uk;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    private Boolean isRead;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;

    public NewsItem() {
    }

    public NewsItem(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the field order above; isRead is the next-to-last argument.
     */
    public NewsItem(Long id, Long addressId, Date date, String title, String title_ru, String title_en, String title_uk, String text, String text_ru, String text_en, String text_uk, String imageUrl, String videoUrl, Boolean isRead, Boolean deleted) {
        this.id = id;
        this.addressId = addressId;
        this.date = date;
        this.title = title;
        this.title_ru = title_ru;
        this.title_en = title_en;
        this.title_uk = title_uk;
        this.text = text;
        this.text_ru = text_ru;
        this.text_en = text_en;
        this.text_uk = text_uk;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.isRead = isRead;
        this.deleted = deleted;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String getTitle() {
        // Starts as null, so any language other than ru, uk or en falls through to the base title.
        String title = null;

        // LocaleHelper.getLanguage must not return null here, because a switch on a null String
        // throws NullPointerException.
        switch (LocaleHelper.getLanguage(Core.getInstance())) {
            case "ru":
                title = this.title_ru;
                break;
            case "uk":
                title = this.title_uk;
                break;
            case "en":
                title = this.title_en;
                break;
        }
        // TextUtils.isEmpty treats both null and "" as missing. For example, with language "ru"
        // and title_ru set to "", the base title is returned.
        if (TextUtils.isEmpty(title)) {
            return this.title;
        }

        return title;
    }

    /**
     * Sets only the base title; getTitle may still return a localized variant instead.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        String text = null;

        // Same language choice and fallback as getTitle, applied to the text fields.
        switch (LocaleHelper.getLanguage(Core.getInstance())) {
            case "ru":
                text = this.text_ru;
                break;
            case "uk":
                text = this.text_uk;
                break;
            case "en":
                text = this.text_en;
                break;
        }

        if (TextUtils.isEmpty(text)) {
            return this.text;
        }

        return text;
    }

    /**
     * Sets only the base text; getText prefers a non-empty localized variant.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * These raw getters return the stored variant as is, without the language fallback.
     */
    public String getTitle_ru() {
        return title_ru;
    }

    public void setTitle_ru(String title_ru) {
        this.title_ru = title_ru;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_uk() {
        return title_uk;
    }

    public void setTitle_uk(String title_uk) {
        this.title_uk = title_uk;
    }

    public String getText_ru() {
        return text_ru;
    }

    public void setText_ru(String text_ru) {
        this.text_ru = text_ru;
    }

    public String getText_en() {
        return text_en;
    }

    public void setText_en(String text_en) {
        this.text_en = text_en;
    }

    public String getText_uk() {
        return text_uk;
    }

    public void setText_uk(String text_uk) {
        this.text_uk = text_uk;
    }
}
