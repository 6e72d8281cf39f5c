/*
 * Holds one menu category as both a Gson-mapped record and a greenDAO row, with its title kept in
 * a base column plus ru, en and uk variants. getTitle picks the variant for the app's current
 * language and falls back to the base title, while the DAO persists the base value through
 * getStoredTitle. The types and dishes lists load lazily from the DaoSession that the DAO hands in
 * through __setDaoSession, so they, delete, update and refresh throw DaoException until that call
 * has happened. getImageUrl remembers its answer and, when the category has no image of its own,
 * borrows one from a menu item and writes it back to the database.
 */
package com.norradex.inforino.core.database;

import android.text.TextUtils;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DatabaseEntity;
import com.norradex.inforino.core.LocaleHelper;
import com.norradex.inforino.core.MenuCategoryEntry;
import com.norradex.inforino.core.Searchable;
import com.norradex.inforino.core.Service;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class MenuCategory extends Searchable implements DatabaseEntity, Service.Children, MenuCategoryEntry {

    /**
     * Set together with daoSession in __setDaoSession and transient, so Gson skips it; while it is
     * null, delete, update and refresh throw DaoException.
     */
    private transient MenuCategoryDao myDao;

    /**
     * Lazily loaded lists: null means not yet loaded or reset, and the next getter call queries
     * the database again.
     */
    private List<MenuItem> dishes;
    private List<MenuType> types;

    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("title_ru")
    @Expose
    private String title_ru;
    @SerializedName("title_en")
    @Expose
    private String title_en;
    @SerializedName("title_uk")
    @Expose
    private String title_uk;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    private Boolean hasNoTypes;
    @SerializedName("image_id")
    @Expose
    private Long imageId;
    @SerializedName("image_url")
    @Expose
    private String image;
    @SerializedName("placeholder_url")
    @Expose
    private String placeholderUrl;
    @SerializedName("category_type")
    @Expose
    private Long categoryType;
    @SerializedName("field_order")
    @Expose
    private Long position;
    /**
     * Primitive int, so it stays 0 when the JSON lacks it, and it maps to a NOT NULL column.
     */
    @SerializedName("positions")
    @Expose
    private int positions;
    @SerializedName("promo")
    private String promo;
    @SerializedName("promo_ru")
    private String promo_ru;
    @SerializedName("promo_en")
    private String promo_en;
    @SerializedName("promo_uk")
    private String promo_uk;

    /**
     * Value returned to the Searchable base type; persisted in the SEARCHABLE column.
     */
    private String searchable;

    /**
     * Memo for getImageUrl; transient, so it is neither serialized nor stored, and it starts empty
     * on every instance read from the cursor.
     */
    private transient String mImageUrl;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    public MenuCategory() {
    }

    public MenuCategory(Long id) {
        this.id = id;
    }

    /**
     * Used by MenuCategoryDao.readEntity; the parameter order follows the table's column order 0
     * to 17, so a new column must be added at the matching place in both.
     */
    public MenuCategory(Long id, String title, String title_ru, String title_en, String title_uk, Boolean deleted, Boolean hasNoTypes, Long imageId, String image, String placeholderUrl, Long categoryType, Long position, int positions, String promo, String promo_ru, String promo_en, String promo_uk, String searchable) {
        this.id = id;
        this.title = title;
        this.title_ru = title_ru;
        this.title_en = title_en;
        this.title_uk = title_uk;
        this.deleted = deleted;
        this.hasNoTypes = hasNoTypes;
        this.imageId = imageId;
        this.image = image;
        this.placeholderUrl = placeholderUrl;
        this.categoryType = categoryType;
        this.position = position;
        this.positions = positions;
        this.promo = promo;
        this.promo_ru = promo_ru;
        this.promo_en = promo_en;
        this.promo_uk = promo_uk;
        this.searchable = searchable;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        // Languages other than ru, uk and en leave title null, and an empty translation counts as
        // missing, so both fall back to the base title; e.g. language uk with title_uk empty
        // returns title. The result is still null if the base title is null too.
        String title = null;
        switch (LocaleHelper.getLanguage(Core.getInstance())) {
            case "ru":
                title = title_ru;
                break;
            case "uk":
                title = title_uk;
                break;
            case "en":
                title = title_en;
                break;
        }
        if (TextUtils.isEmpty(title)) {
            title = this.title;
        }
        return title;
    }

    /**
     * Untranslated title as stored in the TITLE column.
     */
    String getStoredTitle() {
        // Package-private so MenuCategoryDao binds the raw column value; binding getTitle instead
        // would write the translated text into TITLE.
        return title;
    }

    /**
     * Sets only the base title; the language variants have their own setters.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getHasNoTypes() {
        return hasNoTypes;
    }

    public void setHasNoTypes(Boolean hasNoTypes) {
        this.hasNoTypes = hasNoTypes;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(Long categoryType) {
        this.categoryType = categoryType;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public String getSearchable() {
        return searchable;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    @Override
    public String getImageUrl() {
        // The category's own image column wins, and findImage is asked only when it is empty. A
        // null result is not remembered, so the search repeats on each call until some item has an
        // image.
        if (TextUtils.isEmpty(mImageUrl)) {
            if (TextUtils.isEmpty(getImage())) {
                mImageUrl = findImage(this);
            } else {
                mImageUrl = getImage();
            }
        }
        return mImageUrl;
    }

    /**
     * Scans the category's types in list order and, inside each type that has no image of its own,
     * its menu items; the first non-empty item image becomes the category's image and is written
     * with an immediate UPDATE through Core's session, so later loads skip the search. Types that
     * have their own image are skipped entirely. Calls getTypes, so a detached category throws
     * DaoException.
     */
    private String findImage(MenuCategory cat) {
        for (MenuType menuType : cat.getTypes()) {
            if (TextUtils.isEmpty(menuType.getImage())) {
                for (MenuItem menuItem : menuType.getMenuItemList()) {
                    String imageUrl = menuItem.getImageUrl();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        cat.setImage(imageUrl);
                        Core.getInstance().getDaoSession().getMenuCategoryDao().update(cat);
                        return imageUrl;
                    }
                }
            }
        }
        return null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MenuType> getTypes() {
        if (types == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; if two threads race, both may query, but only the
            // first list is stored and every later call returns that one.
            List<MenuType> typesNew = daoSession.getMenuTypeDao()._queryMenuCategory_Types(id);
            synchronized (this) {
                if (types == null) {
                    types = typesNew;
                }
            }
        }
        return types;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetTypes() {
        types = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MenuItem> getDishes() {
        if (dishes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same pattern as getTypes, keyed on this category's id.
            List<MenuItem> dishesNew = daoSession.getMenuItemDao()._queryMenuCategory_Dishes(id);
            synchronized (this) {
                if (dishes == null) {
                    dishes = dishesNew;
                }
            }
        }
        return dishes;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetDishes() {
        dishes = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public String getTitle_ru() {
        return title_ru;
    }

    public void setTitle_ru(String title_ru) {
        this.title_ru = title_ru;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_uk() {
        return title_uk;
    }

    public void setTitle_uk(String title_uk) {
        this.title_uk = title_uk;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null as well, so the relation getters
        // and delete, update and refresh throw DaoException afterwards.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMenuCategoryDao() : null;
    }

    public String getPlaceholderUrl() {
        return placeholderUrl;
    }

    public void setPlaceholderUrl(String placeholderUrl) {
        this.placeholderUrl = placeholderUrl;
    }

    @Override
    public int getPositions() {
        return positions;
    }

    public void setPositions(int positions) {
        this.positions = positions;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public String getPromo_ru() {
        return promo_ru;
    }

    public void setPromo_ru(String promo_ru) {
        this.promo_ru = promo_ru;
    }

    public String getPromo_en() {
        return promo_en;
    }

    public void setPromo_en(String promo_en) {
        this.promo_en = promo_en;
    }

    public String getPromo_uk() {
        return promo_uk;
    }

    public void setPromo_uk(String promo_uk) {
        this.promo_uk = promo_uk;
    }
}
