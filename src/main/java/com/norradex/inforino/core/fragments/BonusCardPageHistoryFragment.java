/*
 * Shows a bonus card balance and its operation history in one of two modes, chosen by a boolean
 * argument. One mode shows the deposit balance with DepositHistory, the other the regular balance
 * with History. onCreate reads the flag, and onCreateView builds the views, formatter and adapter
 * before calling reload. reload reads the card from Core, rewrites the balance and refills the
 * list, and it can be called again to refresh.
 */
package com.norradex.inforino.core.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.BonusCard;
import com.norradex.inforino.core.BonusCardHistory;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.ui.SimpleDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BonusCardPageHistoryFragment extends Fragment {

    /**
     * The bundle key written by newInstance and read in onCreate.
     */
    private static final String ARG_IS_DEPOSIT = "ARG_IS_DEPOSIT";

    /**
     * Stays false when there are no arguments, so the regular card is the default.
     */
    private boolean mIsDepositCard;
    /**
     * Pattern gives day.month.two-digit-year on one line and 24-hour time on the next; the view
     * holders read it.
     */
    private SimpleDateFormat mFormatter;

    private TextView mBalanceView;
    private TextView mBalanceSubtitle;
    private RecyclerView mRecyclerView;
    private BonusCardHistoryAdapter mAdapter;

    public BonusCardPageHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * The flag is passed through arguments so it survives when the fragment is recreated.
     */
    public static BonusCardPageHistoryFragment newInstance(boolean isDeposit) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_DEPOSIT, isDeposit);
        BonusCardPageHistoryFragment fragment = new BonusCardPageHistoryFragment();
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
        View v = inflater.inflate(R.layout.fragment_bonus_card_page_history, container, false);

        // Must exist before reload, because binding rows formats each date with it.
        mFormatter = new SimpleDateFormat("dd.MM.yy\nHH:mm", Locale.getDefault());

        mBalanceView = (TextView)v.findViewById(R.id.bonus_card_balance);
        mBalanceSubtitle = (TextView)v.findViewById(R.id.bonus_label);

        v.findViewById(R.id.bonus_history_row).setBackgroundColor(getResources().getColor(R.color.light_gray_alpha));

        mRecyclerView = (RecyclerView)v.findViewById(R.id.bonus_history_recycler);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(llm);
        // Divider colour, line thickness and side padding come from resources.
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), ContextCompat.getColor(getActivity(), R.color.light_gray), StyleHelper.getDimension(R.dimen.line_border), StyleHelper.getDimension(R.dimen.standard_padding)));

        mAdapter = new BonusCardHistoryAdapter();
        mRecyclerView.setAdapter(mAdapter);

        reload();

        return v;
    }

    public void reload() {

        BonusCard bonusCard = Core.getInstance().getBonusCard();

        // mBalanceView is null until onCreateView runs, so an early reload is a no-op.
        if(mBalanceView != null) {


            if(mIsDepositCard) {
                // The default locale sets the decimal separator, so 1234.5 shows as "1234.50" or
                // "1234,50" depending on the device.
                mBalanceView.setText(String.format(Locale.getDefault(), "%.2f", bonusCard.getDepositBalance()));
                // The subtitle is replaced only in deposit mode; in the regular mode the layout's
                // own text stays.
                mBalanceSubtitle.setText("остаток на депозите");
            } else {
                mBalanceView.setText(String.format(Locale.getDefault(), "%.2f", bonusCard.getBalance()));
            }

            // Clearing first stops repeated reloads from duplicating rows; a null history leaves
            // the list empty.
            mAdapter.clear();
            if(mIsDepositCard) {
                if(bonusCard.DepositHistory != null) {
                    mAdapter.addAll(bonusCard.DepositHistory);
                }
            } else {
                if(bonusCard.History != null) {
                    mAdapter.addAll(bonusCard.History);
                }
            }
        }
    }

    /**
     * Uses one row layout for every item and hands binding to the view holder.
     */
    private class BonusCardHistoryAdapter extends RecyclerBindableAdapter<BonusCardHistory, BonusCardHistoryViewHolder> {

        @Override
        protected int layoutId(int viewType) {
            return R.layout.list_item_bonus_history;
        }

        @Override
        protected BonusCardHistoryViewHolder viewHolder(View view, int viewType) {
            return new BonusCardHistoryViewHolder(view);
        }

        @Override
        protected void onBindItemViewHolder(BonusCardHistoryViewHolder viewHolder, int position, int viewType) {
            viewHolder.bindView(getItem(position), position);
        }
    }

    private class BonusCardHistoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView mDateView;
        private final TextView mOperationView;
        private final TextView mChangeView;
        private final TextView mCommentView;

        public BonusCardHistoryViewHolder(View itemView) {
            super(itemView);

            mDateView = (TextView)itemView.findViewById(R.id.bonus_history_date);
            mOperationView = (TextView)itemView.findViewById(R.id.bonus_history_op);
            mChangeView = (TextView)itemView.findViewById(R.id.bonus_history_change);
            mCommentView = (TextView)itemView.findViewById(R.id.bonus_history_comment);
        }

        public void bindView(BonusCardHistory item, int position) {
            // Uses the enclosing fragment's formatter, so rows must not be bound before
            // onCreateView.
            mDateView.setText(mFormatter.format(item.Date));
            // The sign of Change picks the label and colour, and zero counts as a credit. The
            // amount is shown as a rounded absolute value, so -12.6 appears as "Списание" in red
            // with "13".
            mOperationView.setText(item.Change >= 0 ? "Зачисление" : "Списание");
            mOperationView.setTextColor(Color.parseColor(item.Change >= 0 ? "#00CC00" : "#CC0000"));
            mChangeView.setText(String.format(Locale.getDefault(), "%.0f", Math.abs(item.Change)));
            mCommentView.setText(item.Comment);
        }
    }

}
