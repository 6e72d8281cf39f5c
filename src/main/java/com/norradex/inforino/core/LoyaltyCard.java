/*
 * Gson model of a loyalty card: a numeric card id and the list of actions recorded on it, each
 * parsed as a LoyaltyCardAction.
 */
package com.norradex.inforino.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyCard {
    @Expose
    @SerializedName("card_id")
    private Long mCardId;

    /**
     * Starts as an empty list, so a fresh card, or JSON without "actions", returns no actions
     * rather than null.
     */
    @Expose
    @SerializedName("actions")
    private List<LoyaltyCardAction> mActions = new ArrayList<>();

    public Long getCardId() {
        return mCardId;
    }

    public void setCardId(Long cardId) {
        this.mCardId = cardId;
    }

    public List<LoyaltyCardAction> getActions() {
        return mActions;
    }

    public void setActions(List<LoyaltyCardAction> actions) {
        this.mActions = actions;
    }
}
