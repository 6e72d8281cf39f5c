/*
 * Builds a screen with an attach button and a register button for the bonus card, titled from
 * BonusCardSettings. Both clicks go to the hosting activity, which receives the clicked view
 * together with its action-name tag.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norradex.inforino.core.BonusCardSettings;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.ui.InforinoButton;

public class BonusCardInitFragment extends BaseFragment {

    public static BonusCardInitFragment newInstance() {
        return new BonusCardInitFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bonus_card_init, container, false);

        StyleHelper.setBodyBackground(view);

        BonusCardSettings settings = Core.getInstance().getBonusCardSettings();

        getBaseActivity().setTitle(settings.headerTitle);

        InforinoButton attachButton = view.findViewById(R.id.bonus_card_attach);
        // The tag carries the action name that reaches the activity with the click. The configured
        // title replaces the layout's label only when it is non-empty.
        attachButton.setTag(R.id.inforino_action_name, "bonus_card_attach");
        if (!TextUtils.isEmpty(settings.attachTitle)) {
            attachButton.setText(settings.attachTitle);
        }
        // The activity itself is the click listener for both buttons.
        attachButton.setOnClickListener(getBaseActivity());
        InforinoButton newButton = view.findViewById(R.id.bonus_card_register);
        newButton.setTag(R.id.inforino_action_name, "bonus_card_register");
        if (!TextUtils.isEmpty(settings.registerTitle)) {
            newButton.setText(settings.registerTitle);
        }
        newButton.setOnClickListener(getBaseActivity());

        return view;
    }
}
