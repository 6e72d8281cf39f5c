/*
 * Models a loyalty-card form response, made of a status, a time and a Data block, and keeps one
 * parsed Card per position in static fields. setInstance stores the body of a Retrofit response
 * under position 1, 2, 3 or 1000, and getInstance reads the same slot back. A form must therefore
 * be stored before it is read, and any other position is neither stored nor found. Data carries
 * the form texts, field maps and recipients. UserInfo turns its show and required flags into
 * CardItem rows, and CardUpload matches their titles after lowercasing them.
 */
package com.norradex.inforino.core;

import com.norradex.inforino.core.api.v2.ClientFields;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Response;

/**
 * Класс, описывающий структуру данных, отвечающих за настройки ввода данных карты лояльности.
 * <p>
 * Для каждой позиции хранится свой экземпляр, доступный через getInstance.
 */


public class Card {

    //region Fields

    private static final String TAG = Card.class.getCanonicalName();

    /**
     * One slot per supported position. Each stays null until setInstance fills it, and all callers
     * share it.
     */
    private static Card mInstance = null;
    private static Card mInstance2 = null;
    private static Card mInstance3 = null;
    private static Card mDonationInstance = null;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private Data data;
    @SerializedName("time")
    private Double time;

    //endregion

    static void setInstance(final int position, Response<Card> response) {
        // Objects.equals boxes both ints and compares their values, so this is plain equality.
        // Retrofit's body() is null for an unsuccessful response, and that null then overwrites
        // the slot. Positions other than 1, 2, 3 and 1000 are ignored without error.
        if (Objects.equals(position, 1)) {
            mInstance = response.body();
        } else if (Objects.equals(position, 2)) {
            mInstance2 = response.body();
        } else if (Objects.equals(position, 3)) {
            mInstance3 = response.body();
        } else if (Objects.equals(position, 1000)) {
            mDonationInstance = response.body();
        }
    }

    /**
     * Returns the slot filled by setInstance for the same position. It gives null when the
     * position is not 1, 2, 3 or 1000, or when nothing has been stored there yet. For example,
     * getInstance(2) after setInstance(2, r) gives r.body().
     */
    public static Card getInstance(final int position) {
        return Objects.equals(position,1) ? mInstance :
                Objects.equals(position, 2) ? mInstance2 :
                        Objects.equals(position, 3) ? mInstance3 :
                                Objects.equals(position, 1000) ? mDonationInstance : null;
    }

    /**
     * Private, so code outside Card cannot create instances with new. Instances reach callers
     * through setInstance and getInstance.
     */
    private Card() {
    }

    /**
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status
     * The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return
     * The data
     */
    public Data getData() {
        return data;
    }

    /**
     * @param data
     * The data
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * @return
     * The time
     */
    public Double getTime() {
        return time;
    }

    /**
     * @param time
     * The time
     */
    public void setTime(Double time) {
        this.time = time;
    }

    /**
     * Returns the fixed text "data" whatever the fields hold.
     */
    @Override
    public String toString() {
        return "data";
    }

/**
 * A selectable recipient with a boxed id and a name. The class is static, so it can be created
 * without an enclosing Card.
 */
public static class Recipient {
        @SerializedName("id")
        public Long Id;
        @SerializedName("name")
        public String Name;

    /**
     * Takes a primitive id, so a Recipient built here always has a non-null Id.
     */
    public Recipient(long id, String name) {
        Id = id;
        Name = name;
    }

    /**
     * Returns only the name, so wherever a Recipient is turned into text, its name is shown; a
     * null Name gives null.
     */
    @Override
    public String toString() {
        return Name;
    }
}

    /**
     * An inner, non-static class: each instance belongs to a Card, and the CardItem objects it
     * creates share that Card. Every flag is a boxed Boolean.
     */
    public class UserInfo {


