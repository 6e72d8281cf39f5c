/*
 * Wraps one purchasable source behind the Purchasable interface: a menu item, alone or with
 * selected modifiers or a variant, a price product, an Item, a composite position or a
 * complimentary position. Static from() factories cache wrappers in a shared map under string keys
 * built by getKey, so a repeated key yields the same instance; complimentary positions are never
 * cached. Each getter checks the source fields in a fixed order and delegates to the first one
 * that is set, usually falling back to the menu item last. getType reports the held source as a
 * Type code, and getInternal uses that code to return the wrapped object.
 */
package com.norradex.inforino.core;

import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuItemVariant;
import com.norradex.inforino.core.database.PriceProduct;
import com.norradex.inforino.core.fragments.BaseCheckoutFragment;
import com.norradex.inforino.core.pravzhizn.Item;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PurchasableHelper implements Purchasable
{

    /**
     * Each instance holds one source, except that a menu item may be paired with mModifiers or
     * mPositionVariant; the getters depend on this by testing the fields one after another.
     */
    private CompositePosition mComposite = null;
    private MenuItemVariant mPositionVariant = null;
    private boolean mPersonalOffer;
    /**
     * Selected modifier menu items grouped under an integer key. A list may hold the same item
     * more than once, and each occurrence adds its price in getPrice and adds one to its count in
     * getOrderModifiers.
     */
    private Map<Integer, List<MenuItem>> mModifiers;

    private ComplimentaryPosition mCompliment;
    public ComplimentaryPosition getComplimentary() {
        return mCompliment;
    }

    /**
     * Complimentary and Item sources are never reported as deleted. A composite reports its
     * underlying position's flag; otherwise the product's or menu item's flag is used.
     */
    public boolean isDeleted() {
        if (mCompliment != null) {
            return false;
        }
        if (mComposite != null) {
            return mComposite.getPosition().getDeleted();
        }
        if (mItem != null) {
            return false;
        }
        if (mProduct != null) {
            return mProduct.getDeleted();
        }
        return mMenuItem.getDeleted();
    }

    /**
     * Counts how often each modifier id occurs across all groups; e.g. groups {1: [7, 7], 2: [9]}
     * give {7=2, 9=1}. Returns null rather than an empty map when no modifiers were given.
     */
    public Map<Long, Integer> getOrderModifiers() {
        if (mModifiers == null) {
            return null;
        }
        Map<Long, Integer> result = new HashMap<>();
        for (Map.Entry<Integer, List<MenuItem>> entry : mModifiers.entrySet()) {
            List<MenuItem> menuItemList = entry.getValue();
            for (MenuItem menuItem : menuItemList) {
                Integer i = result.get(menuItem.getId());
                if (i == null) {
                    i = 0;
                }
                result.put(menuItem.getId(), i + 1);
            }
        }
        return result;
    }

    /**
     * Numeric codes identify the source kind in cache keys and in getType. toString yields the
     * number rather than the constant name, and fromInteger returns null for a code that has no
     * constant.
     */
    public enum Type  {
        Menu(1), Price(2), Api(3), Composite(4), Variant(6), Compliment(7), Modifiers(10);

        private Type(Integer value) {
            this.mValue = value;
        }
        private Integer mValue;

        public Integer getValue() {
            return mValue;
        }
        @Override
        public String toString() {
            return mValue.toString();
        }

        public static Type fromInteger(Integer value) {
            for (Type v : Type.values()) {
                if (v.getValue().equals(value)) {
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * Process-wide cache of wrappers keyed by getKey strings. Nothing in this class removes
     * entries, so a cached wrapper keeps the source object it was first built with, even when a
     * later call passes a newer object with the same key.
     */
    private static Map<String, PurchasableHelper> map = new HashMap<>();
    private MenuItem mMenuItem;
    public MenuItem getMenuItem() {return mMenuItem;}

    private Item mItem;

    private PriceProduct mProduct;

    private PurchasableHelper(MenuItem item) {
        mMenuItem = item;
    }

    public PurchasableHelper(MenuItem item, Map<Integer, List<MenuItem>> modifiers) {
        this.mModifiers = modifiers;
        mMenuItem = item;
    }


    public PurchasableHelper(MenuItem menuItem, MenuItemVariant itemVariant) {
        mMenuItem = menuItem;
        mPositionVariant = itemVariant;
    }

    private PurchasableHelper(Item item) {
        this.mItem = item;
    }

    private PurchasableHelper(PriceProduct product) {
        mProduct = product;
    }

    public PurchasableHelper(CompositePosition compositePosition) {
        this.mComposite = compositePosition;
    }

    public PurchasableHelper(ComplimentaryPosition position) {
        this.mCompliment = position;
    }

    /**
     * Looks up the wrapper by the composite's uuid key and creates and stores one only on a miss;
     * later calls with the same uuid return that first wrapper.
     */
    public static PurchasableHelper from(CompositePosition compositePosition) {
        PurchasableHelper helper = map.get(getKey(compositePosition));
        if (helper == null) {
            helper = new PurchasableHelper(compositePosition);
            map.put(getKey(compositePosition), helper);
        }
        return helper;
    }

    /**
     * Always returns a fresh, uncached wrapper, so state such as the personal-offer flag is not
     * shared between calls.
     */
    public static PurchasableHelper from(ComplimentaryPosition position) {
        return new PurchasableHelper(position);
    }

    public static PurchasableHelper from(MenuItem menuItem) {
        PurchasableHelper helper = map.get(getKey(menuItem));
        if (helper == null) {
            helper = new PurchasableHelper(menuItem);
            map.put(getKey(menuItem), helper);
        }
        return helper;
    }

    /**
     * Cached under the menu key extended by each selected modifier's key, so the same modifiers
     * met in a different map iteration order produce a separate wrapper.
     */
    public static PurchasableHelper from(MenuItem menuItem, Map<Integer, List<MenuItem>> selectedItems) {
        PurchasableHelper helper = map.get(getKey(menuItem, selectedItems));
        if (helper == null) {
            helper = new PurchasableHelper(menuItem, selectedItems);
            map.put(getKey(menuItem, selectedItems), helper);
        }
        return helper;
    }

    public static PurchasableHelper from(MenuItem menuItem, MenuItemVariant itemVariant) {
        PurchasableHelper helper = map.get(getKey(menuItem, itemVariant));
        if (helper == null) {
            helper = new PurchasableHelper(menuItem, itemVariant);
            map.put(getKey(menuItem, itemVariant), helper);
        }
        return helper;
    }

    public static PurchasableHelper from(PriceProduct product) {
        PurchasableHelper helper = map.get(getKey(product));
        if (helper == null) {
            helper = new PurchasableHelper(product);
            map.put(getKey(product), helper);
        }
        return helper;
    }
    public static PurchasableHelper from(Item item) {
        PurchasableHelper helper = map.get(getKey(item));
        if (helper == null) {
            helper = new PurchasableHelper(item);
            map.put(getKey(item), helper);
        }
        return helper;
    }

    /**
     * Builds a type-prefixed key. For example, a MenuItem with id 42 gives "1-42", a PriceProduct
     * with id 42 gives "2-42", and a CompositePosition gives "4-" followed by its uuid; any other
     * Searchable gives null.
     */
    public static String getKey(Searchable item) {
        if (item instanceof MenuItem) {
            return String.format(Locale.getDefault(), "%d-%d", Type.Menu.getValue(), item.getId());
        }
        else if (item instanceof PriceProduct) {
            return String.format(Locale.getDefault(), "%d-%d", Type.Price.getValue(), item.getId());
        }
        else if (item instanceof Item) {
            return String.format(Locale.getDefault(), "%d-%d", Type.Api.getValue(), item.getId());
        }
        else if (item instanceof CompositePosition) {
            return String.format(Locale.getDefault(), "%d-%s", Type.Composite.getValue(), ((CompositePosition) item).getUuid());
        }
        return null;
    }

    /**
     * Appends the key of every selected modifier to the base key; e.g. menu item 42 with modifiers
     * 7 and 9 gives "1-42-1-7-1-9". An empty selection gives plain "1-42", the same key that
     * from(MenuItem) uses, and a null map throws.
     */
    public static String getKey(Searchable item, Map<Integer, List<MenuItem>> selectedItems) {
        StringBuilder result = new StringBuilder(getKey(item));
        for (Map.Entry<Integer, List<MenuItem>> entry : selectedItems.entrySet()) {
            for (MenuItem menuItem : entry.getValue()) {
                result.append("-").append(getKey(menuItem));
            }
        }
        return result.toString();
    }

    /**
     * Keys a variant by item id and variant id; e.g. item 42 with variant 3 gives "6-42-3". With
     * no variant it falls back to the plain key, so from(menuItem, null) shares the from(MenuItem)
     * cache entry.
     */
    public static String getKey(Searchable item, MenuItemVariant itemVariant) {
        if (itemVariant == null) {
            return getKey(item);
        }
        return String.format(Locale.getDefault(), "%d-%d-%d", Type.Variant.getValue(), item.getId(), itemVariant.getId());
    }

    /**
     * Maps the getType code to the wrapped object. Codes 1, 6, 7 and 10 all reach the final
     * return, so variant and modifier wrappers give their menu item and a complimentary wrapper
     * gives null.
     */
    public Object getInternal() {
        switch (getType())  {
            case 2: return mProduct;
            case 3: return mItem;
            case 4: return mComposite;
            case 5: return mMenuItem;
        }
        return mMenuItem;
    }

    @Override
    public Long getId() {
        if (mCompliment != null) {
            return mCompliment.getId();
        }
        if (mComposite != null) {
            return mComposite.getId();
        }
        if (mItem != null) {
            return mItem.getId();
        }
        if (mProduct != null) {
            return mProduct.getId();
        }
        
        return mMenuItem.getId();
    }

    /**
     * Tries the sources in order. A variant price replaces the menu price entirely, while
     * modifiers add each item's price to the base; e.g. a base of 100 with modifiers priced 20, 20
     * and 15 gives 155.
     */
    @Override
    public Float getPrice() {
        if (mCompliment != null) {
            return mCompliment.getPrice();
        }
        if (mComposite != null) {
            return mComposite.getPrice();
        }
        if (mItem != null) {
            return mItem.getPrice();
        }
        if (mProduct != null) {
            return mProduct.getPrice();
        }
        if (mPositionVariant != null) {
            return mPositionVariant.getPrice();
        }
        if (mModifiers != null) {
            float price = mMenuItem.getPrice();
            for (Map.Entry<Integer, List<MenuItem>> entry : mModifiers.entrySet()) {
                List<MenuItem> menuItemList = entry.getValue();
                for (MenuItem menuItem : menuItemList) {
                    price += menuItem.getPrice();
                }
            }
            return price;
        }
        return mMenuItem.getPrice();
    }

    /**
     * Uses per-order-type price columns only when the application style enables them and the
     * wrapper holds a menu item or a composite. Every other case, including a null order type,
     * returns getPrice().
     */
    public Float getPrice(BaseCheckoutFragment.OrderTypeEnum orderTypeEnum) {
        if (orderTypeEnum == null) {
            return getPrice();
        }

        if (mMenuItem == null && mComposite == null) {
            return getPrice();
        }

        if (Core.getInstance().getApplicationStyle().priceColumnsEnabled()) {

            Float price = null;
            // Columns apply only to a plain menu item. Variant and modifier wrappers leave price
            // null here, so they end up with getPrice().
            if (mMenuItem != null && mPositionVariant == null && mModifiers == null) {
                switch (orderTypeEnum) {
                    case OrderTypePickup:
                        price = mMenuItem.getPricePickup();
                        break;
                    case OrderTypeDelivery:
                        price = mMenuItem.getPriceDelivery();
                        break;
                    case OrderTypeTC:
                        price = mMenuItem.getPriceDeliveryTC();
                        break;
                    case OrderTypePost:
                        price = mMenuItem.getPriceDeliveryPost();
                        break;
                    case OrderTypePreOrder:
                        price = mMenuItem.getPricePreorder();
                        break;
                    default:
                        price = getPrice();
                        break;
                }
            }

            if (mComposite != null) {
                price = mComposite.getPrice(orderTypeEnum);
            }
            // A missing or zero column price falls back to the base price; e.g. a pickup column of
            // 0 with a base price of 250 yields 250.
            if (price == null || price == 0) {
                price = getPrice();
            }

            return price;

        }

        return getPrice();

    }



    /**
     * Product wrappers give their package amount and Item wrappers their increment amount; every
     * other source counts as a package of 1.
     */
    @Override
    public Long getPackageAmount() {
        if (mProduct != null) {
            return mProduct.getPackageAmount();
        }
        if (mItem != null) {
            return mItem.getIncrementAmount();
        }
        return 1l;
    }

    /**
     * Variant and modifier wrappers show the menu item's title; their extra detail comes from
     * getArticle.
     */
    @Override
    public String getTitle() {
        if (mCompliment != null) {
            return mCompliment.getTitle();
        }
        if (mComposite != null) {
            return mComposite.getTitle();
        }
        if (mItem != null) {
            return mItem.title;
        }
        if (mProduct != null) {
            return mProduct.getTitle();
        }
        return mMenuItem.getTitle();
    }

    /**
     * Returns a secondary line. This is the complimentary subtitle, the variant title, or the
     * product or Item article. For modifiers it is one line per selected item, with an " xN"
     * suffix when getOrderModifiers counts that id more than once. Plain menu items and composites
     * return null.
     */
    public String getArticle() {
        if (mCompliment != null) {
            return mCompliment.getSubtitle();
        }
        if (mPositionVariant != null) {
            return mPositionVariant.getTitle();
        }
        if (mProduct != null) {
            return mProduct.getArticle();
        }
        if (mItem != null) {
            return mItem.getArticle();
        }

        if (mModifiers != null) {
            StringBuilder sb = new StringBuilder();
            Map<Long, Integer> modifiers = getOrderModifiers();
            for (Map.Entry<Integer, List<MenuItem>> entry : mModifiers.entrySet()) {
                List<MenuItem> menuItemList = entry.getValue();
                for (MenuItem menuItem : menuItemList) {
                    sb.append(menuItem.getTitle());
                    Integer quantity = modifiers.get(menuItem.getId());
                    if (quantity != null && quantity > 1) {
                        sb.append(" x").append(quantity);
                    }
                    sb.append("\n");
                }
            }
            // trim drops the newline after the last modifier; an empty modifier map yields an
            // empty string, not null.
            return sb.toString().trim();
        }

        return null;
    }

    /**
     * Product wrappers use the URL of their first image, or null when they have none; composites
     * use their underlying position's image.
     */
    public String getImageUrl() {
        if (mCompliment != null) {
            return mCompliment.getIcon();
        }
        if (mComposite != null) {
            return mComposite.getPosition().getImageUrl();
        }
        if (mItem != null) {
            return mItem.image;
        }
        if (mProduct != null) {
            if (mProduct.getImages().size() > 0) {
                return mProduct.getImages().get(0).getUrl();
            }
            return null;
        }
        return mMenuItem.getImageUrl();
    }

    /**
     * Only product wrappers return their own value unchanged. Menu-based wrappers return the menu
     * item's address id, and a missing id or any other source yields 0.
     */
    public Long getAddressId() {
        if (mProduct != null) {
            return mProduct.getAddressId();
        }
        long addressId = 0;
        if (mMenuItem != null) {
            Long menuItemAddressId = mMenuItem.getAddressId();
            if (menuItemAddressId != null) {
                addressId = menuItemAddressId;
            }
        }
        return addressId;
    }

    public String getUuid() {
        if (mComposite != null) {
            return mComposite.getUuid();
        }
        return null;
    }

    /**
     * The Item weight is used only when it is set; every other source, and an Item without a
     * weight, gives 0.
     */
    public float getWeight() {
        if (mProduct != null) {
            return mProduct.getWeight();
        } else if (mItem != null && mItem.getWeight() != null) {
            return mItem.getWeight();
        }
        return 0.0f;
    }

    /**
     * A complimentary position wins first. A menu item with a variant reports Variant, and one
     * with modifiers reports Modifiers, before the plain Menu default applies.
     */
    public Integer getType() {
        if (mCompliment != null) {
            return Type.Compliment.getValue();
        }
        if (mPositionVariant != null) {
            return Type.Variant.getValue();
        }
        if (mComposite != null) {
            return Type.Composite.getValue();
        }
        if (mItem != null) {
            return Type.Api.getValue();
        }
        if (mProduct != null) {
            return Type.Price.getValue();
        }
        if (mModifiers != null) {
            return Type.Modifiers.getValue();
        }
        return Type.Menu.getValue();
    }

    public MenuItemVariant getVariant() {
        return mPositionVariant;
    }

    /**
     * Unlike getImageUrl, this builds a URL resized to 200 from an image id for composites and
     * menu-based wrappers; product and Item wrappers return null here.
     */
    public String getImage() {
        if (mCompliment != null) {
            return mCompliment.getIcon();
        }
        if (mComposite != null) {
            return Utils.getResizedImageUrl(mComposite.getPosition().getImageId(), 200);
        }
        if (mMenuItem != null) {
            return Utils.getResizedImageUrl(mMenuItem.getImageId(), 200);
        }
        return null;
    }

    /**
     * Discount settings come only from the menu item, so wrappers without one report no ignore
     * flag and zero discount values.
     */
    public boolean isDiscountIgnored() {
        if (mMenuItem != null) {
            return mMenuItem.getIgnoreDiscount();
        }
        return false;
    }

    public boolean isPersonalOffer() {
        return mPersonalOffer;
    }

    /**
     * Most factories return a cached, shared wrapper, so this flag is seen by every caller that
     * receives the same key.
     */
    public void setPersonalOffer(boolean personalOffer) {
        this.mPersonalOffer = personalOffer;
    }

    public Map<Integer, List<MenuItem>> getModifiers() { return mModifiers;}

    public float getDiscountPercent() {
        if (mMenuItem != null) {
            return mMenuItem.getDiscountPercent();
        }
        return 0.0f;
    }

    public float getDiscountFixed() {
        if (mMenuItem != null) {
            return mMenuItem.getDiscountFixed();
        }
        return 0.0f;
    }
}
