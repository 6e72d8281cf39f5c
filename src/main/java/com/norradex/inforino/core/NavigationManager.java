/*
 * Manages screen navigation for one host activity. It wraps a FragmentManager to add, pop and
 * count back-stack entries. Its core job is getFragmentByRoute, which turns a route action string
 * and loosely typed arguments into the Fragment to show. To decide, it reads shared state from
 * Core, Cart, the card singletons, preferences and the local DAO session, choosing between detail,
 * list, agreement and registration screens; some actions start an activity or show a dialog and
 * return null instead. Callers place the returned fragment themselves with replace or add, and
 * navigateBack removes it again. A popup can be stored with preparePopup and shown once later by
 * showDelayedPopup, and each back-stack change is forwarded to a single optional
 * NavigationListener.
 */
package com.norradex.inforino.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.database.Event;
import com.norradex.inforino.core.database.EventDao;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuType;
import com.norradex.inforino.core.database.MenuTypeDao;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.fragments.AboutFragment;
import com.norradex.inforino.core.fragments.AddressDetectionFragment;
import com.norradex.inforino.core.fragments.AddressFragment;
import com.norradex.inforino.core.fragments.AddressSelectFragment;
import com.norradex.inforino.core.fragments.AfishaAddressSelectFragment;
import com.norradex.inforino.core.fragments.CitySelectFragment;
import com.norradex.inforino.core.fragments.AfishaDetailsFragment;
import com.norradex.inforino.core.fragments.AfishaFragment;
import com.norradex.inforino.core.fragments.AlbumFragment;
import com.norradex.inforino.core.fragments.AlbumListFragment;
import com.norradex.inforino.core.fragments.BaseAgreementFragment;
import com.norradex.inforino.core.fragments.BaseCheckoutFragment;
import com.norradex.inforino.core.fragments.BonusCardAttachFragment;
import com.norradex.inforino.core.fragments.BonusCardFragment;
import com.norradex.inforino.core.fragments.BonusCardInitFragment;
import com.norradex.inforino.core.fragments.BonusCardRegisterFragment;
import com.norradex.inforino.core.fragments.CardFragment;
import com.norradex.inforino.core.fragments.CardListFragment;
import com.norradex.inforino.core.fragments.CardListFragmentPreview;
import com.norradex.inforino.core.fragments.CartFragment;
import com.norradex.inforino.core.fragments.CheckoutFragment;
import com.norradex.inforino.core.fragments.CheckoutPickupFragment;
import com.norradex.inforino.core.fragments.CheckoutPostFragment;
import com.norradex.inforino.core.fragments.CheckoutPreorderFragment;
import com.norradex.inforino.core.fragments.CheckoutTCFragment;
import com.norradex.inforino.core.fragments.ChurchScheduleFragment;
import com.norradex.inforino.core.fragments.CorrespondentFragment;
import com.norradex.inforino.core.fragments.CorrespondentsFragment;
import com.norradex.inforino.core.fragments.CreateReservationFragment;
import com.norradex.inforino.core.fragments.DiscountCardAgreementFragment;
import com.norradex.inforino.core.fragments.DiscountCardAttachFragment;
import com.norradex.inforino.core.fragments.DiscountCardRegisterCodeFragment;
import com.norradex.inforino.core.fragments.DiscountCardRegisterFragment;
import com.norradex.inforino.core.fragments.DonationFragment;
import com.norradex.inforino.core.fragments.EnrollFragment;
import com.norradex.inforino.core.fragments.EventDetailsFragment;
import com.norradex.inforino.core.fragments.EventEnrollFragment;
import com.norradex.inforino.core.fragments.EventsFragment;
import com.norradex.inforino.core.fragments.FarmerFragment;
import com.norradex.inforino.core.fragments.FarmersFragment;
import com.norradex.inforino.core.fragments.FitnessFreezeFragment;
import com.norradex.inforino.core.fragments.InboxFragment;
import com.norradex.inforino.core.fragments.LayoutCardCodeFragment;
import com.norradex.inforino.core.fragments.LayoutCardGiftFragment;
import com.norradex.inforino.core.fragments.LayoutCardTermsFragment;
import com.norradex.inforino.core.fragments.LoyaltyCardFragment;
import com.norradex.inforino.core.fragments.LoyaltyCardRegisterFragment;
import com.norradex.inforino.core.fragments.MapFragment;
import com.norradex.inforino.core.fragments.MenuDetailsFragment;
import com.norradex.inforino.core.fragments.MenuFragment;
import com.norradex.inforino.core.fragments.NewMenuDetailsFragment;
import com.norradex.inforino.core.fragments.NewMenuFragment;
import com.norradex.inforino.core.fragments.NewMenuPositionsFragment;
import com.norradex.inforino.core.fragments.NewsDetailFragment;
import com.norradex.inforino.core.fragments.NewsFragment;
import com.norradex.inforino.core.fragments.OfferFragment;
import com.norradex.inforino.core.fragments.OfferListFragment;
import com.norradex.inforino.core.fragments.OrderAddressPickupFragment;
import com.norradex.inforino.core.fragments.OrderHistoryFragment;
import com.norradex.inforino.core.fragments.OrderTypeSelectFragment;
import com.norradex.inforino.core.fragments.PersonalOfferDetails;
import com.norradex.inforino.core.fragments.PersonalOffers;
import com.norradex.inforino.core.fragments.PizzaDetailsFragment;
import com.norradex.inforino.core.fragments.PizzaMenuFragment;
import com.norradex.inforino.core.fragments.Price2016Fragment;
import com.norradex.inforino.core.fragments.PriceListApiFilteredFragment;
import com.norradex.inforino.core.fragments.PriceListApiFragment;
import com.norradex.inforino.core.fragments.PriceListApiProductFragment;
import com.norradex.inforino.core.fragments.PriceListFragment;
import com.norradex.inforino.core.fragments.PriceListProductFragment;
import com.norradex.inforino.core.fragments.PriceListSpecialFragment;
import com.norradex.inforino.core.fragments.PrivacySettingsFragment;
import com.norradex.inforino.core.fragments.PromoCodeFragment;
import com.norradex.inforino.core.fragments.ReferrerFragment;
import com.norradex.inforino.core.fragments.RegisterFragment;
import com.norradex.inforino.core.fragments.ScheduleFragment;
import com.norradex.inforino.core.fragments.SearchResultApiFragment;
import com.norradex.inforino.core.fragments.SearchResultFragment;
import com.norradex.inforino.core.fragments.StoPhoneAttachFragment;
import com.norradex.inforino.core.fragments.StoRegistrationFragment;
import com.norradex.inforino.core.fragments.SuruzScheduleEventsFragment;
import com.norradex.inforino.core.fragments.SuruzScheduleExamEventsFragment;
import com.norradex.inforino.core.fragments.SuruzScheduleSelectFragment;
import com.norradex.inforino.core.fragments.TableReserveFragment;
import com.norradex.inforino.core.fragments.TeamFragment;
import com.norradex.inforino.core.fragments.TeamMemberFragment;
import com.norradex.inforino.core.fragments.VesselFragment;
import com.norradex.inforino.core.fragments.VesselsFragment;
import com.norradex.inforino.core.fragments.VideoListFragment;
import com.norradex.inforino.core.loyalty.DiscountCardActionSelectFragment;
import com.norradex.inforino.core.loyalty.DiscountCardTableFragment;
import com.norradex.inforino.core.loyalty.DiscountCardTermsFragment;
import com.norradex.inforino.core.loyalty.DiscountCardViewFragment;
import com.norradex.inforino.core.pravzhizn.Item;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Every back-stack method below reads mFragmentManager without a null check, so they all rely on
 * the constructor having run init first.
 */
