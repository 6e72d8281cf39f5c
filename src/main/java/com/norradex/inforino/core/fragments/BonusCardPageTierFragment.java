/*
 * Shows the card's balance (regular or deposit, chosen by argument), its identifier and its image
 * with a rounded mask, plus the amount left to the next tier. onCreate reads the flag and
 * onCreateView binds the views before calling reload. reload reads the card from Core and can be
 * called again to refresh. The next-tier block is hidden when NextTier is zero or negative.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.BonusCard;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;

import java.util.Locale;

import jp.wasabeef.picasso.transformations.MaskTransformation;

public class BonusCardPageTierFragment extends Fragment {

    private static final String ARG_IS_DEPOSIT = "ARG_IS_DEPOSIT";

    /**
     * Read from the arguments in onCreate; false when no arguments are given.
     */
    private boolean mIsDepositCard;
    private TextView mBalanceView;
    private TextView mBalanceTitle;
    private ImageView mCardCode;
    private TextView mCardNumber;
    private TextView mNextTierHeader;
    private TextView mNextTierValue;
    private TextView mNextTierFooter;

    public BonusCardPageTierFragment() {
        // Required empty public constructor
    }

    public static BonusCardPageTierFragment newInstance(boolean isDeposit) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_DEPOSIT, isDeposit);
        BonusCardPageTierFragment fragment = new BonusCardPageTierFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsDepositCard = getArguments().getBoolean(ARG_IS_DEPOSIT, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bonus_card_page_tier, container, false);

        mBalanceView = (TextView)v.findViewById(R.id.bonus_card_balance);
        mBalanceTitle = (TextView)v.findViewById(R.id.bonus_balance_title);
        mCardCode = (ImageView)v.findViewById(R.id.bonus_card_code);
        mCardNumber = (TextView)v.findViewById(R.id.bonus_card_number);
        mNextTierHeader = (TextView)v.findViewById(R.id.next_level_header);
        mNextTierValue = (TextView)v.findViewById(R.id.next_level_amount);
        mNextTierFooter = (TextView)v.findViewById(R.id.next_level_footer);

        reload();

        return v;
    }

    public void reload() {

        BonusCard bonusCard = Core.getInstance().getBonusCard();

        // The context is needed for the mask transformation, and mBalanceView is null before the
        // view exists.
        if(mBalanceView != null && getContext() != null) {

            if(mIsDepositCard) {
                // Locale.ENGLISH always gives a dot separator, so 1234.5 shows as "1234.50" on any
                // device.
                mBalanceView.setText(String.format(Locale.ENGLISH, "%.2f", bonusCard.getDepositBalance()));
                mBalanceTitle.setText("остаток на депозите");
            } else {
                mBalanceView.setText(String.format(Locale.ENGLISH, "%.2f", bonusCard.getBalance()));
            }
            mCardNumber.setText(bonusCard.getIdentificator());

            // The drawable mask shapes the loaded image before Picasso puts it into mCardCode.
            final MaskTransformation transformation = new MaskTransformation(getContext(), R.drawable.rounded_corners_transformation);
            Core.getPicasso().load(bonusCard.Image).transform(transformation).into(mCardCode);

            // The value is set even when the block is then hidden.
            mNextTierValue.setText(String.format(Locale.ENGLISH, "%.2f", bonusCard.NextTier));

            // The header, value and footer are hidden or shown together: NextTier 0 hides all
            // three, while 150.5 shows them with "150.50".
            mNextTierHeader.setVisibility(bonusCard.NextTier <=0f ? View.GONE : View.VISIBLE);
            mNextTierValue.setVisibility(bonusCard.NextTier <=0f ? View.GONE : View.VISIBLE);
            mNextTierFooter.setVisibility(bonusCard.NextTier <=0f ? View.GONE : View.VISIBLE);
        }
    }
}
