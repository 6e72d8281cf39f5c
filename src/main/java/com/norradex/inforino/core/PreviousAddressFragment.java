/*
 * Bottom sheet offering three choices: reuse the last delivery address, enter a new one, or pick
 * up. Each button forwards its click to a Listener, which the caller must set with setListener
 * before the user taps, since the handlers call it without a null check. The last address comes
 * from the checkout address preferences. The pickup button and its discount label appear only when
 * the application style allows pickup.
 */
package com.norradex.inforino.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Locale;

public class PreviousAddressFragment extends BottomSheetDialogFragment {
    public interface Listener {
        void previousAddressClicked();

        void newAddressClicked();

        void pickupClicked();
    }

    private Listener mListener;

    private Button mOldAddressButton;
    private TextView mLastAddress;
    private Button mNewAddressButton;
    private Button mPickupButton;
    private TextView mPickupRightView;

    @Override
    public int getTheme() {
        return R.style.bottom_sheet_dialog_round_corners;
    }

    /**
     * The arguments Bundle is empty and nothing reads from it.
     */
    public static PreviousAddressFragment newInstance() {
        PreviousAddressFragment f = new PreviousAddressFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_previous_address, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOldAddressButton = view.findViewById(R.id.delivery_old);
        mOldAddressButton.setOnClickListener(c -> {
            mListener.previousAddressClicked();
        });
        mLastAddress = view.findViewById(R.id.delivery_old_right_view);
        // Street on one line, house on the next; with nothing saved both are empty and the text is
        // just a line break.
        mLastAddress.setText(String.format(
                Locale.getDefault(),
                "%s\n%s",
                PreferencesHelper.getCheckoutAddressPreferences().getString(PreferencesHelper.CheckoutAddress.STREET, ""),
                PreferencesHelper.getCheckoutAddressPreferences().getString(PreferencesHelper.CheckoutAddress.HOUSE, "")
        ));

        mNewAddressButton = view.findViewById(R.id.delivery_new);
        mNewAddressButton.setOnClickListener(c -> {
            mListener.newAddressClicked();
        });

        mPickupButton = view.findViewById(R.id.pickup);
        mPickupButton.setOnClickListener(c -> {
            mListener.pickupClicked();
        });
        mPickupButton.setVisibility(Core.getInstance().getApplicationStyle().isPickupAvailable() ? View.VISIBLE : View.GONE);
        mPickupRightView = view.findViewById(R.id.pickup_right_view);
        // A positive percent is rounded to whole numbers, e.g. 10.4 shows as -10%; zero or below
        // leaves the label empty.
        final float fPickupDiscountPercent = OrderHelper.getDiscountPercent("pickup");
        final String pickupPercent = fPickupDiscountPercent > 0 ? String.format(Locale.getDefault(), "-%.0f%%", fPickupDiscountPercent) : "";
        mPickupRightView.setText(pickupPercent);
        mPickupRightView.setVisibility(Core.getInstance().getApplicationStyle().isPickupAvailable() ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener is a plain field that is not saved, so a recreated fragment has none until this
     * is called again.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
    }
}
