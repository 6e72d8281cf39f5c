package com.norradex.inforino.core.database;

import com.norradex.inforino.core.Searchable;
import com.norradex.inforino.core.SuruzSelectionEntry;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Teacher; found by name in the search.
 */
@Entity(nameInDb = "SURUZ_TEACHER")
public class SuruzTeacher extends Searchable implements SuruzSelectionEntry {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("position")
    private String position;
    private String searchable;

    @Generated
    public SuruzTeacher() {
    }

    @Generated
    public SuruzTeacher(Long id, String name, String position, String searchable) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.searchable = searchable;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return this.position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String getSearchable() {
        return this.searchable;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    /** A teacher is listed and searched by name. */
    @Override
    public String getTitle() {
        return name;
    }

}
