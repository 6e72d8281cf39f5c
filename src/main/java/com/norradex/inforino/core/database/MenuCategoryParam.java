package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Parameter of a menu category a guest chooses for a position (e.g. pizza size).
 */
@Entity
public class MenuCategoryParam {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("category_id")
    private Long categoryId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("sort_order")
    private Long sortOrder;

    @Generated
    public MenuCategoryParam(Long id, Long categoryId, String title, Long sortOrder) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.sortOrder = sortOrder;
    }

    @Generated
    public MenuCategoryParam() {
    }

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

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }
}