public class NavigationManager {
    private static final String LOG_TAG = "NavigationManager";
    /**
     * Static, so every instance and every caller shares one value. The cart route passes it to
     * OrderTypeEnum.fromString when a repeated order meets a style with order repeat disabled, so
     * it must hold an order-type alias before that route runs.
     */
    public static String HistoryOrderType;
    /**
     * Read at the moment the website route builds its intent and copied into the TITLE extra, so
     * it must be set before getFragmentByRoute is called with "website".
     */
    public String Title;
    /**
     * The host activity. It starts activities and dial or browser intents, builds the notification
     * dialogs, checks whether notifications are enabled and supplies the package name and uid for
     * the settings intent.
     */
    private final BaseActivity mContext;
    /**
     * Assigned once in init; open checks it for null, but the public methods do not.
     */
    private FragmentManager mFragmentManager;
    /**
     * Optional and null until setNavigationListener is called; the back-stack callback registered
     * in init skips the call while it is null.
     */
    private NavigationListener mNavigationListener;
    /**
     * Holds a popup title until showDelayedPopup consumes it; a popup shows only while both this
     * and the content are non-null.
     */
    private String mDelayedPopupTitle;
    private String mDelayedPopupContent;

    /**
     * Only stores the text; nothing appears until showDelayedPopup runs. A second call before then
     * overwrites the first pair, so only the latest popup survives. Passing null for either part
     * cancels the popup.
     */
    public void preparePopup(String title, String content) {
        mDelayedPopupTitle = title;
        mDelayedPopupContent = content;
    }

    /**
     * Shows the stored popup at most once. If either part is null it does nothing; after showing,
     * it clears both parts, so a repeated call is a no-op until preparePopup runs again.
     */
    public void showDelayedPopup(Context context) {
        if (mDelayedPopupTitle != null && mDelayedPopupContent != null) {
            // Built with the context passed in rather than mContext, so the caller picks which
            // window hosts the dialog. Its only button is a neutral OK.
            new MaterialDialog.Builder(context)
                    .title(mDelayedPopupTitle)
                    .content(mDelayedPopupContent)
                    .neutralText(R.string.ok)
                    .show();
            // The chained assignment clears both fields in one statement, and this is what makes
            // the popup one-shot.
            mDelayedPopupContent = mDelayedPopupTitle = null;
        }
    }

    /**
     * The activity is kept for starting intents and building dialogs, while the fragment manager
     * is handed to init so the back-stack listener is attached before anything is pushed.
     */
    public NavigationManager(BaseActivity context, FragmentManager fragmentManager) {
        this.mContext = context;
        init(fragmentManager);
    }

