/*
 * A menu entry that is both a Gson-mapped JSON object and a greenDAO entity. The @SerializedName
 * keys name the JSON fields, and the full constructor sets every stored field in one call.
 * getTitle and getDescr pick a localized value for the current app language and fall back to the
 * base text. Variants, modifier links, category and type are loaded lazily through the DaoSession
 * given to __setDaoSession. Until that call, every relation getter and delete/update/refresh
 * throws DaoException. Loaded relations are cached on the object and guarded by its own monitor.
 */
package com.norradex.inforino.core.database;

import android.text.TextUtils;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.LocaleHelper;
import com.norradex.inforino.core.Searchable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;

/**
 * Overrides getId, getTitle and getSearchable from Searchable, so search code sees the id, the
 * localized title and the stored search text.
 */
public class MenuItem extends Searchable {

    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("address_id")
    private Long addressId;
    @Expose
    @SerializedName("menu_cat_id")
    private Long menuCategoryId;
    @Expose
    @SerializedName("menu_type_id")
    private Long menuTypeId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("title_ru")
    private String title_ru;
    @Expose
    @SerializedName("title_en")
    private String title_en;
    @Expose
    @SerializedName("title_uk")
    private String title_uk;
    @Expose
    @SerializedName("descr")
    private String descr;
    @Expose
    @SerializedName("descr_ru")
    private String descr_ru;
    @Expose
    @SerializedName("descr_en")
    private String descr_en;
    @Expose
    @SerializedName("descr_uk")
    private String descr_uk;
    @Expose
    @SerializedName("kcal")
    private String kcal;
    @Expose
    @SerializedName("divider")
    private Boolean divider;
    @Expose
    @SerializedName("weight")
    private String weight;
    @Expose
    @SerializedName("image_id")
    private Long imageId;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("images")
    private List<String> images;
    @Expose
    @SerializedName("deleted")
    private Boolean deleted;
    /**
     * Has no JSON mapping; it is set only through the full constructor or setSearchable, and
     * getSearchable returns it unchanged.
     */
    private String searchable;
    @Expose
    @SerializedName("sort")
    private Long position;
    @Expose
    @SerializedName("price")
    private Float price;
    @Expose
    @SerializedName("portion")
    private String portion;
    @Expose
    @SerializedName("price_delivery")
    private Float priceDelivery;
    @Expose
    @SerializedName("price_pickup")
    private Float pricePickup;
    @Expose
    @SerializedName("price_preorder")
    private Float pricePreorder;
    @Expose
    @SerializedName("price_delivery_tc")
    private Float priceDeliveryTC;
    @Expose
    @SerializedName("price_delivery_post")
    private Float priceDeliveryPost;
    @Expose
    @SerializedName("ignore_discount")
    private Boolean ignoreDiscount;
    /**
     * restrictCart, the two discounts and the is* flags are primitives. When their JSON key is
     * missing they stay false or 0, while the boxed price and flag fields stay null.
     */
    @Expose
    @SerializedName("restrict_cart")
    private boolean restrictCart;
    @Expose
    @SerializedName("discount_percent")
    private float discountPercent;
    @Expose
    @SerializedName("discount_fixed")
    private float discountFixed;

    @Expose
    @SerializedName("additional")
    private String additional;
    @Expose
    @SerializedName("is_hot")
    private boolean isHot;
    @Expose
    @SerializedName("is_superhot")
    private boolean isSuperHot;
    @Expose
    @SerializedName("is_vegan")
    private boolean isVegan;
    @Expose
    @SerializedName("is_new")
    private boolean isNew;
    @Expose
    @SerializedName("is_offer")
    private boolean isOffer;
    @Expose
    @SerializedName("is_hit")
    private boolean isHit;

    /**
     * Cached related category; it counts as valid only while category__resolvedKey equals the
     * current menuCategoryId.
     */
    private MenuCategory category;

    private MenuType type;

    /**
     * Null means not loaded yet. The first getVariants or getModifiers call fills it, and
     * resetVariants or resetModifiers clears it again.
     */
    private List<MenuItemVariant> variants;

    private List<MenuPositionModifierLink> modifiers;

