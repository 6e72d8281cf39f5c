/*
 * Describes one carousel slide: an image URL, a target taken from JSON "url" and an argument taken
 * from JSON "id". It can be passed between Android components as a Parcelable.
 */
package com.norradex.inforino.core.api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarouselPage implements Parcelable {

    private static final String TAG = CarouselPage.class.getSimpleName();

    @SerializedName("img")
    private String mImageUrl;

    @SerializedName("url")
    private String mTarget;

    @SerializedName("id")
    private String mArgument;

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getTarget() {
        return mTarget;
    }

    public String getArgument() { return mArgument; }

    public CarouselPage(String mImageUrl, String mTarget, String mArgument) {
        this.mImageUrl = mImageUrl;
        this.mTarget = mTarget;
        this.mArgument = mArgument;
    }

    // PARCELABLE

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Strings are written in the order image, target, argument, and the Parcel constructor
        // reads them back in that same order, so adding a field means changing both places
        // together.
        parcel.writeString(mImageUrl);
        parcel.writeString(mTarget);
        parcel.writeString(mArgument);
    }

    public CarouselPage() {
    }

    private CarouselPage(Parcel in) {
        mImageUrl = in.readString();
        mTarget = in.readString();
        mArgument = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<CarouselPage> CREATOR = new Creator<CarouselPage>() {
        @Override
        public CarouselPage createFromParcel(Parcel parcel) {
            return new CarouselPage(parcel);
        }

        @Override
        public CarouselPage[] newArray(int i) {
            return new CarouselPage[i];
        }
    };
}
