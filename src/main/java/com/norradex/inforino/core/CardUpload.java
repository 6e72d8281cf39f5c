/*
 * Builds the JSON body for a filled card form, with fields bound through Gson annotations. The
 * list constructor numbers the params values, copies the first fieldIndex values onto an
 * OrderUserDto by matching their titles, and numbers the remaining values as personal entries.
 * Setters then add ids, the photo count, the card type and the amount.
 */
package com.norradex.inforino.core;

import com.norradex.inforino.core.api.v2.OrderUserDto;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Класс, описывающий структуру данных заполненной карты
 */
@SuppressWarnings("SpellCheckingInspection")
public class CardUpload {

    @Expose
    @SerializedName("card_id")
    private Long mCardId;

    @SerializedName("amount")
    private float mAmount;

    @Expose
    @SerializedName("address_id")
    private Long mAddressId;

    @Expose
    @SerializedName("photo_count")
    private Integer mPhotoCount;

    @SerializedName("recipient_id")
    public Long RecipientId;
    @Expose
    @SerializedName("params")
    private Map<String, String> mCardItem = new HashMap<>();

    @Expose
    @SerializedName("personal")
    private Map<String, String> mUserAdditionalInfo = new HashMap<>();

    /**
     * Defaults to 1 until setCardTypeId changes it.
     */
    @Expose
    @SerializedName("card_type_id")
    private Integer mCardTypeId = 1;

    @Expose
    @SerializedName("user")
    private OrderUserDto mUserInfo;

    public CardUpload() {
    }

    /**
     * Both titles and fieldValues must have at least fieldIndex entries, and fieldValues lists the
     * user fields first and the extra fields after them. For example, cardItems ["a","b"], titles
     * ["Имя","Пол"], fieldValues ["v1","v2","v3"] and fieldIndex 2 give params_1=a, params_2=b,
     * first name v1, gender v2 and personal_1=v3.
     */
    public CardUpload(final List<String> cardItems, List<String> titles, List<String> fieldValues, int fieldIndex) {

        int count = 1;

        for(String value : cardItems) {
            mCardItem.put("params_" + String.valueOf(count), value);
            count++;
        }

        mUserInfo = new OrderUserDto();

        // Titles are lowercased before matching, so "E-mail" from Card.UserInfo matches "e-mail".
        // A title that matches no case is skipped, and when a title repeats, the later value wins.
        for(int i = 0; i < fieldIndex; i++) {

            // Заголовки сравниваются в нижнем регистре
            switch (titles.get(i).toLowerCase()) {

                case "имя":
                    mUserInfo.setFirstName(fieldValues.get(i));
                    break;

                case "фамилия":
                    mUserInfo.setLastName(fieldValues.get(i));
                    break;

                case "отчество":
                    mUserInfo.setMiddleName(fieldValues.get(i));
                    break;

                case "день рождения":
                    mUserInfo.setBirthday(fieldValues.get(i));
                    break;

                case "телефон":
                    mUserInfo.setPhone(fieldValues.get(i));
                    break;

                case "e-mail":
                    mUserInfo.setEmail(fieldValues.get(i));
                    break;

                case "пол":
                    mUserInfo.setGender(fieldValues.get(i));
                    break;

            }
        }

        // Numbering restarts at 1, so the personal keys begin at personal_1 no matter how many
        // params were added.
        count = 1;

        for(int i = fieldIndex; i < fieldValues.size(); i++) {

            mUserAdditionalInfo.put("personal_" + String.valueOf(count), fieldValues.get(i));

            count++;
        }

    }


    public void setCardTypeId(Integer cardTypeId) {
        this.mCardTypeId = cardTypeId;
    }

    public void setAddressId(Long addressId) {
        this.mAddressId = addressId;
    }

    public void setCardId(Long cardId) {
        this.mCardId = cardId;
    }

    public void setPhotoCount(Integer photoCount) {
        this.mPhotoCount = photoCount;
    }

    /**
     * Replaces the whole map, dropping any params that the constructor built.
     */
    public void setmCardItem(Map<String, String> mCardItem) {
        this.mCardItem = mCardItem;
    }

    public void setmUserAdditionalInfo(Map<String, String> mUserAdditionalInfo) {
        this.mUserAdditionalInfo = mUserAdditionalInfo;
    }

    public void setmUserInfo(OrderUserDto mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public Map<String, String> getmCardItem() {
        return mCardItem;
    }

    public Map<String, String> getmUserAdditionalInfo() {
        return mUserAdditionalInfo;
    }

    public OrderUserDto getmUserInfo() {
        return mUserInfo;
    }

    public void setAmount(float mAmount) {
        this.mAmount = mAmount;
    }
}
