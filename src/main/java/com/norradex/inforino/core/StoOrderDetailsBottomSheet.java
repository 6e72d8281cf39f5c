/*
 * Shows one service order's fields in a bottom sheet and lets the user share its number. onCreate
 * loads the order by the id that newInstance placed in the arguments. onViewCreated copies the
 * order's fields into TitledTextView rows and joins the contents of its events into the
 * recommendations row. The share button sends the order number through the system chooser.
 */
package com.norradex.inforino.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norradex.inforino.core.database.StoEvent;
import com.norradex.inforino.core.database.StoOrder;
import com.norradex.inforino.core.ui.TitledTextView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StoOrderDetailsBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_STO_ORDER = "ARG_STO_ORDER";

    /**
     * Only the order id goes into the arguments; onCreate loads the full order again from the
     * database.
     */
    public static StoOrderDetailsBottomSheet newInstance(long orderId) {
        StoOrderDetailsBottomSheet stoOrderDetailsBottomSheet = new StoOrderDetailsBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_STO_ORDER, orderId);
        stoOrderDetailsBottomSheet.setArguments(args);
        return stoOrderDetailsBottomSheet;
    }

    private long mOrderId;
    private StoOrder mOrder;

    @Override
    public int getTheme() {
        return R.style.bottom_sheet_dialog_round_corners;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrderId = getArguments().getLong(ARG_STO_ORDER);
            // Loading happens before the view exists, so onViewCreated can fill every field
            // straight away.
            mOrder = Core.getInstance().getDaoSession().getStoOrderDao().load(mOrderId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sto_order_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close_button).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.share_button).setOnClickListener(v -> share());

        // The formatter is local to this call and uses a day.month.year pattern with the default
        // locale.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        ((TitledTextView) view.findViewById(R.id.order_number)).setText(mOrder.getNumber());
        ((TitledTextView) view.findViewById(R.id.order_date)).setText(mDateFormat.format(mOrder.getOrderDate()));
        ((TitledTextView) view.findViewById(R.id.order_status)).setText(mOrder.getStatus());
        ((TitledTextView) view.findViewById(R.id.order_mileage)).setText(String.valueOf(mOrder.getMileage()));
        ((TitledTextView) view.findViewById(R.id.order_master)).setText(mOrder.getMaster());
        ((TitledTextView) view.findViewById(R.id.order_reason)).setText(mOrder.getReason());
        ((TitledTextView) view.findViewById(R.id.order_works)).setText(mOrder.getWorks());
        ((TitledTextView) view.findViewById(R.id.order_parts)).setText(mOrder.getParts());

        TitledTextView recommendationsView = view.findViewById(R.id.order_recommendations);
        // Each event's content is followed by a newline, so events "A" and "B" give "A\nB\n", and
        // an order with no events gives empty text.
        StringBuilder recommendationsList = new StringBuilder();
        for (StoEvent event: mOrder.getEvents()) {
            recommendationsList.append(event.getContent());
            recommendationsList.append("\n");
        }
        recommendationsView.setText(recommendationsList.toString());
    }

    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mOrder.getNumber());
        sendIntent.setType("text/plain");

        // With a null title the system chooser shows its default heading, and the user picks the
        // target app each time.
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        startActivity(shareIntent);
    }
}
