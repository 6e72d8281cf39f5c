/*
 * Keeps the app-wide shopping cart as a map from purchasable position to a positive quantity,
 * reached through a lazily created shared instance. Each change (modifyOrder, setOrder, removeAll,
 * clean) updates the map, notifies the weakly held change listeners and then calls updateBadge.
 * updateBadge refreshes the badge view, the action bar, the weight check and the total listener.
 * modifyOrder and setOrder also recompute the special discount from the current total. Prices are
 * computed on demand by getTotalPrice, whose result is cached in mTotalPrice and then read by
 * getOrderList to decide which complimentary positions join the ordered keys.
 */
package com.norradex.inforino.core;

import android.util.Pair;
import android.view.View;

import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.v2.PersonalOffer;
import com.norradex.inforino.core.database.ComplimentaryPositionDao;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.fragments.BaseCheckoutFragment;
import com.norradex.inforino.core.ui.InforinoButton;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import trikita.log.Log;

public class Cart {
    private static final String TAG = "Cart";

    public static interface OnTotalChangeListener {
        void onTotalChange(int total, float totalPrice);
    }

    public static interface OnChangeListener {
        void onChange(PurchasableHelper purchasable, int total);
    }

    private static Cart mInstance;
    /**
     * Only positive counts are stored: a position whose count drops to zero or below is removed
     * rather than kept at 0, so isEmpty and the distinct-entry badge count reflect only live
     * lines.
     */
    private HashMap<PurchasableHelper,Integer> mOrder = new HashMap<>();
    /**
     * The set is backed by a WeakHashMap, so a listener that is no longer strongly referenced
     * elsewhere can drop out without removeOnChangeListener; add, remove and every notification
     * loop synchronize on this set.
     */
    private final Set<OnChangeListener> mChangeListeners = Collections.newSetFromMap(new WeakHashMap<OnChangeListener, Boolean>());
    private BadgeView mBadgeView;
    private OnTotalChangeListener mTotalChangeListener;
    /**
     * Remembers that the overweight dialog was already shown, so later cart changes while still
     * over the limit do not reopen it; cleared once the weight is back within the limit.
     */
    private boolean mDidShowWeightNotification;

    /**
     * Holds the result of the most recent getTotalPrice call; getOrderList compares complimentary
     * minimums against this value rather than recomputing the total.
     */
    private float mTotalPrice;
    private PersonalOffer mOffer;

    /**
     * Creates the shared cart on the first call and returns that same instance on later calls.
     */
    public static Cart getInstance() {
        if (mInstance == null) {
            mInstance = new Cart();
        }
        return mInstance;
    }


    public void addOnChangeListener(OnChangeListener listener) {
        synchronized (mChangeListeners) {
            mChangeListeners.add(listener);
        }
    }

    public void removeOnChangeListener(OnChangeListener listener) {
        synchronized (mChangeListeners) {
            mChangeListeners.remove(listener);
        }
    }

    /**
     * Modifies the order on the given delta value.
     * If the positions doesn't appears in the order, it will be added.
     * @param purchasable The position to be modified.
     * @param delta The delta to change the count on.
     * @return The resulting count of the given position.
     */
    public int modifyOrder(PurchasableHelper purchasable, int delta) {
        // A missing entry counts as 0 before the delta is applied, e.g. an absent position with
        // delta 2 gives 2, while a count of 1 with delta -3 gives -2.
        Integer result = mOrder.get(purchasable);
        result = result == null ? 0 : result;
        result += delta;

        if (result > 0) {
            mOrder.put(purchasable, result);
        } else {
            mOrder.remove(purchasable);
            result = 0;
        }

        // Only increases are reported as AddedToCart; decrements are not logged.
        if (delta > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("position_id", purchasable.getId().toString());
            params.put("position_name", purchasable.getTitle());
            Core.getAnalytics().logEvent(AnalyticsManager.Event.AddedToCart, params);
        }

        // With a positive maximum and a total that reaches it, the special discount is set to 0,
        // otherwise to -1; e.g. maximum 1000 and total 1200 gives 0, while a maximum of 0 always
        // gives -1. The total here is taken without a delivery type.
        Float maxDiscount = Core.getInstance().getDiscount().getDiscountMax();
        if (maxDiscount > 0 && getTotalPrice() >= maxDiscount) {
            OrderHelper.setSpecialDiscount(0.0f);
        } else {
            OrderHelper.setSpecialDiscount(-1f);
        }

        // Listeners run before updateBadge, so they receive the new count before the badge and
        // total listener are refreshed.
        synchronized (mChangeListeners) {
            for (OnChangeListener listener : mChangeListeners) {
                listener.onChange(purchasable, result);
            }
        }
        updateBadge();
        return result;
    }

