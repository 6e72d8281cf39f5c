/*
 * Answers delivery questions for the address held by Core by querying its DAO session. It returns
 * the first rules row, the schedule row for a given day, today's open intervals built from
 * yesterday's and today's rows, and the price for the cart's delivery total. Every query filters
 * by Core's current address id, so results follow whatever address is set there.
 */
package com.norradex.inforino.core;

import com.norradex.inforino.core.database.DeliveryPolygon;
import com.norradex.inforino.core.database.DeliveryPrices;
import com.norradex.inforino.core.database.DeliveryPricesDao;
import com.norradex.inforino.core.database.DeliveryRules;
import com.norradex.inforino.core.database.DeliveryRulesDao;
import com.norradex.inforino.core.database.DeliverySchedule;
import com.norradex.inforino.core.database.DeliveryScheduleDao;
import com.norradex.inforino.core.database.DaoSession;
import com.norradex.inforino.core.fragments.BaseCheckoutFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery terms of the selected address, from the delivery/rules data stored by DatabaseHelper.updateDeliveryRules:
 * rules (24h, minimum cart), weekly schedule (one row per day of week, 1 = Monday as Utils.getDayOfWeek()),
 * and prices by cart total; a delivery zone (polygon) chosen at checkout has its own price.
 */
public class DeliveryHelper {

    public static DeliveryRules getRules() {
        List<DeliveryRules> rules = getDaoSession().getDeliveryRulesDao().queryBuilder()
                .where(DeliveryRulesDao.Properties.AddressId.eq(Core.getInstance().getAddressId()))
                .list();
        // Only the first matching row is used; an address without rules gives null, which callers
        // must handle.
        return rules.isEmpty() ? null : rules.get(0);
    }

    public static DeliverySchedule getSchedule(Long dayOfWeek) {
        List<DeliverySchedule> schedule = getDaoSession().getDeliveryScheduleDao().queryBuilder()
                .where(DeliveryScheduleDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                        DeliveryScheduleDao.Properties.DayOfWeek.eq(dayOfWeek))
                .list();
        return schedule.isEmpty() ? null : schedule.get(0);
    }

    /** Today's delivery hours: the part of yesterday's hours that runs past midnight, and today's hours. */
    public static List<DateInterval> getTodayIntervals() {
        Long[] days = Utils.getYesterdayAndTodayDayOfWeek();
        List<DateInterval> intervals = new ArrayList<>();

        // Yesterday's row counts only when it crosses midnight, e.g. 22:00 to 02:00. Like today's
        // row, it is built on today's midnight calendar, and the two differ only in the final
        // flag.
        DeliverySchedule yesterday = getSchedule(days[0]);
        if (yesterday != null && endsAfterMidnight(yesterday)) {
            intervals.add(new DateInterval(Utils.getNormalizedMidnightCalendar(), yesterday.getStartHour(), yesterday.getStartMinute(),
                    yesterday.getEndHour(), yesterday.getEndMinute(), false));
        }

        DeliverySchedule today = getSchedule(days[1]);
        if (today != null) {
            intervals.add(new DateInterval(Utils.getNormalizedMidnightCalendar(), today.getStartHour(), today.getStartMinute(),
                    today.getEndHour(), today.getEndMinute(), true));
        }
        return intervals;
    }

    /** Delivery price for the cart: by the chosen zone if any, else the price level its total has reached. */
    public static float getDeliveryPrice() {
        float total = Cart.getInstance().getTotalPrice(BaseCheckoutFragment.OrderTypeEnum.OrderTypeDelivery);

        // A zone chosen at checkout takes over; an id that no longer loads falls through to the
        // address's price levels.
        if (Core.getInstance().getPolygonId() > 0) {
            DeliveryPolygon polygon = getDaoSession().getDeliveryPolygonDao().load(Core.getInstance().getPolygonId());
            if (polygon != null) {
                // The free-delivery threshold applies only when it is positive, e.g. a threshold
                // of 1500 with a cart of 1600 gives 0. Otherwise the zone's price is used, or 0
                // when the zone has none.
                if (polygon.getFreeDelivery() != null && polygon.getFreeDelivery() > 0 && total >= polygon.getFreeDelivery()) {
                    return 0f;
                }
                return polygon.getDeliveryPrice() != null ? polygon.getDeliveryPrice(total) : 0f;
            }
        }

        float price = 0f;
        List<DeliveryPrices> levels = getDaoSession().getDeliveryPricesDao().queryBuilder()
                .where(DeliveryPricesDao.Properties.AddressId.eq(Core.getInstance().getAddressId()))
                .orderAsc(DeliveryPricesDao.Properties.From)
                .list();
        // Levels are in ascending From order, so the last one reached wins. With levels from 0 at
        // 300 and from 1000 at 150, a cart of 1200 pays 150; below the lowest level the price
        // stays 0.
        for (DeliveryPrices level : levels) {
            if (total >= level.getFrom()) {
                price = level.getPrice();
            }
        }
        return price;
    }

    public static boolean isDeliveryFree() {
        return getDeliveryPrice() == 0f;
    }

    private static boolean endsAfterMidnight(DeliverySchedule schedule) {
        // Compares minutes since midnight. For 22:00 to 02:00, 120 < 1320, so the result is true;
        // equal start and end times give false.
        return schedule.getEndHour() * 60 + schedule.getEndMinute() < schedule.getStartHour() * 60 + schedule.getStartMinute();
    }

    private static DaoSession getDaoSession() {
        return Core.getInstance().getDaoSession();
    }
}
