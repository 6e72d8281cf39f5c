/*
 * Holds the application settings that the server sends: colors, images, texts, feature flags,
 * discount data and the city list, mapped by Gson from the JSON keys in the @SerializedName
 * annotations. The constructor is private, so instances come from reflective deserialization
 * rather than from callers. Most accessors return fields as they are. Others derive values: hex
 * strings become color ints by prepending '#', image paths become tiled drawables loaded through
 * Core and cached in transient fields, and a few results combine several fields. The object also
 * changes after parsing: orderProcessed, setApplicationType and setHasReferrer overwrite server
 * values, and some color getters write their default back into the field.
 */
package com.norradex.inforino.core.api.dto;

import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norradex.inforino.core.AppType;
import com.norradex.inforino.core.Core;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import trikita.log.Log;

/**
 * Холдер информации о приложении, которая приходит с сервера.
 */
public class ApplicationStyle {


	/**
	 * The two values getColorScheme can return; only the exact string "dark" selects Dark, and
	 * everything else, including null, maps to Light.
	 */
	public enum Theme {
		Dark, Light
	}

	/**
	 * Log tag used only by getBodyBackgroundDrawable.
	 */
	private static final String TAG = "Application";

	/**
	 * Информация о приложении, приходящая с сервера
	 */
	@SerializedName("color1")
	private String                mColor1;
	/**
	 * color1 and color2 hold hex digits without a leading '#'; getColor1 and getColor2 prepend it
	 * and, when the value is null or empty, first store the default "282828" in the field.
	 */
	@SerializedName("color2")
	private String                mColor2;
	/**
	 * discount1 and discount2 are not read together; getUserDiscount returns one or the other
	 * depending on mHasOrders.
	 */
	@SerializedName("discount1")
	private float                mDiscount1;
	@SerializedName("discount2")
	private float                mDiscount2;
	/**
	 * Колорсхема - темный или светлый фон приложения
	 */
	@SerializedName("colorscheme")
	private String                mColorScheme;
	/**
	 * Адрес фонового изображения карусели
	 */
	@SerializedName("mainpage_photo_src")
	private String                mCarouselSource;
	/**
	 * Image path handed to Core.loadImage by getHeaderBackgroundDrawable; a null or empty value
	 * means no drawable is ever built.
	 */
	@SerializedName("header_bg")
	private String mHeaderBackground;
	/**
	 * The *_fix values are passed through as raw ints by getHeaderBackgroundFix and
	 * getBodyBackgroundFix; nothing here interprets them.
	 */
	@SerializedName("header_bg_fix")
	private int    mHeaderBackgroundFix;
	/**
	 * Hex digits without '#'; getHeaderBackgroundColor substitutes "000000" when the value is null
	 * or empty.
	 */
	@SerializedName("header_bgcolor")
	private String mHeaderBackgroundColor;
	/**
	 * Path for getHome2021HeaderBackgroundDrawable, which loads it the same lazy way as header_bg.
	 */
	@SerializedName("home2021_header_bg")
	private String         mHome2021HeaderBackground;
	/**
	 * The home2021 color fields have no default: when the key is absent the field stays null, the
	 * getter parses "#null", and Color.parseColor throws IllegalArgumentException. Read them only
	 * when the server sent 6 or 8 hex digits.
	 */
	@SerializedName("home2021_top_background")
	private String         mHome2021TopBackground;
	@SerializedName("home2021_top_text")
	private String         mHome2021TopText;
	@SerializedName("home2021_top_text_inactive")
	private String         mHome2021TopTextInactive;
	@SerializedName("home2021_top_indicator")
	private String         mHome2021TopIndicator;
	@SerializedName("home2021_service_title")
	private String         mHome2021ServiceTitle;
	@SerializedName("home2021_service_background")
	private String         mHome2021ServiceBackground;
	@SerializedName("home2021_service_text")
	private String         mHome2021ServiceText;
	@SerializedName("home2021_cart_min_background")
	private String         mHome2021CartMinBackground;
	@SerializedName("home2021_cart_min_text")
	private String         mHome2021CartMinText;
	@SerializedName("home2021_cart_background")
	private String         mHome2021CartBackground;
	@SerializedName("home2021_cart_text")
	private String         mHome2021CartText;
	/**
	 * Hex digits without '#'; getBodyBackgroundColor writes "000000" into this field when it is
	 * null or empty.
	 */
	@SerializedName("body_bg_color")
	private String mBgColor;
	/**
	 * Returned unchanged by getBackgrounFade; 0 when the key is missing.
	 */
	@SerializedName("bg_fade")
	private int             mBackgrounFade;
	@SerializedName("body_bg")
	private String mBodyBackground;
	@SerializedName("body_bg_fix")
	private int    mBodyBackgroundFix;
	@SerializedName("logo")
	private String mLogo;
	@SerializedName("logo_minitop")
	private String mLogoSmall;
	
