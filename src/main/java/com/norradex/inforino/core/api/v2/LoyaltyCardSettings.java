/*
 * Loyalty card configuration as Gson reads and writes it. It holds display text, a type id and a
 * numeric minimum, and a validity window split into dates, a day-of-week string and time strings.
 * It also holds an action with its argument, renewal settings, several image id/URL pairs, privacy
 * terms and a ClientFields block. Every field is boxed or an object, so a key missing from the
 * JSON leaves null, not zero or false, and callers must null-check before unboxing. The accessors
 * only read and write fields, with no validation or conversion.
 */
package com.norradex.inforino.core.api.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LoyaltyCardSettings {

    @Expose
    @SerializedName("title")
    private String mTitle;
    @Expose
    @SerializedName("gift")
    private String mGift;
    /**
     * Stays null when "type_id" is absent; unboxing it to a long without a check throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("type_id")
    private Long mTypeId;
    /**
     * Read as a Float, so a JSON 500 becomes 500.0f and a value finer than float precision is
     * rounded.
     */
    @Expose
    @SerializedName("minimum")
    private Float mMinimum;
    /**
     * Gson turns "date_from" and "date_to" into Date using the format or adapter set on the Gson
     * instance. A string in another format makes deserialization fail with JsonSyntaxException.
     */
    @Expose
    @SerializedName("date_from")
    private Date mDateFrom;
    @Expose
    @SerializedName("date_to")
    private Date mDateTo;
    /**
     * Kept as raw text. Nothing here parses or checks the day or the two time strings that follow,
     * so their format is whatever the JSON holds.
     */
    @Expose
    @SerializedName("day_of_week")
    private String mDayOfWeek;
    @Expose
    @SerializedName("time_from")
    private String mTimeFrom;
    @Expose
    @SerializedName("time_to")
    private String mTimeTo;
    /**
     * Three states: true, false, or null when the key is missing.
     */
    @Expose
    @SerializedName("time_atc")
    private Boolean mTimeAtc;
    @Expose
    @SerializedName("terms")
    private String mTerms;
    /**
     * Stored apart from "terms"; nothing here chooses between the two texts, so the caller decides
     * which to use.
     */
    @Expose
    @SerializedName("terms_en")
    private String mTermsEn;
    /**
     * Action and argument are independent strings, and nothing checks that one comes with the
     * other.
     */
    @Expose
    @SerializedName("action")
    private String mAction;
    @Expose
    @SerializedName("argument")
    private String mArgument;
    /**
     * Null when "windows" is absent.
     */
    @Expose
    @SerializedName("windows")
    private Integer mWindows;
    /**
     * The renewal type id and the minimum day count arrive as separate fields and are not checked
     * against each other.
     */
    @Expose
    @SerializedName("renew_type_id")
    private Long mRenewTypeId;
    @Expose
    @SerializedName("renew_days_min")
    private Integer mRenewDaysMin;
    /**
     * The photo and each of the four loyalty_w_* images come as an id plus a URL. The halves are
     * set independently, so one can be null while the other is not.
     */
    @Expose
    @SerializedName("photo_id")
    private Long mPhotoId;
    @Expose
    @SerializedName("photo_url")
    private String mPhotoUrl;
    @Expose
    @SerializedName("loyalty_w_closed_id")
    private Long mSocketClosedId;
    @Expose
    @SerializedName("loyalty_w_closed_url")
    private String mSocketClosedUrl;
    @Expose
    @SerializedName("loyalty_w_self_id")
    private Long mSocketSelfdId;
    @Expose
    @SerializedName("loyalty_w_self_url")
    private String mSocketSelfUrl;
    @Expose
    @SerializedName("loyalty_w_friend_id")
    private Long mSocketFriendId;
    @Expose
    @SerializedName("loyalty_w_friend_url")
    private String mSocketFriendUrl;
    @Expose
    @SerializedName("loyalty_w_company_id")
    private Long mSocketCompanyId;
    @Expose
    @SerializedName("loyalty_w_company_url")
    private String mSocketCompanyUrl;
    /**
     * Null differs from false here, so a plain if on the unboxed value throws when the key is
     * missing.
     */
    @Expose
    @SerializedName("privacy_terms_enabled")
    private Boolean mPrivacyTermsEnabled;
    @Expose
    @SerializedName("privacy_terms")
    private String mPrivacyTerms;
    /**
     * A nested object that Gson parses into ClientFields; null when "client_fields" is absent.
     */
    @Expose
    @SerializedName("client_fields")
    private ClientFields mClientFields;

    public String getTitle() {
        return mTitle;
    }

    /**
     * Every field has a setter, so an instance can also be built in code and serialized. Each
     * setter stores the value as given, including null.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public String getGift() {
        return mGift;
    }

    public void setGift(String gift) {
        mGift = gift;
    }

    public Long getTypeId() {
        return mTypeId;
    }

    public void setTypeId(Long typeId) {
        mTypeId = typeId;
    }

    public Float getMinimum() {
        return mMinimum;
    }

    public void setMinimum(Float minimum) {
        mMinimum = minimum;
    }

    public Date getDateFrom() {
        return mDateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        mDateFrom = dateFrom;
    }

    public Date getDateTo() {
        return mDateTo;
    }

    public void setDateTo(Date dateTo) {
        mDateTo = dateTo;
    }

    public String getDayOfWeek() {
        return mDayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        mDayOfWeek = dayOfWeek;
    }

    public String getTimeFrom() {
        return mTimeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        mTimeFrom = timeFrom;
    }

    public String getTimeTo() {
        return mTimeTo;
    }

    public void setTimeTo(String timeTo) {
        mTimeTo = timeTo;
    }

    public Boolean getTimeAtc() {
        return mTimeAtc;
    }

    public void setTimeAtc(Boolean timeAtc) {
        mTimeAtc = timeAtc;
    }

    public String getTerms() {
        return mTerms;
    }

    public void setTerms(String terms) {
        mTerms = terms;
    }

    public String getTermsEn() {
        return mTermsEn;
    }

    public void setTermsEn(String termsEn) {
        mTermsEn = termsEn;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public String getArgument() {
        return mArgument;
    }

    public void setArgument(String argument) {
        mArgument = argument;
    }

    public Integer getWindows() {
        return mWindows;
    }

    public void setWindows(Integer windows) {
        mWindows = windows;
    }

    public Long getRenewTypeId() {
        return mRenewTypeId;
    }

    public void setRenewTypeId(Long renewTypeId) {
        mRenewTypeId = renewTypeId;
    }

    public Integer getRenewDaysMin() {
        return mRenewDaysMin;
    }

    public void setRenewDaysMin(Integer renewDaysMin) {
        mRenewDaysMin = renewDaysMin;
    }

    public Long getPhotoId() {
        return mPhotoId;
    }

    public void setPhotoId(Long photoId) {
        mPhotoId = photoId;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public Long getSocketClosedId() {
        return mSocketClosedId;
    }

    public void setSocketClosedId(Long socketClosedId) {
        mSocketClosedId = socketClosedId;
    }

    public String getSocketClosedUrl() {
        return mSocketClosedUrl;
    }

    public void setSocketClosedUrl(String socketClosedUrl) {
        mSocketClosedUrl = socketClosedUrl;
    }

    public Long getSocketSelfdId() {
        return mSocketSelfdId;
    }

    public void setSocketSelfdId(Long socketSelfdId) {
        mSocketSelfdId = socketSelfdId;
    }

    public String getSocketSelfUrl() {
        return mSocketSelfUrl;
    }

    public void setSocketSelfUrl(String socketSelfUrl) {
        mSocketSelfUrl = socketSelfUrl;
    }

    public Long getSocketFriendId() {
        return mSocketFriendId;
    }

    public void setSocketFriendId(Long socketFriendId) {
        mSocketFriendId = socketFriendId;
    }

    public String getSocketFriendUrl() {
        return mSocketFriendUrl;
    }

    public void setSocketFriendUrl(String socketFriendUrl) {
        mSocketFriendUrl = socketFriendUrl;
    }

    public Long getSocketCompanyId() {
        return mSocketCompanyId;
    }

    public void setSocketCompanyId(Long socketCompanyId) {
        mSocketCompanyId = socketCompanyId;
    }

    public String getSocketCompanyUrl() {
        return mSocketCompanyUrl;
    }

    public void setSocketCompanyUrl(String socketCompanyUrl) {
        mSocketCompanyUrl = socketCompanyUrl;
    }

    public Boolean getPrivacyTermsEnabled() {
        return mPrivacyTermsEnabled;
    }

    public void setPrivacyTermsEnabled(Boolean privacyTermsEnabled) {
        mPrivacyTermsEnabled = privacyTermsEnabled;
    }

    public String getPrivacyTerms() {
        return mPrivacyTerms;
    }

    public void setPrivacyTerms(String privacyTerms) {
        mPrivacyTerms = privacyTerms;
    }

    public ClientFields getClientFields() {
        return mClientFields;
    }

    public void setClientFields(ClientFields clientFields) {
        mClientFields = clientFields;
    }

}
