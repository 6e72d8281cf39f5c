/*
 * Static helpers for setting up an order: finding an order type by alias in the database, counting
 * the services Core reports as enabled, picking the discount percent for an order type, and
 * reading the terms text for a type and address. The discount draws on a process-wide override,
 * the customer's DiscountDto, the pickup terms and the DiscountCard singleton.
 */
package com.norradex.inforino.core;

import android.text.TextUtils;

import com.norradex.inforino.core.api.dto.PickupTermsDto;
import com.norradex.inforino.core.api.v2.DiscountDto;
import com.norradex.inforino.core.database.OrderTerms;
import com.norradex.inforino.core.database.OrderTermsDao;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.database.OrderTypeDao;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class OrderHelper {
    /**
     * Process-wide override for getDiscountPercent. Any negative value, such as the initial -1,
     * turns it off.
     */
    private static Float specialDiscount = -1.0f;

    public static OrderType getOrderType(String alias) {
        OrderTypeDao orderTypeDao = Core.getInstance().getDaoSession().getOrderTypeDao();
        List<OrderType> orderType = orderTypeDao.queryBuilder()
                .where(OrderTypeDao.Properties.Alias.eq(alias))
                .list();

        if (orderType.size() > 0) {
            return orderType.get(0);
        } else {
            return null;
        }
    }

    public static int getTotalAvailableServices() {
        int count = 0;
        if (Core.getInstance().hasDelivery()) {
            count++;
        }
        if (Core.getInstance().hasPickup()) {
            count++;
        }
        if (Core.getInstance().hasPreorder()) {
            count++;
        }
        if (Core.getInstance().hasTCDelivery()) {
            count++;
        }
        if (Core.getInstance().hasPostDelivery()) {
            count++;
        }
        return count;
    }

    public static boolean hasOnlyOneService() {
        return OrderHelper.getTotalAvailableServices() == 1;
    }

    public static float getDiscountPercent(String orderTypeAlias) {
        if (specialDiscount >= 0.0f) {
            return specialDiscount;
        }

        // A null alias becomes empty because a switch on a null String throws. An empty alias then
        // matches no case and takes the default branches.
        if (TextUtils.isEmpty(orderTypeAlias)) {
            orderTypeAlias = "";
        }

        float auth = 0.0f;

        DiscountDto discountDto = Core.getInstance().getDiscount();
        if (discountDto != null) {
            if (Core.getInstance().getApplicationStyle().isSpecialDiscountEnabled() && discountDto.getDiscountSpecial() > 0) {

                // A first-order time of exactly 0 selects the first-order discount, even in the
                // special branch.
                if (discountDto.getOrderFirst().getTime() == 0) {
                    auth = discountDto.getDiscountFirst();
                } else {
                    if (discountDto.getDiscountSpecialType() == 1) {
                        // Type 1 gives the special rate only while fewer than two orders exist,
                        // and only within the day window if one is set. A window of 0 or less
                        // means no time limit.
                        if (discountDto.getOrderCount() < 2) {
                            if (discountDto.getDiscountSpecialDays() > 0) {
                                Date issuedDate = discountDto.getOrderFirst();
                                Days days = Days.daysBetween(new DateTime(issuedDate), new DateTime());
                                // The window is inclusive: with 7 special days, an order 7 whole
                                // days ago still gets the special rate, and one 8 days ago gets
                                // the regular rate.
                                if (days.isLessThan(Days.days(discountDto.getDiscountSpecialDays())) || days.equals(Days.days(discountDto.getDiscountSpecialDays()))) {
                                    auth = discountDto.getDiscountSpecial();
                                } else {
                                    auth = discountDto.getDiscount();
                                }
                            } else {
                                auth = discountDto.getDiscountSpecial();
                            }
                        } else {
                            auth = discountDto.getDiscount();
                        }
                    } else if (discountDto.getDiscountSpecialType() == 2 || discountDto.getDiscountSpecialType() == 3) {
                        Date issuedDate = discountDto.getOrderFirst();
                        // Type 2 counts the window from the first order, type 3 from the last.
                        if (discountDto.getDiscountSpecialType() == 3) {
                            issuedDate = discountDto.getOrderLast();
                        }
                        Days days = Days.daysBetween(new DateTime(issuedDate), new DateTime());
                        if (days.isLessThan(Days.days(discountDto.getDiscountSpecialDays())) || days.equals(Days.days(discountDto.getDiscountSpecialDays()))) {
                            auth = discountDto.getDiscountSpecial();
                        } else {
                            auth = discountDto.getDiscount();
                        }
                    } else {
                        // Any other type counts from the last order, like type 3.
                        Date issuedDate = discountDto.getOrderLast();
                        Days days = Days.daysBetween(new DateTime(issuedDate), new DateTime());
                        if (days.isLessThan(Days.days(discountDto.getDiscountSpecialDays())) || days.equals(Days.days(discountDto.getDiscountSpecialDays()))) {
                            auth = discountDto.getDiscountSpecial();
                        } else {
                            auth = discountDto.getDiscount();
                        }
                    }
                }
            } else {
                // Without the special rule, any first-order time after 0 means the regular
                // discount; otherwise the first-order discount applies.
                if (discountDto.getOrderFirst().getTime() > 0) {
                    auth = discountDto.getDiscount();
                } else {
                    auth = discountDto.getDiscountFirst();
                }
            }
        }

        boolean isIgnoredAuthDiscount = Core.getInstance().getApplicationStyle().IgnoreOrderDiscount;
        PickupTermsDto pickupTerms = Core.getInstance().getPickupTerms();

        float order = 0.0f;
        // Pickup terms count only when they carry a discount. Preorder and pickup take their own
        // rates, and every other alias reuses the customer discount.
        if (pickupTerms != null && pickupTerms.hasDiscount()) {
            switch (orderTypeAlias) {
                case "preorder":
                    order = pickupTerms.getDiscountPreorder();
                    break;
                case "pickup":
                    order = pickupTerms.getDiscountPickup();
                    break;
                default:
                    order = auth;
                    break;
            }
        }

        // Example: a customer rate of 5 and a pickup rate of 10 give 10. With IgnoreOrderDiscount
        // set, delivery without a pickup-term discount yields 0.
        float discount = isIgnoredAuthDiscount ? order : Math.max(auth, order);

        // && binds tighter than ||, so each alias is checked against its own DiscountCard flag.
        // The card can only raise the result, never lower it.
        if (orderTypeAlias.equals("delivery") && DiscountCard.getInstance().isAvailableForDelivery() ||
                orderTypeAlias.equals("pickup") && DiscountCard.getInstance().isAvailableForPickup() ||
                orderTypeAlias.equals("preorder") && DiscountCard.getInstance().isAvailableForPreorder()) {
            discount = Math.max(discount, DiscountCard.getInstance().getDiscount());
        }

        return discount;
    }

    public static String getTerms(OrderType orderType, Long addressId) {
        OrderTermsDao orderTermsDao = Core.getInstance().getDaoSession().getOrderTermsDao();
        // Matches the given address or the generic row with address 0. Sorting address ids in
        // descending order and keeping one row makes a specific row win over the generic one when
        // the id is positive.
        List<OrderTerms> list = orderTermsDao.queryBuilder()
                .where(OrderTermsDao.Properties.OrderTypeId.eq(orderType.getId()))
                .whereOr(OrderTermsDao.Properties.AddressId.eq(addressId), OrderTermsDao.Properties.AddressId.eq(0))
                .orderDesc(OrderTermsDao.Properties.AddressId)
                .limit(1)
                .list();
        if (list.size() > 0) {
            return list.get(0).getTerms();
        } else {
            return null;
        }
    }

    /**
     * A value of 0 or more makes getDiscountPercent return it for every alias; a negative value
     * restores the normal calculation.
     */
    public static void setSpecialDiscount(Float specialDiscount) {
        OrderHelper.specialDiscount = specialDiscount;
    }
}
