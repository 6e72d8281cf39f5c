/*
 * Catalog product that Gson reads from JSON and that can be passed between Android components as a
 * Parcelable. It extends PriceListEntry, and its getters turn raw JSON fields into display values:
 * the price text is parsed into a float, and a missing increment falls back to 1. Parceling
 * carries only id, url, title, price, image and weight, so every other field is null or default
 * after a round trip.
 */
package com.norradex.inforino.core.pravzhizn;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norradex.inforino.core.PriceListEntry;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Item extends PriceListEntry implements Parcelable {
    @SerializedName("ID")
    public Long id;
    @SerializedName("NAME")
    public String title;
    @SerializedName("DETAIL_PAGE_URL")
    public String url;
    @SerializedName("DETAIL_PICTURE")
    public String image;
    /**
     * Kept as the server's text; getPrice parses it on each call and getPriceString returns it
     * raw.
     */
    @SerializedName("PRICE")
    private String mPrice = null;
    @SerializedName("DETAIL_TEXT")
    public String descr;
    @SerializedName("WEIGHT")
    public Float weight;
    @SerializedName("XML_ID")
    public String article;
    @SerializedName("OLD_PRICE")
    public Float oldPrice;
    @SerializedName("COUNTRY")
    private String mCountry;
    @SerializedName("INCREMENT")
    private Long mIncrementAmount;
    @SerializedName("PACKAGE")
    private String mPackageAmount;
    @SerializedName("PACKAGE_DETAILS")
    private String mPackageDescription;
    /**
     * Primitive, so a missing NEW key leaves it false.
     */
    @SerializedName("NEW")
    private boolean mIsNew;
    @SerializedName("OVERLAY")
    private String mOverlay;

    /**
     * Marked transient, so Gson with default settings neither reads nor writes it, and it stays
     * null unless code assigns it.
     */
    @SerializedName("PROPERTIES")
    public transient Map<String, Property> properties;

    /**
     * Filled from PHOTOS, or replaced wholesale by addPhotos.
     */
    @SerializedName("PHOTOS")
    private List<String> mAdditionalPhotos;

    /**
     * No-argument constructor that Gson can use when building items from JSON.
     */
    public Item()
    {
        super();

    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return TextUtils.isEmpty(descr)? "" : descr;
    }

    /**
     * Puts the main picture first, followed by each additional photo, each wrapped in a Photo.
     * With no main image the list is empty even if additional photos exist. For example, image a
     * with photos b and c gives three entries: a, b, c.
     */
    public List getImages() {
        List images = new ArrayList<Photo>();
        if (TextUtils.isEmpty(image))
            return images;
        images.add(new Photo(image));
        if (mAdditionalPhotos != null && mAdditionalPhotos.size() > 0) {
            for (String address: mAdditionalPhotos) {
                images.add(new Photo(address));
            }
        }

        return images;
    }

    public Long getId() {
        return id;
    }

    public String getArticle() {
        return article;
    }

    /**
     * Empty, null or unparsable text gives 0 rather than null. For example, 12.50 gives 12.5, and
     * text that is not a number gives 0.
     */
    public Float getPrice() {
        float result = 0;
        if(!TextUtils.isEmpty(mPrice)) {
            try  {
                result = Float.parseFloat(mPrice);
            }
            catch (NumberFormatException nfe) {

            }
        }
        return result;
    }

    public String getPriceString() {
        return mPrice;
    }

    public Float getWeight() {
        return weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor must read back identically.
     * Old price, description, properties and photos are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.mPrice);
        dest.writeString(this.image);
        dest.writeValue(this.weight);
    }

    /**
     * Reads in the same order writeToParcel wrote. The boxed Long and Float go through readValue,
     * so null values come back as null.
     */
    protected Item(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.url = in.readString();
        this.title = in.readString();
        this.mPrice = in.readString();
        this.image = in.readString();
        this.weight = (Float) in.readValue(Float.class.getClassLoader());
    }

    /**
     * Required by Parcelable so Android can rebuild items and arrays of items from a Parcel.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * Returns null, so items supply no search text.
     */
    @Override
    public String getSearchable() {
        return null;
    }

    public Float getOldPrice() {
        return oldPrice;
    }

    /**
     * Replaces rather than appends, and keeps the given list reference; getImages reads it
     * afterwards.
     */
    public void addPhotos(List<String> photos) {
        mAdditionalPhotos = photos;
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * Step used for quantity changes. Null, zero or negative values become 1, e.g. 0 gives 1 and 5
     * gives 5.
     */
    public Long getIncrementAmount() {
        return mIncrementAmount != null && mIncrementAmount > 0 ? mIncrementAmount : 1;
    }

    public String getPackageAmount() {
        return mPackageAmount;
    }

    public String getPackageDescription() {
        return mPackageDescription;
    }

    public boolean getIsNew() {
        return mIsNew;
    }

    public String getOverlay() {
        return mOverlay;
    }


}
