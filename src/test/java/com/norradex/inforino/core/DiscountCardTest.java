/*
 * Checks how DiscountCard picks a discount from the tiers of a cumulative program. It also checks
 * when a discount the server reports counts as personal, and what clearing the card number does.
 * The tiers are stored through DatabaseHelper and the settings object is handed to the singleton
 * card before each test; @After clears both.
 */
package com.norradex.inforino.core;

import com.norradex.inforino.core.api.v2.DiscountCardSettings;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.DiscountCardTier;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The discount of a card by the tiers of a cumulative program (the sample program: 0 / 10 000 / 30 000 / hidden 100 000). */
@RunWith(AppTestRunner.class)
public class DiscountCardTest {

    /**
     * A singleton, so noCard must reset it after each test.
     */
    private final DiscountCard mCard = DiscountCard.getInstance();
    private final DiscountCardSettings mSettings = new DiscountCardSettings();

    @Before
    public void cumulativeProgram() {
        // The tiers are stored out of order (30 000 before 0 and 10 000) so lookups cannot rely on
        // insertion order; the 100 000 tier is flagged hidden.
        DatabaseHelper.updateDiscountCardTiers(Arrays.asList(new DiscountCardTier(3L, 30000f, 10f, false),
                new DiscountCardTier(1L, 0f, 5f, false), new DiscountCardTier(2L, 10000f, 7f, false),
                new DiscountCardTier(4L, 100000f, 15f, true)));
        // Type 2 is the cumulative program these tests use; type 1 is checked further down.
        mSettings.setTypeId(2);
        mSettings.setDiscount(3f);
        mCard.updateSettings(mSettings);
    }

    @After
    public void noCard() {
        // An empty number and null settings leave the singleton without a card for the next test.
        mCard.update("", 0f, null, null);
        mCard.updateSettings(null);
    }

    @Test
    public void aTierCountsFromItsOwnSumAndTheNextOneTellsWhatIsLeft() {
        // 9999.5 is half a unit short of the 10 000 tier: still 5%, next 7%, 0.5 left.
        mCard.update("2000000123455", 9999.5f, null, null);
        assertEquals(5f, mCard.getDiscount(), 0f);
        assertEquals(7f, mCard.getNextDiscount(), 0f);
        assertEquals(0.5f, mCard.getBalanceToNextTier(), 0f);

        // Exactly 10 000 already earns the 7% tier; the next one, 10%, is 20 000 away.
        mCard.update("2000000123455", 10000f, null, null);
        assertEquals(7f, mCard.getDiscount(), 0f);
        assertEquals(10f, mCard.getNextDiscount(), 0f);
        assertEquals(20000f, mCard.getBalanceToNextTier(), 0f);
        assertFalse(mCard.isNextTierHidden());

        mCard.update("2000000123455", 45000f, null, null);
        assertEquals(10f, mCard.getDiscount(), 0f);
        // The next tier after 10% is the hidden 100 000 one.
        assertTrue(mCard.isNextTierHidden());

        mCard.update("2000000123455", 150000f, null, null);
        assertEquals(15f, mCard.getDiscount(), 0f);
        // Above the top tier there is no next discount, reported as 0.
        assertEquals(0f, mCard.getNextDiscount(), 0f);
    }

    @Test
    public void theReportedDiscountWinsAndOnlyAboveTheTierIsItPersonal() {
        // 18 450 falls in the 7% tier, so a reported 7% matches it and is not personal; 12%
        // exceeds it and is.
        mCard.update("2000000123455", 18450f, 7f, "Серебряная карта");
        assertEquals(7f, mCard.getDiscount(), 0f);
        assertFalse(mCard.hasPersonalDiscount());
        mCard.update("2000000123455", 18450f, 12f, "Личная скидка");
        assertTrue(mCard.hasPersonalDiscount());

        // This is the same settings object given to the card in @Before. Under type 1 the card
        // takes the flat 3% from the settings.
        mSettings.setTypeId(1);
        mCard.update("2000000123455", 18450f, null, null);
        assertEquals(3f, mCard.getDiscount(), 0f);

        // An empty number turns the card off even with a reported 12%: no discount, and an empty
        // string is stored under discount_card.
        mCard.update("", 18450f, 12f, null);
        assertFalse(mCard.isActive());
        assertEquals(0f, mCard.getDiscount(), 0f);
        assertEquals("", PreferencesHelper.getContactPreferences().getString("discount_card", null));
    }
}