	/**
	 * Подпись кнопки заказа
	 */
	@SerializedName("order_button_name")
    private String             mOrderButtonName;
	/**
	 * Показывать товары в корзине
	 */
	@Expose
	@SerializedName("cart_show_items")
	private boolean mCartShowItems;

	/**
	 * Информация о пользователе
	 */
	@SerializedName("first_launch")
	private boolean mFirstLaunch;
	/**
	 * Starts from the server value, but orderProcessed can set it to true locally; nothing in this
	 * class sets it back to false.
	 */
	@SerializedName("has_orders")
	private boolean           mHasOrders;
	@SerializedName("user_discount")
	private float               mUserDiscount;
	/**
	 * Primitive field, so a missing key leaves 0.
	 */
	@SerializedName("user_id")
	private long                mUserId;

	@SerializedName("has_payment_options")
	private boolean mHasPaymentOptions;
	@SerializedName("post_weight_enabled")
	private boolean mPostWeightEnabled;
	@SerializedName("post_weight_maximum")
	private float mPostWeightMaximum;
	@SerializedName("loading_text")
	private String mLoadingText;
	
	/**
	 * Тип прайс-листа (основной/юр. лица)
	 */
	@SerializedName("price_list_type")
	private int mPriceListType;

	/**
	 * Параметр колонок в прайс-листе
	 */
	@SerializedName("menu_price_columns")
	private boolean mMenuPriceColumns;

	/**
	 * Карточки товаров имеют 3 стиля
	 */
	@SerializedName("product_cards_enabled")
	private boolean mProductCardsEnabled;
	/**
	 * Together with product_cards_enabled and product_cards_enabled_3, selected by the card type
	 * argument of isProductCardsEnabled.
	 */
	@SerializedName("product_cards_enabled_2")
	private boolean mProductCardsEnabled2;
	@SerializedName("product_cards_enabled_3")
	private boolean mProductCardsEnabled3;


	@SerializedName("special_discount_enabled")
	private boolean mSpecialDiscountEnabled;

