package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Photo of a {@link ScheduleEventCatalog} entry.
 */
@Entity(nameInDb = "SCHEDULE_EVENT_CATALOG_IMAGE")
public class ScheduleEventCatalogImage {

    @Id
    private Long id;
    private Long catalogId;
    private String url;

    @Generated
    public ScheduleEventCatalogImage() {
    }

    @Generated
    public ScheduleEventCatalogImage(Long id, Long catalogId, String url) {
        this.id = id;
        this.catalogId = catalogId;
        this.url = url;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCatalogId() {
        return this.catalogId;
    }

    public void setCatalogId(Long catalogId) {
        this.catalogId = catalogId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