    /**
     * Adds the fragment into the container on top of what is already there and records the
     * transaction on the back stack without a name, so navigateBack or a back press removes it.
     * The commit is asynchronous, so call executePendingTransactions if the new fragment must be
     * findable immediately.
     */
    public void replace(int containerId, Fragment fragment) {
        mFragmentManager
                .beginTransaction()
                .add(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Adds without a back-stack entry, so back navigation cannot pop this fragment and
     * getBackStackEntryCount does not change.
     */
    public void add(int containerId, Fragment fragment) {
        mFragmentManager
                .beginTransaction()
                .add(containerId, fragment)
                .commit();
    }

    /**
     * The pop is queued rather than run at once, so getBackStackEntryCount still reports the old
     * value until the pending transactions execute.
     */
    public void popTopFragment() {
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Entries added with add() are not counted, so a stack holding only those finishes the
     * activity. With one or more entries, popBackStackImmediate removes the top entry
     * synchronously, and the back-stack listener fires before this method returns.
     */
    public void navigateBack(Activity activity) {
        // For example, a count of 0 finishes the activity, while a count of 3 pops once and leaves
        // 2.
        switch (getBackStackEntryCount()) {
            case 0: {
                activity.finish();
                break;
            }
            default: {
                mFragmentManager.popBackStackImmediate();
            }
        }
    }

    /**
     * Zero or one entry counts as root. For example, a count of 1 gives true and a count of 2
     * gives false.
     */
    public boolean isRootFragmentVisible() {
        return getBackStackEntryCount() <= 1;
    }

    public int getBackStackEntryCount() {
        return mFragmentManager.getBackStackEntryCount();
    }

    /**
     * Returns null when no fragment is registered under that id or container.
     */
    public Fragment getFragmentById(int id) {
        return mFragmentManager.findFragmentById(id);
    }

    /**
     * Returns the fragment for an action, or null when the action is handled another way (an
     * activity start, a dial intent or a dialog) or cannot be shown. Calls with more than one
     * argument go only through the small switch below and never reach the main one. Most main
     * cases read arguments[0], so callers must pass at least one element, which may be null where
     * a case checks for it. Arguments are cast per case: a wrong type throws ClassCastException,
     * and a non-numeric string throws NumberFormatException unless that case catches it.
     */
    @SuppressWarnings("incomplete-switch")
    public Fragment getFragmentByRoute(String action, Object... arguments) {
        // Logged before any cast or parse, so a crash inside routing leaves the action and its
        // arguments in the Crashlytics breadcrumb log.
        FirebaseCrashlytics.getInstance().log("getFragmentByRoute: " + action + ", arguments: " + Arrays.toString(arguments));

        // Only three actions accept two or more arguments. For example, "news" with two arguments
        // lands in default and returns null instead of a news screen.
        if (arguments.length > 1) {
            switch (action) {
                case "service_menu":
                    // A string first argument must hold at least two comma-separated numbers. For
                    // example, "12,34" with 5L as the second argument gives MenuFragment(12, 34,
                    // 5).
                    if (arguments[0] instanceof String) {
                        String part[] = ((String) arguments[0]).split(",");

                        return MenuFragment.newInstance(Long.parseLong(part[0]), Long.parseLong(part[1]), ((Long)arguments[1]).longValue());
                    } else {
                        // A non-string first argument puts -2 into both ids, and only the second
                        // argument is taken from the caller.
                        return MenuFragment.newInstance(-2L, -2L, ((Long)arguments[1]).longValue());
                    }
                case "price_api":
                    // The first argument must be a numeric string and the second a string. The
                    // single-argument form of the same action is handled much further down.
                    return PriceListApiFragment.newInstance(Long.parseLong((String) arguments[0]), (String) arguments[1]);
                case "card2_sto":
                    // Card type 2 must already exist; otherwise there is no screen and null is
                    // returned.
                    if (Card.getInstance(2) == null) {
                        return null;
                    } else {
                        // The whole argument array is handed to the fragment, and the card type is
                        // set after construction, before the caller commits it.
                        CardFragment fragment = CardFragment.newInstance(arguments);

                        fragment.setCardTypeId(2);
                        return fragment;
                    }
                default:
                    return null;
            }
        }

        switch (action) {
            case "choose_city":
                // in separate city mode each city of the style is an app of its own
                if (Core.getInstance().getApplicationStyle().isSeparateCityMode()) return CitySelectFragment.newInstance();
            case "choose_addr":
                return AddressSelectFragment.newInstance();
            case "my_location":
                return AddressDetectionFragment.newInstance();
            case "website_external":
                // Opens the URL outside the app through the intent built by IntentUtil; no
                // fragment is involved, so null is returned.
                mContext.startActivity(IntentUtil.openWebsiteIntent((String) arguments[0]));
                return null;
            case "website":
                String url = (String)arguments[0];

                // Per-address override of the reservation link for one application
                if (Core.getInstance().getInforinoAppsId() == 74830 && url.equals("https://restaurant.example/reserve-tables/")) {
                    if (Core.getInstance().getAddressId() == 117768L) {
                        url = "https://cafe.example/reserve/";
                    } else if (Core.getInstance().getAddressId() == 117769L) {
                        // Dials instead of opening a page and returns before the modal activity is
                        // started.
                        mContext.startActivity(IntentUtil.dialIntent("tel:+70000000000"));
                        return null;
                    }
                }

                // Web pages open inside ModalActivity rather than as a fragment. The action, the
                // possibly overridden URL, an exit-confirmation flag and the current Title all
                // travel as extras.
                Intent website = new Intent(mContext, ModalActivity.class);
                website.setAction("website");
                website.putExtra("ARG", url);
                website.putExtra("CONFIRM_EXIT", true);
                website.putExtra("TITLE", Title);
                mContext.startActivity(website);
                return null;
            case "team_member":
                // The cast to CharSequence means the argument must be a string or null; a null or
                // empty id returns null rather than failing in parseLong.
                if (TextUtils.isEmpty((CharSequence) arguments[0])) {
                    return null;
                }
                return TeamMemberFragment.newInstance(Long.parseLong((String) arguments[0]));
            case "enroll_offer":
                // Unlike team_member, there is no empty check here, so an empty or null string
                // throws from parseLong.
                return EnrollFragment.newInstance(Long.parseLong((String) arguments[0]));
            case "fitness_freeze":
                return FitnessFreezeFragment.newInstance();
            case "order_archive":
                return OrderHistoryFragment.newInstance();
            case "discount_cards_select":
                return DiscountCardActionSelectFragment.newInstance();
            case "discount_card_entry":
                return DiscountCardViewFragment.newInstance();
            case "discount_card_attach":
                return DiscountCardAttachFragment.newInstance();
            case "discount_card_register":
                return DiscountCardRegisterFragment.newInstance();
            case "discount_table":
                return DiscountCardTableFragment.newInstance();
            case "discount_terms":
                return DiscountCardTermsFragment.newInstance();
            case "discount_register_code":
                return DiscountCardRegisterCodeFragment.newInstance();
            case "address_pickup_map":
                // The address id stays 0 when the argument is null, and with exactly one argument
                // it takes that argument's value.
                long addressId = 0;

                if (arguments.length == 1) {
                    if (arguments[0] != null) {
                        // The Object-to-long cast unboxes a Long, so any other boxed type throws
                        // ClassCastException here.
                        addressId = (long)(arguments[0]);
                    }
                }
                return OrderAddressPickupFragment.newInstance(addressId);
            case "event_enroll":
            case "afisha_enroll":
                Object object = arguments[0];

                // Accepts either a Long or a numeric String. For example, "42" becomes 42L, while
                // a Long passes through unchanged.
                if (object instanceof String) {
                    object = Long.parseLong((String) object);
                }
                // The action is passed on, so the one fragment knows whether it was reached as an
                // event or an afisha enrollment.
                return EventEnrollFragment.newInstance(action, (Long) object);
            case "pizza_details":
                return PizzaDetailsFragment.newInstance((Long)arguments[0]);
            case "discount_cards":
                // When the style demands push notifications and they are off, the card screen is
                // not opened. A dialog explains the requirement and null is returned, so the route
                // has to be taken again after the user enables notifications.
                if (Core.getInstance().getApplicationStyle().DiscountRequiresPush) {
                    if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
                        // The dialog has a close button and a settings button; only the settings
                        // button does anything, through the onPositive callback.
                        new MaterialDialog.Builder(mContext)
                                .title("Условия договора использования карты")
                                .content("Для корректной работы дисконтной карты должен быть включен режим получения ПУШ уведомлений")
                                .negativeText("Закрыть")
                                .positiveText("Настройки")
                                .onPositive((dialog, which) -> {
                                    // Builds an intent for this app's notification settings
                                    // screen. The branches differ only in which extras name the
                                    // app: the else branch adds the package and uid under plain
                                    // string keys.
                                    Intent intent = new Intent();

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
                                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
                                    } else {
                                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                        intent.putExtra("app_package", mContext.getPackageName());
                                        intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
                                    }
                                    // Runs only when the user presses the settings button, long
                                    // after this method has already returned null.
                                    mContext.startActivity(intent);
                                })
                                .show();
                        return null;
                    }
                }
                // The card screen is reachable only when a card number is saved in the contact
                // preferences and the DiscountCard singleton reports it as active. A missing
                // number or an inactive card falls to the agreement screen below.
                if (!TextUtils.isEmpty(PreferencesHelper.getContactPreferences().getString("discount_card", ""))) {
                    if (DiscountCard.getInstance().isActive()) {
                        // For one specific application id, a terms agreement is shown first until
                        // the DISCOUNT_TERMS_SHOWN preference is true.
                        if (Core.getInstance().getInforinoAppsId() == 74843) {
                            if (!PreferencesHelper.getApplicationPreferences().getBoolean("DISCOUNT_TERMS_SHOWN", false)) {
                                return BaseAgreementFragment.newInstance("discount_card_terms");
                            }
                        }
                        return DiscountCardViewFragment.newInstance();
                    }
                }
                // Reached when notifications pass but there is no saved card or the card is
                // inactive.
                return DiscountCardAgreementFragment.newInstance();
            case "loyalty_card_reg":
                return LoyaltyCardRegisterFragment.newInstance();
            case "loyalty_card":
                // A card id of 0 means no card is linked, so the agreement screen is shown and
                // keyed by the action name.
                if (Core.getInstance().getLoyaltyCard().getCardId() == 0) {
                    return BaseAgreementFragment.newInstance(action);
                }
                return LoyaltyCardFragment.newInstance();
            case "single_auth":
                // Same screen as "bonus_card_init"; the two actions are aliases.
                return BonusCardInitFragment.newInstance();
            case "loyalty_qr_code":
                return LayoutCardCodeFragment.newInstance();
            case "loyalty_gift":
                return LayoutCardGiftFragment.newInstance();
            case "loyalty_terms":
                return LayoutCardTermsFragment.newInstance();
            case "bonus_card_init":
                return BonusCardInitFragment.newInstance();
            case "bonus_card_attach":
                return BonusCardAttachFragment.newInstance();
            case "bonus_card_register":
                return BonusCardRegisterFragment.newInstance();
            case "bonus_card":
                // Without bonus card settings there is nothing to show. The error is logged and
                // reported to Crashlytics as a non-fatal exception, and null is returned.
                if (Core.getInstance().getBonusCardSettings() == null) {
                    Log.e(LOG_TAG, "Bonus card not configured");
                    FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Bonus card not configured"));
                    return null;
                }

                BonusCard bonusCard = Core.getInstance().getBonusCard();

                // The && binds tighter than ||, so the agreement screen opens for a null card or
                // for a card whose non-null id equals 0. A non-null card with a null id goes to
                // the card screen.
                if (bonusCard == null || bonusCard.getCardId() != null && bonusCard.getCardId() == 0) {
                    return BaseAgreementFragment.newInstance(action);
                } else {
                    // The same application-specific terms gate as the discount card, tracked by
                    // its own BONUS_TERMS_SHOWN preference.
                    if (Core.getInstance().getInforinoAppsId() == 74843) {
                        if (!PreferencesHelper.getApplicationPreferences().getBoolean("BONUS_TERMS_SHOWN", false)) {
                            return BaseAgreementFragment.newInstance("bonus_terms");
                        }
                    }
                    return BonusCardFragment.newInstance();
                }
            case "deposit_card":
                // Same configuration check as "bonus_card", but it only reports to Crashlytics and
                // writes nothing to the log.
                if (Core.getInstance().getBonusCardSettings() == null) {
                    FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Bonus card not configured"));
                    return null;
                }

                BonusCard depositCard = Core.getInstance().getBonusCard();

                // Same precedence rule as above: a null card or an id of 0 leads to the agreement.
                // There is no terms gate on this path.
                if (depositCard == null || depositCard.getCardId() != null && depositCard.getCardId() == 0) {
                    return BaseAgreementFragment.newInstance(action);
                }
                // Reuses the bonus card screen, with the true flag selecting its deposit variant.
                return BonusCardFragment.newInstance(true);
            case "inbox":
                return InboxFragment.newInstance();
            case "vessels":
                // A Long selects one vessel. Anything else, including a string id, opens the list
                // with the whole argument array. The instanceof test already rules out null.
                if (arguments[0] != null && arguments[0] instanceof Long) {
                    return VesselFragment.newInstance((Long) arguments[0]);
                } else {
                    return VesselsFragment.newInstance(arguments);
                }
            case "correspondents":
                // Same dispatch rule as vessels: a Long selects one correspondent, and anything
                // else opens the list with the full argument array.
                if (arguments[0] != null && arguments[0] instanceof Long) {
                    return CorrespondentFragment.newInstance((Long) arguments[0]);
                } else {
                    return CorrespondentsFragment.newInstance(arguments);
                }
            case "table_reserve":
                return TableReserveFragment.newInstance();
            case "table_reservation":
                return CreateReservationFragment.newInstance();
            case "personal_offer":
                // The length checks let this case accept zero arguments, unlike most cases in this
                // switch.
                if (arguments.length > 0) {
                    if (arguments[0] instanceof Long) {
                        return PersonalOfferDetails.newInstance((Long)arguments[0]);
                    }
                }
                if (arguments.length > 0) {
                    // A non-numeric string is not an error here: it falls back to the offers list
                    // instead of throwing.
                    if (arguments[0] instanceof String && !TextUtils.isEmpty((String)arguments[0])) {
                        try {
                            return PersonalOfferDetails.newInstance(Long.parseLong((String)arguments[0]));
                        } catch (NumberFormatException e) {
                            return PersonalOffers.newInstance();
                        }
                    }
                }
                // With no usable argument and exactly one offer stored, its details open directly.
                // For example, a null argument with one offer opens that offer; zero or two offers
                // open the list.
                if (Core.getInstance().getPersonalOffers().size() == 1) {
                    // Takes the first map key and casts it to Long, so the personal-offer map must
                    // be keyed by Long ids.
                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) Core.getInstance().getPersonalOffers().entrySet().iterator().next();

                    return PersonalOfferDetails.newInstance((Long) entry.getKey());
                }
                return PersonalOffers.newInstance();
            case "menu_detail":
                // Accepts a Long or a numeric String; any other type, including null, returns
                // null.
                if (arguments[0] instanceof Long) {
                    return MenuDetailsFragment.newInstance((Long) arguments[0]);
                } else if (arguments[0] instanceof String) {
                    return MenuDetailsFragment.newInstance(Long.parseLong((String) arguments[0]));
                }
                return null;
            case "menu_detail_modal":
                return NewMenuDetailsFragment.newInstance((Long)arguments[0]);
            case "pizza_menu":
                return PizzaMenuFragment.newInstance((Long)(arguments[0]));
            case "menu_category_new":
                return NewMenuFragment.newInstance((Long) arguments[0]);
            case "menu_type_new":
                return NewMenuPositionsFragment.newInstance((Long) arguments[0]);
            case "menu_category":
                // App types outside these five keep the older MenuFragment, given the category id
                // and -2 for the type.
                if (Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Menu2016
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Club2016
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Home2017
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Home2021
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Home2021v2) {
                    return MenuFragment.newInstance(Long.parseLong((String) arguments[0]), -2L);
                }

                // The argument must be a numeric string, and the category is looked up by that id
                // in the local database.
                Long categoryId = Long.parseLong((String) arguments[0]);
                MenuCategory category = Core.getInstance().getDaoSession().getMenuCategoryDao().load(categoryId);
                long currentAddressId = Core.getInstance().getAddressId();
                // Use address 0 when this address has no non-empty menu types
                long menuAddressId = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                        .where(
                                MenuTypeDao.Properties.AddressId.eq(currentAddressId),
                                MenuTypeDao.Properties.Deleted.eq(false),
                                MenuTypeDao.Properties.Positions.gt(0)
                        )
                        .limit(1).count() != 0 ? currentAddressId : 0L;
                // Loads the category's menu types that are not deleted, for the address chosen
                // above, ordered by their Position field.
                List<MenuType> menuTypes = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                        .where(MenuTypeDao.Properties.MenuCategoryId.eq(categoryId))
                        .where(MenuTypeDao.Properties.AddressId.eq(menuAddressId))
                        .where(MenuTypeDao.Properties.Deleted.eq(Boolean.FALSE))
                        .orderAsc(MenuTypeDao.Properties.Position).list();

                // Category type 6 is checked before the type count, so it opens the pizza menu
                // even when the category has several types.
                if (category.getCategoryType() == 6L) {
                    return PizzaMenuFragment.newInstance(categoryId);
                }
                // Several types open the category view; a single type skips straight to its
                // positions. For example, one type with id 9 opens NewMenuPositionsFragment(9),
                // and zero types return null.
                if (menuTypes.size() > 1) {
                    return NewMenuFragment.newInstance(categoryId);
                }
                if (menuTypes.size() == 1) {
                    return NewMenuPositionsFragment.newInstance(menuTypes.get(0).getId());
                }
                return null;
            case "menu_type":
                // The argument must be a numeric string. For legacy app types, the loaded MenuType
                // supplies its category id for MenuFragment.
                Long typeId = Long.parseLong((String) arguments[0]);
                MenuType menuType = Core.getInstance().getDaoSession().getMenuTypeDao().load(typeId);

                if (Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Menu2016
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Club2016
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Home2017
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Home2021
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Home2021v2) {
                    return MenuFragment.newInstance(menuType.getMenuCategoryId(), typeId);
                }
                return NewMenuPositionsFragment.newInstance(typeId);
            case "menu_categories_v2":
                // Opens the menu categories in ModalActivity for a result under request code 1337,
                // so the answer arrives in the activity's onActivityResult, not here.
                Intent intent = new Intent(mContext, ModalActivity.class);

                intent.setAction("menu_categories_v2");
                intent.putExtra("TITLE", "Меню");
                mContext.startActivityForResult(intent, 1337);
                return null;
            case "card_list":
                return new CardListFragment();
            case "card_list_preview":
                // Passes the raw argument through without a cast, so its type is the fragment's
                // concern.
                return CardListFragmentPreview.newInstance(arguments[0]);
            case "addresses":
                // A Long selects one address; anything else, including null, opens the address
                // screen without a preselected id.
                if (arguments[0] instanceof Long) {
                    return AddressFragment.newInstance((Long)arguments[0]);
                }
                return AddressFragment.newInstance();
            case "show_album":
                // A null or empty string returns null; otherwise the string must be numeric.
                if (TextUtils.isEmpty((CharSequence) arguments[0])) {
                    return null;
                }
                return AlbumFragment.newInstance(Long.parseLong((String) arguments[0]));
            case "account_register":
                // This case also guards the zero-argument call; with no argument it returns null.
                if (arguments.length > 0) {
                    return RegisterFragment.newInstance((String) arguments[0]);
                } else {
                    return null;
                }
            case "news":
                // Accepts a numeric String or a Long. A string that fails to parse is reported to
                // Crashlytics instead of crashing, and leaves id null.
                Long id = null;

                if (arguments[0] instanceof String) {
                    try {
                        id = Long.parseLong((String)arguments[0]);
                    } catch (NumberFormatException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (arguments[0] instanceof Long) {
                    id = (Long)(arguments[0]);
                }
                if (id != null) {
                    return NewsDetailFragment.newInstance(id);
                } // else falls through
            case "service_videos":
                // An empty or null argument opens the video list, and any other string opens
                // ScheduleFragment with 1. News calls whose id stayed null also run this check.
                if (TextUtils.isEmpty((CharSequence) arguments[0])) {
                    return VideoListFragment.newInstance();
                }
                return ScheduleFragment.newInstance(1L);
            case "service_news":
                // A null or empty argument opens the news list; otherwise the string must be
                // numeric.
                if (arguments[0] == null || TextUtils.isEmpty((CharSequence) arguments[0])) {
                    return new NewsFragment();
                } else {
                    return NewsDetailFragment.newInstance(Long.parseLong((String) arguments[0]));
                }
            case "service_team":
                return TeamFragment.newInstance();
            case "afisha":
                return AfishaDetailsFragment.newInstance(Long.parseLong((String) arguments[0]));
            case "service_afisha":
                // Without an id, the style decides whether the user first picks an address or sees
                // the whole afisha list.
                if (TextUtils.isEmpty((CharSequence) arguments[0])) {
                    if (Core.getInstance().getApplicationStyle().AfishaByAddress) {
                        return AfishaAddressSelectFragment.newInstance();
                    } else {
                        return new AfishaFragment();
                    }
                } else {
                    return AfishaDetailsFragment.newInstance(Long.parseLong((String) arguments[0]));
                }
            case "event":
                // toString lets both Long and String arguments work. For example, 42L becomes "42"
                // and parses back to 42; a null argument throws.
                return EventDetailsFragment.newInstance(Long.parseLong(arguments[0].toString()));
            case "events":
                // Collects non-deleted events of type 1 that belong to the current address or to
                // address 0.
                List<Event> events = Core.getInstance().getDaoSession().getEventDao().queryBuilder()
                        .whereOr(
                                EventDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                                EventDao.Properties.AddressId.eq(0)
                        )
                        .where(
                                EventDao.Properties.EventTypeId.eq(1),
                                EventDao.Properties.Deleted.eq(false)
                        ).list();

                // Exactly one event opens its details directly; zero or several open the list for
                // type 1.
                if (events.size() == 1) {
                    return EventDetailsFragment.newInstance(events.get(0).getId());
                } else {
                    return EventsFragment.newInstance(1L);
                }
            case "action":
                // A null or empty argument returns null; otherwise the string must be numeric.
                if (TextUtils.isEmpty((CharSequence) arguments[0])) {
                    return null;
                }
                return OfferFragment.newInstance(Long.parseLong((String) arguments[0]));
            case "schedule_school_group":
                return SuruzScheduleEventsFragment.newInstance(ScheduleType.Subgroup, (String) arguments[0]);
            case "sto_order":
                // The returned bottom sheet is placed by the caller like any other fragment; the
                // argument must be a Long.
                return StoOrderDetailsBottomSheet.newInstance((Long) arguments[0]);
            case "suruz_schedule_teacher":
                String key1 = (String) arguments[0];

                // An empty key opens the selection screen for teachers, and a non-empty key opens
                // that teacher's events directly.
                if (TextUtils.isEmpty(key1)) {
                    return SuruzScheduleSelectFragment.newInstance(ScheduleType.Teacher, key1);
                } else {
                    return SuruzScheduleEventsFragment.newInstance(ScheduleType.Teacher, key1);
                }
            case "suruz_exams":
                // The saved favourite key wins over the argument. The argument is used only when
                // nothing is saved, and then only for the selection screen.
                String key = PreferencesHelper.getApplicationPreferences().getString("SURUZ_FAV_SCHEDULE_KEY", "");

                if (TextUtils.isEmpty(key)) {
                    return SuruzScheduleSelectFragment.newInstance(ScheduleType.Exams, (String) arguments[0]);
                } else {
                    return SuruzScheduleExamEventsFragment.newInstance(ScheduleType.Exams, key);
                }
            case "suruz_exams_select":
                return SuruzScheduleSelectFragment.newInstance(ScheduleType.Exams, (String) arguments[0]);
            case "suruz_mine":
                // The saved type name must match a ScheduleType constant exactly, or valueOf
                // throws IllegalArgumentException. A missing preference defaults to Subgroup.
                ScheduleType type = ScheduleType.valueOf(PreferencesHelper.getApplicationPreferences().getString("SURUZ_FAV_SCHEDULE_TYPE", "Subgroup"));
                String key2 = PreferencesHelper.getApplicationPreferences().getString("SURUZ_FAV_SCHEDULE_KEY", "");

                // With no saved key, the selection always starts at Subgroup, whatever type is
                // stored.
                if (TextUtils.isEmpty(key2)) {
                    return SuruzScheduleSelectFragment.newInstance(ScheduleType.Subgroup, (String) arguments[0]);
                } else {
                    return SuruzScheduleEventsFragment.newInstance(type, key2);
                }
            case "suruz_exams_show":
                return SuruzScheduleExamEventsFragment.newInstance(ScheduleType.Exams, (String) arguments[0]);
            case "schedule_school":
            case "suruz_schedule":
                return SuruzScheduleSelectFragment.newInstance(ScheduleType.Subgroup, (String) arguments[0]);
            case "service_appointment":
                return CreateReservationFragment.newInstance();
            case "service_afisha_addressed":
                return AfishaFragment.newInstance((Long)(arguments[0]));
            case "service_photoalbums":
                return new AlbumListFragment();
            case "service_church_schedule":
                return ChurchScheduleFragment.newInstance();
            case "service_fitness_schedule":
                return ScheduleFragment.newInstance(1L);
            case "farmer":
                return FarmerFragment.newInstance(Long.parseLong((String) arguments[0]));
            case "farmers":
                return FarmersFragment.newInstance();
            case "service_menu_myorders":
                return OrderHistoryFragment.newInstance();
            case "sto_history":
                // Uses the same notification gate and settings intent as the discount card, but
                // applies to every style. With notifications off, null is returned and the car
                // list is not opened.
                if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
                    new MaterialDialog.Builder(mContext)
                            .title("Условия работы с сервисом История и Рекомендации")
                            .content("Для получения данных об обслуживании Вашего автомобиля в нашем СТО, а так же Рекомендаций по автомобилю - должен быть включен режим получения ПУШ уведомлений")
                            .negativeText("Закрыть")
                            .positiveText("Настройки")
                            .onPositive((dialog1, which) -> {
                                Intent intent5 = new Intent();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    intent5.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                    intent5.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
                                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                    intent5.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                    intent5.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
                                } else {
                                    intent5.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                    intent5.putExtra("app_package", mContext.getPackageName());
                                    intent5.putExtra("app_uid", mContext.getApplicationInfo().uid);
                                }
                                mContext.startActivity(intent5);
                            })
                            .show();
                    return null;
                }
                return StoCarsListFragment.newInstance();
            case "sto_register":
                // A non-null argument must be a Long. Zero arguments or a null argument open
                // registration without an id.
                if (arguments.length > 0) {
                    if (arguments[0] != null) {
                        return StoRegistrationFragment.newInstance((Long) arguments[0]);
                    }
                }
                return StoRegistrationFragment.newInstance();
            case "sto_phone_verify":
                return StoPhoneAttachFragment.newInstance();
            case "search":
                // Price list type 2 routes the search text to the API-backed results; every other
                // type uses the local results screen.
                if (Core.getInstance().getApplicationStyle().getPriceListType() == 2) {
                    return SearchResultApiFragment.newInstance((String)(arguments[0]));
                } else {
                    return SearchResultFragment.newInstance((String)(arguments[0]));
                }
            case "actions":
                return new OfferListFragment();
            case "ab_cart_button":
            case "cart":
                // A repeated order in a style that disables repeating opens the cart in repeat
                // mode, using the static HistoryOrderType for its order type.
                if (arguments[0] != null && arguments[0].equals("repeat") && Core.getInstance().getApplicationStyle().isOrderRepeatDisabled()) {
                    return CartFragment.newInstance(true, BaseCheckoutFragment.OrderTypeEnum.fromString(HistoryOrderType));
                }
                // With the extended cart off, or with only one service available, the cart always
                // opens for delivery. The repeat flag is true only for the string "repeat", and
                // the equals call tolerates a null argument.
                if (!Core.getInstance().getApplicationStyle().ExtendedCartEnabled || OrderHelper.hasOnlyOneService()) {
                    return CartFragment.newInstance("repeat".equals(arguments[0]), BaseCheckoutFragment.OrderTypeEnum.OrderTypeDelivery);
                }
                // A null argument uses the order alias already stored on Core; if none is stored,
                // the user picks an order type first.
                if (arguments[0] == null) {
                    if (TextUtils.isEmpty(Core.getInstance().OrderAlias)) {
                        return OrderTypeSelectFragment.newInstance();
                    } else {
                        return CartFragment.newInstance(BaseCheckoutFragment.OrderTypeEnum.fromString(Core.getInstance().OrderAlias));
                    }
                } else if (arguments[0].equals("repeat")) {
                    return OrderTypeSelectFragment.newInstance();
                } else {
                    // Any argument other than null or "repeat" must be an OrderTypeEnum, or the
                    // cast throws.
                    return CartFragment.newInstance(false, (BaseCheckoutFragment.OrderTypeEnum) arguments[0]);
                }
            case "route":
                // The argument must be a LatLng destination for the map.
                return MapFragment.newInstance((LatLng)arguments[0]);
            case "card2":
                // Each numbered card action needs its Card instance, returning null when it is
                // absent, and sets the card type after construction.
                if (Card.getInstance(2) == null) {
                    return null;
                } else {
                    CardFragment fragment = CardFragment.newInstance(null);

                    fragment.setCardTypeId(2);
                    return fragment;
                }
            case "card3":
                if (Card.getInstance(3) == null) {
                    return null;
                } else {
                    CardFragment fragment2 = CardFragment.newInstance(null);

                    fragment2.setCardTypeId(3);
                    return fragment2;
                }
            case "card":
                if (Card.getInstance(1) == null) {
                    return null;
                }
                // Card type 1 keeps the fragment's own card type and receives the first argument
                // instead of null.
                return CardFragment.newInstance(arguments[0]);
            case "about":
                return new AboutFragment();
            case "privacy_settings":
                return new PrivacySettingsFragment();
            case "promo_code":
                return PromoCodeFragment.newInstance();
            case "referrer":
                return ReferrerFragment.newInstance();
            case "service_menu":
                if (Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Menu2016
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Club2016
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Home2017
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Home2021
                        && Core.getInstance().getApplicationStyle().getApplicationType() != AppType.Home2021v2) {
                    // For legacy app types, a string such as "3,7" opens MenuFragment(3, 7). An
                    // empty value, or the literal text "null", opens the default menu.
                    if (!TextUtils.isEmpty((CharSequence) arguments[0]) && !arguments[0].equals("null")) {
                        String[] parts = ((String) arguments[0]).split(",");

                        return MenuFragment.newInstance(Long.parseLong(parts[0]), Long.parseLong(parts[1]));
                    }
                    return MenuFragment.newInstance();
                }
                return NewMenuFragment.newInstance();
            case "price_2016":
                // A Long selects a price section, and anything else opens the whole price list.
                if (arguments[0] instanceof Long) {
                    return Price2016Fragment.newInstance((Long) arguments[0]);
                } else {
                    return Price2016Fragment.newInstance();
                }
            case "pricelist":
            case "price_api":
                // Price list type 2 uses the API fragments and any other type uses the local ones.
                // An empty argument maps to section 0 in both, and a non-empty one must be
                // numeric.
                if (Core.getInstance().getApplicationStyle().getPriceListType() == 2) {
                    if (TextUtils.isEmpty((CharSequence)(arguments[0]))) {
                        return PriceListApiFragment.newInstance(0L);
                    } else {
                        return PriceListApiFragment.newInstance(Long.parseLong((String)(arguments[0])));
                    }
                } else {
                    if (TextUtils.isEmpty((CharSequence)(arguments[0]))) {
                        return PriceListFragment.newInstance(0L);
                    } else {
                        return PriceListFragment.newInstance(Long.parseLong((String)(arguments[0])));
                    }
                }
            case "pricelist_new":
                // Price list type 2 filters the API list by the "new" key; other types use the
                // local special list.
                if (Core.getInstance().getApplicationStyle().getPriceListType() == 2) {
                    return PriceListApiFilteredFragment.newInstance("new");
                }
                else return PriceListSpecialFragment.newInstance(PriceListSpecialFragment.Type.New);
            case "pricelist_sale":
                if (Core.getInstance().getApplicationStyle().getPriceListType() == 2) {
                    return PriceListApiFilteredFragment.newInstance("sale");
                }
                else return PriceListSpecialFragment.newInstance(PriceListSpecialFragment.Type.Sale);

            case "price_api_filter":
                // The argument is passed straight through as the filter key and must be a string.
                return PriceListApiFilteredFragment.newInstance((String)arguments[0]);

            case "actions_":
                return PriceListApiFilteredFragment.newInstance("actions");
            case "favorable":
                return PriceListApiFilteredFragment.newInstance("favorable");
            case "new":
                return PriceListApiFilteredFragment.newInstance("new");
            case "pricelist_item":
            case "price_api_item":
                // With price list type 2 the argument is either a Long id or an Item object. Any
                // other type throws at the Item cast.
                if (Core.getInstance().getApplicationStyle().getPriceListType() == 2) {
                    if (arguments[0] instanceof Long) {
                        return PriceListApiProductFragment.newInstance((Long) arguments[0]);
                    }
                    return PriceListApiProductFragment.newInstance((Item)arguments[0]);
                }
                else return PriceListProductFragment.newInstance(Long.parseLong((String) arguments[0]));
            default:
                // The six checkout-style actions share these gates, so they are handled together
                // here rather than as separate cases.
                if ("checkout".equals(action) || "create_appointment".equals(action) || "checkout_pickup".equals(action) || "checkout_preorder".equals(action) || "checkout_tc".equals(action) || "checkout_post".equals(action)) {
                    // An empty cart has nothing to check out, so null is returned for every
                    // checkout action.
                    if (Cart.getInstance().isEmpty()) {
                        return null;
                    }

                    OrderType orderType;

                    // Maps each action to the alias of its order type. create_appointment uses the
                    // delivery order type, the same as plain checkout.
                    switch (action) {
                        case "checkout": orderType = OrderHelper.getOrderType("delivery"); break;
                        case "checkout_tc": orderType = OrderHelper.getOrderType("delivery_tc"); break;
                        case "checkout_post": orderType = OrderHelper.getOrderType("delivery_post"); break;
                        case "create_appointment": orderType = OrderHelper.getOrderType("delivery"); break;
                        case "checkout_pickup": orderType = OrderHelper.getOrderType("pickup"); break;
                        case "checkout_preorder": orderType = OrderHelper.getOrderType("preorder"); break;
                        default: orderType = OrderHelper.getOrderType("delivery");
                    }
                    // The minimum applies only when an order type is found and its minimum is
                    // positive. For example, a minimum of 500 with a discounted cart total of 450
                    // returns null, while 500 or more proceeds.
                    if (orderType != null && orderType.getMinimumOrder() > 0) {
                        if (Cart.getInstance().getDiscountedPrice(orderType.getAlias()) < orderType.getMinimumOrder()) {
                            return null;
                        }
                    }
                    // When accounts are enabled and no account uid is stored, the register screen
                    // opens instead, and the checkout action is passed to it.
                    if (Core.getInstance().getApplicationStyle().isAccountsEnabled() && TextUtils.isEmpty(Core.getInstance().getAccountUid())) {
                        return RegisterFragment.newInstance(action);
                    }
                    switch (action) {
                        case "checkout": return CheckoutFragment.newInstance();
                        case "checkout_tc": return CheckoutTCFragment.newInstance();
                        case "checkout_post": return CheckoutPostFragment.newInstance();
                        case "create_appointment": return CreateReservationFragment.newInstance();
                        case "checkout_pickup": return CheckoutPickupFragment.newInstance();
                        case "checkout_preorder": return CheckoutPreorderFragment.newInstance();
                        default: {
                            Log.w(LOG_TAG, "Unknown action");
                        }
                    }
                } else if (action.startsWith("events_")) {
                    // The type id is the text after the first underscore. For example, "events_3"
                    // gives "3", and it selects events of type 3 for the current address or
                    // address 0.
                    String[] parts = action.split("_");
                    List<Event> typedEvents = Core.getInstance().getDaoSession().getEventDao().queryBuilder()
                            .whereOr(
                                    EventDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                                    EventDao.Properties.AddressId.eq(0)
                            )
                            .where(
                                    EventDao.Properties.EventTypeId.eq(parts[1]),
                                    EventDao.Properties.Deleted.eq(false)
                            ).list();

                    // Mirrors "events": one matching event opens directly, otherwise the list for
                    // that type opens. Long.valueOf throws if the suffix is not numeric.
                    if (typedEvents.size() == 1) {
                        return EventDetailsFragment.newInstance(typedEvents.get(0).getId());
                    } else {
                        return EventsFragment.newInstance(Long.valueOf(parts[1]));
                    }
                } else if ("donation".equals(action)) {
                    return DonationFragment.newInstance();
                } else {
                    // Unrecognised actions are only logged and yield null, so callers must handle
                    // a null fragment.
                    Log.w(LOG_TAG, "Unknown action");
                }
                return null;
        }
    }

