/*
 * Holds per-form settings for a client details form: which personal, shipping-address and consent
 * fields are shown and which are required, plus a map of extra named parameters. Gson fills the
 * fields from JSON keys given by @SerializedName. The class is also Parcelable, so a parsed
 * instance can be written to an Android Parcel and rebuilt from it. writeToParcel and the Parcel
 * constructor must keep the same field order, byte for byte. Personal-name and contact flags are
 * private and read through is...Enabled/is...Required getters. Address and consent flags are
 * public fields read directly.
 */
package com.norradex.inforino.core.api.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings({"unused"})
public class ClientFields implements Parcelable {
    // These initializers are the defaults when a JSON key is absent, because Gson runs the public
    // no-arg constructor before filling fields. By default first name and phone are shown and
    // required, email is shown but optional, and last name, patronymic, birthday and gender are
    // hidden.
    @SerializedName("name_last_show")
    private boolean mNameLastShow = false;
    @SerializedName("name_last_req")
    private boolean mNameLastReq = false;

    @SerializedName("name_first_show")
    private boolean mNameFirstShow = true;
    @SerializedName("name_first_req")
    private boolean mNameFirstReq = true;

    @SerializedName("name_father_show")
    private boolean mNameFatherShow = false;
    @SerializedName("name_father_req")
    private boolean mNameFatherReq = false;

    @SerializedName("phone_show")
    private boolean mPhoneShow = true;
    @SerializedName("phone_req")
    private boolean mPhoneReq = true;

    @SerializedName("email_show")
    private boolean mEmailShow = true;
    @SerializedName("email_req")
    private boolean mEmailReq = false;

    @SerializedName("bday_show")
    private boolean mBdayShow = false;
    @SerializedName("bday_req")
    private boolean mBdayReq = false;

    @SerializedName("gender_show")
    private boolean mGenderShow = false;
    @SerializedName("gender_req")
    private boolean mGenderReq = false;

    /* Shipping address */
    @SerializedName("city_show")
    public boolean CityShow;
    // The address, save-address, comments and consent flags have no initializer. They stay false
    // unless the JSON or a Parcel sets them. Each *_show flag pairs with a *_req flag of the same
    // prefix.
    @SerializedName("city_req")
    public boolean CityRequire;

    @SerializedName("subway_show")
    public boolean SubwayShow;
    @SerializedName("subway_req")
    public boolean SubwayRequire;

    @SerializedName("street_show")
    public boolean StreetShow;
    @SerializedName("street_req")
    public boolean StreetRequire;

    @SerializedName("house_show")
    public boolean HouseShow;
    @SerializedName("house_req")
    public boolean HouseRequire;

    @SerializedName("housing_show")
    public boolean HousingShow;
    @SerializedName("housing_req")
    public boolean HousingRequire;

    @SerializedName("building_show")
    public boolean BuildingShow;
    @SerializedName("building_req")
    public boolean BuildingRequire;

    @SerializedName("porch_show")
    public boolean PorchShow;
    @SerializedName("porch_req")
    public boolean PorchRequire;

    @SerializedName("intercom_show")
    public boolean IntercomShow;
    @SerializedName("intercom_req")
    public boolean IntercomRequire;

    @SerializedName("apartment_show")
    public boolean ApartmentShow;
    @SerializedName("apartment_req")
    public boolean ApartmentRequire;

    @SerializedName("floor_show")
    public boolean FloorShow;
    @SerializedName("floor_req")
    public boolean FloorRequire;

    /* Сохранить адрес */
    @SerializedName("save_address_enabled")
    public boolean SaveAddressEnabled;

    @SerializedName("comments_enabled")
    public boolean CommentsEnabled;

    // The privacy and terms flags are independent booleans, and both can be true at once.
    @SerializedName("privacy_agreement_enabled")
    public boolean PrivacyEnabled;

    @SerializedName("terms_agreement_enabled")
    public boolean TermsEnabled;

    // Keys map to per-parameter title and required settings. After a Parcel round trip a value can
    // be null if it was null when written. The map itself is null when the JSON has no "addit"
    // key.
    @SerializedName("addit")
    public Map<String, AdditionalParam> mAddit;

    @SerializedName("addit_title")
    public String mAdditTitle;

    @SerializedName("addit_show_title")
    public boolean mAdditShowTitle;

    // Each getter returns the stored flag unchanged. The flag's default comes from the field
    // initializer unless the JSON or Parcel overrides it.
    public boolean isNameLastEnabled() {
        return mNameLastShow;
    }

    public boolean isNameLastRequired() {
        return mNameLastReq;
    }

