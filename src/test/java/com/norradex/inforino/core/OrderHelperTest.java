/*
 * Checks OrderHelper.getDiscountPercent against discount settings built from JSON with order dates
 * relative to now. The @Before clears the outside discount and switches the special program on;
 * individual tests override the style as needed. Style, pickup terms and discount all live in the
 * Core singleton, which each test sets before reading the percent.
 */
package com.norradex.inforino.core;

import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.dto.PickupTermsDto;
import com.norradex.inforino.core.api.v2.DiscountDto;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/**
 * OrderHelper.getDiscountPercent: the first-order discount, the special discount within N days of the first or
 * last order, the pickup / preorder discounts and a discount set from outside (promo code, discount limit).
 */
@RunWith(AppTestRunner.class)
public class OrderHelperTest {

    /**
     * Seconds in a day; order dates are unix seconds, matching now in setDiscount.
     */
    private static final long DAY = 86400;

    @Before
    public void reset() {
        Core.getInstance().getApplicationStyle();
        OrderHelper.setSpecialDiscount(-1f);
        // Most tests here need the special program on.
        setStyle("{\"special_discount_enabled\":true}");
    }

    @Test
    public void typeOneGivesTheSpecialDiscountWithinItsDaysOfTheFirstOrderOnlyToASingleOrder() {
        // No orders yet: the first-order 10%.
        setDiscount(1, 0, 0, 0, 0);
        assertEquals(10f, percent("delivery"), 0f);

        // A single order placed 10 days ago is within the 30 special days, so 5%; at 40 days the
        // regular 3% returns.
        setDiscount(1, 1, 1, -10, -10);
        assertEquals(5f, percent("delivery"), 0f);
        setDiscount(1, 1, 1, -40, -40);
        assertEquals(3f, percent("delivery"), 0f);
        // Two orders end the special discount under type 1 even with the first order inside the 30
        // days.
        setDiscount(1, 2, 1, -10, -5);
        assertEquals(3f, percent("delivery"), 0f);
    }

    @Test
    public void typeThreeCountsTheDaysFromTheLastOrder() {
        // Type 3 looks at the last order: the first was 90 days ago, yet a last order 10 days ago
        // still gives 5%, and one 40 days ago gives 3%.
        setDiscount(3, 4, 1, -90, -10);
        assertEquals(5f, percent("delivery"), 0f);
        setDiscount(3, 4, 1, -90, -40);
        assertEquals(3f, percent("delivery"), 0f);
    }

    @Test
    public void withoutTheSpecialProgramTheFirstOrderDiscountEndsWithTheFirstOrder() {
        setStyle("{\"special_discount_enabled\":false}");
        setDiscount(1, 0, 0, 0, 0);
        assertEquals(10f, percent("delivery"), 0f);
        // With the program off, one order placed a day ago already drops to the regular 3%.
        setDiscount(1, 1, 1, -1, -1);
        assertEquals(3f, percent("delivery"), 0f);
    }

    @Test
    public void pickupAndPreorderTakeTheLargerOfTheirOwnAndThePersonalDiscountUnlessThePersonalOneIsIgnored() {
        setStyle("{\"special_discount_enabled\":false,\"pickup_avail\":true}");
        Core.getInstance().setPickupTerms(Core.getInstance().getGson().fromJson(
                "{\"pickup_discount\":true,\"pickup_discount_value\":15,\"preorder_discount_value\":5}", PickupTermsDto.class));
        setDiscount(1, 0, 0, 0, 0);

        // Pickup's own 15% beats the personal 10%; preorder's 5% loses to it, giving 10%.
        assertEquals(15f, percent("pickup"), 0f);
        assertEquals(10f, percent("preorder"), 0f);
        assertEquals(10f, percent("delivery"), 0f);

        // With ignore_order_discount the preorder gets only its own 5%. Delivery, which has no own
        // discount, keeps 10%.
        setStyle("{\"special_discount_enabled\":false,\"pickup_avail\":true,\"ignore_order_discount\":true}");
        assertEquals(5f, percent("preorder"), 0f);
        assertEquals(10f, percent("delivery"), 0f);
    }

    @Test
    public void aDiscountSetFromOutsideOverridesTheRules() {
        setDiscount(1, 0, 0, 0, 0);
        // 15% is forced over the computed 10%.
        OrderHelper.setSpecialDiscount(15f);
        assertEquals(15f, percent("delivery"), 0f);
        // 0 is also an override and gives 0 for pickup; only -1 clears it.
        OrderHelper.setSpecialDiscount(0f);
        assertEquals(0f, percent("pickup"), 0f);
    }

    private static float percent(String orderType) {
        return OrderHelper.getDiscountPercent(orderType);
    }

    /** First order 10%, later orders 3%, special 5% within 30 days; dates in days from now (0 = no order). */
    private static void setDiscount(int specialType, int orderCount, int hasOrders, int firstDays, int lastDays) {
        // With hasOrders 0 both dates are written as 0; otherwise they sit firstDays and lastDays
        // days from now.
        long now = System.currentTimeMillis() / 1000;
        Core.getInstance().setDiscount(Core.getInstance().getGson().fromJson(String.format(
                "{\"discount_first\":10,\"discount\":3,\"discount_special\":5,\"discount_special_type\":%d,"
                        + "\"discount_special_days\":30,\"discount_max\":0,\"order_count\":%d,"
                        + "\"order_first\":%d,\"order_last\":%d}", specialType, orderCount,
                hasOrders == 0 ? 0 : now + firstDays * DAY, hasOrders == 0 ? 0 : now + lastDays * DAY), DiscountDto.class));
    }

    private static void setStyle(String json) {
        Core.getInstance().applyApplicationStyle(Core.getInstance().getGson().fromJson(json, ApplicationStyle.class));
    }
}