    /**
     * Replaces the count outright instead of adding to it; any positive count is logged as
     * AddedToCart even when it is lower than before, and a non-positive count removes the entry
     * and returns 0.
     */
    public int setOrder(PurchasableHelper purchasable, int count) {
        if (count > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("position_id", purchasable.getId().toString());
            params.put("position_name", purchasable.getTitle());
            Core.getAnalytics().logEvent(AnalyticsManager.Event.AddedToCart, params);

            mOrder.put(purchasable, count);
        } else {
            mOrder.remove(purchasable);
            count = 0;
        }

        Float maxDiscount = Core.getInstance().getDiscount().getDiscountMax();
        if (maxDiscount > 0 && getTotalPrice() >= maxDiscount) {
            OrderHelper.setSpecialDiscount(0.0f);
        } else {
            OrderHelper.setSpecialDiscount(-1f);
        }

        synchronized (mChangeListeners) {
            for (OnChangeListener listener : mChangeListeners) {
                listener.onChange(purchasable, count);
            }
        }
        updateBadge();
        return count;
    }

    /**
     * The badge shows either the sum of all quantities or the number of distinct entries,
     * depending on the style flag; e.g. 2 pizzas and 3 drinks give 5 or 2. Only map entries are
     * counted, so complimentary positions and the offer present never add to it.
     */
    private void updateBadge() {
        int total = 0;
        if (Core.getInstance().getApplicationStyle().isCartShowItems()) {
            for (Integer count : mOrder.values()) {
                total += count;
            }
        } else {
            total = mOrder.size();
        }

        if (mBadgeView != null) {
            mBadgeView.setText(Integer.toString(total));
            if (total > 0) {
                mBadgeView.show(true);
            } else {
                mBadgeView.hide(true);
            }
        }

        // Hack to dynamically update the options menu.
        if (Core.getInstance().getActivity() != null) {
            Core.getInstance().getActivity().updateActionBarButtons(true);
            checkAndNotifyWeight();
        }
        if (mTotalChangeListener != null) {
            mTotalChangeListener.onTotalChange(total, getTotalPrice());
        } else {
            Log.d(TAG, "OnTotalChangeListener is null");
        }
    }

    /**
     * Проверка на ограничение ИМ по весу
     * @return TRUE - на ограничения нет, или вес соответствует; FALSE - если надо показать доавление весов и не дать оформить заказ
     */
    public boolean checkAndNotifyWeight() {
        return checkAndNotifyWeight(false);
    }

    /**
     * Runs only when post weight is enabled with a positive maximum; it sums weight times getCount
     * over getOrderList, so compliments add their weight once. Example: maximum 5.0 and one item
     * of weight 2.0 with count 3 gives 6.0, so it returns false. The dialog appears on the first
     * overweight check or whenever requestNotify is true.
     */
    public boolean checkAndNotifyWeight(boolean requestNotify) {
        ApplicationStyle applicationStyle = Core.getInstance().getApplicationStyle();

        if (applicationStyle.isPostWeightEnabled()) {
            if (applicationStyle.getPostWeightMaximum() > 0) {
                Float currentOrderWeight = 0.0f;
                List<PurchasableHelper> orderList = Cart.getInstance().getOrderList();
                for (PurchasableHelper purchasable : orderList) {
                    currentOrderWeight += purchasable.getWeight() * Cart.getInstance().getCount(purchasable);
                }
                if (currentOrderWeight > applicationStyle.getPostWeightMaximum()) {
                    if ((!mDidShowWeightNotification) || (requestNotify)) {
                        BaseDialog.show(
                                Core.getInstance().getActivity().mCurrentFragment,
                                "Внимание",
                                String.format("Доставка почтой не может быть оформлена в связи с превышением максимально допустимого веса в %.1f кг", applicationStyle.getPostWeightMaximum()));
                    }
                    mDidShowWeightNotification = true;
                    return false;
                }
                // Dropping back under the limit re-arms the one-time dialog for the next time the
                // limit is exceeded.
                mDidShowWeightNotification = false;
            }
        }
        return true;
    }

