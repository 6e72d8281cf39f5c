package com.norradex.inforino.core.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.BonusCard;
import com.norradex.inforino.core.BonusCardSettings;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.ModalActivity;
import com.norradex.inforino.core.OrderHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.dto.PickupTermsDto;
import com.norradex.inforino.core.api.v2.ClientFields;
import com.norradex.inforino.core.api.v2.OrderDto;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.dialogs.PickupTimeDialog;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoButtonIconRight;
import com.norradex.inforino.core.ui.InforinoCheckBox;
import com.norradex.inforino.core.ui.PrefixedEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import trikita.log.Log;

/**
 * Checkout of a pickup order: the customer collects the order at a company address at the chosen time.
 * The time comes from PickupTimeDialog, the terms and the car delivery option from the legacy pickup terms
 * (Core.getPickupTerms()); the order goes to order/v2/create through BaseCheckoutFragment.
 * CheckoutPreorderFragment reuses this screen for preorders.
 */
public class CheckoutPickupFragment extends BaseCheckoutFragment implements View.OnClickListener {

    private static final String TAG = "CheckoutPickupFragment";
    private static final int REQUEST_CODE_BONUS_PAYMENT = 123;

    private InforinoButtonIconRight mAddressSelect;
    private PrefixedEditText mTimeSelect;
    private PrefixedEditText mCarPlate;
    private PrefixedEditText mPersonsNum;
    private InforinoCheckBox mPrivacyAgree;
    private InforinoButton mCheckoutButton;
    private TextView mTermsButton;
    private AlertDialog mChooserDialog;

    private List<Address> mAddresses;
    private Address mAddress;
    private Date mArrivalTime;

    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("d MMMM, HH:mm", Locale.getDefault());

    public static CheckoutPickupFragment newInstance() {
        return new CheckoutPickupFragment();
    }

    /** Order type of this screen; CheckoutPreorderFragment answers OrderTypePreOrder. */
    protected OrderTypeEnum getOrderTypeEnum() {
        return OrderTypeEnum.OrderTypePickup;
    }

    /** Terms text of the order type, from the pickup terms. */
    protected String getTerms() {
        return Core.getInstance().getPickupTerms().getPickupTerms();
    }

