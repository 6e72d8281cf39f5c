package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;

/**
 * Gift of a full loyalty card: the gift (LoyaltyCardSettings.gift) and the card QR code
 * of LayoutCardCodeFragment, shown at the cash desk to receive it.
 */
public class LayoutCardGiftFragment extends LayoutCardCodeFragment {

    public static LayoutCardGiftFragment newInstance() {
        Bundle args = new Bundle();
        LayoutCardGiftFragment fragment = new LayoutCardGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_card_gift, container, false);
        StyleHelper.setBodyBackground(view);

        TextView gift = view.findViewById(R.id.description);
        gift.setText(Core.getInstance().getLoyaltyCardSettings().getGift());

        // The QR code view of LayoutCardCodeFragment, filled in its onResume
        ViewGroup codeContainer = view.findViewById(R.id.code_container);
        codeContainer.addView(super.onCreateView(inflater, codeContainer, savedInstanceState));
        return view;
    }
}
