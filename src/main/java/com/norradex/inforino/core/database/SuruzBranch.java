package com.norradex.inforino.core.database;

import com.norradex.inforino.core.SuruzSelectionEntry;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * University branch.
 */
@Entity(nameInDb = "SURUZ_BRANCH")
public class SuruzBranch implements SuruzSelectionEntry {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("deleted")
    private boolean deleted;
    @Expose
    @SerializedName("sort_order")
    private long sortOrder;

    @Generated
    public SuruzBranch() {
    }

    @Generated
    public SuruzBranch(Long id, String title, boolean deleted, long sortOrder) {
        this.id = id;
        this.title = title;
        this.deleted = deleted;
        this.sortOrder = sortOrder;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

}
