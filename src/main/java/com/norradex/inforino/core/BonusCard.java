/*
 * Carries one bonus card as read from JSON by Gson: identity, balances, program title,
 * confirmation and track strings, status fields, bonus and deposit history, and an optional
 * discount card. Private fields are read through getters, while status fields and histories are
 * public.
 */
package com.norradex.inforino.core;

import com.norradex.inforino.core.api.v2.DiscountCardResponseDto;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BonusCard {

    @SerializedName("card_id")
    @Expose
    private Long mCardId;

    @SerializedName("identificator")
    @Expose
    private String mIdentificator;

    @SerializedName("balance")
    @Expose
    private Float mBalance;

    @SerializedName("deposit_balance")
    @Expose
    private Float mDepositBalance;

    @SerializedName("title")
    @Expose
    private String mProgram;

    @SerializedName("confirmation")
    @Expose
    private String mConfirmHash;

    @SerializedName("card_track")
    @Expose
    private String mCardTrack;

    @SerializedName("active")
    @Expose
    public boolean Active;

    @SerializedName("image")
    @Expose
    public String Image;

    @SerializedName("attached")
    @Expose
    public int AttachedDevices;

    @SerializedName("to_next")
    @Expose
    public float NextTier;

    @SerializedName("history")
    @Expose
    public List<BonusCardHistory> History;

    @SerializedName("deposit_history")
    @Expose
    public List<BonusCardHistory> DepositHistory;

    @SerializedName("discount_card")
    @Expose
    private DiscountCardResponseDto mDiscountCard;

    public Long getCardId() {
        return mCardId;
    }


    public String getIdentificator() {
        return mIdentificator;
    }

    public Float getBalance() {
        return mBalance;
    }

    public Float getDepositBalance() {
        return mDepositBalance;
    }

    public String getProgram() {
        return mProgram;
    }

    public String getConfirmHash() {
        return mConfirmHash;
    }

    public String getCardTrack() {
        return mCardTrack;
    }

    public DiscountCardResponseDto getDiscountCard () {
        return mDiscountCard;
    }
}
