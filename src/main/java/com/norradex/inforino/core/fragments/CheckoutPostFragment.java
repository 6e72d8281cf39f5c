/*
 * Builds the checkout screen for postal delivery. Region names are loaded from the database once,
 * address fields are prefilled and configured, and the delivery price is recomputed whenever a
 * region is picked. When the checkout button is pressed, the fields are validated, the address may
 * be stored for reuse, and an order is built and sent. The region chooser and the saved-address
 * chooser share one dialog slot, so only one of them can be open at a time.
 */
package com.norradex.inforino.core.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.HashUtil;
import com.norradex.inforino.core.OrderHelper;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.v2.ClientFields;
import com.norradex.inforino.core.api.v2.OrderDto;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.DeliveryRegion;
import com.norradex.inforino.core.database.DeliveryRegionWeight;
import com.norradex.inforino.core.database.OrderAddress;
import com.norradex.inforino.core.database.OrderAddressDao;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoButtonIconRight;
import com.norradex.inforino.core.ui.OrderSummary;
import com.norradex.inforino.core.ui.PrefixedEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import trikita.log.Log;

/**
 * Handles clicks for the checkout, terms, privacy and saved-address controls through the single
 * onClick method below; the region selector has its own anonymous listener.
 */
public class CheckoutPostFragment extends BaseCheckoutFragment implements View.OnClickListener {

    private static final String TAG = "CheckoutPostFragment";

    /**
     * Ten address inputs. getOrderAddress reads them, selectAddress writes them, and on checkout
     * they are saved under matching preference keys.
     */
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

    private CheckBox mPrivacyAgree;
    private InforinoButton mCheckoutButton;
    private TextView mTermsButton;

    private PrefixedEditText mTarget;
    private PrefixedEditText mRegionInput;
    private InforinoButtonIconRight mRegionSelect;
    private OrderSummary mTotalPrice;

    /**
     * Loaded once in onCreate; the region dialog uses the chosen index to look up an entry here.
     */
    private List<DeliveryRegion> mRegions;
    /**
     * Parallel to mRegions, so the dialog position for a title is also the index of its region.
     */
    private String[] mTitles;
    /**
     * Set only from the region dialog; it stays null until a region has been chosen.
     */
    private DeliveryRegion mSelectedCompany;
    /**
     * Shared guard for both chooser dialogs. It is non-null while a dialog is open and reset to
     * null on selection or cancel, so a second tap does nothing meanwhile.
     */
    private AlertDialog mChooserDialog;
    /**
     * Delivery cost sent with the order and shown in the summary; it starts at zero until a region
     * is chosen.
     */
    private Float mDeliveryPrice = 0F;

    private InforinoButton mSavedAddressButton;
    /**
     * Refreshed on each onResume; the restore button and selectAddress index into this list.
     */
    private List<OrderAddress> mSavedAddresses = new ArrayList<>();
    private CheckBox mAddressSave;
    /**
     * Current address record, loaded in onCreateView. Its subway flag decides whether the subway
     * field is filled and shown.
     */
    private Address mAddress;

    /**
     * Fields that get an empty-text watcher. validate checks them too, but skips the region input
     * in its loop and skips any field that is hidden or not required.
     */
    private EditText mRequiredFields[];

    public static CheckoutPostFragment newInstance() {
        return new CheckoutPostFragment();
    }

