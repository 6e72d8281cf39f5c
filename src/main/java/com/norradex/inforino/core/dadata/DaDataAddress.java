/*
 * Holds one address choice (city, street, house, block and coordinates) and flattens it into an
 * Android Parcel so it can travel in an Intent extra. The six fields are written and read in one
 * fixed order: City, Street, House, Block, Latitude, Longitude. The Parcel constructor,
 * readFromParcel and writeToParcel must all keep that order, or values land in the wrong fields.
 */
package com.norradex.inforino.core.dadata;

import android.os.Parcel;
import android.os.Parcelable;

public class DaDataAddress implements Parcelable {

    public String City;
    public String Street;
    public String House;
    public String Block;
    public double Latitude;
    public double Longitude;

    public DaDataAddress() {
    }

    protected DaDataAddress(Parcel in) {
        City = in.readString();
        Street = in.readString();
        House = in.readString();
        Block = in.readString();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
    }

    /**
     * Android uses this to rebuild instances from a Parcel, for example when the picked address is
     * read back out of a result Intent.
     */
    public static final Creator<DaDataAddress> CREATOR = new Creator<DaDataAddress>() {
        @Override
        public DaDataAddress createFromParcel(Parcel in) {
            return new DaDataAddress(in);
        }

        @Override
        public DaDataAddress[] newArray(int size) {
            return new DaDataAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(City);
        dest.writeString(Street);
        dest.writeString(House);
        dest.writeString(Block);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
    }

    public void readFromParcel(Parcel source) {
        this.City = source.readString();
        this.Street = source.readString();
        this.House = source.readString();
        this.Block = source.readString();
        this.Latitude = source.readDouble();
        this.Longitude = source.readDouble();
    }
}