    /**
     * Leaves the entity detached: no session, no DAO and no resolved relations.
     */
    public MenuItem() {
    }

    public MenuItem(Long id) {
        this.id = id;
    }

    /**
     * Assigns every column-backed field, including searchable and images. It sets no relation
     * cache and no session, so the item stays detached until __setDaoSession is called.
     */
    public MenuItem(Long id,
                    Long addressId,
                    Long menuCategoryId,
                    Long menuTypeId,
                    String title,
                    String title_ru,
                    String title_en,
                    String title_uk,
                    String descr,
                    String descr_ru,
                    String descr_en,
                    String descr_uk,
                    String kcal,
                    Boolean divider,
                    String weight,
                    Long imageId,
                    String imageUrl,
                    List<String> images,
                    Boolean deleted,
                    String searchable,
                    Long position,
                    Float price,
                    String portion,
                    Float priceDelivery,
                    Float pricePickup,
                    Float pricePreorder,
                    Float priceDeliveryTC,
                    Float priceDeliveryPost,
                    Boolean ignoreDiscount,
                    boolean restrictCart,
                    float discountPercent,
                    float discountFixed,
                    String additional,
                    boolean isHot,
                    boolean isSuperHot,
                    boolean isVegan,
                    boolean isNew,
                    boolean isOffer,
                    boolean isHit) {
        this.id = id;
        this.addressId = addressId;
        this.menuCategoryId = menuCategoryId;
        this.menuTypeId = menuTypeId;
        this.title = title;
        this.title_ru = title_ru;
        this.title_en = title_en;
        this.title_uk = title_uk;
        this.descr = descr;
        this.descr_ru = descr_ru;
        this.descr_en = descr_en;
        this.descr_uk = descr_uk;
        this.kcal = kcal;
        this.divider = divider;
        this.weight = weight;
        this.imageId = imageId;
        this.imageUrl = imageUrl;
        this.images = images;
        this.deleted = deleted;
        this.searchable = searchable;
        this.position = position;
        this.price = price;
        this.portion = portion;
        this.priceDelivery = priceDelivery;
        this.pricePickup = pricePickup;
        this.pricePreorder = pricePreorder;
        this.priceDeliveryTC = priceDeliveryTC;
        this.priceDeliveryPost = priceDeliveryPost;
        this.ignoreDiscount = ignoreDiscount;
        this.restrictCart = restrictCart;
        this.discountPercent = discountPercent;
        this.discountFixed = discountFixed;
        this.additional = additional;
        this.isHot = isHot;
        this.isSuperHot = isSuperHot;
        this.isVegan = isVegan;
        this.isNew = isNew;
        this.isOffer = isOffer;
        this.isHit = isHit;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public Long getMenuCategoryId() {
        return menuCategoryId;
    }

    public void setMenuCategoryId(Long menuCategoryId) {
        this.menuCategoryId = menuCategoryId;
    }

    public Long getMenuTypeId() {
        return menuTypeId;
    }

    public void setMenuTypeId(Long menuTypeId) {
        this.menuTypeId = menuTypeId;
    }

    /**
     * Chooses title_ru, title_en or title_uk from the language code; any other code leaves res
     * null. A null or empty localized value falls back to the base title. For example, language
     * "en" with title_en "" returns title, which may itself be null.
     */
    @Override
    public String getTitle() {
        String language = LocaleHelper.getLanguage(Core.getInstance());
        String res = null;
        switch (language) {
            case "ru": res = title_ru; break;
            case "en": res = title_en; break;
            case "uk": res = title_uk; break;
        }
        if (TextUtils.isEmpty(res)) res = title;
        return res;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same selection and fallback as getTitle, applied to the description fields: language "uk"
     * with descr_uk null returns descr.
     */
    public String getDescr() {
        String language = LocaleHelper.getLanguage(Core.getInstance());
        String res = null;
        switch (language) {
            case "ru": res = descr_ru; break;
            case "en": res = descr_en; break;
            case "uk": res = descr_uk; break;
        }
        if (TextUtils.isEmpty(res)) res = descr;
        return res;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public Boolean getDivider() {
        return divider;
    }

    public void setDivider(Boolean divider) {
        this.divider = divider;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so it must not be null. The
     * boolean overload below stores the value directly.
     */
    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Boxed, so it is null when the JSON or the constructor supplied no value; callers must not
     * unbox it blindly.
     */
    public Boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public String getSearchable() {
        return searchable;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Float getPriceDelivery() {
        return priceDelivery;
    }

    public void setPriceDelivery(Float priceDelivery) {
        this.priceDelivery = priceDelivery;
    }

    public Float getPricePickup() {
        return pricePickup;
    }

    public void setPricePickup(Float pricePickup) {
        this.pricePickup = pricePickup;
    }

    public Float getPricePreorder() {
        return pricePreorder;
    }

    public void setPricePreorder(Float pricePreorder) {
        this.pricePreorder = pricePreorder;
    }

    public Float getPriceDeliveryTC() {
        return priceDeliveryTC;
    }

    public void setPriceDeliveryTC(Float priceDeliveryTC) {
        this.priceDeliveryTC = priceDeliveryTC;
    }

    public Float getPriceDeliveryPost() {
        return priceDeliveryPost;
    }

    public void setPriceDeliveryPost(Float priceDeliveryPost) {
        this.priceDeliveryPost = priceDeliveryPost;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MenuItemVariant> getVariants() {
        // Queries the variants linked to this item's id outside the lock, then stores the result
        // only if no other thread stored one first. Concurrent first callers may each query, but
        // all of them get back the single list that was kept.
        if (variants == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Raised for items that were never attached, such as ones built by Gson or a
                // constructor, and for items whose session was reset to null.
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuItemVariantDao targetDao = daoSession.getMenuItemVariantDao();
            List<MenuItemVariant> variantsNew = targetDao._queryMenuItem_Variants(id);
            synchronized (this) {
                if (variants == null) {
                    variants = variantsNew;
                }
            }
        }
        return variants;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVariants() {
        variants = null;
    }

    public void delete() {
        // Reads the field once into a local so the null check and the call use the same DAO even
        // if __setDaoSession runs concurrently.
        final MenuItemDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void update() {
        final MenuItemDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes this object's current field values through the entity's own DAO; the relation
        // caches are not part of the row.
        myDao.update(this);
    }

    public void refresh() {
        final MenuItemDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the column fields from the database into this object through the DAO. The cached
        // variants and modifiers lists are left as they are.
        myDao.refresh(this);
    }

    public Boolean getIgnoreDiscount() {
        return this.ignoreDiscount;
    }

    public void setIgnoreDiscount(Boolean ignoreDiscount) {
        this.ignoreDiscount = ignoreDiscount;
    }

    public String getTitle_ru() {
        return this.title_ru;
    }

    public void setTitle_ru(String title_ru) {
        this.title_ru = title_ru;
    }

    public String getTitle_en() {
        return this.title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_uk() {
        return this.title_uk;
    }

    public void setTitle_uk(String title_uk) {
        this.title_uk = title_uk;
    }

    public String getDescr_ru() {
        return this.descr_ru;
    }

    public void setDescr_ru(String descr_ru) {
        this.descr_ru = descr_ru;
    }

    public String getDescr_en() {
        return this.descr_en;
    }

    public void setDescr_en(String descr_en) {
        this.descr_en = descr_en;
    }

    public String getDescr_uk() {
        return this.descr_uk;
    }

    public void setDescr_uk(String descr_uk) {
        this.descr_uk = descr_uk;
    }

    public boolean getRestrictCart() {
        return this.restrictCart;
    }

    public void setRestrictCart(boolean restrictCart) {
        this.restrictCart = restrictCart;
    }

    public float getDiscountPercent() {
        return this.discountPercent;
    }

    public void setDiscountPercent(float discountPercent) {
        this.discountPercent = discountPercent;
    }

    public float getDiscountFixed() {
        return this.discountFixed;
    }

    public void setDiscountFixed(float discountFixed) {
        this.discountFixed = discountFixed;
    }

    public Float getPrice() {
        return this.price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getPortion() {
        return this.portion;
    }

    public void setPortion(String portion) {
        this.portion = portion;
    }

    /**
     * Clears the cached modifier links so the next getModifiers call queries again.
     */
    public synchronized void resetModifiers() {
        modifiers = null;
    }

    public String getAdditional() {
        return this.additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public boolean getIsHot() {
        return this.isHot;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

    public boolean getIsSuperHot() {
        return this.isSuperHot;
    }

    public void setIsSuperHot(boolean isSuperHot) {
        this.isSuperHot = isSuperHot;
    }

    public boolean getIsVegan() {
        return this.isVegan;
    }

    public void setIsVegan(boolean isVegan) {
        this.isVegan = isVegan;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean getIsOffer() {
        return this.isOffer;
    }

    public void setIsOffer(boolean isOffer) {
        this.isOffer = isOffer;
    }

    public boolean getIsHit() {
        return this.isHit;
    }

    public void setIsHit(boolean isHit) {
        this.isHit = isHit;
    }

    /**
     * Same lazy, double-checked load as getVariants, using the modifier-link DAO with this item's
     * id.
     */
    public List<MenuPositionModifierLink> getModifiers() {
        if (modifiers == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuPositionModifierLinkDao targetDao = daoSession.getMenuPositionModifierLinkDao();
            List<MenuPositionModifierLink> modifiersNew = targetDao._queryMenuItem_Modifiers(id);
            synchronized (this) {
                if (modifiers == null) {
                    modifiers = modifiersNew;
                }
            }
        }
        return modifiers;
    }

    /**
     * Reloads when nothing has been resolved yet or when menuCategoryId has changed. For example,
     * after setMenuCategoryId(5) with a resolved key of 3, the next call loads category 5. A null
     * menuCategoryId never marks the cache resolved, so every such call goes back to the DAO.
     */
    public MenuCategory getCategory() {
        Long __key = this.menuCategoryId;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuCategoryDao targetDao = daoSession.getMenuCategoryDao();
            MenuCategory categoryNew = targetDao.load(__key);
            synchronized (this) {
                // Object and key are stored together under the lock, so other synchronized code
                // never sees a category paired with a different key.
                category = categoryNew;
                category__resolvedKey = __key;
            }
        }
        return category;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setCategory(MenuCategory category) {
        synchronized (this) {
            this.category = category;
            menuCategoryId = category == null ? null : category.getId();
            category__resolvedKey = menuCategoryId;
        }
    }

    /**
     * Identity is by id alone and requires the exact same class. Two items with null ids compare
     * equal because Objects.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        MenuItem menuItem = (MenuItem) object;
        return Objects.equals(id, menuItem.id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: it hashes only the id, and a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Same resolution rule as getCategory, keyed on menuTypeId and type__resolvedKey.
     */
    public MenuType getType() {
        Long __key = this.menuTypeId;
        if (type__resolvedKey == null || !type__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuTypeDao targetDao = daoSession.getMenuTypeDao();
            MenuType typeNew = targetDao.load(__key);
            synchronized (this) {
                type = typeNew;
                type__resolvedKey = __key;
            }
        }
        return type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setType(MenuType type) {
        synchronized (this) {
            this.type = type;
            menuTypeId = type == null ? null : type.getId();
            type__resolvedKey = menuTypeId;
        }
    }

    @Override
    public String toString() {
        // Prints the raw base title, not the localized one from getTitle, and leaves out id and
        // prices.
        final StringBuilder sb = new StringBuilder("MenuItem{");
        sb.append("menuCategoryId=").append(menuCategoryId);
        sb.append(", menuTypeId=").append(menuTypeId);
        sb.append(", title='").append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Sets both the session and the entity's own DAO, or clears both when given null. Every lazy
     * getter and delete/update/refresh depends on this call having been made.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMenuItemDao() : null;
    }

    /**
     * Transient, so Gson's default exclusion and Java serialization skip the session and the
     * resolution state.
     */
    private transient DaoSession daoSession;
    private transient MenuItemDao myDao;
    private transient Long category__resolvedKey;
    private transient Long type__resolvedKey;
}
