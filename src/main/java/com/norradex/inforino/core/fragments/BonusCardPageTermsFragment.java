/*
 * Shows the bonus card terms text from the settings held by Core, on the shared body background.
 * It takes no arguments.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;

public class BonusCardPageTermsFragment extends Fragment {

    public BonusCardPageTermsFragment() {
        // Required empty public constructor
    }

    public static BonusCardPageTermsFragment newInstance() {
        BonusCardPageTermsFragment fragment = new BonusCardPageTermsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bonus_card_page_terms, container, false);
        StyleHelper.setBodyBackground(v);
        TextView terms = (TextView)v.findViewById(R.id.bonus_card_page_terms_terms);
        // The text is read once when the view is created, so later changes in Core appear only
        // when the view is created again.
        terms.setText(Core.getInstance().getBonusCardSettings().terms);
        return v;
    }
}
