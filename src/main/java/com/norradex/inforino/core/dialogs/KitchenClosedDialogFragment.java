/*
 * Shows a bottom sheet saying the kitchen is closed, with an OK button that dismisses it. The
 * title comes from setTitle if it was called, otherwise from the opening and closing times in the
 * arguments, otherwise from a fixed string. Calling show(fragmentManager, runnable) stores a
 * callback that onDismiss runs however the sheet is closed. Title and text set through the setters
 * live only in fields, not in the arguments, so they must be set before the view is created.
 */
package com.norradex.inforino.core.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.norradex.inforino.core.R;
import com.norradex.inforino.core.ui.InforinoButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class KitchenClosedDialogFragment extends BottomSheetDialogFragment {

    private static final String ARG_OPEN_TIME = "ARG_OPEN_TIME";
    private static final String ARG_CLOSE_TIME = "ARG_CLOSE_TIME";

    private Runnable mCompletion;
    private String mTitle, mText;
    private String mOpenTime, mCloseTime;

    public KitchenClosedDialogFragment() {
        // Required empty public constructor
    }

    public static KitchenClosedDialogFragment newInstance() {
        KitchenClosedDialogFragment fragment = new KitchenClosedDialogFragment();
        return fragment;
    }

    /**
     * The times go into the arguments bundle so they are restored when the framework recreates the
     * fragment through the empty constructor.
     */
    public static KitchenClosedDialogFragment newInstance(String openTime, String closeTime) {
        KitchenClosedDialogFragment fragment = new KitchenClosedDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OPEN_TIME, openTime);
        args.putString(ARG_CLOSE_TIME, closeTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Once shown, this finds the Material bottom sheet frame and sets it to expanded, so the
        // sheet opens at full height instead of its peek height.
        dialog.setOnShowListener(di -> BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) di).findViewById(com.google.android.material.R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both default to null; if either is missing, onViewCreated falls back to the plain
            // title.
            mOpenTime = getArguments().getString(ARG_OPEN_TIME, null);
            mCloseTime = getArguments().getString(ARG_CLOSE_TIME, null);
        }
    }

    @Override
    public int getTheme() {
        return R.style.bottom_sheet_dialog_round_corners;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_kitchen_closed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.title);
        // Title precedence is an explicit title, then a formatted string when both times exist
        // (for example "10:00" and "22:00" both go into kitchen_closed_title_args), then the
        // default title.
        if (mTitle != null) {
            title.setText(mTitle);
        } else if (mOpenTime == null || mCloseTime == null) {
            title.setText(R.string.kitchen_closed_title);
        } else {
            title.setText(getString(R.string.kitchen_closed_title_args, mOpenTime, mCloseTime));
        }
        TextView text = view.findViewById(R.id.text);
        // Body text is replaced only when setText was called; otherwise the layout's own text
        // stays.
        if (mText != null) {
            text.setText(mText);
        }
        view.<InforinoButton>findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The completion runs on any dismissal, whether from the OK button, the back button or a
        // tap outside, not only from the button.
        super.onDismiss(dialog);
        if (mCompletion != null) {
            mCompletion.run();
        }
    }

    /**
     * The callback is stored before showing so that onDismiss can see it; the inherited show(fm,
     * tag) leaves it null.
     */
    public void show(FragmentManager fragmentManager, Runnable onDismissCompletion) {
        mCompletion = onDismissCompletion;
        super.show(fragmentManager, null);
    }
}