    /**
     * Runs before onCreateView, so mRegions and mTitles are ready before the region selector can
     * be clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadAll returns every stored region. With none, mTitles is empty and the chooser dialog
        // has no items.
        mRegions = Core.getInstance().getDaoSession().getDeliveryRegionDao().loadAll();
        mTitles = new String[mRegions.size()];
        for (int i = 0; i < mRegions.size(); i++) {
            mTitles[i] = mRegions.get(i).getName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order type is set before anything else, so base-class code that reads it sees the
        // postal type.
        mOrderTypeEnum = OrderTypeEnum.OrderTypePost;

        View result = inflater.inflate(R.layout.fragment_checkout_post, container, false);
        StyleHelper.setBodyBackground(result);

        // Tries the address whose id is stored in Core. If no such record exists, it falls back to
        // the first address not marked deleted, and mAddress stays null when there are none.
        mAddress = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
        if (mAddress == null) {
            List<Address> addressList = Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                    .where(AddressDao.Properties.Deleted.eq(false)).list();
            if (addressList.size() > 0) {
                mAddress = addressList.get(0);
            }
        }
        mPersonalGroup = result.findViewById(R.id.personal_group);

        mPaymentOptions = result.findViewById(R.id.checkout_payment_options);
        // Without a delivery_post order type, the payment options are hidden, and onClick later
        // builds no order for this screen.
        OrderType orderType = OrderHelper.getOrderType("delivery_post");
        if (orderType != null) {
            mPaymentOptions.setOrderTypeId(orderType.getId());
            mPaymentOptions.setListener(this);
        } else {
            mPaymentOptions.setVisibility(View.GONE);
        }

        mTarget = result.findViewById(R.id.checkout_target);

        mRegionSelect = result.findViewById(R.id.checkout_tc_select);
        mRegionInput = result.findViewById(R.id.checkout_tc_input);
        // Opens a list of region titles. Picking one fixes the region, hides the manual input,
        // shows that region's terms and sets the delivery price.
        mRegionSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early while any chooser dialog is already showing.
                if (mChooserDialog != null) {
                    return;
                }

                mChooserDialog = new AlertDialog.Builder(getActivity())
                        .setItems(mTitles, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {
                                mSelectedCompany = mRegions.get(position);
                                mRegionSelect.setText(mSelectedCompany.getName());
                                // The hidden input also gets the name, because validate and the
                                // order read the region from mRegionInput, not from
                                // mSelectedCompany.
                                mRegionInput.setText(mSelectedCompany.getName());
                                mRegionInput.setVisibility(View.GONE);
                                // Shows the chosen region's own terms each time a region is
                                // picked.
                                BaseDialog.show(CheckoutPostFragment.this, getString(R.string.checkout_terms), mSelectedCompany.getTerms());

                                // Price rule: with weight pricing on, use a weight tier; otherwise
                                // delivery is free when freeFrom is positive and the discounted
                                // cart total is strictly greater than it. For example, with
                                // freeFrom 3000, a total of 3000.01 is free and 3000 pays the
                                // region price.
                                if (Core.getInstance().getApplicationStyle().isPostWeightEnabled()) {
                                    // Total cart weight is the sum of unit weight times quantity.
                                    // For example, two items of 0.5 and one of 1.2 give 2.2.
                                    Float weight = 0F;
                                    for (PurchasableHelper purchasableHelper : Cart.getInstance().getOrderList()) {
                                        weight += purchasableHelper.getWeight() * Cart.getInstance().getCount(purchasableHelper);
                                    }

                                    // Takes the first tier, in list order, whose weight is at
                                    // least the cart weight, and otherwise the last tier. With
                                    // tiers 1, 3 and 5 and a cart of 2.2 the tier is 3; with a
                                    // cart of 7 it is 5. With no tiers, the price becomes zero.
                                    DeliveryRegionWeight deliveryRegionWeight = null;
                                    for (DeliveryRegionWeight iterator : mSelectedCompany.getWeights()) {
                                        deliveryRegionWeight = iterator;
                                        if (weight <= iterator.getWeight()) {
                                            break;
                                        }
                                    }

                                    if (deliveryRegionWeight != null) {
                                        updatePrice(deliveryRegionWeight.getPrice());
                                    } else {
                                        updatePrice(0F);
                                    }
                                } else if (mSelectedCompany.getFreeFrom() > 0 && Cart.getInstance().getDiscountedPrice("delivery_post") > mSelectedCompany.getFreeFrom()) {
                                    updatePrice(0F);
                                } else {
                                    updatePrice(mSelectedCompany.getPrice());
                                }
                                // Frees the dialog slot after a choice; the cancel listener below
                                // does the same on cancel.
                                mChooserDialog = null;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                mChooserDialog = null;
                            }
                        })
                        .show();
            }
        });

        // Holds the address fields saved on an earlier checkout when the save box was ticked.
        SharedPreferences preferences = PreferencesHelper.getCheckoutAddressPreferences();
        mAddressCity = result.findViewById(R.id.checkout_address_city);
        // With this app id, the city comes from the current address title and cannot be focused.
        // No value is read from preferences and no prefix is set; the other fields below also skip
        // their saved values.
        if (Core.getInstance().getInforinoAppsId() == 74428) {
            Address address = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
            if (address != null) {
                mAddressCity.setText(address.getTitle());
            }
            mAddressCity.setFocusable(false);
        } else {
            mAddressCity.setText(preferences.getString("city", ""));
            mAddressCity.setPrefix("г. ");
        }

        mAddressSubway = result.findViewById(R.id.checkout_address_subway);
        // Saved subway text is restored only when the current address exists and offers a subway.
        if (Core.getInstance().getInforinoAppsId() != 74428 && (mAddress != null && mAddress.getSubwayAvailable())) {
            mAddressSubway.setText(preferences.getString("subway", ""));
        }
        mAddressSubway.setPrefix("ст.м. ");
        // This hides the subway field only until the clientFields settings below run. Those call
        // setVisibility later, so SubwayShow decides the final visibility.
        if (mAddress != null && !mAddress.getSubwayAvailable()) {
            mAddressSubway.setVisibility(View.GONE);
        }

        mAddressStreet = result.findViewById(R.id.checkout_address_street);
        if (Core.getInstance().getInforinoAppsId() != 74428) {
            mAddressStreet.setText(preferences.getString("street", ""));
        }
        mAddressStreet.setPrefix("ул. ");

        mAddressHouse = result.findViewById(R.id.checkout_address_house);
        if (Core.getInstance().getInforinoAppsId() != 74428) {
            mAddressHouse.setText(preferences.getString("house", ""));
        }
        mAddressHouse.setPrefix("д. ");

        mAddressHousing = result.findViewById(R.id.checkout_address_housing);
        if (Core.getInstance().getInforinoAppsId() != 74428) {
            mAddressHousing.setText(preferences.getString("housing", ""));
        }
        mAddressHousing.setPrefix("корп. ");

        mAddressBuilding = result.findViewById(R.id.checkout_address_building);
        if (Core.getInstance().getInforinoAppsId() != 74428) {
            mAddressBuilding.setText(preferences.getString("building", ""));
        }
        mAddressBuilding.setPrefix("стр. ");

        mAddressPorch = result.findViewById(R.id.checkout_address_porch);
        if (Core.getInstance().getInforinoAppsId() != 74428) {
            mAddressPorch.setText(preferences.getString("porch", ""));
        }
        mAddressPorch.setPrefix("под. ");

        mAddressIntercom = result.findViewById(R.id.checkout_address_intercom);
        if (Core.getInstance().getInforinoAppsId() != 74428) {
            mAddressIntercom.setText(preferences.getString("intercom", ""));
        }
        mAddressIntercom.setPrefix("домофон ");

        mAddressApartment = result.findViewById(R.id.checkout_address_apartment);
        if (Core.getInstance().getInforinoAppsId() != 74428) {
            mAddressApartment.setText(preferences.getString("apartment", ""));
        }
        mAddressApartment.setPrefix("кв./оф. ");

        mAddressFloor = result.findViewById(R.id.checkout_address_floor);
        if (Core.getInstance().getInforinoAppsId() != 74428) {
            mAddressFloor.setText(preferences.getString("floor", ""));
        }
        mAddressFloor.setPrefix("эт. ");

        mSavedAddressButton = result.findViewById(R.id.checkout_restore_address_button);
        mSavedAddressButton.setOnClickListener(this);

        mAddressSave = result.findViewById(R.id.checkout_save_address);

        // Server-provided settings set the final visibility and required flag for each address
        // field. They run after the prefill code above and override any visibility set there.
        ClientFields clientFields = Core.getInstance().getClientFields();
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

        mTotalPrice = result.findViewById(R.id.checkout_total_price);
        // The summary starts with zero delivery. calculatePrice at the end of this method applies
        // mDeliveryPrice again, which is also zero at this point.
        mTotalPrice.setCustomDeliveryPrice(0F);
        mTotalPrice.refresh(OrderTypeEnum.OrderTypePost);

        mCommentEdit = result.findViewById(R.id.checkout_comment);

        mPrivacyAgree = result.findViewById(R.id.checkout_privacy);
        // Shows a required-field error as soon as the box is unchecked and clears it when checked.
        mPrivacyAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean newState) {
                if (!newState) {
                    mPrivacyAgree.setError(getString(R.string.required_field));
                } else {
                    mPrivacyAgree.setError(null);
                }
            }
        });
        mPrivacyAgree.setVisibility(clientFields.PrivacyEnabled ? View.VISIBLE : View.GONE);

        // These five fields get live empty-text errors. The region input stays in this list even
        // while it is hidden after a selection.
        mRequiredFields = new EditText[] {
                mRegionInput,
                mAddressCity,
                mAddressStreet,
                mAddressHouse,
                mAddressApartment,
        };
        // The watcher marks a field with an error whenever its text becomes empty, including when
        // code such as selectAddress sets empty text.
        for (final EditText field : mRequiredFields) {
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(editable)) {
                        field.setError(getString(R.string.required_field));
                    } else {
                        field.setError(null);
                    }
                }
            });
        }

        mCheckoutButton = result.findViewById(R.id.checkout_button);
        mCheckoutButton.setOnClickListener(this);

        TextView privacy = result.findViewById(R.id.checkout_privacy_read);
        privacy.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
        privacy.setOnClickListener(this);
        privacy.setVisibility(clientFields.PrivacyEnabled ? View.VISIBLE : View.GONE);

        mTermsButton = result.findViewById(R.id.checkout_terms_read);
        mTermsButton.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
        mTermsButton.setOnClickListener(this);
        mTermsButton.setVisibility(clientFields.TermsEnabled ? View.VISIBLE : View.GONE);

        calculatePrice();

        return result;
    }

    /**
     * Every change to the delivery price goes through here, so the summary always shows the
     * current value.
     */
    private void updatePrice(Float price) {
        mDeliveryPrice = price;
        calculatePrice();
    }

