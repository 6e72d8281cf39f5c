package com.norradex.inforino.core.fragments;

import com.norradex.inforino.core.BonusCardSettings;
import com.norradex.inforino.core.Core;

/**
 * Checkout of a preorder: the order is prepared for the chosen arrival time at the company address.
 * Same screen as the pickup checkout, with the preorder terms, discount and bonus rules.
 */
public class CheckoutPreorderFragment extends CheckoutPickupFragment {

    public static CheckoutPreorderFragment newInstance() {
        return new CheckoutPreorderFragment();
    }

    @Override
    protected OrderTypeEnum getOrderTypeEnum() {
        return OrderTypeEnum.OrderTypePreOrder;
    }

    @Override
    protected String getTerms() {
        return Core.getInstance().getPickupTerms().getPreOrderTerms();
    }

    @Override
    protected boolean canPayWithBonuses(BonusCardSettings settings) {
        return settings.canPayPreorderWithBonuses();
    }
}
