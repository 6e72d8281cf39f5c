/*
 * Runs the checkout screen for delivery through a transport company. onCreate loads the stored
 * companies once and builds a chooser list that ends with an extra "own company" entry. Picking an
 * entry stores the choice, fills or reveals the company text field, and feeds the delivery price
 * through updatePrice into calculatePrice, which refreshes the order summary. On checkout,
 * validate checks the personal data, the company text and, when enabled, the privacy checkbox. The
 * order is then built with the delivery price and the company and recipient text, and sent.
 * mChooserDialog keeps a second chooser from opening while one is shown.
 */
package com.norradex.inforino.core.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.OrderHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.v2.ClientFields;
import com.norradex.inforino.core.api.v2.OrderDto;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.database.TransportCompany;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoButtonIconRight;
import com.norradex.inforino.core.ui.InforinoCheckBox;
import com.norradex.inforino.core.ui.OrderSummary;
import com.norradex.inforino.core.ui.PrefixedEditText;

import java.util.List;

import trikita.log.Log;

public class CheckoutTCFragment extends BaseCheckoutFragment implements View.OnClickListener {
    private static final String TAG = "CheckoutTCFragment";
    /**
     * Non-null only while the company chooser is open; both the item listener and the cancel
     * listener set it back to null, and taps on mTCSelect are ignored while it is set.
     */
    private AlertDialog mChooserDialog;
    /**
     * Delivery price last chosen; starts at 0, is replaced only by updatePrice, and is copied into
     * the order on checkout.
     */
    private Float mDeliveryPrice = 0.0f;

    private OrderSummary mTotalPrice;
    private PrefixedEditText mTarget;
    private PrefixedEditText mTCInput;
    /**
     * Holds only mTCInput; each entry gets a watcher that flags it as soon as its text becomes
     * empty.
     */
    private EditText[] mRequiredFields;

    private InforinoButtonIconRight mTCSelect;
    private List<TransportCompany> mTransportCompanies;
    /**
     * Stays null until a listed company is picked, and is reset to null when the own-company entry
     * is chosen.
     */
    private TransportCompany mSelectedCompany;
    /**
     * One slot longer than mTransportCompanies so the own-company label sits at the last index.
     */
    private String[] mTransportCompaniesTitles;
    private TextView mTermsButton;
    private CheckBox mPrivacyAgree;
    private InforinoButton mCheckoutButton;

    public static CheckoutTCFragment newInstance() {
        return new CheckoutTCFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Подготавливаем информацию о транспортных компаниях
        mTransportCompanies = Core.getInstance().getDaoSession().getTransportCompanyDao().loadAll();
        // With 3 stored companies this array has 4 slots: indices 0..2 hold the names and index 3
        // holds the own-company label.
        mTransportCompaniesTitles = new String[mTransportCompanies.size() + 1];
        for (int i = 0; i < mTransportCompanies.size(); i++) {
            mTransportCompaniesTitles[i] = mTransportCompanies.get(i).getName();
        }

        // The label goes at index size(), which is exactly the value the chooser's item listener
        // compares `which` against to detect this entry.
        mTransportCompaniesTitles[mTransportCompanies.size()] = "Своя транспортная компания";
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    )  {
        mOrderTypeEnum = BaseCheckoutFragment.OrderTypeEnum.OrderTypeTC;

        View view = inflater.inflate(R.layout.fragment_checkout_tc, container, false);
        StyleHelper.setBodyBackground(view);

        ClientFields clientFields = Core.getInstance().getClientFields();

        mPersonalGroup = view.findViewById(R.id.personal_group);
        mPaymentOptions = view.findViewById(R.id.checkout_payment_options);
        // Payment options appear only when an order type "delivery_tc" exists; without it they are
        // hidden and checkout sends nothing.
        OrderType orderType = OrderHelper.getOrderType("delivery_tc");
        if(orderType != null) {
            mPaymentOptions.setOrderTypeId(orderType.getId());
            mPaymentOptions.setListener(this);
        } else {
            mPaymentOptions.setVisibility(View.GONE);
        }

        mTarget = view.findViewById(R.id.checkout_target);
        mTCSelect = view.findViewById(R.id.checkout_tc_select);
        mTCInput = view.findViewById(R.id.checkout_tc_input);

        mTCSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mChooserDialog != null) {
                    return;
                }