    /**
     * The saved-address list is reloaded on every resume, so addresses added during checkout show
     * up when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        QueryBuilder<OrderAddress> addressQueryBuilder = Core.getInstance().getDaoSession().getOrderAddressDao().queryBuilder();
        // With this app id, only saved addresses tied to the current address id are offered.
        if (Core.getInstance().getInforinoAppsId() == 74428) {
            addressQueryBuilder.where(OrderAddressDao.Properties.AddressId.eq(Core.getInstance().getAddressId()));
        }
        mSavedAddresses = addressQueryBuilder.list();
        // With no saved addresses, the restore button is hidden, so the chooser never opens with
        // an empty list.
        if (mSavedAddresses.size() == 0) {
            mSavedAddressButton.setVisibility(View.GONE);
        } else {
            mSavedAddressButton.setVisibility(View.VISIBLE);
        }

        // mTermsShowed is inherited. It makes the terms dialog open by itself on the first resume
        // only, by simulating a click on the terms button.
        if (!mTermsShowed) {
            mTermsShowed = true;
            mTermsButton.callOnClick();
        }
    }

    /**
     * Checks personal data, the region, the visible required address fields and the privacy box.
     * It marks each failing field and focuses one of them, and returns false if any check fails.
     */
    private boolean validate() {
        boolean valid = true;

        // valid is true here only when the personal group passes, so a region or address error can
        // become the focus target only when the personal data is valid.
        valid = mPersonalGroup.isValid() && valid;

        View errorTarget = null;
        // The region is always required, whether it is visible or not. An empty region becomes the
        // focus target, which also reopens the region chooser below.
        if (TextUtils.isEmpty(mRegionInput.getText())) {
            mRegionInput.setError(getString(R.string.required_field));
            if (valid) {
                errorTarget = mRegionInput;
            }
            valid = false;
        } else {
            mRegionInput.setError(null);
        }
        // Only fields that are visible and flagged required are checked. For example, a hidden
        // apartment field is skipped even if it is empty.
        for (EditText field : mRequiredFields) {
            if (field == mRegionInput || field.getVisibility() != View.VISIBLE
                    || !((PrefixedEditText) field).isRequired()) {
                continue;
            }
            if (TextUtils.isEmpty(field.getText())) {
                field.setError(getString(R.string.required_field));
                // The first failing address field is focused only when both the personal data and
                // the region passed.
                if (valid && errorTarget == null) {
                    errorTarget = field;
                }
                valid = false;
            } else {
                field.setError(null);
            }
        }
        // The privacy box is checked only when privacy is enabled. Unlike the checks above, it
        // becomes the focus target even when the personal data failed, as long as no other target
        // was set.
        if (Core.getInstance().getClientFields().PrivacyEnabled && !mPrivacyAgree.isChecked()) {
            valid = false;
            mPrivacyAgree.setError(getString(R.string.required_field));
            if (errorTarget == null) {
                errorTarget = mPrivacyAgree;
            }
        } else {
            mPrivacyAgree.setError(null);
        }

        if (errorTarget != null) {
            errorTarget.requestFocus();
            // Because the region input is hidden after a selection, focusing it alone shows
            // nothing, so the chooser is opened as well.
            if (errorTarget == mRegionInput) {
                mRegionSelect.performClick();
            }
        }

        return valid;
    }