    public float getTotalPrice() {
        return getTotalPrice(null);
    }

    public float getTotalPrice(BaseCheckoutFragment.OrderTypeEnum deliveryType) {
        return getTotalPrice(deliveryType, false);
    }

    /**
     * Sums (price minus per-unit percentage discount) times count over getOrderList, then
     * subtracts the fixed or free-product amount once, clamps the result at 0 and stores it in
     * mTotalPrice.
     */
    public float getTotalPrice(BaseCheckoutFragment.OrderTypeEnum deliveryType, boolean ignoreDiscount) {
        mTotalPrice = 0.0f;
        // The percentage comes from the delivery type; without one it is 0 unless a personal offer
        // supplies it.
        float discount = deliveryType != null ? OrderHelper.getDiscountPercent(deliveryType.toString()) : 0.0f;

        float discountFreeProduct = 0;
        int freeProductCount = 0;

        // make discount from Personal offer
        if (mOffer != null && mOffer.getPresent() != null) {
            if (mOffer.getPresent().getDiscountPercent() > 0) {
                discount = mOffer.getPresent().getDiscountPercent();
            } else if (mOffer.getPresent().getDiscountFixed() > 0) {
                discountFreeProduct = mOffer.getPresent().getDiscountFixed();
            }
        }

        // make discount for all products
        for (PurchasableHelper purchasable : getOrderList()) {
            Float price = purchasable.getPrice(deliveryType);
            price = price != null ? price : 0;
            float currentDiscount = 0;

            if (!purchasable.isDiscountIgnored() && !ignoreDiscount) {
                // Example: price 500 at 10 percent is 50 off per unit, so a count of 2 adds 900.
                // Positions flagged discount-ignored, or any call with ignoreDiscount, pay the
                // full price.
                currentDiscount = price * discount / 100;
            }

            mTotalPrice += (price - currentDiscount) * getCount(purchasable);
        }

        // Only for the app id checked here does the additional JSON of each menu item drive
        // free-product discounts.
        if (Core.getInstance().getInforinoAppsId() == 74854) {
            Map<String, Object> params = null;

            List<Pair<Float, Float>> productForFree = new ArrayList<>();

            for (PurchasableHelper position : getOrderList()) {
                MenuItem item = position.getMenuItem();
                // Gson parses an untyped JSON object into a map whose numbers are Double, which is
                // why _PriceDiscount is checked for Double before the cast.
                params = Core.getInstance().getGson().fromJson(item.getAdditional(), HashMap.class);
                if (params != null) {
                    Boolean dFlag = (Boolean) params.get("_FlagDiscount");
                    // definition free price products
                    if (Boolean.TRUE.equals(dFlag)) {
                        // Each _FlagDiscount position adds its count to the number of units that
                        // may be granted free.
                        freeProductCount += getCount(position);
                    }
                    // definition discount for single product
                    Boolean productDiscount = (Boolean) params.get("_Discount");
                    if (Boolean.TRUE.equals(productDiscount)) {
                        Float productDiscountValue;
                        if (params.get("_PriceDiscount").getClass().equals(Double.class)) {
                            productDiscountValue = ((Double) params.get("_PriceDiscount")).floatValue();
                        } else {
                            productDiscountValue = (Float) params.get("_PriceDiscount");
                        }
                        // Each _Discount position adds one (item price, discount value) pair per
                        // unit in the cart, using the menu item's base price rather than the
                        // delivery-type price.
                        for (int i = 0; i < getCount(position); i++) {
                            productForFree.add(new Pair<>(item.getPrice(), productDiscountValue));
                        }
                    }
                }
            }

            // The pairs are sorted by ascending price, so the cheapest units are the ones granted.
            // Example: 2 free slots and pairs (100,100), (150,150), (300,300) add 250 to
            // discountFreeProduct.
            Collections.sort(productForFree, (o1, o2) -> Float.compare(o1.first, o2.first));
            for (int i = 0; i < Math.min(productForFree.size(), freeProductCount); i++) {
                discountFreeProduct += productForFree.get(i).second;
            }
        }

        // subtract fixed and free product discounts
        if (!ignoreDiscount) {
            mTotalPrice -= discountFreeProduct;
        }
        if (mTotalPrice < 0) {
            mTotalPrice = 0;
        }

        return mTotalPrice;
    }

