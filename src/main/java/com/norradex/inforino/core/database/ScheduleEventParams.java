package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * Additional parameters of a {@link ScheduleEvent} (FullScheduleDto.additional).
 */
@Entity(nameInDb = "SCHEDULE_EVENT_PARAMS")
public class ScheduleEventParams {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("event_id")
    private Long eventId;
    @Expose
    @SerializedName("catalog_id")
    private Long catalogId;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("info")
    private String info;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("age")
    private String age;
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("argument")
    private String argument;
    @Expose
    @SerializedName("use_external")
    private boolean useExternal;
    @Expose
    @SerializedName("addit_title_1")
    private String additTitle1;
    @Expose
    @SerializedName("addit_text_1")
    private String additText1;
    @Expose
    @SerializedName("addit_title_2")
    private String additTitle2;
    @Expose
    @SerializedName("addit_text_2")
    private String additText2;
    @ToOne(joinProperty = "catalogId")
    private ScheduleEventCatalog catalog;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    private transient Long catalog__resolvedKey;

    @Generated
    public ScheduleEventParams() {
    }

    @Generated
    public ScheduleEventParams(Long id, Long eventId, Long catalogId, String image, String info, String price,
            String age, String action, String argument, boolean useExternal, String additTitle1, String additText1,
            String additTitle2, String additText2) {
        this.id = id;
        this.eventId = eventId;
        this.catalogId = catalogId;
        this.image = image;
        this.info = info;
        this.price = price;
        this.age = age;
        this.action = action;
        this.argument = argument;
        this.useExternal = useExternal;
        this.additTitle1 = additTitle1;
        this.additText1 = additText1;
        this.additTitle2 = additTitle2;
        this.additText2 = additText2;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return this.eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getCatalogId() {
        return this.catalogId;
    }

    public void setCatalogId(Long catalogId) {
        this.catalogId = catalogId;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAge() {
        return this.age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getArgument() {
        return this.argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public boolean getUseExternal() {
        return this.useExternal;
    }

    public void setUseExternal(boolean useExternal) {
        this.useExternal = useExternal;
    }

    public String getAdditTitle1() {
        return this.additTitle1;
    }

    public void setAdditTitle1(String additTitle1) {
        this.additTitle1 = additTitle1;
    }

    public String getAdditText1() {
        return this.additText1;
    }

    public void setAdditText1(String additText1) {
        this.additText1 = additText1;
    }

    public String getAdditTitle2() {
        return this.additTitle2;
    }

    public void setAdditTitle2(String additTitle2) {
        this.additTitle2 = additTitle2;
    }

    public String getAdditText2() {
        return this.additText2;
    }

    public void setAdditText2(String additText2) {
        this.additText2 = additText2;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public ScheduleEventCatalog getCatalog() {
        final Long __key = this.catalogId;
        if (catalog__resolvedKey == null || !catalog__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ScheduleEventCatalogDao targetDao = daoSession.getScheduleEventCatalogDao();
            ScheduleEventCatalog catalogNew = targetDao.load(__key);
            synchronized (this) {
                catalog = catalogNew;
                catalog__resolvedKey = __key;
            }
        }
        return catalog;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
