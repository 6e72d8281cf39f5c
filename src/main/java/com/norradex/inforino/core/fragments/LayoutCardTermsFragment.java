/*
 * Shows the loyalty card program terms text from the loyalty card settings held in Core, on the
 * styled body background, with no state and no requests.
 */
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
 * Terms of the loyalty card program (LoyaltyCardSettings.terms).
 */
public class LayoutCardTermsFragment extends BaseFragment {

    public static LayoutCardTermsFragment newInstance() {
        // The arguments bundle stays empty because nothing in this fragment reads it.
        Bundle args = new Bundle();
        LayoutCardTermsFragment fragment = new LayoutCardTermsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_terms, container, false);
        StyleHelper.setBodyBackground(view);

        TextView terms = view.findViewById(R.id.terms);
        // The text is read whenever the view is created, so it reflects the settings in Core at
        // that moment.
        terms.setText(Core.getInstance().getLoyaltyCardSettings().getTerms());
        return view;
    }
}
