/*
 * Combines a menu item with its chosen parameter values, identified by a uuid of the item id
 * followed by the value ids, all joined by hyphens, e.g. "12-40-41". One constructor rebuilds the
 * position by loading those ids through the DAO session, and the other wraps objects that are
 * already loaded. getUuid produces the same hyphenated form back. Prices are built only from the
 * parameter values, per delivery type when one is given.
 */
package com.norradex.inforino.core;

import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuPositionParamValue;
import com.norradex.inforino.core.fragments.BaseCheckoutFragment;

import java.util.ArrayList;
import java.util.List;

public class CompositePosition extends Searchable implements Purchasable {
    private MenuItem mPosition;
    private List<MenuPositionParamValue> mParams;

    /**
     * The first part is the menu item id and every later part is a parameter value id; a
     * non-numeric part makes parseLong throw NumberFormatException.
     */
    public CompositePosition(String uuid) {
        String[] parts = uuid.split("-");
        mPosition = Core.getInstance().getDaoSession().getMenuItemDao().load(Long.parseLong(parts[0]));
        mParams = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            mParams.add(Core.getInstance().getDaoSession().getMenuPositionParamValueDao().load(Long.parseLong(parts[i])));
        }
    }

    public CompositePosition(MenuItem position, List<MenuPositionParamValue> params) {
        mPosition = position;
        mParams = params;
    }

    /**
     * Null values are skipped, so a position without usable values yields only the item id, e.g.
     * "12".
     */
    public String getUuid() {
        StringBuilder builder = new StringBuilder();
        builder.append(mPosition.getId());
        for (MenuPositionParamValue value : mParams) {
            if (value == null) continue;
            builder.append("-");
            builder.append(value.getId());
        }
        return builder.toString();
    }

    public MenuItem getPosition() {
        return mPosition;
    }

    public List<MenuPositionParamValue> getParams() {
        return mParams;
    }

    /**
     * Compares the menu item ids and then the parameter lists element by element in order, so the
     * same values in a different order do not match.
     */
    public boolean equals(CompositePosition position) {
        return (this.getPosition().getId().equals(position.getPosition().getId()))
                && (this.getParams().equals(position.getParams()));
    }

    /**
     * Purchasable overrides.
     */
    @Override
    public String getTitle() {
        return mPosition.getTitle();
    }

    @Override
    public String getSearchable() {
        return mPosition.getSearchable();
    }

    @Override
    public Long getId() {
        return mPosition.getId();
    }

    /**
     * Only the parameter modifiers are summed and the item's own price is not added; e.g.
     * modifiers 100 and 50 give 150.
     */
    @Override
    public Float getPrice() {
        Float result = 0.0f;
        for (MenuPositionParamValue value : mParams) {
            if (value == null) continue;
            result += value.getPriceMod();
        }
        return result;
    }

    @Override
    public Long getPackageAmount() {
        return 1L;
    }

    /**
     * Each value uses its price for the given delivery type, falling back to its modifier when
     * that price is null; a null delivery type uses getPrice.
     */
    public Float getPrice(BaseCheckoutFragment.OrderTypeEnum deliveryType) {
        if (deliveryType == null) return getPrice();

        Float result = 0.0f;
        for (MenuPositionParamValue value : mParams) {
            if (value == null) continue;
            switch (deliveryType) {
                case OrderTypeDelivery:
                    result += value.getPriceDelivery() != null ? value.getPriceDelivery() : value.getPriceMod();
                    break;
                case OrderTypePreOrder:
                    result += value.getPricePreorder() != null ? value.getPricePreorder() : value.getPriceMod();
                    break;
                case OrderTypePickup:
                    result += value.getPricePickup() != null ? value.getPricePickup() : value.getPriceMod();
                    break;
                case OrderTypePost:
                    result += value.getPriceDeliveryPost() != null ? value.getPriceDeliveryPost() : value.getPriceMod();
                    break;
                case OrderTypeTC:
                    result += value.getPriceDeliveryTC() != null ? value.getPriceDeliveryTC() : value.getPriceMod();
                    break;
            }
        }

        return result;
    }
}