    @Override
    public void onClick(View view) {
        // Logs the resource name of the clicked view's id, so every view routed here needs an id.
        Log.d(TAG, String.format("onClick(%s)", view.getResources().getResourceName(view.getId())));
        if (R.id.checkout_button == view.getId()) {
            // saveDataToStorage, from the base class, runs only after validation passes, before
            // the address is saved and the order is sent.
            if (validate()) {
                saveDataToStorage();

                // Only a ticked save box stores the address, both as preferences for prefill and
                // as a history entry in the database.
                if (mAddressSave.isChecked()) {
                    SharedPreferences preferences = PreferencesHelper.getCheckoutAddressPreferences();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("city", mAddressCity.getText().toString());
                    editor.putString("subway", mAddressSubway.getText().toString());
                    editor.putString("street", mAddressStreet.getText().toString());
                    editor.putString("house", mAddressHouse.getText().toString());
                    editor.putString("housing", mAddressHousing.getText().toString());
                    editor.putString("building", mAddressBuilding.getText().toString());
                    editor.putString("porch", mAddressPorch.getText().toString());
                    editor.putString("intercom", mAddressIntercom.getText().toString());
                    editor.putString("apartment", mAddressApartment.getText().toString());
                    editor.putString("floor", mAddressFloor.getText().toString());

                    // The history entry is written before the preference edits are applied. Both
                    // read the same current field values.
                    addAddressToHistory();

                    // apply writes the preferences in the background without waiting for the
                    // result.
                    editor.apply();
                }

                // If the order type is missing, nothing is sent, even though the data was already
                // stored above.
                OrderType orderType = OrderHelper.getOrderType("delivery_post");
                if (orderType != null) {
                    OrderDto order = createOrder(OrderTypeEnum.OrderTypePost);
                    order.setDeliveryPrice(mDeliveryPrice);
                    // A new address object is built from the current fields, with the same content
                    // as any history entry written above.
                    order.setAddress(getOrderAddress());
                    order.setAdditional(OrderDto.OrderAdditional.Region, mRegionInput.getText().toString());
                    order.setAdditional(OrderDto.OrderAdditional.Recipient, mTarget.getText().toString());
                    Log.d("OrderDto: ", Core.getInstance().getGson().toJson(order));
                    sendOrder(order);
                }
            }
        } else if (R.id.checkout_terms_read == view.getId()) {
            // Shows the general postal terms. The region-specific terms appear separately when a
            // region is chosen.
            BaseDialog.show(this, getString(R.string.checkout_terms), OrderHelper.getTerms(OrderHelper.getOrderType("delivery_post"), 0L));
        } else if (R.id.checkout_privacy_read == view.getId()) {
            // Closing the privacy text in any way ticks the agreement box, which also clears its
            // error through the checked-change listener.
            BaseDialog.show(this, getString(R.string.checkout_privacy), Core.getInstance().getApplicationStyle().getPrivacyTerms()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mPrivacyAgree.setChecked(true);
                }
            });
        } else if (R.id.checkout_restore_address_button == view.getId()) {
            // Each entry is labelled with city and street, in the same order as mSavedAddresses,
            // so the chosen position maps back to the list.
            String[] items = new String[mSavedAddresses.size()];
            for (int i = 0; i < mSavedAddresses.size(); i++) {
                items[i] = String.format("%s, %s", mSavedAddresses.get(i).getCity(), mSavedAddresses.get(i).getStreet());
            }

            showAddressChooserDialog(items);
        }
    }

    /**
     * Shows the saved addresses under a custom colored title. Choosing one fills the form through
     * selectAddress.
     */
    private void showAddressChooserDialog(final String[] items) {
        // Shares the guard with the region chooser, so it returns early while either dialog is
        // open.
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
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The slot is cleared before filling the form, so another chooser can open
                        // right after.
                        mChooserDialog = null;
                        selectAddress(which);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mChooserDialog = null;
                    }
                })
                .show();

        // Looks up the platform's title divider by name after show(), because the view exists only
        // then. It is made transparent only if this platform has it.
        Context context = mChooserDialog.getContext();
        int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = mChooserDialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Overwrites all ten address fields with the saved entry, including fields that are hidden.
     * Required fields that become empty get errors through their watchers.
     */
    private void selectAddress(int which) {
        OrderAddress address = mSavedAddresses.get(which);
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
     * Writes the current form address to the order-address table with insertOrReplace, using the
     * values getOrderAddress builds.
     */
    private void addAddressToHistory() {
        OrderAddress orderAddress = getOrderAddress();
        Core.getInstance().getDaoSession().getOrderAddressDao().insertOrReplace(orderAddress);
    }

    /**
     * Builds a fresh OrderAddress from the current field text, tied to the current address id. It
     * is used both for the history and for the order.
     */
    private OrderAddress getOrderAddress() {
        OrderAddress orderAddress = new OrderAddress();
        orderAddress.setAddressId(Core.getInstance().getAddressId());
        orderAddress.setCity(mAddressCity.getText().toString());
        orderAddress.setSubway(mAddressSubway.getText().toString());
        orderAddress.setStreet(mAddressStreet.getText().toString());
        orderAddress.setHouse(mAddressHouse.getText().toString());
        orderAddress.setHousing(mAddressHousing.getText().toString());
        orderAddress.setBuilding(mAddressBuilding.getText().toString());
        orderAddress.setPorch(mAddressPorch.getText().toString());
        orderAddress.setIntercom(mAddressIntercom.getText().toString());
        orderAddress.setApartment(mAddressApartment.getText().toString());
        orderAddress.setFloor(mAddressFloor.getText().toString());
        // The hash is an MD5 of the ten field values joined with no separator, in city-to-floor
        // order. Changing that order changes the hash of an otherwise identical address.
        orderAddress.setHash(HashUtil.md5(String.format("%s%s%s%s%s%s%s%s%s%s", orderAddress.getCity(), orderAddress.getSubway(), orderAddress.getStreet(), orderAddress.getHouse(), orderAddress.getHousing(), orderAddress.getBuilding(), orderAddress.getPorch(), orderAddress.getIntercom(), orderAddress.getApartment(), orderAddress.getFloor())));

        return orderAddress;
    }

    /**
     * Passes the current delivery price to the summary view and recomputes its totals for postal
     * orders.
     */
    private void calculatePrice() {
        mTotalPrice.setCustomDeliveryPrice(mDeliveryPrice);
        mTotalPrice.refresh(OrderTypeEnum.OrderTypePost);
    }

}