    public boolean isNameFirstEnabled() {
        return mNameFirstShow;
    }

    public boolean isNameFirstRequired() {
        return mNameFirstReq;
    }

    public boolean isNameFatherEnabled() {
        return mNameFatherShow;
    }

    public boolean isNameFatherRequired() {
        return mNameFatherReq;
    }

    public boolean isPhoneEnabled() {
        return mPhoneShow;
    }

    public boolean isPhoneRequired() {
        return mPhoneReq;
    }

    public boolean isEmailEnabled() {
        return mEmailShow;
    }

    public boolean isEmailRequired() {
        return mEmailReq;
    }

    public boolean isBDayEnabled() {
        return mBdayShow;
    }

    public boolean isBDayRequired() {
        return mBdayReq;
    }

    public boolean isGenderEnabled() {
        return mGenderShow;
    }

    public boolean isGenderRequired() {
        return mGenderReq;
    }

    public boolean shouldShowAdditionalTitle() {
        return mAdditShowTitle;
    }

    public String getAdditionalTitle() {
        return mAdditTitle;
    }

    // Returns the field itself, so a caller's changes to the map are seen by this object and by
    // later parcelling. May return null.
    public Map<String, AdditionalParam> getAdditionalParams() {
        return mAddit;
    }


    // A non-static inner class, so every instance belongs to an enclosing ClientFields. mRequired
    // is a boxed Boolean, so it can be null, meaning not given, as well as true or false.
    public class AdditionalParam {
        @SerializedName("title")
        private String mTitle;
        @SerializedName("required")
        private Boolean mRequired;

        public String getTitle() {
            return mTitle;
        }

        public Boolean getRequired() {
            return mRequired;
        }
    }

    // Constructors
    public ClientFields() {
    }

