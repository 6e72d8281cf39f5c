package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Photo of a {@link ScheduleEventParams} entry.
 */
@Entity(nameInDb = "SCHEDULE_EVENT_PARAMS_IMAGE")
public class ScheduleEventParamsImage {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("params_id")
    private Long paramsId;
    @Expose
    @SerializedName("url")
    private String url;

    @Generated
    public ScheduleEventParamsImage() {
    }

    @Generated
    public ScheduleEventParamsImage(Long id, Long paramsId, String url) {
        this.id = id;
        this.paramsId = paramsId;
        this.url = url;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParamsId() {
        return this.paramsId;
    }

    public void setParamsId(Long paramsId) {
        this.paramsId = paramsId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
