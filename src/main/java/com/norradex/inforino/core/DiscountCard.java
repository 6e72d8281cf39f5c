package com.norradex.inforino.core;

import android.text.TextUtils;

import com.norradex.inforino.core.api.v2.DiscountCardSettings;
import com.norradex.inforino.core.database.DiscountCardTier;
import com.norradex.inforino.core.database.DiscountCardTierDao;

import java.util.List;

import trikita.log.Log;

/**
 * The user's discount card: number, purchases sum and discount as the server last reported them
 * (discount_card check), the program settings (discount_card_settings) and the tiers stored in the database.
 * Type 2 programs are cumulative: the discount grows with the purchases sum by the tiers.
 */
public class DiscountCard {
    private static final String TAG = "DiscountCard";
    private static final int TYPE_CUMULATIVE = 2;

    private static DiscountCard mInstance;

    private String mNumber;
    private float mPurchasesSum;
    private Float mDiscount;
    private String mDiscountTitle;
    private DiscountCardSettings mSettings;

    public static synchronized DiscountCard getInstance() {
        if (mInstance == null) {
            mInstance = new DiscountCard();
        }
        return mInstance;
    }

    /** Takes the card state from the server; an empty number detaches the card. The number is kept for the next start. */
    public void update(String number, float purchasesSum, Float discount, String discountTitle) {
        Log.d(TAG, String.format("update(%s, %s, %s, %s)", number, purchasesSum, discount, discountTitle));
        mNumber = number;
        mPurchasesSum = purchasesSum;
        mDiscount = discount;
        mDiscountTitle = discountTitle;
        PreferencesHelper.getContactPreferences().edit()
                .putString(PreferencesHelper.Contact.DISCOUNT_CARD, number == null ? "" : number)
                .apply();
    }

    public void updateSettings(DiscountCardSettings settings) {
        mSettings = settings;
    }

    public DiscountCardSettings getSettings() {
        return mSettings;
    }

    public boolean isActive() {
        return !TextUtils.isEmpty(mNumber);
    }

    public String getNumber() {
        return mNumber;
    }

    public String getDiscountTitle() {
        return mDiscountTitle;
    }

    public String getTerms() {
        return mSettings != null ? mSettings.getTerms() : null;
    }

    public int getType() {
        return mSettings != null && mSettings.getTypeId() != null ? mSettings.getTypeId() : 0;
    }

    /** Discount of the card in percent: the reported one, else the tier's (cumulative) or the program's. */
    public float getDiscount() {
        if (!isActive()) {
            return 0f;
        }
        if (mDiscount != null) {
            return mDiscount;
        }
        if (getType() == TYPE_CUMULATIVE) {
            return getTierDiscount();
        }
        return mSettings != null && mSettings.getDiscount() != null ? mSettings.getDiscount() : 0f;
    }

    /** True when the card has a discount of its own, above what the tiers give for its purchases. */
    public boolean hasPersonalDiscount() {
        return mDiscount != null && mDiscount > getTierDiscount();
    }

    public float getNextDiscount() {
        DiscountCardTier next = getNextTier();
        return next != null ? next.getDiscount() : 0f;
    }

    public float getBalanceToNextTier() {
        DiscountCardTier next = getNextTier();
        return next != null ? next.getFrom() - mPurchasesSum : 0f;
    }

    public boolean isNextTierHidden() {
        DiscountCardTier next = getNextTier();
        return next != null && Boolean.TRUE.equals(next.getHidden());
    }

    public boolean isAvailableForDelivery() {
        return isActive() && mSettings != null && mSettings.isDeliveryUsage();
    }

    public boolean isAvailableForPickup() {
        return isActive() && mSettings != null && mSettings.isPickupUsage();
    }

    public boolean isAvailableForPreorder() {
        return isActive() && mSettings != null && mSettings.isPreorderUsage();
    }

    private List<DiscountCardTier> getTiers() {
        return Core.getInstance().getDaoSession().getDiscountCardTierDao().queryBuilder()
                .orderAsc(DiscountCardTierDao.Properties.From)
                .list();
    }

    /** Discount of the highest tier the purchases sum has reached. */
    private float getTierDiscount() {
        float discount = 0f;
        for (DiscountCardTier tier : getTiers()) {
            if (tier.getFrom() <= mPurchasesSum) {
                discount = tier.getDiscount();
            }
        }
        return discount;
    }

    /** First tier above the purchases sum, or null on the top tier. */
    private DiscountCardTier getNextTier() {
        for (DiscountCardTier tier : getTiers()) {
            if (tier.getFrom() > mPurchasesSum) {
                return tier;
            }
        }
        return null;
    }
}
