/*
 * Shows the discount card entry screen, with two buttons that hand off to the host activity: one
 * attaches an existing card and one registers a new card. onCreate reads the saved card number
 * from contact preferences into mDiscountCard. onCreateView inflates the selection layout, applies
 * the shared body background and wires both buttons.
 */
package com.norradex.inforino.core.loyalty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.fragments.BaseFragment;
import com.norradex.inforino.core.ui.InforinoButton;

public class DiscountCardActionSelectFragment extends BaseFragment {

    private EditText mCodeFirstField;
    private EditText mCodeSecondField;
    private EditText mCodeThirdField;

    private View mPageSelection;
    private View mPageCardEntry;
    private View mPageCardRegister;
    private View mPageCardView;

    private String mDiscountCard;
    private ImageView mBarCodeView;

    public static DiscountCardActionSelectFragment newInstance() {
        Bundle args = new Bundle();
        DiscountCardActionSelectFragment fragment = new DiscountCardActionSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty string when no card number has been saved.
        mDiscountCard = PreferencesHelper.getContactPreferences().getString("discount_card", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_card_selection, container, false);
        StyleHelper.setBodyBackground(view);

        InforinoButton addCard = ((InforinoButton)view.findViewById(R.id.btn_add_card));
        addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the hosting activity to be a BaseActivity, since the result of
                // getActivity is cast without a check.
                BaseActivity activity = (BaseActivity) getActivity();
                activity.performAction("discount_card_attach");
            }
        });
        // Works the same way as the attach button, but uses the discount_card_register action
        // name.
        InforinoButton registerCard = ((InforinoButton)view.findViewById(R.id.btn_register_card));
        registerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = (BaseActivity) getActivity();
                activity.performAction("discount_card_register");
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
