/*
 * Shows a bottom sheet with a car's service history. onCreate reads the car id from the arguments
 * set by newInstance and loads the car from the DAO session. onViewCreated then builds the title
 * from that car and creates the adapter, whose constructor queries the matching orders. It then
 * shows either the list or the no-records view. A one-shot layout listener sizes the list to the
 * screen height left under the header, and tapping a row opens StoOrderDetailsBottomSheet for that
 * row's order.
 */
package com.norradex.inforino.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoOrder;
import com.norradex.inforino.core.database.StoOrderDao;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class StoHistoryBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_CAR_ID = "ARG_CAR_ID";

    /**
     * The car id is passed through the arguments bundle rather than a field, so it survives
     * fragment recreation; onCreate reads it back from there.
     */
    public static StoHistoryBottomSheet newInstance(long carId) {
        StoHistoryBottomSheet stoHistoryBottomSheet = new StoHistoryBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_CAR_ID, carId);
        stoHistoryBottomSheet.setArguments(args);
        return stoHistoryBottomSheet;
    }

    private StoHistoryAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private long mCarId;
    private StoCar mCar;

    @Override
    public int getTheme() {
        return R.style.bottom_sheet_dialog_round_corners;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCarId = getArguments().getLong(ARG_CAR_ID);
            // The car is loaded here, before any view exists, so that onViewCreated can build the
            // title from its model and number.
            mCar = Core.getInstance().getDaoSession().getStoCarDao().load(mCarId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sto_history, container, false);
    }

    private View mIconView;
    private AppCompatTextView mTitleView;

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Stretch the list over the screen height left below the header
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the resize run on the first layout pass only;
                // otherwise the requestLayout calls below would fire it again on every pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // mAdapter is assigned later in onViewCreated, but this callback runs after
                // layout, so the adapter already exists. With no rows, the list is GONE and
                // nothing is resized.
                if (mAdapter.getItemCount() == 0) return;

                // Starts from the display height and subtracts the header and spacing. Example:
                // display 2000, icon 150, title 100, double margin 64, padding 16 twice (32), half
                // touch area 24 gives 2000-150-100-64-32-24 = 1630.
                int rvHeight = StyleHelper.getDisplaySize().y;
                rvHeight -= mIconView.getMeasuredHeight();
                rvHeight -= mTitleView.getMeasuredHeight();
                rvHeight -= StyleHelper.getDimension(R.dimen.standard_margin_double);
                rvHeight -= StyleHelper.getDimension(R.dimen.standard_padding) * 2;
                rvHeight -= StyleHelper.getDimension(R.dimen.touch_area_halve);
                // Setting both the minimum height and the layout height pins the list at the
                // computed size; the two requestLayout calls apply it to the list and the sheet.
                mRecyclerView.setMinimumHeight(rvHeight);
                mRecyclerView.getLayoutParams().height = rvHeight;
                mRecyclerView.requestLayout();

                rootView.requestLayout();
            }
        });

        rootView.findViewById(R.id.close_button).setOnClickListener(v -> {
            dismiss();
        });

        mIconView = rootView.findViewById(R.id.icon);
        mTitleView = rootView.findViewById(R.id.title);
        // Commas are removed from the car number before it is formatted into the title string.
        mTitleView.setText(getString(R.string.sto_history_title, mCar.getModel(), mCar.getNumber().replace(",","")));

        mAdapter = new StoHistoryAdapter();

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        // Keep touches in the list instead of letting the sheet intercept them
        mRecyclerView.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // The event is passed to the list by hand and then consumed by returning true, so
            // scrolling still works while the touch stops here.
            v.onTouchEvent(event);
            return true;
        });

        mRecyclerView.setAdapter(mAdapter);
        // Visibility is decided once, from the row count at creation; the adapter's list is final
        // and is not reloaded while the sheet is open.
        mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.no_records).setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The query runs only in the constructor. It selects orders for mCarId whose status equals the
     * fixed literal and that are not hidden, newest OrderDate first. Because it reads mCarId, it
     * must be built after onCreate.
     */
    private class StoHistoryAdapter extends RecyclerView.Adapter<StoHistoryViewHolder> {

        private final List<StoOrder> mItems;
        /**
         * One formatter per adapter, shared by every holder it binds.
         */
        private final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        public StoHistoryAdapter() {
            mItems = Core.getInstance()
                    .getDaoSession()
                    .getStoOrderDao()
                    .queryBuilder()
                    .where(StoOrderDao.Properties.CarId.eq(mCarId))
                    .where(StoOrderDao.Properties.Status.eq("Закрыт"))
                    .where(StoOrderDao.Properties.Hidden.eq(false))
                    .orderDesc(StoOrderDao.Properties.OrderDate)
                    .list();
        }

        @NonNull
        @Override
        public StoHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_sto_history, parent, false);
            return new StoHistoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull StoHistoryViewHolder holder, int position) {
            holder.bind(mItems.get(position), mDateFormat);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

    }

    /**
     * The click listener is set once, when the holder is created, but reads mOrderId at click
     * time. A recycled row therefore opens the order it was bound to last.
     */
    private class StoHistoryViewHolder extends RecyclerView.ViewHolder {

        private long mOrderId;
        private final AppCompatTextView mHistoryDate;
        private final AppCompatTextView mHistoryOrder;
        private final AppCompatTextView mHistoryBody;

        public StoHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> StoOrderDetailsBottomSheet.newInstance(mOrderId)
                    .show(getChildFragmentManager(), null));
            mHistoryDate = itemView.findViewById(R.id.history_date);
            mHistoryOrder = itemView.findViewById(R.id.history_order);
            mHistoryBody = itemView.findViewById(R.id.history_body);
        }

        public void bind(StoOrder order, SimpleDateFormat dateFormat) {
            mOrderId = order.getId();
            // Date and number are fed into format string resources, not shown as raw values.
            mHistoryDate.setText(getString(R.string.sto_history_date, dateFormat.format(order.getOrderDate())));
            mHistoryOrder.setText(getString(R.string.sto_history_order, order.getNumber()));
            mHistoryBody.setText(order.getWorks());
        }

    }

}