	/**
	 * Цвет кнопки "В корзину"
	 */
	@SerializedName("menu_buy_button_color")
	private String mMenuColor;
	/**
	 * Показывать копейки в ценах
	 */
	@SerializedName("show_cents")
	private boolean mShowCents;
	/**
	 * Текст о доставке
	 */
	@SerializedName("delivery_text")
	private String mDeliveryText;
	/**
	 * Предлагать доставку
	 */
	@SerializedName("delivery_avail")
	private boolean mDeliveryIsAvailable;
	/**
	 * Read only through getDeliveryPreventOrderWhenClosed.
	 */
	@SerializedName("prevent_order_when_closed")
	private boolean mDeliveryPreventOrderWhenClosed;
	/**
	 * Тип приложения
	 */
	@SerializedName("apptype")
	private int                 mAppType;
	/**
	 * When nonzero this takes precedence over apptype in getApplicationType; setApplicationType
	 * writes here, not to mAppType.
	 */
	@SerializedName("apptype_new")
	private int                 mAppTypeNew;
	/**
	 * Количество лайков команды
	 */
	@SerializedName("team_likes")
	private int                 mTeamLikes;
	/**
	 * Использовать разделение приложения по адресам
	 */
	@SerializedName("separate_addr_mode")
	private boolean mSeparateAddressMode;
	/**
	 * iso код валюты
	 */
	@SerializedName("currency")
	private String              mCurrency;
	/**
	 * Есть список мероприятий
	 */
	@SerializedName("allow_event_reservation")
	private boolean             mEventEnrollment;
	/**
	 * Разделение меню по городам
	 */
	@SerializedName("separate_by_city")
	private boolean             mSeparateCityMode;
	/**
	 * Доступен самовывоз
	 */
	@SerializedName("pickup_avail")
	private boolean             mPickupAvailable;
	/**
	 * Показывать количество персон
	 */
	@SerializedName("order_persons")
	private boolean             mShowPresonsNumber;
	/**
	 * Отображать кнопку поиска
	 */
	@SerializedName("search_available")
	private boolean             mSearchAvailable;
	/**
	 * Включено разделение по поставщикам
	 */
	@SerializedName("separate_providers")
	private boolean             mSeparateProviders;
	/**
	 * Всегда Показывать окошко выбора адреса
	 */
	@SerializedName("always_show_address_select")
	private boolean             mAlwaysShowAddressSelect;
	/**
	 * Использовать фотографии из категории в общем меню
	 */
	@SerializedName("photos_for_menu_cats")
	private boolean             mUsePhotosForMenuCats;
	//Настройки авторизации и скидок
	/**
	 * Включены скидочные карты
	 */
	@SerializedName("discount_cards_enabled")
	private boolean             mDiscountCardsEnabled;
	/**
	 * Доступна регистрация новой скидочной карты самим пользователем
	 */
	@SerializedName("discount_cards_register")
	private boolean             mDiscountCardsRegister;
	/**
	 * Доступна привязка существующей скидочной карты
	 */
	@SerializedName("discount_cards_attach")
	private boolean             mDiscountCardsAttach;
	/**
	 * Защищённые скидочные карты
	 */
	@SerializedName("discount_cards_secure")
	private boolean             mDiscountCardsSecure;
	/**
	 * Включение бонусных карт
	 */
	@SerializedName("loyalty_cards_enabled")
	private boolean             mLoyaltyCardsEnabled;
	/**
	 * Регистрация бонусных карт
	 */
	@SerializedName("loyalty_cards_register")
	private boolean             mLoyaltyCardsRegister;
	/**
	 * Можно делиться бонусной картой
	 */
	@SerializedName("loyalty_cards_share")
	private boolean             mLoyaltyCardsShare;
	/**
	 * Регистрация чеков
	 */
	@SerializedName("discount_cards_core_register")
	private boolean             mDiscountCardsRegisterChecks;
	/**
	 * Returned alone by isBonusCardsEnabled, independent of the discount and loyalty flags.
	 */
	@SerializedName("bonus_cards_enabled")
	private boolean             mBonusCardsEnabled;
	/**
	 * Оформление заказа в полной форме
	 */
	@SerializedName("order_fullform")
	private boolean             mOrderFullForm;
	/**
	 * Предлагать оплатить картой
	 */
	@SerializedName("order_cardpay")
	private boolean             mOrderCardPay;
	/**
	 * Exposed through isUnloadAvailable together with unload_terms.
	 */
	@SerializedName("need_unload")
	private boolean             mUnloadAvailable;
	/**
	 * Список городов
	 */
	@SerializedName("cities")
	private List<City>          mCities;
	/**
	 * Локаль страны
	 */
	@SerializedName("country_locale")
	private String              mCountryLocale;
	/**
	 * Принудительный код локали
	 */
	@SerializedName("locale_override")
	private String              mLocale;
	/**
	 * код страны
	 */
	@SerializedName("country_code")
	private String              mCountryCode;
	/**
	 * Включены новые события
	 */
	@SerializedName("new_events_enabled")
	private boolean             mNewEventsEnabled;
	/**
	 * Initially from the server; setHasReferrer overwrites it, and hasRefferer returns whichever
	 * value was written last.
	 */
	@SerializedName("referrer")
	private boolean             mHasReferrer;
	// Текcты.
	@SerializedName("privacy_terms")
	private String              mPrivacyTerms;
	@SerializedName("unload_terms")
	private String              mUnloadTerms;
	@SerializedName("tc_delivery_terms")
	private String              mTCDeliveryTerms;
	@SerializedName("referral_code")
	private String              mReferralCode;
	// Данные о версии в магазине
	@SerializedName("android_version_code")
	private int                 mVersionCode;
	/**
	 * Paired with android_version_code; both are returned unchanged.
	 */
	@SerializedName("android_store_link")
	private String              mStoreLink;
	@SerializedName("tc_delivery")
	private boolean             mTCDeliveryAvailable;
	@SerializedName("post_delivery")
	private boolean             mDeliveryPostAvail;
	//Кнопка "В корзину"
	@SerializedName("start_with_to_cart_button")
	private boolean             mUseToCartButton;
	//Категории как плитки
	@Expose
	@SerializedName("menu_as_tiles")
	private boolean             mMenuAsTiles;
	/**
	 * Like every boolean here, a missing key leaves false.
	 */
	@Expose
	@SerializedName("hide_address_label")
	private boolean mHideAddressLabel;
	/**
	 * Splash colors have no default: a null value makes getSplashStatusColor or
	 * getSplashIndicatorColor throw IllegalArgumentException from Color.parseColor.
	 */
	@Expose
	@SerializedName("splash_loader_foreground")
	private String mSplashTextColor;
	@Expose
	@SerializedName("splash_loader_indicator")
	private String mSplashLoaderColor;
	@Expose
	@SerializedName("suruz_lessons_in_order")
	private boolean mSuruzLessonsInOrder;
	@Expose
	@SerializedName("suruz_lessons_hide_number")
	private boolean mSuruzLessonsHideNumber;

