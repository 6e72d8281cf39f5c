/*
 * Gathers the app's SharedPreferences file names and the keys stored in each file. Each getter
 * logs the file name at debug level and opens that private file through Core.getInstance(), so the
 * application instance must exist first. The nested classes hold keys for their files:
 * CheckoutAddress for the delivery address, Contact for customer details, Application for app-wide
 * state. The loose top-level constants are further keys that no file is tied to here.
 */
package com.norradex.inforino.core;

import android.content.Context;
import android.content.SharedPreferences;

import trikita.log.Log;

public class PreferencesHelper {
    private static final String TAG = "PreferencesHelper";

    private static final String PREFERENCES_CHECKOUT_ADDRESS = "PreferencesCheckoutAddress";
    /**
     * Each call opens the file by name again; Android keeps one cached SharedPreferences object
     * per name in a process, so repeated calls return the same object.
     */
    public static SharedPreferences getCheckoutAddressPreferences() {
        Log.d(TAG, PREFERENCES_CHECKOUT_ADDRESS);
        return Core.getInstance().getSharedPreferences(PREFERENCES_CHECKOUT_ADDRESS, Context.MODE_PRIVATE);
    }

    /**
     * Keys in the checkout address file; PreviousAddressFragment reads STREET and HOUSE from here,
     * with empty strings as defaults.
     */
    public static class CheckoutAddress {
        public static final String HISTORY = "history";
        public static final String CITY = "city";
        public static final String STREET = "street";
        public static final String HOUSE = "house";
        public static final String HOUSING = "housing";
        public static final String BUILDING = "building";
        public static final String APARTMENT = "apartment";
        public static final String FLOOR = "floor";
        public static final String PORCH = "porch";
        public static final String INTERCOM = "intercom";
        public static final String SUBWAY = "subway";
    }


    private static final String PREFERENCES_CONTACT = "PreferencesContact";
    public static SharedPreferences getContactPreferences() {
        Log.d(TAG, PREFERENCES_CONTACT);
        return Core.getInstance().getSharedPreferences(PREFERENCES_CONTACT, Context.MODE_PRIVATE);
    }

    /**
     * Keys in the contact file; NAME_LAST and NAME_MIDDLE are stored under the short keys last and
     * middle, so the stored strings differ from the constant names.
     */
    public static class Contact {
        public static final String NAME = "name";
        public static final String NAME_LAST = "last";
        public static final String NAME_MIDDLE = "middle";
        public static final String PHONE = "phone";
        public static final String DISCOUNT_CARD = "discount_card";
        public static final String PROMO_CODE = "promo_code";
        public static final String BDAY = "bday";
        public static final String EMAIL = "email";
        public static final String GENDER = "gender";
        public static final String AUTO = "auto";
        public static final String AUTO_MODEL = "auto_model";
        public static final String AUTO_NUMBER = "auto_number";
        public static final String AUTO_VIN = "auto_vin";
    }


    private static final String PREFERENCES_APPLICATION = "PreferencesApplication";
    public static SharedPreferences getApplicationPreferences() {
        Log.d(TAG, PREFERENCES_APPLICATION);
        return Core.getInstance()
                .getSharedPreferences(PREFERENCES_APPLICATION, Context.MODE_PRIVATE);
    }

    /*
    Default shared preferences keys
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    /**
     * Saved values are found only by these exact strings, so changing a value leaves data stored
     * under the old string unreadable.
     */
    public static final String NOTIFICATION_TOKEN = "notificationToken";

    public static final String LAST_RECOMMENDATION_SHOWN = "last_recommendation_shown";

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    /**
     * Keys for the application file; the mixed styles (launch, selected_address_id, PROMO_PHONE)
     * are the stored strings themselves and must be kept as they are.
     */
    public static class Application {
        /**
         * FIRST_LAUNCH and FIRST_ORDER are stored under the short keys launch and order.
         */
        public static final String FIRST_LAUNCH = "launch";
        public static final String FIRST_ORDER = "order";
        public static final String FIRST_MENU = "first_menu_open";

        public static final String ACCOUNT_UID = "account_uid";
        public static final String LOYALTY_CARD = "loyalty_card";
        public static final String LOYALTY_CARD_SETTINGS = "loyalty_card_settings";
        public static final String SELECTED_ADDRESS = "selected_address_id";
        public static final String SELECTED_CITY = "selected_city_id";

        public static final String GCM_REGISTRATION_ID = "gcm_registration_id";
        public static final String GCM_REGISTRATION_APP_VER = "gcm_registration_app_ver";

        public static final String APPLICATION_STYLE = "application_style";

        public static final String CURRENT_NOTIFICATION = "current_notification";
        public static final String CURRENT_NOTIFICATION_TITLE = "current_notification_title";
        public static final String CURRENT_NOTIFICATION_MESSAGE = "current_notification_message";
        public static final String CURRENT_NOTIFICATION_UNREAD = "current_notification_unread";

        public static final String LAST_SHOWED_NOTIFICATION = "last_notification_id";

        public static final String PROMO_PHONE = "PROMO_PHONE";
        public static final String PROMO_SHOWN = "PROMO_SHOWN";
        public static final String DISCOUNT_TERMS_SHOWN = "DISCOUNT_TERMS_SHOWN";
        public static final String BONUS_TERMS_SHOWN = "BONUS_TERMS_SHOWN";
        public static final String FIRST_INSTALL_UNIXTIME = "FIRST_INSTALL_UNIXTIME";

        public static final String CLIENT_FIELDS = "client_fields";

        public static final String SURUZ_FAV_SCHEDULE_KEY = "SURUZ_FAV_SCHEDULE_KEY";
        public static final String SURUZ_FAV_SCHEDULE_HINT = "SURUZ_FAV_SCHEDULE_HINT";
        public static final String SURUZ_FAV_SCHEDULE_TYPE = "SURUZ_FAV_SCHEDULE_TYPE";
        public static final String UNIVERSITY_NEW_SCHEDULE = "UNIVERSITY_NEW_SCHEDULE";
    }
}
