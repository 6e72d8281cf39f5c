package com.norradex.inforino.core.database;

import com.norradex.inforino.core.AddressInterface;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.OrderBy;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * A branch (address) of the company: contacts, location, work schedule and delivery zones.
 * About photos are a comma separated list of URLs. The legacy GetAddresses answer carries the
 * work schedule inside the address ("schedule"); settings/v3/addresses sends it separately.
 */
@Entity
public class Address implements AddressInterface {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("city_id")
    private Long cityId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("subway")
    private String subway;
    @Expose
    @SerializedName("subway_color")
    private String subwayColor;
    @Expose
    @SerializedName("subway_available")
    private boolean subwayAvailable;
    @Expose
    @SerializedName("latitude")
    private Float latitude;
    @Expose
    @SerializedName("longitude")
    private Float longitude;
    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;
    @Expose
    @SerializedName("work_hours")
    private String workHours;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("about")
    private String about;
    @Expose
    @SerializedName("about_photos")
    private String aboutPhotos;
    @Expose
    @SerializedName("panorama")
    private String panorama;
    @Expose
    @SerializedName("route")
    private String route;
    @Expose
    @SerializedName("address_color")
    private String addressColor;
    @Expose
    @SerializedName("facebook")
    private String facebook;
    @Expose
    @SerializedName("instagram")
    private String instagram;
    @Expose
    @SerializedName("telegram")
    private String telegram;
    @Expose
    @SerializedName("twitter")
    private String twitter;
    @Expose
    @SerializedName("vk")
    private String vk;
    @Expose
    @SerializedName("ok")
    private String ok;
    @Expose
    @SerializedName("youtube")
    private String youtube;
    @Expose
    @SerializedName("tripadvisor")
    private String tripadvisor;
    @Expose
    @SerializedName("deleted")
    private boolean deleted;
    @Expose
    @SerializedName("field_order")
    private Long fieldOrder;
    @ToOne(joinProperty = "cityId")
    private City city;
    @ToMany(referencedJoinProperty = "addressId")
    @OrderBy("zoneOrder ASC")
    private List<DeliveryPolygon> polygons;
    @ToMany(referencedJoinProperty = "addressId")
    @OrderBy("wDayStart ASC")
    @Expose
    @SerializedName("schedule")
    private List<WorkSchedule> schedule;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    private transient Long city__resolvedKey;

    @Generated
    public Address(Long id, Long cityId, String title, String address, String subway,
            String subwayColor, boolean subwayAvailable, Float latitude, Float longitude,
            String phoneNumber, String workHours, String photo, String about, String aboutPhotos,
            String panorama, String route, String addressColor, String facebook, String instagram,
            String telegram, String twitter, String vk, String ok, String youtube,
            String tripadvisor, boolean deleted, Long fieldOrder) {
        this.id = id;
        this.cityId = cityId;
        this.title = title;
        this.address = address;
        this.subway = subway;
        this.subwayColor = subwayColor;
        this.subwayAvailable = subwayAvailable;
        this.latitude = latitude;
        this.longitude = longitude;
        this.phoneNumber = phoneNumber;
        this.workHours = workHours;
        this.photo = photo;
        this.about = about;
        this.aboutPhotos = aboutPhotos;
        this.panorama = panorama;
        this.route = route;
        this.addressColor = addressColor;
        this.facebook = facebook;
        this.instagram = instagram;
        this.telegram = telegram;
        this.twitter = twitter;
        this.vk = vk;
        this.ok = ok;
        this.youtube = youtube;
        this.tripadvisor = tripadvisor;
        this.deleted = deleted;
        this.fieldOrder = fieldOrder;
    }

    @Generated
    public Address() {
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCityId() {
        return this.cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getSubway() {
        return this.subway;
    }

    public void setSubway(String subway) {
        this.subway = subway;
    }

    public String getSubwayColor() {
        return this.subwayColor;
    }

    public void setSubwayColor(String subwayColor) {
        this.subwayColor = subwayColor;
    }

    public boolean getSubwayAvailable() {
        return this.subwayAvailable;
    }

    public void setSubwayAvailable(boolean subwayAvailable) {
        this.subwayAvailable = subwayAvailable;
    }

    @Override
    public Float getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    @Override
    public Float getLongitude() {
        return this.longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWorkHours() {
        return this.workHours;
    }

    public void setWorkHours(String workHours) {
        this.workHours = workHours;
    }

    @Override
    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAbout() {
        return this.about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getAboutPhotos() {
        return this.aboutPhotos;
    }

    public void setAboutPhotos(String aboutPhotos) {
        this.aboutPhotos = aboutPhotos;
    }

    public String getPanorama() {
        return this.panorama;
    }

    public void setPanorama(String panorama) {
        this.panorama = panorama;
    }

    public String getRoute() {
        return this.route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getAddressColor() {
        return this.addressColor;
    }

    public void setAddressColor(String addressColor) {
        this.addressColor = addressColor;
    }

    public String getFacebook() {
        return this.facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getInstagram() {
        return this.instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getTelegram() {
        return this.telegram;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public String getTwitter() {
        return this.twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getVk() {
        return this.vk;
    }

    public void setVk(String vk) {
        this.vk = vk;
    }

    public String getOk() {
        return this.ok;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public String getYoutube() {
        return this.youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getTripadvisor() {
        return this.tripadvisor;
    }

    public void setTripadvisor(String tripadvisor) {
        this.tripadvisor = tripadvisor;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Long getFieldOrder() {
        return this.fieldOrder;
    }

    public void setFieldOrder(Long fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public City getCity() {
        Long __key = this.cityId;
        if (city__resolvedKey == null || !city__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CityDao targetDao = daoSession.getCityDao();
            City cityNew = targetDao.load(__key);
            synchronized (this) {
                city = cityNew;
                city__resolvedKey = __key;
            }
        }
        return city;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<DeliveryPolygon> getPolygons() {
        if (polygons == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DeliveryPolygonDao targetDao = daoSession.getDeliveryPolygonDao();
            List<DeliveryPolygon> polygonsNew = targetDao._queryAddress_Polygons(id);
            synchronized (this) {
                if (polygons == null) {
                    polygons = polygonsNew;
                }
            }
        }
        return polygons;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    @Override
    public List<WorkSchedule> getSchedule() {
        if (schedule == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorkScheduleDao targetDao = daoSession.getWorkScheduleDao();
            List<WorkSchedule> scheduleNew = targetDao._queryAddress_Schedule(id);
            synchronized (this) {
                if (schedule == null) {
                    schedule = scheduleNew;
                }
            }
        }
        return schedule;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