	//Новый стиль скидочных карт
	@SerializedName("discount_cards_new_style")
	public boolean             DiscountNewStyle;
	@SerializedName("category_promo_text")
	private boolean             mCategoryPromoEnabled;
	// Отключение повтора заказа
	@SerializedName("disable_order_repeat")
	private boolean                       mDisableOrderRepeat;
	/**
	 * Public fields such as this one are filled by Gson directly and read by callers without an
	 * accessor.
	 */
	@Expose
	@SerializedName("address_by_location")
	public boolean AddressByLocation;
	@Expose
	@SerializedName("address_by_city")
	public boolean AddressByCity;
	@Expose
	@SerializedName("limit_delivery_region_to_address")
	public boolean  LimitDeliveryRegionToAddress;
	@Expose
	@SerializedName("alternative_afisha_periods")
	public boolean  AlternativeAfishaPeriods;
	/**
	 * Primitive long, so it is 0 when the key is absent.
	 */
	@Expose
	@SerializedName("reset_date")
	public long     ResetDate;
	@Expose
	@SerializedName("address_new_design")
	public boolean  AddressNewDesign;
	/**
	 * The four quick access colors are parsed on each call with no default, so a null value makes
	 * the getter throw IllegalArgumentException.
	 */
	@Expose
	@SerializedName("quick_access_bg_color")
	private String  mQuickAccessBGColor;
	@Expose
	@SerializedName("quick_access_fg_color")
	private String  mQuickAccessFGColor;
	@Expose
	@SerializedName("quick_access_icon_color")
	private String  mQuickAccessIconColor;
	@Expose
	@SerializedName("quick_access_ul_color")
	private String  mQuickAccessULColor;
	@Expose
	@SerializedName("quick_access_title")
	public String   QuickAccessTitle;
	@Expose
	@SerializedName("afisha_button_name")
	public String   AfishaButtonName;
	@Expose
	@SerializedName("afisha_button_action")
	public String   AfishaButtonAction;
	@Expose
	@SerializedName("afisha_by_addresses")
	public boolean  AfishaByAddress;
	/**
	 * Boxed Long, so an absent key stays null and can be told apart from 0; unboxing it into a
	 * long while null throws NullPointerException.
	 */
	@Expose
	@SerializedName("afisha_priority_address")
	public Long     AfishaPriorityAddress;
	@Expose
	@SerializedName("auth_required")
	public boolean  AuthRequired;
	@Expose
	@SerializedName("discount_requires_push")
	public boolean  DiscountRequiresPush;
	@Expose
	@SerializedName("logo_on_right")
	public boolean  ShowLogoOnRight;
	@Expose
	@SerializedName("show_payment_systems")
	public boolean  ShowPaymentSystems;
	@Expose
	@SerializedName("do_not_hide_quick_access")
	public boolean  ShowQuickAccessInLeftMenu;
	@Expose
	@SerializedName("address_new_design_titles")
	public boolean  AddressNewDesignTitles;
	@Expose
	@SerializedName("extended_cart")
	public boolean  ExtendedCartEnabled;
	// Самовывоз только на сегодня
	@Expose
	@SerializedName("pickup_only_today")
	private boolean mPickupOnlyToday;
	@Expose
	@SerializedName("afisha_endtime")
	public boolean  AfishaShowEndTime;
	@Expose
	@SerializedName("accounts_enabled")
	private         boolean mAccountsEnabled;
	@Expose
	@SerializedName("enable_ships")
	public boolean  ShipsEnabled;
	// Кнопка звонка на главной по адресу
	@Expose
	@SerializedName("home_call_button_by_address")
	public boolean  HomeCallButtonByAddress;
	// Игнорировать скидку заказа
	@Expose
	@SerializedName("ignore_order_discount")
	public boolean  IgnoreOrderDiscount;
	// Всегда показывать описание в меню
	@Expose
	@SerializedName("always_show_menu_descr")
	public boolean  AlwaysShowDescription;
	@Expose
	@SerializedName("pickup_show_addresses")
	public boolean PickupShowAddresses;
	@Expose
	@SerializedName("show_route")
	public boolean ShowRoute;
	@Expose
	@SerializedName("order_to_last_address")
	private boolean mOrderToLastAddressEnabled;
	/**
	 * Parsed by getTextViewLinkColor with no default, like the splash colors.
	 */
	@Expose
	@SerializedName("textview_link_color")
	private String mTextViewLinkColor;