                mChooserDialog = new AlertDialog.Builder(getActivity())
                    .setItems(mTransportCompaniesTitles, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // True only for the last entry; with 3 companies, which == 3 means the
                            // own-company choice and which 0..2 index into the list.
                            if (which == mTransportCompanies.size()) {
                                // Своя транспортная компания
                                mTCInput.setText(null);
                                mTCInput.setVisibility(View.VISIBLE);
                                mTCSelect.setText(mTransportCompaniesTitles[which]);
                                mSelectedCompany = null;
                                updatePrice(0f);
                            } else {
                                mSelectedCompany = mTransportCompanies.get(which);
                                mTCSelect.setText(mSelectedCompany.getName());
                                // The hidden field still receives the company name, so validate
                                // sees it as filled and the order carries the name as its TC
                                // value.
                                mTCInput.setText(mSelectedCompany.getName());
                                mTCInput.setVisibility(View.GONE);
                                BaseDialog.show(
                                    CheckoutTCFragment.this,
                                    "Условия доставки до ТК",
                                    mSelectedCompany.getTerms()
                                );
                                // The company's own price becomes the delivery price and the
                                // summary is refreshed through calculatePrice.
                                updatePrice(mSelectedCompany.getPrice());
                            }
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
        });

        mTotalPrice = view.findViewById(R.id.checkout_total_price);
        // Starts the summary at zero delivery; the calculatePrice call below then applies
        // mDeliveryPrice, which keeps any earlier pick if this view is rebuilt on the same
        // fragment.
        mTotalPrice.setCustomDeliveryPrice(0f);
        mTotalPrice.refresh(BaseCheckoutFragment.OrderTypeEnum.OrderTypeTC);
        mCommentEdit = view.findViewById(R.id.checkout_comment);

        mPrivacyAgree = (InforinoCheckBox) view.findViewById(R.id.checkout_privacy);
        mPrivacyAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking shows the required error at once; ticking clears it, including when
                // onDismiss of the privacy text ticks the box.
                if(!isChecked) {
                    mPrivacyAgree.setError(getString(R.string.required_field));
                } else {
                    mPrivacyAgree.setError(null);
                }
            }
        });
        // When privacy is disabled the checkbox is hidden and validate skips the privacy check.
        mPrivacyAgree.setVisibility(clientFields.PrivacyEnabled ? View.VISIBLE:View.GONE);

        mRequiredFields = new EditText[]{
                mTCInput
        };
        // The watcher gives live feedback only; validate repeats the empty check at submit time
        // because an untouched field never fires it.
        for (final EditText field: mRequiredFields) {
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    if(TextUtils.isEmpty(s)) {
                        field.setError(getString(R.string.required_field));
                    } else {
                        field.setError(null);
                    }
                }
            });
        }

        mCheckoutButton = view.findViewById(R.id.checkout_button);
        mCheckoutButton.setOnClickListener(this);

        TextView privacyReadView = view.findViewById(R.id.checkout_privacy_read);
        privacyReadView.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
        privacyReadView.setOnClickListener(this);
        // The privacy-text link is shown or hidden by the same PrivacyEnabled flag as the
        // checkbox.
        privacyReadView.setVisibility(clientFields.PrivacyEnabled ? View.VISIBLE:View.GONE);

        mTermsButton = view.findViewById(R.id.checkout_terms_read);
        mTermsButton.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
        mTermsButton.setOnClickListener(this);
        mTermsButton.setVisibility(clientFields.TermsEnabled ? View.VISIBLE:View.GONE);

        calculatePrice();

        return view;
    }

    /**
     * Single place that changes mDeliveryPrice, so the stored value and the displayed summary stay
     * in step.
     */
    private void updatePrice(Float deliveryPrice) {
        mDeliveryPrice = deliveryPrice;
        calculatePrice();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Условия доставки показываем только при первом открытии вкладки
        if(!mTermsShowed) {
            mTermsShowed = true;
            mTermsButton.callOnClick();
        }
    }

    /**
     * Collects all failures instead of stopping at the first, so every invalid field shows its
     * error, and moves focus to at most one failing view.
     */
    private boolean validate() {
        boolean valid = mPersonalGroup.isValid();

        View scrollToView = null;

        if (TextUtils.isEmpty(mTCInput.getText())) {
            mTCInput.setError(getString(R.string.required_field));
            // The company field becomes the focus target only when the personal group passed;
            // otherwise no target is set here.
            scrollToView = valid ? mTCInput : null;
            valid = false;
        } else {
            mTCInput.setError(null);
        }

        if(Core.getInstance().getClientFields().PrivacyEnabled && !mPrivacyAgree.isChecked()) {
            mPrivacyAgree.setError(getString(R.string.required_field));
            // The checkbox becomes the focus target only if no target was chosen before it.
            scrollToView = scrollToView != null ? scrollToView : mPrivacyAgree;
            valid = false;
        } else {
            mPrivacyAgree.setError(null);
        }

        if(scrollToView != null) {
            scrollToView.requestFocus();
            // When focus lands on the company field, the chooser is opened too so the user can
            // pick a company directly; the mChooserDialog guard prevents a duplicate.
            if(scrollToView == mTCInput) {
                mTCSelect.performClick();
            }
        }

        return valid;
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, String.format("onClick(%s)", view.getResources().getResourceName(view.getId())));

        if (R.id.checkout_button == view.getId()) {

            if(validate()) {
                // Runs before the order-type lookup, so the entered data is saved even when
                // "delivery_tc" is missing and no order is sent.
                saveDataToStorage();

                OrderType orderType = OrderHelper.getOrderType("delivery_tc");
                if(orderType != null) {
                    OrderDto order = createOrder(BaseCheckoutFragment.OrderTypeEnum.OrderTypeTC);
                    order.setDeliveryPrice(mDeliveryPrice);
                    // TC holds either the typed own-company name or the name copied from the
                    // picked company.
                    order.setAdditional(OrderDto.OrderAdditional.TC, mTCInput.getText().toString());
                    order.setAdditional(OrderDto.OrderAdditional.Recipient, mTarget.getText().toString());
                    Log.d("OrderDto: ", Core.getInstance().getGson().toJson(order));
                    sendOrder(order);
                }
            }

        } else if (R.id.checkout_terms_read == view.getId()) {
            BaseDialog.show(
                    this,
                    getString(R.string.checkout_terms),
                    Core.getInstance().getApplicationStyle().getTCDeliveryTerms());
        } else if (R.id.checkout_privacy_read == view.getId()) {
            BaseDialog.show(
                    this,
                    getString(R.string.checkout_privacy),
                    Core.getInstance().getApplicationStyle().getPrivacyTerms()
            ).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    // Closing the privacy text in any way ticks the checkbox, which also clears
                    // its error through the checked listener.
                    mPrivacyAgree.setChecked(true);
                }
            });
        }
    }

    /**
     * Pushes the current delivery price into the summary and recomputes it for the TC order type.
     */
    private void calculatePrice() {
        mTotalPrice.setCustomDeliveryPrice(mDeliveryPrice);
        mTotalPrice.refresh(BaseCheckoutFragment.OrderTypeEnum.OrderTypeTC);
    }
}
