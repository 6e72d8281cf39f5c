/*
 * Describes one configurable button parsed by Gson: target and argument, icon, titles in several
 * languages, colors stored as hex strings, group and display kind. Color getters prefix "#" and
 * convert the hex to an ARGB int with Color.parseColor. getTitle picks a title by the app's
 * current language. The object is Parcelable and writes and reads all of its fields in one fixed
 * order. The nested Comparator orders buttons by button number.
 */
package com.norradex.inforino.core.api.dto;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.LocaleHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoundButton implements Parcelable {
    @SerializedName("button_num")
    public int mButtonId;

    @SerializedName("target")
    public String mTarget;

    @SerializedName("icon_id")
    public int mIconId;

    @SerializedName("icon")
    public String mIconUrl;

    @SerializedName("title")
    public String mTitle;

    /**
     * Stored without a leading "#"; the getters add it, so "336699" becomes "#336699".
     */
    @SerializedName("bg_color")
    public String mBackgroundColor;

    @SerializedName("text_color")
    public String mTextColor;

    @SerializedName("argument")
    public String mArgument;

    @Expose
    @SerializedName("title_en")
    public String TitleEN;

    @Expose
    @SerializedName("title_uk")
    public String TitleUK;

    @Expose
    @SerializedName("title_ru")
    public String TitleRU;

    @Expose
    @SerializedName("display_kind")
    public int KindId;

    @SerializedName("button_group")
    private int mButtonGroup;

    @SerializedName("background")
    private String mBackground;

    @SerializedName("icon_tint_enabled")
    private boolean mIconTintEnabled;

    @SerializedName("icon_tint")
    private String mIconTint;

    @SerializedName("balance_text_color")
    private String mBalanceTextColor;

    @SerializedName("title_background_color")
    private String mTitleBackgroundColor;

    @SerializedName("promo_text_color")
    private String mPromoTextColor;

    @SerializedName("promo_background_color")
    private String mPromoBackgroundColor;

    @SerializedName("icon_right")
    private boolean mIconRight;


    public RoundButton() {
    }

    public boolean isIconTintEnabled() {
        return mIconTintEnabled;
    }

    /**
     * Color.parseColor throws IllegalArgumentException unless the result is a valid 6- or 8-digit
     * hex color. A null field gives "#null" and throws too.
     */
    public int getIconTint() {
        return Color.parseColor("#" + mIconTint);
    }

    public int getBalanceTextColor() {
        return Color.parseColor("#" + mBalanceTextColor);
    }

    public int getTitleBackgroundColor() {
        return Color.parseColor("#" + mTitleBackgroundColor);
    }

    public int getPromoTextColor() {
        return Color.parseColor("#" + mPromoTextColor);
    }

    public int getPromoBackgroundColor() {
        return Color.parseColor("#" + mPromoBackgroundColor);
    }

    public int getButtonGroup() {
        return mButtonGroup;
    }

    public String getTarget() {
        return mTarget;
    }

    public int getIconId() {
        return mIconId;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getTitle() {
        // Language comes from LocaleHelper for the Core instance; only "en", "ru" and "uk" select
        // a localized title.
        String lang = LocaleHelper.getLanguage(Core.getInstance());
        String res = null;

        switch (lang) {
            case "en":
                res = TitleEN;
                break;
            case "ru":
                res = TitleRU;
                break;
            case "uk":
                res = TitleUK;
                break;
        }
        // Falls back to mTitle when the language has no case or its title is null or empty. For
        // example, "de" leaves res null and returns mTitle.
        return TextUtils.isEmpty(res) ? mTitle : res;
    }

    public int getBackgroundColor() {
        // Prefixes alpha CC, so a six-digit "336699" becomes "#CC336699", drawn at 204 of 255
        // opacity. The stored value must therefore be exactly six digits for the result to parse.
        return Color.parseColor("#CC" + mBackgroundColor);
    }

    /**
     * Same color with no added alpha, so six digits parse as fully opaque.
     */
    public int getBackgroundColorOpaque() {
        return Color.parseColor("#" + mBackgroundColor);
    }

    public int getTextColor() {
        return Color.parseColor("#" + mTextColor);
    }

    public String getArgument() {
        return mArgument;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; booleans go out as one byte
        // each, 1 for true.
        dest.writeInt(this.mButtonId);
        dest.writeString(this.mTarget);
        dest.writeInt(this.mIconId);
        dest.writeString(this.mIconUrl);
        dest.writeString(this.mTitle);
        dest.writeString(this.mBackgroundColor);
        dest.writeString(this.mTextColor);
        dest.writeString(this.mArgument);
        dest.writeString(this.TitleEN);
        dest.writeString(this.TitleUK);
        dest.writeString(this.TitleRU);
        dest.writeInt(this.KindId);
        dest.writeInt(this.mButtonGroup);
        dest.writeString(this.mBackground);
        dest.writeByte(this.mIconTintEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.mIconTint);
        dest.writeString(this.mBalanceTextColor);
        dest.writeString(this.mTitleBackgroundColor);
        dest.writeString(this.mPromoTextColor);
        dest.writeString(this.mPromoBackgroundColor);
        dest.writeByte(this.mIconRight ? (byte) 1 : (byte) 0);
    }

    /**
     * Private, so unparceling goes through CREATOR, while Gson and the public no-argument
     * constructor cover other creation.
     */
    private RoundButton(Parcel in) {
        this.mButtonId = in.readInt();
        this.mTarget = in.readString();
        this.mIconId = in.readInt();
        this.mIconUrl = in.readString();
        this.mTitle = in.readString();
        this.mBackgroundColor = in.readString();
        this.mTextColor = in.readString();
        this.mArgument = in.readString();
        this.TitleEN = in.readString();
        this.TitleUK = in.readString();
        this.TitleRU = in.readString();
        this.KindId = in.readInt();
        this.mButtonGroup = in.readInt();
        this.mBackground = in.readString();
        // Any non-zero byte reads back as true, mirroring the 1/0 written for the boolean.
        this.mIconTintEnabled = in.readByte() != 0;
        this.mIconTint = in.readString();
        this.mBalanceTextColor = in.readString();
        this.mTitleBackgroundColor = in.readString();
        this.mPromoTextColor = in.readString();
        this.mPromoBackgroundColor = in.readString();
        this.mIconRight = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RoundButton> CREATOR = new Parcelable.Creator<RoundButton>() {
        @Override
        public RoundButton createFromParcel(Parcel source) {
            return new RoundButton(source);
        }

        @Override
        public RoundButton[] newArray(int size) {
            return new RoundButton[size];
        }
    };

    public static class Comparator implements java.util.Comparator<RoundButton> {
        @Override
        public int compare(RoundButton button1, RoundButton button2) {
            // Ascending by mButtonId: a negative result puts button1 first, for example 2 - 5 =
            // -3.
            return button1.mButtonId - button2.mButtonId;
        }
    }

    public boolean isIconRight() {
        return mIconRight;
    }

    public String getBackground() {
        return mBackground;
    }
}