	public boolean isCartShowItems() {
		return mCartShowItems;
	}

	public boolean isOrderRepeatDisabled() {
		return mDisableOrderRepeat;
	}

	public String getHome2021ServiceTitle() {
		return mHome2021ServiceTitle;
	}

	/**
	 * Each call parses the string again; for example "1a2b3c" becomes "#1a2b3c", and six digits
	 * give an opaque color, 0xFF1A2B3C.
	 */
	public int getHome2021TopBackground() {
		return Color.parseColor("#" + mHome2021TopBackground);
	}

	public int getHome2021TopText() {
		return Color.parseColor("#" + mHome2021TopText);
	}

	public int getHome2021TopTextInactive() {
		return Color.parseColor("#" + mHome2021TopTextInactive);
	}

	public int getHome2021TopIndicator() {
		return Color.parseColor("#" + mHome2021TopIndicator);
	}

	public int getHome2021ServiceBackground() {
		return Color.parseColor("#" + mHome2021ServiceBackground);
	}

	public int getHome2021ServiceText() {
		return Color.parseColor("#" + mHome2021ServiceText);
	}

	public int getHome2021CartMinBackground() {
		return Color.parseColor("#" + mHome2021CartMinBackground);
	}

	public int getHome2021CartMinText() {
		return Color.parseColor("#" + mHome2021CartMinText);
	}

	public int getHome2021CartBackground() {
		return Color.parseColor("#" + mHome2021CartBackground);
	}

	public int getHome2021CartText() {
		return Color.parseColor("#" + mHome2021CartText);
	}

	/**
	 * Throws IllegalArgumentException if splash_loader_foreground was absent or is not hex.
	 */
	public int getSplashStatusColor() {
		return  Color.parseColor("#" + mSplashTextColor);
	}

	public int getSplashIndicatorColor() {
		return Color.parseColor("#" + mSplashLoaderColor);
	}

	public boolean isSuruzLessonsInOrder() {
		return mSuruzLessonsInOrder;
	}

	public boolean isSuruzLessonsHideNumber() {
		return mSuruzLessonsHideNumber;
	}

	/**
	 * No fallback: a missing textview_link_color makes this throw.
	 */
	public int getTextViewLinkColor() {
		return Color.parseColor("#" + mTextViewLinkColor);
	}

	public boolean isAddressLabelHidden() {
		return mHideAddressLabel;
	}

	public boolean useMenuAsTiles() {
		return mMenuAsTiles;
	}

	public boolean isPickupOnlyToday() {
		return mPickupOnlyToday;
	}

	public boolean isAccountsEnabled() {
		return mAccountsEnabled;
	}

