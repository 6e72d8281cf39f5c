/*
 * Checks expiry for both kinds of offer: a PersonalOffer read from JSON with an expire_date, and
 * an Offer given an end date. Dates are unix seconds.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.database.Offer;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Offer expiry: a personal offer (expire_date, unix seconds) and a promotion (end date) end when their date has passed. */
@RunWith(AppTestRunner.class)
public class PersonalOfferTest {

    @Test
    public void personalOffersAndPromotionsEndWhenTheirDateHasPassed() {
        // Seconds, matching expire_date and the end date.
        long now = System.currentTimeMillis() / 1000;
        // A 60-second margin either side of now keeps the result clear of the test's own run time.
        assertTrue(offerExpiring(now - 60).isExpired());
        assertFalse(offerExpiring(now + 60).isExpired());

        Offer promotion = new Offer();
        // An offer with no end date set does not end.
        assertFalse(promotion.isEnded());
        promotion.setEndDate(now - 60);
        assertTrue(promotion.isEnded());
        promotion.setEndDate(now + 60);
        assertFalse(promotion.isEnded());
    }

    private static PersonalOffer offerExpiring(long expireDate) {
        return Core.getInstance().getGson().fromJson("{\"id\":1,\"expire_date\":" + expireDate + "}", PersonalOffer.class);
    }
}