    // Rebuilds an instance in exactly the order writeToParcel wrote it: 38 flag bytes (nonzero
    // means true), then the additional-parameter map, then its title and show-title flag. Reading
    // out of order would shift every later value, so the two methods must change together.
    protected ClientFields(Parcel in) {
        mNameLastShow = in.readByte() != 0;
        mNameLastReq = in.readByte() != 0;
        mNameFirstShow = in.readByte() != 0;
        mNameFirstReq = in.readByte() != 0;
        mNameFatherShow = in.readByte() != 0;
        mNameFatherReq = in.readByte() != 0;
        mPhoneShow = in.readByte() != 0;
        mPhoneReq = in.readByte() != 0;
        mEmailShow = in.readByte() != 0;
        mEmailReq = in.readByte() != 0;
        mBdayShow = in.readByte() != 0;
        mBdayReq = in.readByte() != 0;
        mGenderShow = in.readByte() != 0;
        mGenderReq = in.readByte() != 0;
        CityShow = in.readByte() != 0;
        CityRequire = in.readByte() != 0;
        SubwayShow = in.readByte() != 0;
        SubwayRequire = in.readByte() != 0;
        StreetShow = in.readByte() != 0;
        StreetRequire = in.readByte() != 0;
        HouseShow = in.readByte() != 0;
        HouseRequire = in.readByte() != 0;
        HousingShow = in.readByte() != 0;
        HousingRequire = in.readByte() != 0;
        BuildingShow = in.readByte() != 0;
        BuildingRequire = in.readByte() != 0;
        PorchShow = in.readByte() != 0;
        PorchRequire = in.readByte() != 0;
        IntercomShow = in.readByte() != 0;
        IntercomRequire = in.readByte() != 0;
        ApartmentShow = in.readByte() != 0;
        ApartmentRequire = in.readByte() != 0;
        FloorShow = in.readByte() != 0;
        FloorRequire = in.readByte() != 0;
        SaveAddressEnabled = in.readByte() != 0;
        CommentsEnabled = in.readByte() != 0;
        PrivacyEnabled = in.readByte() != 0;
        TermsEnabled = in.readByte() != 0;
        // -1 is the null-map marker written by writeToParcel. Any size of zero or more yields a
        // map, possibly empty. For example, a size of 0 gives an empty LinkedHashMap rather than
        // null.
        int additSize = in.readInt();
        if (additSize >= 0) {
            // LinkedHashMap keeps entries in the order they were written, so iteration order
            // survives the round trip.
            mAddit = new LinkedHashMap<String, AdditionalParam>();
            for (int i = 0; i < additSize; i++) {
                String key = in.readString();
                AdditionalParam param = null;
                // A presence byte precedes each value. For example, the entries {"a": param, "b":
                // null} are written as 2, "a", 1, title, required, "b", 0, and read back as the
                // same two keys with the second value null.
                if (in.readByte() != 0) {
                    // Created from the enclosing instance being rebuilt, which a non-static inner
                    // class needs.
                    param = new AdditionalParam();
                    param.mTitle = in.readString();
                    // readValue pairs with writeValue, which records its own type tag, so a null
                    // Boolean comes back as null instead of false.
                    param.mRequired = (Boolean) in.readValue(Boolean.class.getClassLoader());
                }
                mAddit.put(key, param);
            }
        }
        mAdditTitle = in.readString();
        mAdditShowTitle = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, in the same order the Parcel constructor
        // reads them.
        dest.writeByte((byte) (mNameLastShow ? 1 : 0));
        dest.writeByte((byte) (mNameLastReq ? 1 : 0));
        dest.writeByte((byte) (mNameFirstShow ? 1 : 0));
        dest.writeByte((byte) (mNameFirstReq ? 1 : 0));
        dest.writeByte((byte) (mNameFatherShow ? 1 : 0));
        dest.writeByte((byte) (mNameFatherReq ? 1 : 0));
        dest.writeByte((byte) (mPhoneShow ? 1 : 0));
        dest.writeByte((byte) (mPhoneReq ? 1 : 0));
        dest.writeByte((byte) (mEmailShow ? 1 : 0));
        dest.writeByte((byte) (mEmailReq ? 1 : 0));
        dest.writeByte((byte) (mBdayShow ? 1 : 0));
        dest.writeByte((byte) (mBdayReq ? 1 : 0));
        dest.writeByte((byte) (mGenderShow ? 1 : 0));
        dest.writeByte((byte) (mGenderReq ? 1 : 0));
        dest.writeByte((byte) (CityShow ? 1 : 0));
        dest.writeByte((byte) (CityRequire ? 1 : 0));
        dest.writeByte((byte) (SubwayShow ? 1 : 0));
        dest.writeByte((byte) (SubwayRequire ? 1 : 0));
        dest.writeByte((byte) (StreetShow ? 1 : 0));
        dest.writeByte((byte) (StreetRequire ? 1 : 0));
        dest.writeByte((byte) (HouseShow ? 1 : 0));
        dest.writeByte((byte) (HouseRequire ? 1 : 0));
        dest.writeByte((byte) (HousingShow ? 1 : 0));
        dest.writeByte((byte) (HousingRequire ? 1 : 0));
        dest.writeByte((byte) (BuildingShow ? 1 : 0));
        dest.writeByte((byte) (BuildingRequire ? 1 : 0));
        dest.writeByte((byte) (PorchShow ? 1 : 0));
        dest.writeByte((byte) (PorchRequire ? 1 : 0));
        dest.writeByte((byte) (IntercomShow ? 1 : 0));
        dest.writeByte((byte) (IntercomRequire ? 1 : 0));
        dest.writeByte((byte) (ApartmentShow ? 1 : 0));
        dest.writeByte((byte) (ApartmentRequire ? 1 : 0));
        dest.writeByte((byte) (FloorShow ? 1 : 0));
        dest.writeByte((byte) (FloorRequire ? 1 : 0));
        dest.writeByte((byte) (SaveAddressEnabled ? 1 : 0));
        dest.writeByte((byte) (CommentsEnabled ? 1 : 0));
        dest.writeByte((byte) (PrivacyEnabled ? 1 : 0));
        dest.writeByte((byte) (TermsEnabled ? 1 : 0));
        // -1 marks a null map so that it reads back as null, while 0 marks an empty map.
        if (mAddit == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mAddit.size());
            for (Map.Entry<String, AdditionalParam> entry : mAddit.entrySet()) {
                dest.writeString(entry.getKey());
                AdditionalParam param = entry.getValue();
                dest.writeByte((byte) (param != null ? 1 : 0));
                if (param != null) {
                    dest.writeString(param.mTitle);
                    // writeValue stores a type tag with the value, so a null mRequired round-trips
                    // as null.
                    dest.writeValue(param.mRequired);
                }
            }
        }
        dest.writeString(mAdditTitle);
        dest.writeByte((byte) (mAdditShowTitle ? 1 : 0));
    }

    // Android uses this public static CREATOR field to rebuild ClientFields from a Parcel and to
    // allocate typed arrays.
    public static final Creator<ClientFields> CREATOR = new Creator<ClientFields>() {
        @Override
        public ClientFields createFromParcel(Parcel source) {
            return new ClientFields(source);
        }

        @Override
        public ClientFields[] newArray(int size) {
            return new ClientFields[size];
        }
    };
}