    /**
     * Drops the position whatever its count and notifies with 0; unlike modifyOrder it neither
     * recomputes the special discount nor logs analytics.
     */
    public void removeAll(PurchasableHelper purchasable) {
        mOrder.remove(purchasable);

        synchronized (mChangeListeners) {
            for (OnChangeListener listener : mChangeListeners) {
                listener.onChange(purchasable, 0);
            }
        }
        updateBadge();
    }

    /**
     * Each click goes through modifyOrder; the exact-class check rewrites the label only on an
     * InforinoButton itself, not on a subclass of it.
     */
    public View.OnClickListener getOnClickListener(final PurchasableHelper purchasable, final int delta) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = modifyOrder(purchasable, delta);
                if (v.getClass().equals(InforinoButton.class)) {
                    String text = v.getResources().getString(R.string.add_to_cart_format, count);
                    ((InforinoButton)v).setText(text);
                }
            }
        };
    }

    /**
     * Compliment-type positions always report 1, even when absent from the map, so contains is
     * true for them and weight and price count them once.
     */
    public int getCount(PurchasableHelper purchasable) {
        Integer result = mOrder.get(purchasable);
        // Комплименты считаем штучно.
        if (purchasable.getType().equals(PurchasableHelper.Type.Compliment.getValue())) {
            return 1;
        }
        return result == null ? 0 : result;
    }

    /**
     * Key order follows the HashMap, not insertion order. Complimentary positions are added only
     * when the map is non-empty, in SortOrder, if available now and if mTotalPrice is at least
     * their minimum; the offer present is appended last on the same condition.
     */
    public List<PurchasableHelper> getOrderList() {
        ArrayList<PurchasableHelper> result = new ArrayList<>(mOrder.keySet());
        if (result.size() > 0) {
            List<ComplimentaryPosition> complimentaries = Core.getInstance().getDaoSession().getComplimentaryPositionDao().queryBuilder().orderAsc(ComplimentaryPositionDao.Properties.SortOrder).list();
            for (ComplimentaryPosition complimentaryPosition : complimentaries) {
                if (complimentaryPosition.isAvailableNow() && (mTotalPrice >= complimentaryPosition.getMinimum())) {
                    result.add(PurchasableHelper.from(complimentaryPosition));
                }
            }
        }
        if (mOffer != null && mOffer.getPresent() != null && result.size() > 0) {
            result.add(mOffer.getPresent());
        }
        return result;
    }

    public void setBadgeView(BadgeView badgeView) {
        mBadgeView = badgeView;
        updateBadge();
    }

    public BadgeView getBadgeView() {
        return mBadgeView;
    }

    public void setOnTotalChangeListener(OnTotalChangeListener totalChangeListener) {
        Log.d(TAG, String.format("setOnTotalChangeListener(%s)", totalChangeListener == null ? "null" : totalChangeListener.toString()));
        mTotalChangeListener = totalChangeListener;
        if (mTotalChangeListener != null) {
            // The first callback passes the number of distinct entries, regardless of the style
            // flag that updateBadge uses for its total.
            mTotalChangeListener.onTotalChange(mOrder.size(), getTotalPrice());
        }
    }

    /**
     * Clears the items and the personal offer, then notifies with a null position, so listeners
     * must accept null here; the weight-notification flag is left as it is.
     */
    public void clean() {
        mOrder.clear();
        mOffer = null;
        synchronized (mChangeListeners) {
            for (OnChangeListener listener : mChangeListeners) {
                listener.onChange(null, 0);
            }
        }
        updateBadge();
    }

    public boolean isEmpty() {
        return mOrder.size() == 0;
    }

    public boolean contains(PurchasableHelper purchasable) {
        return getCount(purchasable) > 0;
    }

    /**
     * Applies the delivery-type percentage to the whole total taken without a delivery type; e.g.
     * a total of 1000 at 5 percent gives 950.
     */
    public float getDiscountedPrice(String deliveryType) {
        float totalPrice = getTotalPrice();
        float discount = totalPrice * (OrderHelper.getDiscountPercent(deliveryType) / 100);

        return totalPrice - discount;
    }

    /**
     * Setting the offer notifies no one and does not refresh the badge; the next getTotalPrice
     * call picks it up.
     */
    public void setPersonalOffer(PersonalOffer offer) {
        mOffer = offer;
    }

    public PersonalOffer getOffer() {
        return mOffer;
    }
}
