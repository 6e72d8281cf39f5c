/*
 * Builds and runs the delivery checkout screen. onCreateView inflates the form and decides whether
 * the bonus and deposit buttons show. It fills the address fields from saved preferences or from
 * the location held on Core, applies the per-field show and required flags from ClientFields, and
 * wires every listener. onResume reloads saved addresses and, once per fragment instance, shows a
 * schedule or terms dialog. The checkout button runs validate() and then
 * validateAddressAndSendOrder, which can geocode the typed address and test it against delivery
 * polygons before calling itself again to save the address and send the OrderDto. onActivityResult
 * feeds bonus and deposit amounts and map-picked addresses back into the summary and the fields.
 */
package com.norradex.inforino.core.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DateInterval;
import com.norradex.inforino.core.DeliveryHelper;
import com.norradex.inforino.core.HashUtil;
import com.norradex.inforino.core.ModalActivity;
import com.norradex.inforino.core.OrderHelper;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.v2.ClientFields;
import com.norradex.inforino.core.api.v2.OrderDto;
import com.norradex.inforino.core.dadata.DaDataPoint;
import com.norradex.inforino.core.dadata.DaDataProvider;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.DeliveryPolygon;
import com.norradex.inforino.core.database.DeliveryRules;
import com.norradex.inforino.core.database.DeliverySchedule;
import com.norradex.inforino.core.database.OrderAddress;
import com.norradex.inforino.core.database.OrderAddressDao;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.dialogs.KitchenClosedDialogFragment;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoCheckBox;
import com.norradex.inforino.core.ui.OrderSummary;
import com.norradex.inforino.core.ui.PaymentSelect;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

import trikita.log.Log;

public class CheckoutFragment extends BaseCheckoutFragment implements View.OnClickListener {

    private static final String TAG = "CheckoutFragment";

    /**
     * Request codes tell apart the three ModalActivity results in onActivityResult, so the three
     * values must stay distinct.
     */
    private final static int REQUEST_CODE_BONUS_PAYMENT = 123;
    private final static int REQUEST_CODE_ADDRESS_CHANGE = 124;
    private final static int REQUEST_CODE_DEPOSIT_PAYMENT = 223;

    /**
     * True for two specific app ids. When true, the city shows the current Address title and
     * cannot take focus, the other address fields are not restored from preferences, and onResume
     * filters saved addresses by the current address id.
     */
    private boolean mUseZakazMenuCrunch;
    private PrefixedEditText mAddressCity;
    private PrefixedEditText mAddressSubway;
    private PrefixedEditText mAddressStreet;
    private PrefixedEditText mAddressHouse;
    private PrefixedEditText mAddressHousing;
    private PrefixedEditText mAddressBuilding;
    private PrefixedEditText mAddressPorch;
    private PrefixedEditText mAddressIntercom;
    private PrefixedEditText mAddressApartment;
    private PrefixedEditText mAddressFloor;
    private PrefixedEditText mPersonsNum;
    private InforinoButton mCheckoutButton;
    private InforinoButton mPayWithBonuses;
    private InforinoCheckBox mUnloadNeeded;
    /**
     * Holds the ten address fields, plus the persons field for one app id. Only entries whose
     * isRequired() is true get the live error watcher and are checked by validate().
     */
    private List<PrefixedEditText> mRequiredFields;
    private InforinoButton mSavedAddressButton;
    private CheckBox mAddressSave;
    private CheckBox mPrivacyAgree;
    private Address mAddress;
    /**
     * Reloaded in every onResume. Its order matches the labels in the chooser dialog, so
     * selectAddress can index it by the dialog position. It is also serialized into the "history"
     * preference when an address is saved.
     */
    private List<OrderAddress> mSavedAddresses = new ArrayList<>();
    /**
     * Non-null while the saved-address chooser is open, so showAddressChooserDialog returns early
     * instead of stacking a second dialog. It is reset on item click or cancel.
     */
    private AlertDialog mChooserDialog;
    private InforinoButton mPayWithDeposit;
    /**
     * Serves the same purpose for the two-choice picker on the first additional personal field: it
     * blocks a second dialog while one is open.
     */
    private AlertDialog mZKDialog;
    private AppCompatImageButton mChangeAddressBtn;