	/**
	 * The quick access getters parse on every call; cache the result if a caller reads it often.
	 */
	public int getQuickAccessBGColor() {
		return Color.parseColor("#" + mQuickAccessBGColor);
	}

	public int getQuickAccessFGColor() {
		return Color.parseColor("#" + mQuickAccessFGColor);
	}

	public int getQuickAccessULColor() {
		return Color.parseColor("#" + mQuickAccessULColor);
	}

	public int getQuickAccessIconColor() {
		return Color.parseColor("#" + mQuickAccessIconColor);
	}

	public boolean isBonusCardsEnabled() {
		return mBonusCardsEnabled;
	}

	public String getCountryCode() {
		return mCountryCode;
	}
	public String getCountryLocale() { return mCountryLocale; }
	/**
	 * Null or empty locale_override becomes "auto", so callers never get null here.
	 */
	public String getLocale() { return TextUtils.isEmpty(mLocale) ? "auto" : mLocale; }


	public boolean isNewEventsEnabled() {
		return mNewEventsEnabled;
	}

	public boolean hasPaymentOptions() {
		return mHasPaymentOptions;
	}

	public boolean priceColumnsEnabled() {
		return mMenuPriceColumns;
	}
	/**
	 * Есть разные стили карточек товаров - возвращает, включён ли указанный стиль.
	 */
	public boolean isProductCardsEnabled(int cardType) {
		// Only 1 and 2 are matched explicitly; every other value, including 3, 0 or a negative
		// number, falls through to the third flag. For example, cardType 5 returns
		// mProductCardsEnabled3.
		if (cardType==1)
			return mProductCardsEnabled;
		else if (cardType==2)
			return mProductCardsEnabled2;
		// default
		return mProductCardsEnabled3;
	}

	public boolean isPostWeightEnabled() {
		return mPostWeightEnabled;
	}

	public float getPostWeightMaximum() {
		return mPostWeightMaximum;
	}

	public String getLoadingText() {
		return mLoadingText;
	}

	/**
	 * Тип прайс-листа; для отдельных приложений всегда 2
	 */
	public int getPriceListType() {
		// For these two app ids from Core the server value is ignored and 2 is returned; for every
		// other id, price_list_type passes through, 0 when absent.
		if (Core.getInstance().getInforinoAppsId() == 74621 ||
				Core.getInstance().getInforinoAppsId() == 74437)
			return 2;
		return mPriceListType;
	}

	public String getCarouselSource() {
		return mCarouselSource;
	}

	/**
	 * Transient, so Gson skips these when reading or writing JSON; they exist only as a
	 * per-instance cache filled by the drawable getters.
	 */
	private transient Drawable mHeaderBackgroundDrawable;
	private transient Drawable mHome2021HeaderBackgroundDrawable;
	private transient Drawable mBodyBackgroundDrawable;

	public Drawable getHeaderBackgroundDrawable() {
		// The image is built once, on the first call where the path is non-empty, then reused.
		// Later changes to the path are not picked up, and an empty path returns null on every
		// call. Core.loadImage runs on the calling thread.
		if (mHeaderBackgroundDrawable == null && !TextUtils.isEmpty(mHeaderBackground)) {
			Core core = Core.getInstance();
			BitmapDrawable drawable = new BitmapDrawable(core.getResources(), core.loadImage(mHeaderBackground));
			// REPEAT in both directions tiles the bitmap across the view instead of stretching it.
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			mHeaderBackgroundDrawable = drawable;
		}
		return mHeaderBackgroundDrawable;
	}

	public Drawable getHome2021HeaderBackgroundDrawable() {
		// Same lazy, tiled, cache-once pattern as getHeaderBackgroundDrawable, but for
		// home2021_header_bg.
		if (mHome2021HeaderBackgroundDrawable == null && !TextUtils.isEmpty(mHome2021HeaderBackground)) {
			Core core = Core.getInstance();
			BitmapDrawable drawable = new BitmapDrawable(core.getResources(), core.loadImage(mHome2021HeaderBackground));
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			mHome2021HeaderBackgroundDrawable = drawable;
		}
		return mHome2021HeaderBackgroundDrawable;
	}