    /**
     * Runs queued commits and pops synchronously, for example so that getFragmentById sees a
     * fragment added by replace or add.
     */
    public void executePendingTransactions() {
        mFragmentManager.executePendingTransactions();
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public NavigationListener getNavigationListener() {
        return mNavigationListener;
    }

    /**
     * The listener is read each time the back stack changes, so replacing it here takes effect
     * from the next change without registering anything new.
     */
    public void setNavigationListener(NavigationListener navigationListener) {
        this.mNavigationListener = navigationListener;
    }

    /**
     * Swaps whatever is in the main content container for this fragment and names the back-stack
     * entry with the fragment's toString. It does nothing while the fragment manager is null.
     */
    private void open(Fragment fragment) {
        if (mFragmentManager != null) {
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.main_content, fragment)
                    .addToBackStack(fragment.toString())
                    .commit();
        }
    }

    /**
     * The pops are queued before the new commit, so they run first, in order, when pending
     * transactions execute.
     */
    private void openAsRoot(Fragment fragment) {
        popEveryFragment();
        open(fragment);
    }

    /**
     * The count is read once before the loop. Because popBackStack is asynchronous, the entries
     * are still present while the loop reads them by index, and each one is popped by its id
     * together with everything above it.
     */
    private void popEveryFragment() {
        for (int i = 0, count = mFragmentManager.getBackStackEntryCount(); i < count; i++) {
            int entryId = mFragmentManager.getBackStackEntryAt(i).getId();

            mFragmentManager.popBackStack(entryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Registers a single back-stack listener that forwards each change to whichever
     * NavigationListener is set at that moment, or skips it while none is set.
     */
    private void init(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
        this.mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (mNavigationListener != null) {
                    mNavigationListener.onBackstackChanged();
                }
            }
        });
    }

    /**
     * Notified after every back-stack change, including pops made by navigateBack and commits made
     * by replace.
     */
    public interface NavigationListener {
        void onBackstackChanged();
    }
}