        @SerializedName("name_last_show")
        private Boolean nameLastShow;
        @SerializedName("name_last_req")
        private Boolean nameLastReq;
        @SerializedName("name_first_show")
        private Boolean nameFirstShow;
        @SerializedName("name_first_req")
        private Boolean nameFirstReq;
        @SerializedName("name_father_show")
        private Boolean nameFatherShow;
        @SerializedName("name_father_req")
        private Boolean nameFatherReq;
        @SerializedName("phone_show")
        private Boolean phoneShow;
        @SerializedName("phone_req")
        private Boolean phoneReq;
        @SerializedName("email_show")
        private Boolean emailShow;
        @SerializedName("email_req")
        private Boolean emailReq;
        @SerializedName("bday_show")
        private Boolean bdayShow;
        @SerializedName("bday_req")
        private Boolean bdayReq;
        @SerializedName("gender_show")
        private Boolean genderShow;
        @SerializedName("gender_req")
        private Boolean genderReq;
        /**
         * Filled only through setAdditionalProperty. getAdditionalProperties returns this same
         * map, not a copy.
         */
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        public Boolean getNameLastShow() {
            return nameLastShow;
        }

        public void setNameLastShow(Boolean nameLastShow) {
            this.nameLastShow = nameLastShow;
        }

        public Boolean getNameLastReq() {
            return nameLastReq;
        }

        public void setNameLastReq(Boolean nameLastReq) {
            this.nameLastReq = nameLastReq;
        }

        public Boolean getNameFirstShow() {
            return nameFirstShow;
        }

        public void setNameFirstShow(Boolean nameFirstShow) {
            this.nameFirstShow = nameFirstShow;
        }

        public Boolean getNameFirstReq() {
            return nameFirstReq;
        }

        public void setNameFirstReq(Boolean nameFirstReq) {
            this.nameFirstReq = nameFirstReq;
        }

        public Boolean getNameFatherShow() {
            return nameFatherShow;
        }

        public void setNameFatherShow(Boolean nameFatherShow) {
            this.nameFatherShow = nameFatherShow;
        }

        public Boolean getNameFatherReq() {
            return nameFatherReq;
        }

        public void setNameFatherReq(Boolean nameFatherReq) {
            this.nameFatherReq = nameFatherReq;
        }

        public Boolean getPhoneShow() {
            return phoneShow;
        }

        public void setPhoneShow(Boolean phoneShow) {
            this.phoneShow = phoneShow;
        }

        public Boolean getPhoneReq() {
            return phoneReq;
        }

        public void setPhoneReq(Boolean phoneReq) {
            this.phoneReq = phoneReq;
        }

        public Boolean getEmailShow() {
            return emailShow;
        }

        public void setEmailShow(Boolean emailShow) {
            this.emailShow = emailShow;
        }

        public Boolean getEmailReq() {
            return emailReq;
        }

        public void setEmailReq(Boolean emailReq) {
            this.emailReq = emailReq;
        }

        public Boolean getBdayShow() {
            return bdayShow;
        }

        public void setBdayShow(Boolean bdayShow) {
            this.bdayShow = bdayShow;
        }

        public Boolean getBdayReq() {
            return bdayReq;
        }

        public void setBdayReq(Boolean bdayReq) {
            this.bdayReq = bdayReq;
        }

        public Boolean getGenderShow() {
            return genderShow;
        }

        public void setGenderShow(Boolean genderShow) {
            this.genderShow = genderShow;
        }

        public Boolean getGenderReq() {
            return genderReq;
        }

        public void setGenderReq(Boolean genderReq) {
            this.genderReq = genderReq;
        }

        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