	public Drawable getBodyBackgroundDrawable() {
		// Logs on every call, including calls served from the cache.
		Log.d(TAG, String.format("getBodyBackgroundDrawable(%s)", mBodyBackground));
		if (mBodyBackgroundDrawable == null && !TextUtils.isEmpty(mBodyBackground)) {
			Log.d(TAG, "loading body background");
			Core core = Core.getInstance();
			BitmapDrawable drawable = new BitmapDrawable(core.getResources(), core.loadImage(mBodyBackground));
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			mBodyBackgroundDrawable = drawable;

		}
		return mBodyBackgroundDrawable;
	}

	public String getLogo() {
		return mLogo;
	}

	public String getLogoSmall() {
		return mLogoSmall;
	}

	public Theme getColorScheme() {
		// The comparison is case sensitive and the constant is the receiver, so null is safe here;
		// "Dark" or "DARK" yield Light.
		if ("dark".equals(mColorScheme)) {
			return Theme.Dark;
		}
		return Theme.Light;
	}

	public int getBackgrounFade() {
		return mBackgrounFade;
	}

	public String getHeaderBackground() {
		return mHeaderBackground;
	}

	public String getHome2021HeaderBackground() {
		return mHome2021HeaderBackground;
	}

	public int getHeaderBackgroundColor() {
		// The default is written back into the field, so later reads and any reserialization of
		// this object see "000000" instead of the empty value.
		if (TextUtils.isEmpty(mHeaderBackgroundColor)) mHeaderBackgroundColor = "000000";
		return Color.parseColor("#" + mHeaderBackgroundColor);
	}

	public int getHeaderBackgroundFix() {
		return mHeaderBackgroundFix;
	}

	public int getBodyBackgroundColor() {
		if (TextUtils.isEmpty(mBgColor)) mBgColor = "000000";
		return Color.parseColor("#" + mBgColor);
	}

	public String getBodyBackground() {
		return mBodyBackground;
	}

	public int getBodyBackgroundFix() {
		return mBodyBackgroundFix;
	}

	public int getTextColor() {
		// Derived only from the color scheme: Dark gives white text, Light gives black.
		// getInversedTextColor returns the opposite pair.
		return getColorScheme() == Theme.Dark ? Color.WHITE : Color.BLACK;
	}

	public int getInversedTextColor() {
		return getColorScheme() == Theme.Dark ? Color.BLACK : Color.WHITE;
	}

	public int getColor1() {
		// The default "282828" is stored in the field before parsing, giving 0xFF282828.
		if (TextUtils.isEmpty(mColor1)) mColor1 = "282828";
		return Color.parseColor("#" + mColor1);
	}

	public int getColor2() {
		if (TextUtils.isEmpty(mColor2)) mColor2 = "282828";
		return Color.parseColor("#" + mColor2);
	}

	public int getMenuColor() {
		// The default "ff5a60" replaces a null or empty value in the field itself, then it is
		// parsed as an opaque color.
		if (TextUtils.isEmpty(mMenuColor)) mMenuColor = "ff5a60";
		return Color.parseColor("#" + mMenuColor);
	}

	public boolean isCentsShown() {
		return mShowCents;
	}

	public String getDeliveryText() {
		return mDeliveryText;
	}

	public boolean getDeliveryIsAvailable() {
		return mDeliveryIsAvailable;
	}

	public boolean getDeliveryPreventOrderWhenClosed() {
		return mDeliveryPreventOrderWhenClosed;
	}

	public AppType getApplicationType() {
		// apptype_new wins unless it is 0. For example, apptype 3 with apptype_new 0 gives
		// AppType.fromInt(3), while apptype_new 5 gives fromInt(5). Passing 0 to
		// setApplicationType therefore restores the server's apptype.
		return mAppTypeNew == 0 ? AppType.fromInt(mAppType) : AppType.fromInt(mAppTypeNew);
	}

	public void setApplicationType(int type) {
		// Changes only the local copy; the server value in mAppType is left untouched.
		mAppTypeNew = type;
	}

	public int getTeamLikes() {
		return mTeamLikes;
	}

	public String getOrderButtonName() {
		return mOrderButtonName;
	}

	public boolean getOrderFullForm() {
		return mOrderFullForm;
	}

