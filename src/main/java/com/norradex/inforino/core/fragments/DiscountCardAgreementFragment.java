/*
 * Shows the discount card terms with decline and accept buttons. Neither button runs its own
 * logic: each stores an action name, and sometimes an argument, as view tags, and the hosting
 * BaseActivity handles the click. The accept action depends on whether the user must first
 * register an account and on which discount card operations the application style allows.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DiscountCard;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.inforino.core.ui.InforinoButton;

public class DiscountCardAgreementFragment extends BaseFragment {

    protected TextView mAgreementText;
    protected InforinoButton mDeclineButton;
    protected InforinoButton mAcceptButton;
    private RequestProgressDialog mProgressDialog;

    public static DiscountCardAgreementFragment newInstance() {
        Bundle args = new Bundle();
        DiscountCardAgreementFragment fragment = new DiscountCardAgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Required empty public constructor
     */
    public DiscountCardAgreementFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_agreement, container, false);
        StyleHelper.setBodyBackground(view);
        // The host activity must be a BaseActivity, because it is cast here and used as the click
        // listener for both buttons.
        BaseActivity fragmentActivity = (BaseActivity) getActivity();
        ApplicationStyle mStyle = Core.getInstance().getApplicationStyle();

        mAgreementText = (TextView) view.findViewById(R.id.f_agreement_text);
        mAgreementText.setText(DiscountCard.getInstance().getTerms());

        mDeclineButton = (InforinoButton) view.findViewById(R.id.f_agreement_decline);
        // Declining just triggers the activity's "back" action.
        mDeclineButton.setTag(R.id.inforino_action_name, "back");
        mDeclineButton.setOnClickListener(fragmentActivity);

        mAcceptButton = (InforinoButton) view.findViewById(R.id.f_agreement_accept);
        // Account registration takes priority when accounts are enabled and no account uid is
        // stored; "discount_cards" is passed as its argument. Otherwise: if both register and
        // attach are allowed, the user selects one; if registering is not allowed, attach is used
        // whether or not attaching is allowed; the remaining case registers.
        if (Core.getInstance().getApplicationStyle().isAccountsEnabled() && TextUtils.isEmpty(Core.getInstance().getAccountUid())) {
            mAcceptButton.setTag(R.id.inforino_action_name, "account_register");
            mAcceptButton.setTag(R.id.inforino_action_argument, "discount_cards");
        } else if (mStyle.canRegisterDiscountCard() && mStyle.canAttachDiscountCard()) {
            mAcceptButton.setTag(R.id.inforino_action_name, "discount_cards_select");
        } else if (!mStyle.canRegisterDiscountCard()) {
            mAcceptButton.setTag(R.id.inforino_action_name, "discount_card_attach");
        } else {
            mAcceptButton.setTag(R.id.inforino_action_name, "discount_card_register");
        }
        mAcceptButton.setOnClickListener(fragmentActivity);

        return view;
    }
}
