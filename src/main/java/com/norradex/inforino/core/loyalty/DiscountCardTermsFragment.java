/*
 * Shows the discount card terms as text on a styled page. onCreateView inflates the terms layout,
 * applies the shared body background and sets the text returned by
 * DiscountCard.getInstance().getTerms().
 */
package com.norradex.inforino.core.loyalty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norradex.inforino.core.DiscountCard;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.fragments.BaseFragment;

public class DiscountCardTermsFragment extends BaseFragment {

    public static DiscountCardTermsFragment newInstance() {
        Bundle args = new Bundle();
        DiscountCardTermsFragment fragment = new DiscountCardTermsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_terms, container, false);
        StyleHelper.setBodyBackground(view);

        TextView conditions = (TextView) view.findViewById(R.id.terms);
        // The terms are read each time the view is created, so a recreated view shows whatever the
        // DiscountCard instance holds at that moment.
        conditions.setText(DiscountCard.getInstance().getTerms());
        return view;
    }
}