	public boolean getOrderCardPay() {
		return mOrderCardPay;
	}

	public boolean isSeparateAddressMode() {
		return mSeparateAddressMode;
	}

	public long getUserId() {
		return mUserId;
	}

	public float getUserDiscount() {
		// Customers without orders get discount1 and those with orders get discount2. For example,
		// discount1 10 and discount2 5 give 10 until orderProcessed is called, and 5 afterwards.
		return mHasOrders ? (mDiscount2) : mDiscount1;
	}

	public float getFirstDiscount() {
		return mDiscount1;
	}

	public float getBaseDiscount() {
		return mDiscount2;
	}

	public boolean isFirstLaunch() {
		return mFirstLaunch;
	}

	public void orderProcessed() {
		// Flips mHasOrders for this instance only, which switches getUserDiscount from discount1
		// to discount2.
		mHasOrders = true;
	}

	public boolean hasOrders() {
		return mHasOrders;
	}

	public String getCurrency() {
		return mCurrency;
	}

	public boolean isEventEnrollmentEnabled() {
		return mEventEnrollment;
	}

	public boolean isSeparateCityMode() {
		return mSeparateCityMode;
	}

	public List<City> getCities() {
		return mCities;
	}

	public boolean isPickupAvailable() {
		return mPickupAvailable;
	}

	public boolean shouldShowPersonsNumber() {
		return mShowPresonsNumber;
	}

	public String getPrivacyTerms() {
		return mPrivacyTerms;
	}

	public boolean isUnloadAvailable() {
		return mUnloadAvailable;
	}

	public String getUnloadTerms() {
		return mUnloadTerms;
	}

	public boolean isSearchAvailable() {
		return mSearchAvailable;
	}

	public boolean isTCDeliveryAvailable() {
		return mTCDeliveryAvailable;
	}

	public String getTCDeliveryTerms() {
		return mTCDeliveryTerms;
	}

	public boolean hasSeparateProviders() {
		return mSeparateProviders;
	}

	public boolean shouldAlwaysShowAddressSelect() {
		return mAlwaysShowAddressSelect;
	}

	public boolean usePhotosFromMenuCats() {
		return mUsePhotosForMenuCats;
	}

	public boolean isPostDeliveryAvailable() {
		return mDeliveryPostAvail;
	}

	public void setHasReferrer(boolean presense) {
		// Replaces the server's referrer flag for this instance.
		mHasReferrer = presense;
	}

	public boolean isDiscountCardsEnabled() {
		// Requires the master flag plus at least one way to obtain a card. For example, enabled
		// true with register false and attach false returns false, while any one of the two set
		// returns true.
		return mDiscountCardsEnabled && (mDiscountCardsRegister || mDiscountCardsAttach);
	}

	public boolean canRegisterDiscountCard() {
		return mDiscountCardsRegister;
	}

	public boolean canAttachDiscountCard() {
		return mDiscountCardsAttach;
	}

	public boolean isSecureDiscountCard() {
		return mDiscountCardsSecure;
	}

	public boolean isLoyaltyCardsEnabled() {
		return mLoyaltyCardsEnabled;
	}

	public boolean mustRegisterLoyaltyCard() {
		return mLoyaltyCardsRegister;
	}

	public boolean canShareLoyaltyCard() {
		return mLoyaltyCardsShare;
	}

	public boolean canRegisterChecks() {
		return mDiscountCardsRegisterChecks;
	}

	public String getReferralCode() {
		return mReferralCode;
	}

	public boolean hasRefferer() {
		return mHasReferrer;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public String getStoreLink() {
		return mStoreLink;
	}

	public boolean isSpecialDiscountEnabled() {
		return mSpecialDiscountEnabled;
	}

	public boolean shouldUseToCartButton() {
		return mUseToCartButton;
	}

	public boolean isCategoryPromoEnabled() {
		return mCategoryPromoEnabled;
	}

	/**
	 * Private no-argument constructor; Gson can still call it through reflection, and since no
	 * field has an initializer, any key missing from the JSON leaves its field at the Java
	 * default.
	 */
	private ApplicationStyle() {
	}

	public boolean isOrderToLastAddressEnabled() {
		return mOrderToLastAddressEnabled;
	}
}