    public static CheckoutFragment newInstance() {
        return new CheckoutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set first because the bonus check below and both payment intents read
        // mOrderTypeEnum.toString().
        mOrderTypeEnum = OrderTypeEnum.OrderTypeDelivery;

        View v = inflater.inflate(R.layout.fragment_checkout, container, false);

        StyleHelper.setBodyBackground(v);

        mPayWithBonuses = (InforinoButton) v.findViewById(R.id.pay_with_bonuses);
        // The bonus button is hidden when this is the first order (order count 0), the bonus
        // settings disable bonuses on a discounted first order, and the delivery discount is above
        // zero. It is also hidden for one fixed app id and address id pair.
        boolean DISABLE_BONUSES_BLOCK = false;
        if (Core.getInstance().getBonusCardSettings() != null) {
            if (Core.getInstance().getDiscount().getOrderCount() == 0
                && Core.getInstance().getBonusCardSettings().isDisabledOnFirstOrderWithDiscount()
                && OrderHelper.getDiscountPercent(mOrderTypeEnum.toString()) > 0) {
                    DISABLE_BONUSES_BLOCK = true;
            }
        }
        if (Core.getInstance().getInforinoAppsId() == 74880) {
            if (Core.getInstance().getAddressId() == 117946L) {
                DISABLE_BONUSES_BLOCK = true;
            }
        }

        // The button shows only if the block is not disabled, bonus settings and a bonus card both
        // exist, the settings allow paying with bonuses, and the card is Active. With null
        // settings the button is always GONE.
        mPayWithBonuses.setVisibility(DISABLE_BONUSES_BLOCK ? View.GONE : Core.getInstance().getBonusCardSettings() != null && Core.getInstance().getBonusCard() != null && Core.getInstance().getBonusCardSettings().canPayWithBonuses() && Core.getInstance().getBonusCard().Active ? View.VISIBLE : View.GONE);
        mPayWithBonuses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back under REQUEST_CODE_BONUS_PAYMENT, and onActivityResult
                // reads the amount from the "BONUSES" float extra.
                Intent intent = new Intent(getContext(), ModalActivity.class);
                intent.setAction("bonus_payment");
                intent.putExtra("ARG_ORDER_TYPE", mOrderTypeEnum.toString());
                startActivityForResult(intent, REQUEST_CODE_BONUS_PAYMENT);
            }
        });

        mPayWithDeposit = (InforinoButton) v.findViewById(R.id.pay_with_deposit);
        // The deposit button is hidden when the settings turn the deposit off, or for the same app
        // and address pair. If the settings are null this flag stays false, but the check below
        // still hides the button.
        boolean DISABLE_DEPOSIT_BLOCK = false;
        if (Core.getInstance().getBonusCardSettings() != null) {
            if (!Core.getInstance().getBonusCardSettings().depositEnabled) {
                DISABLE_DEPOSIT_BLOCK = true;
            }
        }
        if (Core.getInstance().getInforinoAppsId() == 74880) {
            if (Core.getInstance().getAddressId() == 117946L) {
                DISABLE_DEPOSIT_BLOCK = true;
            }
        }

        // Unlike the bonus button, this one has no canPayWithBonuses check. It needs only
        // settings, a card and an Active card.
        mPayWithDeposit.setVisibility(DISABLE_DEPOSIT_BLOCK ? View.GONE : Core.getInstance().getBonusCardSettings() != null && Core.getInstance().getBonusCard() != null && Core.getInstance().getBonusCard().Active ? View.VISIBLE : View.GONE);
        mPayWithDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ModalActivity.class);
                intent.setAction("deposit_payment");
                intent.putExtra("TITLE", "Оплата из депозита");
                intent.putExtra("ARG_ORDER_TYPE", mOrderTypeEnum.toString());
                startActivityForResult(intent, REQUEST_CODE_DEPOSIT_PAYMENT);
            }
        });

        ClientFields clientFields = Core.getInstance().getClientFields();

        mUseZakazMenuCrunch = Core.getInstance().getInforinoAppsId() == 74428 || Core.getInstance().getInforinoAppsId() == 74484;

        // Uses the Address stored under the current id, and falls back to the first non-deleted
        // Address. mAddress can stay null, and the subway checks below allow for that.
        mAddress = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
        if (mAddress == null) {
            List<Address> all = Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                    .where(AddressDao.Properties.Deleted.eq(false))
                    .list();
            if (all.size() > 0) {
                mAddress = all.get(0);
            }
        }

        mPersonalGroup = (PersonalGroup) v.findViewById(R.id.personal_group);

        mPaymentOptions = (PaymentSelect) v.findViewById(R.id.checkout_payment_options);
        // Payment methods are bound to the "delivery" order type. If that type is missing the
        // picker is hidden, and validate() then skips its payment check because the picker is not
        // VISIBLE.
        OrderType deliveryOrderType = OrderHelper.getOrderType("delivery");
        if (deliveryOrderType != null) {
            mPaymentOptions.setOrderTypeId(deliveryOrderType.getId());
            mPaymentOptions.setListener(this);
        } else {
            mPaymentOptions.setVisibility(View.GONE);
        }

        View personsGroup = (View) v.findViewById(R.id.persons_group);
        if (Core.getInstance().getApplicationStyle().shouldShowPersonsNumber()) {
            personsGroup.setVisibility(View.VISIBLE);
        } else {
            personsGroup.setVisibility(View.GONE);
        }
        mPersonsNum = (PrefixedEditText) v.findViewById(R.id.checkout_persons);

        // These preference keys ("city" through "floor") are the same ones
        // validateAddressAndSendOrder writes when the address is saved.
        SharedPreferences prefs = PreferencesHelper.getCheckoutAddressPreferences();
        mAddressCity = (PrefixedEditText) v.findViewById(R.id.checkout_address_city);

        // In that mode the city is fixed to the default Address title and cannot take focus.
        // Otherwise the city is restored from preferences and gets the city prefix.
        if (mUseZakazMenuCrunch) {
            Address DefaultAddress = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
            if (DefaultAddress != null) {
                mAddressCity.setText(DefaultAddress.getTitle());
            }
            mAddressCity.setFocusable(false);
        } else {
            mAddressCity.setText(prefs.getString("city", ""));
            mAddressCity.setPrefix("г. ");
        }

        mAddressSubway = (PrefixedEditText) v.findViewById(R.id.checkout_address_subway);

        // Subway text is restored only outside that mode and only when the Address offers a
        // subway. The field is hidden when an Address exists without a subway. With a null
        // mAddress it stays visible and empty.
        if (!mUseZakazMenuCrunch && (mAddress != null && mAddress.getSubwayAvailable())) {
            mAddressSubway.setText(prefs.getString("subway", ""));
        }

        mAddressSubway.setPrefix("ст.м. ");

        if (mAddress != null && !mAddress.getSubwayAvailable()) {
            mAddressSubway.setVisibility(View.GONE);
        }

        mAddressStreet = (PrefixedEditText) v.findViewById(R.id.checkout_address_street);

        if (!mUseZakazMenuCrunch) {
            mAddressStreet.setText(prefs.getString("street", ""));
        }

        mAddressStreet.setPrefix("ул. ");
        mAddressHouse = (PrefixedEditText) v.findViewById(R.id.checkout_address_house);

        if (!mUseZakazMenuCrunch) {
            mAddressHouse.setText(prefs.getString("house", ""));
        }

        mAddressHouse.setPrefix("д. ");
        mAddressHousing = (PrefixedEditText) v.findViewById(R.id.checkout_address_housing);

        if (!mUseZakazMenuCrunch) {
            mAddressHousing.setText(prefs.getString("housing", ""));
        }

        mAddressHousing.setPrefix("корп. ");
        mAddressBuilding = (PrefixedEditText) v.findViewById(R.id.checkout_address_building);

        if (!mUseZakazMenuCrunch) {
            mAddressBuilding.setText(prefs.getString("building", ""));
        }

        mAddressBuilding.setPrefix("стр. ");
        mAddressPorch = (PrefixedEditText) v.findViewById(R.id.checkout_address_porch);

        if (!mUseZakazMenuCrunch) {
            mAddressPorch.setText(prefs.getString("porch", ""));
        }

        mAddressPorch.setPrefix("под. ");
        mAddressIntercom = (PrefixedEditText) v.findViewById(R.id.checkout_address_intercom);

        if (!mUseZakazMenuCrunch) {
            mAddressIntercom.setText(prefs.getString("intercom", ""));
        }

        mAddressIntercom.setPrefix("домофон ");
        mAddressApartment = (PrefixedEditText) v.findViewById(R.id.checkout_address_apartment);

        if (!mUseZakazMenuCrunch) {
            mAddressApartment.setText(prefs.getString("apartment", ""));
        }

        mAddressApartment.setPrefix("кв./оф. ");
        mAddressFloor = (PrefixedEditText) v.findViewById(R.id.checkout_address_floor);

        if (!mUseZakazMenuCrunch) {
            mAddressFloor.setText(prefs.getString("floor", ""));
        }

        mAddressFloor.setPrefix("эт. ");

        mChangeAddressBtn = (AppCompatImageButton) v.findViewById(R.id.address_change_btn);
        mChangeAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editAddressOnMap();
            }
        });

        // In this mode the address comes from the map picker. Saving addresses is switched off,
        // the change button shows, the city is disabled, and the city, street and housing prefixes
        // are cleared. The city, street, house and housing fields are then filled from Core's
        // location values.
        if (Core.getInstance().getApplicationStyle().AddressByLocation) {
            clientFields.SaveAddressEnabled = false;
            mChangeAddressBtn.setVisibility(View.VISIBLE);
            mAddressCity.setPrefix("");
            mAddressCity.setEnabled(false);
            mAddressStreet.setPrefix("");
            mAddressHousing.setPrefix("");
            // The street is compared before it is overwritten. If Core's street differs from the
            // restored one (case ignored), apartment, floor, porch and intercom are cleared
            // because they belonged to another building. A restored "Main" against "main" keeps
            // them.
            if (!Core.getInstance().Street.equalsIgnoreCase(mAddressStreet.getText().toString())) {
                mAddressApartment.setText("");
                mAddressFloor.setText("");
                mAddressPorch.setText("");
                mAddressIntercom.setText("");
            }
            mAddressCity.setText(Core.getInstance().City);
            mAddressStreet.setText(Core.getInstance().Street);
            mAddressHouse.setText(Core.getInstance().House);
            mAddressHousing.setText(Core.getInstance().Corpus);

            // Each of these listeners returns true, so it consumes every touch and the field never
            // starts editing. Only ACTION_UP opens the change-address prompt, so one tap gives one
            // prompt.
            mAddressStreet.setOnTouchListener((v1, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    editAddressOnMap();
                }
                return true;
            });
            mAddressHouse.setOnTouchListener((v1, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    editAddressOnMap();
                }
                return true;
            });
            mAddressHousing.setOnTouchListener((v1, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    editAddressOnMap();
                }
                return true;
            });
        }

        // For one app id, the first additional personal field becomes a two-choice picker, and
        // city and street are set to fixed text with touches swallowed so they cannot be edited.
        if (Core.getInstance().getInforinoAppsId() == 74880) {

            mPersonalGroup.mAdditParam1.setOnTouchListener((view, motionEvent) -> {
                // A tap delivers several touch events. The null check lets only the first one
                // build the dialog, and choosing or cancelling resets it.
                if (mZKDialog == null) {
                    TextView title = new TextView(getActivity());
                    title.setText(mPersonalGroup.mAdditParam1.getHint());
                    title.setTextColor(Color.WHITE);
                    title.setBackgroundColor(getResources().getColor(R.color.address_button));
                    title.setGravity(Gravity.CENTER);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    title.setPadding(
                            getResources().getDimensionPixelSize(R.dimen.standard_padding),
                            getResources().getDimensionPixelSize(R.dimen.standard_padding),
                            getResources().getDimensionPixelSize(R.dimen.standard_padding),
                            getResources().getDimensionPixelSize(R.dimen.standard_padding)
                    );
                    CharSequence[] levels = {"Росинка", "Ангелово Резиденц"};
                    mZKDialog = new AlertDialog.Builder(getActivity())
                            .setCustomTitle(title)
                            .setItems(levels, (di, i) -> {
                                mPersonalGroup.mAdditParam1.setText(levels[i]);
                                mZKDialog = null;

                            })
                            .setOnCancelListener(di -> mZKDialog = null)
                            .show();
                }
                return true;
            });

            mAddressCity.setText("Москва");
            mAddressCity.setOnTouchListener((view, motionEvent) -> true);

            mAddressStreet.setText("Центральная");
            mAddressStreet.setOnTouchListener((view, motionEvent) -> true);
        }

        mSavedAddressButton = (InforinoButton) v.findViewById(R.id.checkout_restore_address_button);
        mSavedAddressButton.setOnClickListener(this);

        mAddressSave = (CheckBox) v.findViewById(R.id.checkout_save_address);

        // Both controls follow SaveAddressEnabled, which the location mode above has already set
        // to false. onResume sets the restore button's visibility again from the saved-address
        // count.
        mSavedAddressButton.setVisibility(clientFields.SaveAddressEnabled ? View.VISIBLE : View.GONE);
        mAddressSave.setVisibility(clientFields.SaveAddressEnabled ? View.VISIBLE : View.GONE);

        // The address header is hidden only when all ten Show flags are false.
        v.findViewById(R.id.address_header).setVisibility(!clientFields.CityShow && !clientFields.SubwayShow && !clientFields.StreetShow && !clientFields.HouseShow && !clientFields.HousingShow && !clientFields.BuildingShow && !clientFields.PorchShow && !clientFields.IntercomShow && !clientFields.ApartmentShow && !clientFields.FloorShow ? View.GONE : View.VISIBLE);

        // These calls use the boolean overloads on PrefixedEditText. The required flags set here
        // decide which fields the watcher loop and validate() check, so they must be set before
        // that loop.
        mAddressCity.setVisibility(clientFields.CityShow);
        mAddressCity.setRequired(clientFields.CityRequire);
        mAddressSubway.setVisibility(clientFields.SubwayShow);
        mAddressSubway.setRequired(clientFields.SubwayRequire);
        mAddressStreet.setVisibility(clientFields.StreetShow);
        mAddressStreet.setRequired(clientFields.StreetRequire);
        mAddressHouse.setVisibility(clientFields.HouseShow);
        mAddressHouse.setRequired(clientFields.HouseRequire);
        mAddressHousing.setVisibility(clientFields.HousingShow);
        mAddressHousing.setRequired(clientFields.HousingRequire);
        mAddressBuilding.setVisibility(clientFields.BuildingShow);
        mAddressBuilding.setRequired(clientFields.BuildingRequire);
        mAddressPorch.setVisibility(clientFields.PorchShow);
        mAddressPorch.setRequired(clientFields.PorchRequire);
        mAddressIntercom.setVisibility(clientFields.IntercomShow);
        mAddressIntercom.setRequired(clientFields.IntercomRequire);
        mAddressApartment.setVisibility(clientFields.ApartmentShow);
        mAddressApartment.setRequired(clientFields.ApartmentRequire);
        mAddressFloor.setVisibility(clientFields.FloorShow);
        mAddressFloor.setRequired(clientFields.FloorRequire);

        mSummary = (OrderSummary) v.findViewById(R.id.checkout_total_price);

        mSummary.refresh(OrderTypeEnum.OrderTypeDelivery);

        mUnloadNeeded = (InforinoCheckBox) v.findViewById(R.id.checkout_need_unload);
        // Ticking the box unchecks it at once and shows the unload terms, and it becomes checked
        // only when that dialog is dismissed. Unticking skips the dialog.
        mUnloadNeeded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "mUnloadNeeded.onClick() Checked: " + (mUnloadNeeded.isChecked() ? "true" : "false"));
                if (mUnloadNeeded.isChecked()) {
                    mUnloadNeeded.setChecked(false);
                    BaseDialog.show(CheckoutFragment.this, "Условия предоставления услуги", Core.getInstance().getApplicationStyle().getUnloadTerms())
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    mUnloadNeeded.setChecked(true);
                                }
                            });
                }
            }
        });

        if (!Core.getInstance().getApplicationStyle().isUnloadAvailable()) {
            mUnloadNeeded.setVisibility(View.GONE);
        }

        mCommentEdit = (PrefixedEditText) v.findViewById(R.id.checkout_comment);
        mCommentEdit.setVisibility(clientFields.CommentsEnabled ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.comment_header).setVisibility(clientFields.CommentsEnabled ? View.VISIBLE : View.GONE);

        mPrivacyAgree = (CheckBox) v.findViewById(R.id.checkout_privacy);
        // A required-field error is shown whenever the agreement box is unchecked and cleared when
        // it is checked.
        mPrivacyAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    mPrivacyAgree.setError(getString(R.string.required_field));
                } else {
                    mPrivacyAgree.setError(null);
                }
            }
        });
        mPrivacyAgree.setVisibility(clientFields.PrivacyEnabled ? View.VISIBLE : View.GONE);

        mRequiredFields = new ArrayList<>(Arrays.asList(
                mAddressCity,
                mAddressSubway,
                mAddressStreet,
                mAddressHouse,
                mAddressHousing,
                mAddressBuilding,
                mAddressPorch,
                mAddressIntercom,
                mAddressApartment,
                mAddressFloor
        ));

        // For this app id the persons count becomes required and joins the validated fields.
        if (Core.getInstance().getInforinoAppsId() == 74507) {
            mPersonsNum.setRequired(true);
            mRequiredFields.add(mPersonsNum);
        }

        // Only fields that are already required get a watcher, which sets the error when the text
        // becomes empty and clears it otherwise. A field made required after this loop would be
        // checked by validate() but get no live feedback.
        for (final PrefixedEditText field : mRequiredFields) {
            if (!field.isRequired()) {
                continue;
            }
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        field.setError(getString(R.string.required_field));
                    } else {
                        field.setError(null);
                    }
                }
            });
        }

        // The checkout button and both "read" links share this fragment's onClick, which tells
        // them apart by view id.
        mCheckoutButton = (InforinoButton) v.findViewById(R.id.checkout_button);
        mCheckoutButton.setOnClickListener(this);

        TextView read = (TextView) v.findViewById(R.id.checkout_privacy_read);
        read.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
        read.setOnClickListener(this);
        read.setVisibility(clientFields.PrivacyEnabled ? View.VISIBLE : View.GONE);
        read = (TextView) v.findViewById(R.id.checkout_terms_read);
        read.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
        read.setOnClickListener(this);
        read.setVisibility(clientFields.TermsEnabled ? View.VISIBLE : View.GONE);

        // The terms header is hidden only when both privacy and terms are off.
        v.findViewById(R.id.terms_header).setVisibility(!clientFields.PrivacyEnabled && !clientFields.TermsEnabled ? View.GONE : View.VISIBLE);

        return v;
    }

    /**
     * Asks for confirmation first, and only "Yes" opens the map picker. Its result arrives under
     * REQUEST_CODE_ADDRESS_CHANGE, where RESULT_OK reads the new address from Core.
     */
    private void editAddressOnMap() {
        new MaterialDialog.Builder(getContext())
                .content("Хотите изменить адрес доставки?")
                .positiveText("Да")
                .onPositive((dialog, which) -> {
                    Intent intent = new Intent(getActivity(), ModalActivity.class);
                    intent.setAction("address_pickup_map");
                    intent.putExtra("ARG", "test");
                    intent.putExtra("TITLE", "Выбор адреса");
                    intent.putExtra("CONFIRM_EXIT", false);
                    intent.putExtra("ARG_MODAL", true);
                    startActivityForResult(intent, REQUEST_CODE_ADDRESS_CHANGE);
                })
                .negativeText("Нет")
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is reloaded on every resume, so addresses inserted by addAddressToHistory show
        // up on return. In the app-id mode it is filtered to the current address id.
        QueryBuilder<OrderAddress> queryBuilder = Core.getInstance().getDaoSession().getOrderAddressDao().queryBuilder();
        if (mUseZakazMenuCrunch) {
            queryBuilder.where(OrderAddressDao.Properties.AddressId.eq(Core.getInstance().getAddressId()));
        }
        mSavedAddresses = queryBuilder.list();
        if (Core.getInstance().getClientFields().SaveAddressEnabled && mSavedAddresses.size() > 0) {
            mSavedAddressButton.setVisibility(View.VISIBLE);
        } else {
            mSavedAddressButton.setVisibility(View.GONE);
        }

        // mTermsShowed is set before any dialog is chosen, so even the early-return closed paths
        // do not show their dialogs again on later resumes.
        if (mTermsShowed) {
            return;
        }

        mTermsShowed = true;

        BaseDialog dialog = null;
        // With no rules no schedule dialog appears. The code takes today's schedule and intervals.
        // An empty interval list means closed all day. Otherwise, unless open 24h, the kitchen
        // counts as closed when now is inside no interval. For example, intervals 10:00–22:00 with
        // now at 23:00 count as closed.
        DeliveryRules rules = DeliveryHelper.getRules();
        if (rules != null) {
            Log.d("Has rules");
            DeliverySchedule schedule = DeliveryHelper.getSchedule(Utils.getDayOfWeek());
            List<DateInterval> intervals = DeliveryHelper.getTodayIntervals();

            if (schedule != null) {
                if (intervals.size() == 0) {
                    // With the prevent-order style setting, the closed dialog sends the user back.
                    // The return also skips the terms dialog.
                    if (Core.getInstance().getApplicationStyle().getDeliveryPreventOrderWhenClosed()) {
                        KitchenClosedDialogFragment.newInstance()
                                .show(getFragmentManager(), () -> {
                                    getBaseActivity().performAction("back");
                                });
                        return;
                    }
                    dialog = BaseDialog.show(this, getString(R.string.delivery_title), getString(R.string.delivery_not_working));
                } else if (!rules.getIs24h()) {
                    Log.d("Has intervals");
                    Date now = new Date();
                    Log.d("Now", now.toString());
                    boolean closed = true;
                    for (DateInterval interval : intervals) {
                        Log.d("Interval", interval.toString());
                        if (interval.contains(now)) {
                            closed = false;
                        }
                    }
                    if (closed) {
                        if (Core.getInstance().getApplicationStyle().getDeliveryPreventOrderWhenClosed()) {
                            // Hours and minutes are zero-padded as HH:mm, so a start of 9 and 5
                            // shows as "09:05".
                            KitchenClosedDialogFragment.newInstance(String.format(Locale.getDefault(), "%02d:%02d", schedule.getStartHour(), schedule.getStartMinute()), String.format(Locale.getDefault(), "%02d:%02d", schedule.getEndHour(), schedule.getEndMinute()))
                                    .show(getFragmentManager(), () -> {
                                        getBaseActivity().performAction("back");
                                    });
                            return;
                        }
                        dialog = BaseDialog.show(this, getString(R.string.delivery_title), String.format(getString(R.string.delivery_not_working_time), String.format("%02d:%02d", schedule.getStartHour(), schedule.getStartMinute()), String.format("%02d:%02d", schedule.getEndHour(), schedule.getEndMinute())));
                    }
                }
            }
        }

        // The terms dialog appears only when no schedule dialog was shown, so two dialogs never
        // open at once.
        if (Core.getInstance().getClientFields().TermsEnabled && dialog == null) {
            BaseDialog.show(this, getString(R.string.checkout_terms), Core.getInstance().getApplicationStyle().getDeliveryText());
        }
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, String.format("onClick(%s)", view.getResources().getResourceName(view.getId())));
        // validate() runs only for the checkout button, because of the short-circuit. If
        // validation fails, the later branches compare other ids, none match, and nothing happens.
        if (R.id.checkout_button == view.getId() && validate()) {
            validateAddressAndSendOrder(false);
        } else if (R.id.checkout_terms_read == view.getId()) {
            BaseDialog.show(this, getString(R.string.checkout_terms), Core.getInstance().getApplicationStyle().getDeliveryText());
        } else if (R.id.checkout_privacy_read == view.getId()) {
            // Dismissing the privacy text ticks the agreement box, which also clears its error
            // through the change listener.
            BaseDialog.show(this, getString(R.string.checkout_privacy), Core.getInstance().getApplicationStyle().getPrivacyTerms())
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            mPrivacyAgree.setChecked(true);
                        }
                    });
        } else if (R.id.checkout_restore_address_button == view.getId()) {
            // Each label is "city, street", built in the same order as mSavedAddresses so the
            // chosen index maps back to the right entry.
            String[] addresses = new String[mSavedAddresses.size()];
            for (int i = 0; i < mSavedAddresses.size(); i++) {
                addresses[i] = String.format("%s, %s", mSavedAddresses.get(i).getCity(), mSavedAddresses.get(i).getStreet());
            }
            showAddressChooserDialog(addresses);
        }
    }

    /**
     * Works in two phases. When delivery is limited to the address and the address is not yet
     * checked, it geocodes "city, street, house" asynchronously. If the point lies in any delivery
     * polygon, it calls itself with true, skips geocoding and sends. Otherwise it shows an
     * out-of-zone message.
     */
    private void validateAddressAndSendOrder(boolean isRegionValidated) {
        if (Core.getInstance().getApplicationStyle().LimitDeliveryRegionToAddress && !isRegionValidated) {
            String address_query = String.format(Locale.getDefault(), "%s, %s, %s",
                    mAddressCity.getText().toString(),
                    mAddressStreet.getText().toString(),
                    mAddressHouse.getText().toString()
            );
            Log.i("Searching: ", address_query);
            DaDataProvider.getInstance().geocode(address_query, new DaDataProvider.Result<DaDataPoint>() {
                @Override
                public void onSuccess(DaDataPoint response) {
                    // podpolygon stops the outer loop once a match is found. Null addresses are
                    // skipped because a load by id can return null.
                    boolean podpolygon = false;
                    for (Address address : Core.getInstance().getApplicationStyle().LimitDeliveryRegionToAddress ? Collections.singletonList(
                         Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId())
                    ) : Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                            .where(AddressDao.Properties.Deleted.eq(false))
                            .list()) {
                        if (podpolygon) {
                            break;
                        }
                        if (address == null) {
                            continue;
                        }
                        for (DeliveryPolygon polygon : address.getPolygons()) {
                            // With geodesic set to false, PolyUtil treats polygon edges as rhumb
                            // lines rather than great-circle segments.
                            boolean contains = PolyUtil.containsLocation(new LatLng(response.getLatitude(), response.getLongitude()), polygon.getPolygonVertices(), false);
                            if (contains) {
                                podpolygon = true;
                                break;
                            }
                        }
                    }
                    if (podpolygon) {
                        Log.i("Polygon found");
                        FirebaseCrashlytics.getInstance().log("Polygon found for query " + address_query);
                        validateAddressAndSendOrder(true);
                        return;
                    } else {
                        FirebaseCrashlytics.getInstance().log("Polygon NOT found for query " + address_query);
                        BaseDialog.show(CheckoutFragment.this, getString(R.string.error), "Спасибо за то что выбрали наше приложение!\nУказанный адрес не попадает в нашу зону Доставки! Вы можете выбрать заказ в формате Самовывоз или позвонить нашему менеджеру для уточнения варианта продолжения работы с нами!");
                    }
                }

                @Override
                public void onError(Throwable err) {
                    // A geocoding failure is only logged and reported to Crashlytics. No dialog is
                    // shown and no order is sent.
                    Log.e(err.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(err);
                }
            });
        } else {
            // saveDataToStorage runs first. The address goes to preferences when the save box is
            // ticked or the style enables ordering to the last address.
            saveDataToStorage();
            if (mAddressSave.isChecked() || Core.getInstance().getApplicationStyle().isOrderToLastAddressEnabled()) {
                SharedPreferences.Editor ed = PreferencesHelper.getCheckoutAddressPreferences().edit();
                ed.putString("city", mAddressCity.getText().toString());
                ed.putString("subway", mAddressSubway.getText().toString());
                ed.putString("street", mAddressStreet.getText().toString());
                ed.putString("house", mAddressHouse.getText().toString());
                ed.putString("housing", mAddressHousing.getText().toString());
                ed.putString("building", mAddressBuilding.getText().toString());
                ed.putString("porch", mAddressPorch.getText().toString());
                ed.putString("intercom", mAddressIntercom.getText().toString());
                ed.putString("apartment", mAddressApartment.getText().toString());
                ed.putString("floor", mAddressFloor.getText().toString());
                // The row is inserted into the database, then mSavedAddresses is serialized as it
                // was loaded in the last onResume. The insert does not change that list.
                addAddressToHistory();
                ed.putString("history", Core.getInstance().getGson().toJson(mSavedAddresses));
                ed.apply();
            }

            // The order is built and sent only if a "delivery" order type exists. Otherwise the
            // data is saved and nothing is sent.
            OrderType deliveryOrderType = OrderHelper.getOrderType("delivery");
            if (deliveryOrderType != null) {
                // The payload combines the delivery price, the bonus and deposit amounts held by
                // the summary, a fresh address snapshot from the fields, the persons count as text
                // and the unload flag.
                OrderDto order = createOrder(OrderTypeEnum.OrderTypeDelivery);
                order.setDeliveryPrice(DeliveryHelper.getDeliveryPrice());
                order.setBonusPay(mSummary.getBonusPay());
                order.setDepositPay(mSummary.getDepositPay());
                order.setAddress(getOrderAddress());
                order.setAdditional(OrderDto.OrderAdditional.NumberOfPersons, mPersonsNum.getText().toString());
                order.setAdditional(OrderDto.OrderAdditional.NeedUnload, mUnloadNeeded.isChecked());
                Log.d("OrderDto: ", Core.getInstance().getGson().toJson(order));
                sendOrder(order);
            }
        }
    }

    private void showAddressChooserDialog(String[] addresses) {
        if (mChooserDialog != null) {
            return;
        }

        TextView title = new TextView(getActivity());
        title.setText(R.string.checkout_address_from_saved);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(getResources().getColor(R.color.address_button));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(
                getResources().getDimensionPixelSize(R.dimen.standard_padding),
                getResources().getDimensionPixelSize(R.dimen.standard_padding),
                getResources().getDimensionPixelSize(R.dimen.standard_padding),
                getResources().getDimensionPixelSize(R.dimen.standard_padding)
        );

        mChooserDialog = new AlertDialog.Builder(getActivity())
                .setCustomTitle(title)
                .setItems(addresses, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mChooserDialog = null;
                        selectAddress(i);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mChooserDialog = null;
                    }
                })
                .show();
        // Hide the system title divider under the custom title
        int dividerId = mChooserDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        // getIdentifier returns 0 when the name is unknown, so the divider view may not exist,
        // hence the null check before recolouring it.
        View divider = mChooserDialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(0);
        }
    }

    /**
     * position is the index tapped in the chooser. All ten fields are overwritten, and the
     * watchers on required fields then update their errors.
     */
    private void selectAddress(int position) {
        OrderAddress address = mSavedAddresses.get(position);
        Log.d(TAG, String.format("selectAddress(%s)", address));
        mAddressCity.setText(address.getCity());
        mAddressSubway.setText(address.getSubway());
        mAddressStreet.setText(address.getStreet());
        mAddressHouse.setText(address.getHouse());
        mAddressHousing.setText(address.getHousing());
        mAddressBuilding.setText(address.getBuilding());
        mAddressPorch.setText(address.getPorch());
        mAddressIntercom.setText(address.getIntercom());
        mAddressApartment.setText(address.getApartment());
        mAddressFloor.setText(address.getFloor());
    }

    /**
     * Whether a repeat save replaces an earlier row depends on the OrderAddress entity key.
     * insertOrReplace updates on a key match and inserts otherwise.
     */
    private void addAddressToHistory() {
        OrderAddress add = getOrderAddress();
        Core.getInstance().getDaoSession().getOrderAddressDao().insertOrReplace(add);
    }

    /**
     * Builds a new entity from the current field text each time it is called. The hash is MD5 of
     * the ten values joined in a fixed order, so the same field text always gives the same hash.
     */
    private OrderAddress getOrderAddress() {
        OrderAddress add = new OrderAddress();
        add.setAddressId(Core.getInstance().getAddressId());
        add.setCity(mAddressCity.getText().toString());
        add.setSubway(mAddressSubway.getText().toString());
        add.setStreet(mAddressStreet.getText().toString());
        add.setHouse(mAddressHouse.getText().toString());
        add.setHousing(mAddressHousing.getText().toString());
        add.setBuilding(mAddressBuilding.getText().toString());
        add.setPorch(mAddressPorch.getText().toString());
        add.setIntercom(mAddressIntercom.getText().toString());
        add.setApartment(mAddressApartment.getText().toString());
        add.setFloor(mAddressFloor.getText().toString());
        add.setHash(HashUtil.md5(String.format("%s%s%s%s%s%s%s%s%s%s",
                add.getCity(),
                add.getSubway(),
                add.getStreet(),
                add.getHouse(),
                add.getHousing(),
                add.getBuilding(),
                add.getPorch(),
                add.getIntercom(),
                add.getApartment(),
                add.getFloor()
        )));
        return add;
    }

    /**
     * The personal group is checked first and its result kept. A visible picker with no method
     * chosen opens itself and returns false before any field errors are set. Otherwise every
     * required empty field gets an error and privacy is checked last. The first failing view takes
     * focus: with an empty street and unticked privacy, focus goes to the street.
     */
    private boolean validate() {
        boolean valid = mPersonalGroup.isValid();

        if (mPaymentOptions.getVisibility() == View.VISIBLE && mPaymentOptions.currentMethod() == null) {
            mPaymentOptions.onClick(mPaymentOptions);
            return false;
        }

        View focusView = null;
        for (PrefixedEditText field : mRequiredFields) {
            if (!field.isRequired()) {
                continue;
            }
            if (TextUtils.isEmpty(field.getText())) {
                field.setError(getString(R.string.required_field));
                if (focusView == null) {
                    focusView = field;
                }
                valid = false;
            } else {
                field.setError(null);
            }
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
        }

        return valid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The bonus result reads the "BONUSES" float (default 0) into the summary and refreshes
        // the delivery totals.
        if (requestCode == REQUEST_CODE_BONUS_PAYMENT && resultCode == Activity.RESULT_OK) {
            float bonusPay = data.getFloatExtra("BONUSES", 0);
            mSummary.setBonusPay(bonusPay);
            mSummary.refresh(OrderTypeEnum.OrderTypeDelivery);
        } else if (requestCode == REQUEST_CODE_DEPOSIT_PAYMENT && resultCode == Activity.RESULT_OK) {
            // The deposit result reads its amount from the same "BONUSES" extra key as the bonus
            // path.
            float depositPay = data.getFloatExtra("BONUSES", 0);
            mSummary.setDepositPay(depositPay);
            mSummary.refresh(OrderTypeEnum.OrderTypeDelivery);
        } else if (requestCode == REQUEST_CODE_ADDRESS_CHANGE) {
            // RESULT_OK copies the picked address from Core, using the same street-change clearing
            // as onCreateView. Result code 10 asks the activity to perform "start". Other codes
            // are ignored.
            if (resultCode == Activity.RESULT_OK) {
                mAddressCity.setText(Core.getInstance().City);
                if (!Core.getInstance().Street.equalsIgnoreCase(mAddressStreet.getText().toString())) {
                    mAddressApartment.setText("");
                    mAddressFloor.setText("");
                    mAddressPorch.setText("");
                    mAddressIntercom.setText("");
                }
                mAddressStreet.setText(Core.getInstance().Street);
                mAddressHouse.setText(Core.getInstance().House);
                mAddressHousing.setText(Core.getInstance().Corpus);
                mSummary.refresh(mOrderTypeEnum);
            } else if (resultCode == 10) {
                getBaseActivity().performAction("start");
            }
        }
    }
}
