/*
 * Lists the order types held in Core and, when a row's ripple animation ends, asks the host
 * activity to open the cart with the chosen type. The adapter fills itself from Core's list once,
 * when it is built. Each row shows a title and three titled values and records its position, so
 * the tap can look up the matching details. The alias of those details is turned into a checkout
 * order type enum before it is passed on.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.dto.OrderTypeDetails;
import com.norradex.inforino.core.ui.SimpleDividerItemDecoration;
import com.norradex.inforino.core.ui.TitledTextView;

public class OrderTypeSelectFragment extends BaseFragment {

    /**
     * Kept so that onItemSelected can map a row position back to its details.
     */
    private OrderTypeSelectAdapter mAdapter;

    public OrderTypeSelectFragment() {
    }

    @SuppressWarnings("unused")
    public static OrderTypeSelectFragment newInstance() {
        OrderTypeSelectFragment fragment = new OrderTypeSelectFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_type_select, container, false);
        StyleHelper.setBodyBackground(view);

        TextView headerView = (TextView) view.findViewById(R.id.header);
        // The header takes the first color of the app style.
        headerView.setBackgroundColor(Core.getInstance().getApplicationStyle().getColor1());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.select_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new OrderTypeSelectAdapter();
        // The divider is drawn in light gray and given the line border and standard padding
        // dimensions.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                getActivity(),
                ContextCompat.getColor(getActivity(), R.color.light_gray),
                StyleHelper.getDimension(R.dimen.line_border),
                StyleHelper.getDimension(R.dimen.standard_padding)));
        recyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class OrderTypeSelectAdapter extends RecyclerBindableAdapter<OrderTypeDetails, OrderTypeDetailsViewHolder> {
        public OrderTypeSelectAdapter() {
            // A null list in Core leaves the adapter empty.
            if (Core.getInstance().OrderTypeDetails != null) {
                addAll(Core.getInstance().OrderTypeDetails);
            }
        }

        @Override
        protected void onBindItemViewHolder(OrderTypeDetailsViewHolder holder, int position, int type) {
            holder.bindView(getItem(position), position);
        }

        @Override
        protected OrderTypeDetailsViewHolder viewHolder(View view, int type) {
            return new OrderTypeDetailsViewHolder(view);
        }

        @Override
        protected int layoutId(int type) {
            return R.layout.list_item_order_type_select;
        }
    }

    private class OrderTypeDetailsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind, so a recycled row reports the position it currently shows.
         */
        private int mPosition;
        private final TextView mItemTitle;
        private final TitledTextView mFirstItem;
        private final TitledTextView mSecondItem;
        private final TitledTextView mThirdItem;

        public OrderTypeDetailsViewHolder(View view) {
            super(view);

            ((RippleView) view).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    onItemSelected(mPosition);
                }
            });

            mItemTitle = (TextView) view.findViewById(R.id.item_title);
            mFirstItem = (TitledTextView) view.findViewById(R.id.item_first);
            // All three value fields get the same setup: normal title text size, two title lines,
            // INVISIBLE as their hide type, and hiding on empty text turned off.
            mFirstItem.setHideType(View.INVISIBLE);
            mFirstItem.setTitleTextSize(StyleHelper.getDimension(R.dimen.textSize_normal));
            mFirstItem.setTitleLines(2);
            mFirstItem.setHideWhenTextIsEmpty(false);
            mSecondItem = (TitledTextView) view.findViewById(R.id.item_second);
            mSecondItem.setTitleTextSize(StyleHelper.getDimension(R.dimen.textSize_normal));
            mSecondItem.setHideType(View.INVISIBLE);
            mSecondItem.setTitleLines(2);
            mSecondItem.setHideWhenTextIsEmpty(false);
            mThirdItem = (TitledTextView) view.findViewById(R.id.item_third);
            mThirdItem.setTitleTextSize(StyleHelper.getDimension(R.dimen.textSize_normal));
            mThirdItem.setHideType(View.INVISIBLE);
            mThirdItem.setTitleLines(2);
            mThirdItem.setHideWhenTextIsEmpty(false);
        }

        public void bindView(OrderTypeDetails details, int position) {
            mItemTitle.setText(details.Title);
            mFirstItem.setTitle(details.Subtitle1);
            mFirstItem.setText(details.Value1);
            mSecondItem.setTitle(details.Subtitle2);
            mSecondItem.setText(details.Value2);
            mThirdItem.setTitle(details.Subtitle3);
            mThirdItem.setText(details.Value3);

            mPosition = position;
        }
    }

    /**
     * The position comes from the holder's last bind, and fromString maps the alias to the enum
     * value that the cart action receives.
     */
    private void onItemSelected(int position) {
        OrderTypeDetails details = mAdapter.getItem(position);
        getBaseActivity().performAction("ab_cart_button", BaseCheckoutFragment.OrderTypeEnum.fromString(details.Alias));
    }
}