        /**
         * Builds the rows of the personal-data form in a fixed order: first name, last name,
         * father name, phone, email, birthday, then gender. A row is added only when its show flag
         * is true, and its required value is copied from the matching req flag. For example, if
         * nameFirstShow is true with nameFirstReq false, phoneShow is true with phoneReq true, and
         * every other show flag is false, the result is ("Имя", false) then ("Телефон", true). All
         * seven show flags must be non-null, and so must the req flag of every shown field,
         * because each one is unboxed in an if.
         */
        public List<CardItem> getCardItems() {

            List<CardItem> cardItems = new ArrayList<>();

            // The two branches differ only in the required value, so each block adds one CardItem
            // whose required equals the req flag.
            if(nameFirstShow) {
                if(nameFirstReq) {
                    cardItems.add(new CardItem("Имя", true));
                } else {cardItems.add(new CardItem("Имя", false)); }
            }

            if(nameLastShow) {
                if(nameLastReq) {
                    cardItems.add(new CardItem("Фамилия", true));
                } else {cardItems.add(new CardItem("Фамилия", false)); }
            }

            if(nameFatherShow) {
                if(nameFatherReq) {
                    cardItems.add(new CardItem("Отчество", true));
                } else {cardItems.add(new CardItem("Отчество", false)); }
            }

            if(phoneShow) {
                if(phoneReq) {
                    cardItems.add(new CardItem("Телефон", true));
                } else {cardItems.add(new CardItem("Телефон", false)); }
            }

            if(emailShow) {
                if(emailReq) {
                    cardItems.add(new CardItem("E-mail", true));
                } else {cardItems.add(new CardItem("E-mail", false)); }
            }

            // These titles must keep their spelling, because CardUpload lowercases each title and
            // matches it against fixed strings such as "день рождения" to choose the user field.
            if(bdayShow) {
                if(bdayReq) {
                    cardItems.add(new CardItem("День рождения", true));
                } else {cardItems.add(new CardItem("День рождения", false)); }
            }

            if(genderShow) {
                if(genderReq) {
                    cardItems.add(new CardItem("Пол", true));
                } else {cardItems.add(new CardItem("Пол", false)); }
            }

            return cardItems;
        }

    }

    /**
     * One form row: a title and whether the row must be filled. It is an inner class, so creating
     * one needs an enclosing Card, as happens in UserInfo.getCardItems.
     */
    public class CardItem {

        @SerializedName("title")
        private String title;
        @SerializedName("required")
        private Boolean required;
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        public CardItem() {}

        /**
         * Takes a primitive boolean and boxes it, so rows built here never have a null required.
         */
        public CardItem(String title, boolean required) {
            this.title = title;
            this.required = required;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Boolean getRequired() {
            return required;
        }

        public void setRequired(Boolean required) {
            this.required = required;
        }

        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

    }

    /**
     * The form description inside a Card. It holds texts for the header, lead, terms, privacy and
     * messages, photo settings, mail addresses, the params and personal field maps keyed as in the
     * JSON, and the recipient list with its texts.
     */
    public class Data {

        @SerializedName("header_title")
        private String headerTitle;
        @SerializedName("use_camera")
        private Boolean useCamera;
        @SerializedName("max_photos")
        private Integer maxPhotos;
        @SerializedName("title")
        private String title;
        @SerializedName("show_title")
        private Boolean showTitle;
        @SerializedName("terms")
        private String terms;
        @SerializedName("terms_show")
        private Boolean termsShowMultiple;
        @SerializedName("privacy")
        private String privacy;
        @SerializedName("email")
        private String email;
        @SerializedName("email_copy")
        private String emailCopy;
        /**
         * Starts as an empty map for objects whose field initializers run. hasCardItemModule still
         * guards against null, because setCardItems can store null.
         */
        @SerializedName("params")
        private Map<String, CardItem> cardItems = new HashMap<>();
        @SerializedName("personal")
        private Map<String, MoreUserInfo> moreUserInfo = new HashMap<>();
        @SerializedName("lead_title")
        private String leadTitle;
        @SerializedName("show_lead")
        private Boolean showLeadTitle;
        @SerializedName("recipients")
        public List<Recipient> Recipients = new ArrayList<>();

        @SerializedName("recipients_title")
        public String RecipientsTitle;

        @SerializedName("amount_title")
        public String AmountTitle;

        @SerializedName("amount_hint")
        public String AmountHint;

        @SerializedName("comission")
        public Float Comission;

        @SerializedName("message_sending")
        private String mMessageSending;

        @SerializedName("message_success")
        private String mMessageSuccess;

        @SerializedName("message_failed")
        private String mMessageFailed;

        /**
         * True when showTitle is Boolean.TRUE or when the params map has at least one entry; a
         * null showTitle counts as false. For example, showTitle null with two params gives true,
         * while showTitle false with an empty or null map gives false.
         */
        public boolean hasCardItemModule() {
            return Boolean.TRUE.equals(this.showTitle) || (this.cardItems != null && this.cardItems.size() != 0);
        }

