/*
 * Checks the cart's sums for modifier lines, portion prices, the order type's discount and the
 * discount limit. Every test drives the shared Cart singleton. Core's discount settings and
 * OrderHelper's outside discount feed into the discount figures, so @Before resets both and then
 * empties the cart. Each item is built in memory by the helpers at the bottom; no menu is loaded.
 */
package com.norradex.inforino.core;

import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.v2.DiscountDto;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuPositionParamValue;
import com.norradex.inforino.core.fragments.BaseCheckoutFragment.OrderTypeEnum;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The sums of the cart: modifiers, portions, the order type's discount and the discount limit. */
@RunWith(AppTestRunner.class)
public class CartTest {

    /**
     * Cart is a process-wide singleton, so state left by one test would leak into the next without
     * emptyCart.
     */
    private final Cart mCart = Cart.getInstance();

    @Before
    public void emptyCart() {
        Core.getInstance().getApplicationStyle();
        // A 0% first-order discount with a limit of 0 leaves plain prices in tests that do not set
        // their own discount.
        setDiscount(0, 0);
        // -1 clears any outside discount; 0 would itself force a 0% discount (see
        // OrderHelperTest).
        OrderHelper.setSpecialDiscount(-1f);
        mCart.clean();
    }

    @Test
    public void modifiersAddTheirPricesAndEachChoiceIsALineOfItsOwn() {
        MenuItem roll = item(1004L, 590f, false);
        MenuItem teriyaki = item(1101L, 50f, false);
        MenuItem ginger = item(1102L, 30f, false);

        // 590 for the roll plus 50 and 30 for its modifiers is 670 per piece, and this line holds
        // 2.
        mCart.modifyOrder(PurchasableHelper.from(roll, modifiers(teriyaki, ginger)), 2);
        // Adding the same roll with the same single modifier twice merges into one 620 line of
        // count 2, so the cart has two lines and 1340 + 1240 = 2580.
        mCart.modifyOrder(PurchasableHelper.from(roll, modifiers(ginger)), 1);
        mCart.modifyOrder(PurchasableHelper.from(roll, modifiers(ginger)), 1);

        assertEquals(2, mCart.getOrderList().size());
        assertEquals(670f * 2 + 620f * 2, mCart.getTotalPrice(), 0f);
        // A fresh helper with equal item and modifiers finds the merged line; its article is the
        // title of its one modifier.
        PurchasableHelper withGinger = PurchasableHelper.from(roll, modifiers(ginger));
        assertEquals(2, mCart.getCount(withGinger));
        assertEquals("Имбирь", withGinger.getArticle());
    }

    @Test
    public void aPortionCostsItsChosenValuesWithThePriceColumnOfTheOrderTypeWhenColumnsAreOn() {
        MenuItem pizza = item(1001L, 490f, false);
        // The portion's price comes from its chosen values, not from the pizza's 490. Here that is
        // 640 + 0 = 1280 for two. The second value has no pickup price and a base of 0, so it adds
        // nothing either way.
        CompositePosition large = new CompositePosition(pizza, Arrays.asList(
                value(602L, 640f, 576f), value(605L, 0f, null)));
        mCart.modifyOrder(PurchasableHelper.from(large), 2);

        assertEquals(1280f, mCart.getTotalPrice(OrderTypeEnum.OrderTypePickup), 0f);
        // Turning price columns on makes pickup use each value's pickup price: 576 * 2 = 1152.
        // Delivery keeps the base column, 1280.
        setStyle("{\"menu_price_columns\":true}");
        assertEquals(1152f, mCart.getTotalPrice(OrderTypeEnum.OrderTypePickup), 0f);
        assertEquals(1280f, mCart.getTotalPrice(OrderTypeEnum.OrderTypeDelivery), 0f);
    }

    @Test
    public void theOrderTypesDiscountSparesNoDiscountPositionsButTheMinimumIsCheckedOnTheWholeDiscountedSum() {
        // 10% first-order discount with no limit: the 520 item drops to 468, while the 100 item
        // marked ignoreDiscount stays at 100.
        setDiscount(10, 0);
        mCart.modifyOrder(PurchasableHelper.from(item(1005L, 520f, false)), 1);
        mCart.modifyOrder(PurchasableHelper.from(item(1103L, 100f, true)), 1);

        assertEquals(468f + 100f, mCart.getTotalPrice(OrderTypeEnum.OrderTypeDelivery), 0.001f);
        // The true flag gives the undiscounted sum, 520 + 100.
        assertEquals(620f, mCart.getTotalPrice(OrderTypeEnum.OrderTypeDelivery, true), 0f);
        // This figure takes 10% off the whole 620, the no-discount item included: 558.
        assertEquals(558f, mCart.getDiscountedPrice("delivery"), 0.001f);
    }

    @Test
    public void aCartReachingTheDiscountLimitLosesTheDiscountUntilItDropsBelow() {
        // 10% first-order discount, limited to carts under 1000.
        setDiscount(10, 1000);
        PurchasableHelper roll = PurchasableHelper.from(item(1005L, 520f, false));

        mCart.modifyOrder(roll, 1);
        assertEquals(10f, OrderHelper.getDiscountPercent("delivery"), 0f);
        // Two rolls make 1040, past the 1000 limit, so the percent drops to 0 and the total is the
        // full price.
        mCart.modifyOrder(roll, 1);
        assertEquals(0f, OrderHelper.getDiscountPercent("delivery"), 0f);
        assertEquals(1040f, mCart.getTotalPrice(OrderTypeEnum.OrderTypeDelivery), 0f);
        // setOrder sets the count to 1 rather than adding to it, bringing the cart back to 520 and
        // the 10% back.
        mCart.setOrder(roll, 1);
        assertEquals(10f, OrderHelper.getDiscountPercent("delivery"), 0f);
    }

    private static MenuItem item(Long id, float price, boolean ignoreDiscount) {
        MenuItem item = new MenuItem(id);
        // Only id 1102 gets a real name, so the article check above has a known title to compare.
        item.setTitle(id == 1102L ? "Имбирь" : "Позиция " + id);
        item.setPrice(price);
        item.setIgnoreDiscount(ignoreDiscount);
        return item;
    }

    /**
     * A null pickupPrice leaves the value without a pickup column price.
     */
    private static MenuPositionParamValue value(Long id, float price, Float pickupPrice) {
        MenuPositionParamValue value = new MenuPositionParamValue(id);
        value.setPriceMod(price);
        value.setPricePickup(pickupPrice);
        return value;
    }

    private static Map<Integer, List<MenuItem>> modifiers(MenuItem... items) {
        Map<Integer, List<MenuItem>> modifiers = new HashMap<>();
        // All modifiers go into group 1; the list is mutable.
        modifiers.put(1, new ArrayList<>(Arrays.asList(items)));
        return modifiers;
    }

    private static void setDiscount(int first, int max) {
        // No first or last order date and an order count of 0, so the first-order percent applies.
        Core.getInstance().setDiscount(Core.getInstance().getGson().fromJson(String.format(
                "{\"discount_first\":%d,\"discount\":0,\"discount_special\":0,\"discount_max\":%d,"
                        + "\"order_first\":0,\"order_last\":0,\"order_count\":0}", first, max), DiscountDto.class));
    }

    private static void setStyle(String json) {
        Core.getInstance().applyApplicationStyle(Core.getInstance().getGson().fromJson(json, ApplicationStyle.class));
    }
}