    /** Whether paying with bonuses is allowed for the order type. */
    protected boolean canPayWithBonuses(BonusCardSettings settings) {
        return settings.canPayPickupWithBonuses();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOrderTypeEnum = getOrderTypeEnum();

        View view = inflater.inflate(R.layout.fragment_checkout_pickup, container, false);
        StyleHelper.setBodyBackground(view);

        ClientFields clientFields = Core.getInstance().getClientFields();
        PickupTermsDto pickupTerms = Core.getInstance().getPickupTerms();

        InforinoButton payWithBonuses = view.findViewById(R.id.pay_with_bonuses);
        BonusCardSettings bonusSettings = Core.getInstance().getBonusCardSettings();
        BonusCard bonusCard = Core.getInstance().getBonusCard();
        payWithBonuses.setVisibility(bonusSettings != null && bonusCard != null && bonusCard.Active
                && canPayWithBonuses(bonusSettings) ? View.VISIBLE : View.GONE);
        payWithBonuses.setOnClickListener(this);

        mPersonalGroup = view.findViewById(R.id.personal_group);

        mPaymentOptions = view.findViewById(R.id.checkout_payment_options);
        OrderType orderType = OrderHelper.getOrderType(mOrderTypeEnum.toString());
        if (orderType != null) {
            mPaymentOptions.setOrderTypeId(orderType.getId());
            mPaymentOptions.setListener(this);
        } else {
            mPaymentOptions.setVisibility(View.GONE);
        }

        // Pickup address: the selected one, or a choice among all when the app shows them
        AddressDao addressDao = Core.getInstance().getDaoSession().getAddressDao();
        mAddresses = addressDao.queryBuilder().where(AddressDao.Properties.Deleted.eq(false)).list();
        mAddress = addressDao.load(Core.getInstance().getAddressId());
        if (mAddress == null && mAddresses.size() > 0) {
            mAddress = mAddresses.get(0);
        }
        mAddressSelect = view.findViewById(R.id.checkout_pickup_address);
        mAddressSelect.setOnClickListener(this);
        if (mAddress != null) {
            mAddressSelect.setText(mAddress.getAddress());
        }
        view.findViewById(R.id.checkout_pickup_address_group).setVisibility(
                Core.getInstance().getApplicationStyle().PickupShowAddresses && mAddresses.size() > 1 ? View.VISIBLE : View.GONE);

        mTimeSelect = view.findViewById(R.id.checkout_pickup_time);
        mTimeSelect.setOnClickListener(this);

        mCarPlate = view.findViewById(R.id.checkout_car_plate);
        mCarPlate.setVisibility(mOrderTypeEnum == OrderTypeEnum.OrderTypePickup && pickupTerms.hasDeliveryToAuto() ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.persons_group).setVisibility(Core.getInstance().getApplicationStyle().shouldShowPersonsNumber() ? View.VISIBLE : View.GONE);
        mPersonsNum = view.findViewById(R.id.checkout_persons);

        mSummary = view.findViewById(R.id.checkout_total_price);
        mSummary.setOrderTypeAlias(mOrderTypeEnum.toString());
        mSummary.refresh(mOrderTypeEnum);

        mCommentEdit = view.findViewById(R.id.checkout_comment);
        mCommentEdit.setVisibility(clientFields.CommentsEnabled ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.comment_header).setVisibility(clientFields.CommentsEnabled ? View.VISIBLE : View.GONE);

        mPrivacyAgree = view.findViewById(R.id.checkout_privacy);
        mPrivacyAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mPrivacyAgree.setError(getString(R.string.required_field));
                } else {
                    mPrivacyAgree.setError(null);
                }
            }
        });
        mPrivacyAgree.setVisibility(clientFields.PrivacyEnabled ? View.VISIBLE : View.GONE);

        mCheckoutButton = view.findViewById(R.id.checkout_button);
        mCheckoutButton.setOnClickListener(this);

        TextView privacyReadView = view.findViewById(R.id.checkout_privacy_read);
        privacyReadView.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
        privacyReadView.setOnClickListener(this);
        privacyReadView.setVisibility(clientFields.PrivacyEnabled ? View.VISIBLE : View.GONE);

        mTermsButton = view.findViewById(R.id.checkout_terms_read);
        mTermsButton.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
        mTermsButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The terms are shown once, when the screen is first opened
        if (!mTermsShowed) {
            mTermsShowed = true;
            mTermsButton.callOnClick();
        }
    }

    private void showTimeDialog() {
        PickupTimeDialog dialog = PickupTimeDialog.newInstance(mTimeSelect.getHint().toString());
        dialog.setOnPickupTimeChosenListener(new PickupTimeDialog.OnPickupTimeChosenListener() {
            @Override
            public void onPickupTimeChosen(Date pickupDate) {
                mArrivalTime = pickupDate;
                mTimeSelect.setText(mTimeFormat.format(pickupDate));
                mTimeSelect.setError(null);
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    private void showAddressDialog() {
        if (mChooserDialog != null) {
            return;
        }

        String[] titles = new String[mAddresses.size()];
        for (int i = 0; i < mAddresses.size(); i++) {
            titles[i] = mAddresses.get(i).getAddress();
        }
        mChooserDialog = new AlertDialog.Builder(getActivity())
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAddress = mAddresses.get(which);
                        mAddressSelect.setText(mAddress.getAddress());
                        mChooserDialog = null;
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mChooserDialog = null;
                    }
                })
                .show();
    }

    private boolean validate() {
        boolean valid = mPersonalGroup.isValid();

        if (mPaymentOptions.getVisibility() == View.VISIBLE && mPaymentOptions.currentMethod() == null) {
            mPaymentOptions.onClick(mPaymentOptions);
            return false;
        }

        View focusView = null;
        if (mArrivalTime == null) {
            mTimeSelect.setError(getString(R.string.required_field));
            focusView = mTimeSelect;
            valid = false;
        }

        if (Core.getInstance().getClientFields().PrivacyEnabled && !mPrivacyAgree.isChecked()) {
            mPrivacyAgree.setError(getString(R.string.required_field));
            if (focusView == null) {
                focusView = mPrivacyAgree;
            }
            valid = false;
        } else {
            mPrivacyAgree.setError(null);
        }

        if (focusView != null) {
            focusView.requestFocus();
            if (focusView == mTimeSelect) {
                showTimeDialog();
            }
        }

        return valid;
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, String.format("onClick(%s)", view.getResources().getResourceName(view.getId())));

        if (R.id.checkout_button == view.getId()) {
            if (validate()) {
                saveDataToStorage();

                OrderType orderType = OrderHelper.getOrderType(mOrderTypeEnum.toString());
                if (orderType != null) {
                    OrderDto order = createOrder(mOrderTypeEnum);
                    if (mAddress != null) {
                        order.setAddressId(mAddress.getId());
                    }
                    order.setDeliveryPrice(0f);
                    order.setBonusPay(mSummary.getBonusPay());
                    order.setAdditional(OrderDto.OrderAdditional.ArrivalTime, new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(mArrivalTime));
                    order.setAdditional(OrderDto.OrderAdditional.ArrivalTimeUnix, mArrivalTime.getTime() / 1000);
                    if (mCarPlate.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mCarPlate.getText())) {
                        order.setAdditional(OrderDto.OrderAdditional.CarPlate, mCarPlate.getText().toString());
                    }
                    if (Core.getInstance().getApplicationStyle().shouldShowPersonsNumber()) {
                        order.setAdditional(OrderDto.OrderAdditional.NumberOfPersons, mPersonsNum.getText().toString());
                    }
                    Log.d("OrderDto: ", Core.getInstance().getGson().toJson(order));
                    sendOrder(order);
                }
            }
        } else if (R.id.checkout_pickup_time == view.getId()) {
            showTimeDialog();
        } else if (R.id.checkout_pickup_address == view.getId()) {
            showAddressDialog();
        } else if (R.id.pay_with_bonuses == view.getId()) {
            Intent intent = new Intent(getContext(), ModalActivity.class);
            intent.setAction("bonus_payment");
            intent.putExtra("ARG_ORDER_TYPE", mOrderTypeEnum.toString());
            startActivityForResult(intent, REQUEST_CODE_BONUS_PAYMENT);
        } else if (R.id.checkout_terms_read == view.getId()) {
            BaseDialog.show(this, getString(R.string.checkout_terms), getTerms());
        } else if (R.id.checkout_privacy_read == view.getId()) {
            BaseDialog.show(this, getString(R.string.checkout_privacy), Core.getInstance().getApplicationStyle().getPrivacyTerms())
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mPrivacyAgree.setChecked(true);
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_BONUS_PAYMENT && resultCode == Activity.RESULT_OK) {
            mSummary.setBonusPay(data.getFloatExtra("BONUSES", 0));
            mSummary.refresh(mOrderTypeEnum);
        }
    }
}