        @SerializedName("fields")
        private ClientFields userInfo;
        @SerializedName("submit_color")
        private String submitButtonColor;
        @SerializedName("submit_title")
        private String submitButtonTitle;
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        public String getHeaderTitle() {
            return headerTitle;
        }

        public void setHeaderTitle(String headerTitle) {
            this.headerTitle = headerTitle;
        }

        public Boolean getUseCamera() {
            return useCamera;
        }

        public void setUseCamera(Boolean useCamera) {
            this.useCamera = useCamera;
        }

        /**
         * Falls back to 4 when maxPhotos is null. Any value that is set, including 0, is returned
         * as is.
         */
        public Integer getMaxPhotos() {
            if(maxPhotos == null) {
                return 4;
            }
            return maxPhotos;
        }

        public void setMaxPhotos(Integer maxPhotos) {
            this.maxPhotos = maxPhotos;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Boolean getShowTitle() {
            return showTitle;
        }

        public void setShowTitle(Boolean showTitle) {
            this.showTitle = showTitle;
        }

        public String getTerms() {
            return terms;
        }

        public void setTerms(String terms) {
            this.terms = terms;
        }

        public Boolean getTermsShowMultiple() {
            return termsShowMultiple;
        }

        public void setTermsShowMultiple(Boolean termsShowMultiple) {
            this.termsShowMultiple = termsShowMultiple;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Always returns a new list of exactly two entries, the main address first and the copy
         * second. Either entry may be null, so callers that need only real addresses must filter
         * them.
         */
        public List<String> getEmailList() {

            List<String> emailsList = new ArrayList<>();

            emailsList.add(email);
            emailsList.add(emailCopy);

            return emailsList;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEmailCopy() {
            return emailCopy;
        }

        public void setEmailCopy(String emailCopy) {
            this.emailCopy = emailCopy;
        }

        /**
         * Returns the live map, so changes made by callers alter this Data.
         */
        public Map<String, CardItem> getCardItems() {
            return cardItems;
        }

        public void setCardItems(Map<String, CardItem> cardItems) {
            this.cardItems = cardItems;
        }

        public ClientFields getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(ClientFields userInfo) {
            this.userInfo = userInfo;
        }

        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

        public String getLeadTitle() {
            return leadTitle;
        }

        public void setLeadTitle(String leadTitle) {
            this.leadTitle = leadTitle;
        }

        public Boolean getShowLeadTitle() {
            return showLeadTitle;
        }

        public void setShowLeadTitle(Boolean showLeadTitle) {
            this.showLeadTitle = showLeadTitle;
        }

        public String getSubmitButtonTitle() {
            return submitButtonTitle;
        }

        public void setSubmitButtonTitle(String submitButtonTitle) {
            this.submitButtonTitle = submitButtonTitle;
        }

        public String getSubmitButtonColor() {
            return submitButtonColor;
        }

        public void setSubmitButtonColor(String submitButtonColor) {
            this.submitButtonColor = submitButtonColor;
        }

        /**
         * Also returns the live map. Its values are MoreUserInfo, the same type BonusCardSettings
         * uses for its personal map.
         */
        public Map<String, MoreUserInfo> getMoreUserInfo() {
            return moreUserInfo;
        }

        public void setMoreUserInfo(Map<String, MoreUserInfo> moreUserInfo) {
            this.moreUserInfo = moreUserInfo;
        }

        public String getMessageSending() {
            return mMessageSending;
        }

        public String getMessageSuccess() {
            return mMessageSuccess;
        }

        public String getMessageFailed() {
            return mMessageFailed;
        }
    }

    /**
     * One extra personal field: a title plus boxed show and required flags, which stay null unless
     * set. Like the other inner classes, it needs an enclosing Card to be created.
     */
    public class MoreUserInfo {

        @SerializedName("title")
        private String title;
        @SerializedName("show")
        private Boolean show;
        @SerializedName("required")
        private Boolean required;
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Boolean getShow() {
            return show;
        }

        public void setShow(Boolean show) {
            this.show = show;
        }

        public Boolean getRequired() {
            return required;
        }

        public void setRequired(Boolean required) {
            this.required = required;
        }

        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

    }

}
