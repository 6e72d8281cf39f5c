/*
 * Maps MenuItem objects to rows of the MENU_ITEM table for greenDAO and back, and adds joined
 * reads that also fill in each item's category and type. Column order is fixed by the ordinals in
 * Properties: the same number is the cursor offset in readEntity and, plus one, the bind index in
 * bindValues, so these and createTable must change together. Writes go through bindValues, reads
 * go through readKey and readEntity, and an inserted row's generated id comes back through
 * updateKeyAfterInsert. The relationship query methods build their parameterised Query once and
 * reuse it per thread. The deep loaders share one cached SELECT that left-joins MENU_CATEGORY and
 * MENU_TYPE and split each result row by column counts.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MENU_ITEM".
*/
public class MenuItemDao extends AbstractDao<MenuItem, Long> {

    /**
     * Name of the table. The SQL in createTable, dropTable and getSelectDeep spells the name out
     * literally, so renaming the table means changing all of them.
     */
    public static final String TABLENAME = "MENU_ITEM";

    /**
     * Properties of entity MenuItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. readEntity reads the column at offset
         * plus that number, and bindValues binds it at that number plus one; for example, Title is
         * 4, read at offset + 4 and bound at index 5. Id is flagged as the primary key and maps to
         * the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddressId = new Property(1, Long.class, "addressId", false, "ADDRESS_ID");
        public final static Property MenuCategoryId = new Property(2, Long.class, "menuCategoryId", false, "MENU_CATEGORY_ID");
        public final static Property MenuTypeId = new Property(3, Long.class, "menuTypeId", false, "MENU_TYPE_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Title_ru = new Property(5, String.class, "title_ru", false, "TITLE_RU");
        public final static Property Title_en = new Property(6, String.class, "title_en", false, "TITLE_EN");
        public final static Property Title_uk = new Property(7, String.class, "title_uk", false, "TITLE_UK");
        public final static Property Descr = new Property(8, String.class, "descr", false, "DESCR");
        public final static Property Descr_ru = new Property(9, String.class, "descr_ru", false, "DESCR_RU");
        public final static Property Descr_en = new Property(10, String.class, "descr_en", false, "DESCR_EN");
        public final static Property Descr_uk = new Property(11, String.class, "descr_uk", false, "DESCR_UK");
        public final static Property Kcal = new Property(12, String.class, "kcal", false, "KCAL");
        public final static Property Divider = new Property(13, Boolean.class, "divider", false, "DIVIDER");
        public final static Property Weight = new Property(14, String.class, "weight", false, "WEIGHT");
        public final static Property ImageId = new Property(15, Long.class, "imageId", false, "IMAGE_ID");
        public final static Property ImageUrl = new Property(16, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * The Property type is String here although the entity holds a List<String>. The column
         * stores the text that imagesConverter produces, so a condition on this property is
         * matched against that text and not against single list elements.
         */
        public final static Property Images = new Property(17, String.class, "images", false, "IMAGES");
        public final static Property Deleted = new Property(18, Boolean.class, "deleted", false, "DELETED");
        public final static Property Searchable = new Property(19, String.class, "searchable", false, "SEARCHABLE");
        public final static Property Position = new Property(20, Long.class, "position", false, "POSITION");
        public final static Property Price = new Property(21, Float.class, "price", false, "PRICE");
        public final static Property Portion = new Property(22, String.class, "portion", false, "PORTION");
        public final static Property PriceDelivery = new Property(23, Float.class, "priceDelivery", false, "PRICE_DELIVERY");
        public final static Property PricePickup = new Property(24, Float.class, "pricePickup", false, "PRICE_PICKUP");
        public final static Property PricePreorder = new Property(25, Float.class, "pricePreorder", false, "PRICE_PREORDER");
        public final static Property PriceDeliveryTC = new Property(26, Float.class, "priceDeliveryTC", false, "PRICE_DELIVERY_TC");
        public final static Property PriceDeliveryPost = new Property(27, Float.class, "priceDeliveryPost", false, "PRICE_DELIVERY_POST");
        public final static Property IgnoreDiscount = new Property(28, Boolean.class, "ignoreDiscount", false, "IGNORE_DISCOUNT");
        /**
         * The primitive boolean and float types here, on DiscountPercent and DiscountFixed, and on
         * the Is flags below mark fields that can never be null. Their columns are NOT NULL, and
         * bindValues and readEntity handle them without null checks.
         */
        public final static Property RestrictCart = new Property(29, boolean.class, "restrictCart", false, "RESTRICT_CART");
        public final static Property DiscountPercent = new Property(30, float.class, "discountPercent", false, "DISCOUNT_PERCENT");
        public final static Property DiscountFixed = new Property(31, float.class, "discountFixed", false, "DISCOUNT_FIXED");
        public final static Property Additional = new Property(32, String.class, "additional", false, "ADDITIONAL");
        public final static Property IsHot = new Property(33, boolean.class, "isHot", false, "IS_HOT");
        public final static Property IsSuperHot = new Property(34, boolean.class, "isSuperHot", false, "IS_SUPER_HOT");
        public final static Property IsVegan = new Property(35, boolean.class, "isVegan", false, "IS_VEGAN");
        public final static Property IsNew = new Property(36, boolean.class, "isNew", false, "IS_NEW");
        public final static Property IsOffer = new Property(37, boolean.class, "isOffer", false, "IS_OFFER");
        public final static Property IsHit = new Property(38, boolean.class, "isHit", false, "IS_HIT");
    }

    /**
     * Set only by the two-argument constructor and null after the one-argument one. attachEntity
     * hands it to each entity, and getSelectDeep and loadCurrentDeep use it to reach the
     * MenuCategory and MenuType DAOs.
     */
    private DaoSession daoSession;

    /**
     * Relationship queries. Each one is built on first use by its _query method under a lock on
     * this DAO and is then reused with only the parameter changed.
     */
    private Query<MenuItem> menuCategory_DishesQuery;
    private Query<MenuItem> menuPositionModifierLink_ModifiersQuery;
    private Query<MenuItem> menuType_MenuItemListQuery;

    /** Converts the images list to and from its column value. */
    private final ImageListConverter imagesConverter = new ImageListConverter();

    /**
     * Leaves daoSession null, so attachEntity passes null to entities and the deep-loading methods
     * have no session to reach the joined DAOs through.
     */
    public MenuItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session both in the superclass and in daoSession, which is the field this class
     * reads in attachEntity and in the joined reads.
     */
    public MenuItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty prefix, CREATE TABLE fails if the table already exists, while "IF NOT
        // EXISTS " turns the call into a no-op in that case. The trailing space keeps the prefix
        // apart from the quoted table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Properties ordinal order. Boolean fields are stored as INTEGER 0
        // or 1, Float fields as REAL and the image list as TEXT, and only the primitive-typed
        // fields get NOT NULL. Declaring _id as INTEGER PRIMARY KEY lets SQLite assign the row id
        // when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS_ID\" INTEGER," + // 1: addressId
                "\"MENU_CATEGORY_ID\" INTEGER," + // 2: menuCategoryId
                "\"MENU_TYPE_ID\" INTEGER," + // 3: menuTypeId
                "\"TITLE\" TEXT," + // 4: title
                "\"TITLE_RU\" TEXT," + // 5: title_ru
                "\"TITLE_EN\" TEXT," + // 6: title_en
                "\"TITLE_UK\" TEXT," + // 7: title_uk
                "\"DESCR\" TEXT," + // 8: descr
                "\"DESCR_RU\" TEXT," + // 9: descr_ru
                "\"DESCR_EN\" TEXT," + // 10: descr_en
                "\"DESCR_UK\" TEXT," + // 11: descr_uk
                "\"KCAL\" TEXT," + // 12: kcal
                "\"DIVIDER\" INTEGER," + // 13: divider
                "\"WEIGHT\" TEXT," + // 14: weight
                "\"IMAGE_ID\" INTEGER," + // 15: imageId
                "\"IMAGE_URL\" TEXT," + // 16: imageUrl
                "\"IMAGES\" TEXT," + // 17: images
                "\"DELETED\" INTEGER," + // 18: deleted
                "\"SEARCHABLE\" TEXT," + // 19: searchable
                "\"POSITION\" INTEGER," + // 20: position
                "\"PRICE\" REAL," + // 21: price
                "\"PORTION\" TEXT," + // 22: portion
                "\"PRICE_DELIVERY\" REAL," + // 23: priceDelivery
                "\"PRICE_PICKUP\" REAL," + // 24: pricePickup
                "\"PRICE_PREORDER\" REAL," + // 25: pricePreorder
                "\"PRICE_DELIVERY_TC\" REAL," + // 26: priceDeliveryTC
                "\"PRICE_DELIVERY_POST\" REAL," + // 27: priceDeliveryPost
                "\"IGNORE_DISCOUNT\" INTEGER," + // 28: ignoreDiscount
                "\"RESTRICT_CART\" INTEGER NOT NULL ," + // 29: restrictCart
                "\"DISCOUNT_PERCENT\" REAL NOT NULL ," + // 30: discountPercent
                "\"DISCOUNT_FIXED\" REAL NOT NULL ," + // 31: discountFixed
                "\"ADDITIONAL\" TEXT," + // 32: additional
                "\"IS_HOT\" INTEGER NOT NULL ," + // 33: isHot
                "\"IS_SUPER_HOT\" INTEGER NOT NULL ," + // 34: isSuperHot
                "\"IS_VEGAN\" INTEGER NOT NULL ," + // 35: isVegan
                "\"IS_NEW\" INTEGER NOT NULL ," + // 36: isNew
                "\"IS_OFFER\" INTEGER NOT NULL ," + // 37: isOffer
                "\"IS_HIT\" INTEGER NOT NULL );"); // 38: isHit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails when the table is missing; with true, a missing table
        // is ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuItem entity) {
        // Resets every parameter to NULL first. A field skipped below because it is null is then
        // stored as NULL rather than keeping whatever an earlier entity bound to the same reused
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so each index is the Property ordinal plus one. A null
            // id leaves _id NULL, which lets SQLite generate the key on insert.
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Long menuCategoryId = entity.getMenuCategoryId();
        if (menuCategoryId != null) {
            stmt.bindLong(3, menuCategoryId);
        }
 
        Long menuTypeId = entity.getMenuTypeId();
        if (menuTypeId != null) {
            stmt.bindLong(4, menuTypeId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String title_ru = entity.getTitle_ru();
        if (title_ru != null) {
            stmt.bindString(6, title_ru);
        }
 
        String title_en = entity.getTitle_en();
        if (title_en != null) {
            stmt.bindString(7, title_en);
        }
 
        String title_uk = entity.getTitle_uk();
        if (title_uk != null) {
            stmt.bindString(8, title_uk);
        }
 
        String descr = entity.getDescr();
        if (descr != null) {
            stmt.bindString(9, descr);
        }
 
        String descr_ru = entity.getDescr_ru();
        if (descr_ru != null) {
            stmt.bindString(10, descr_ru);
        }
 
        String descr_en = entity.getDescr_en();
        if (descr_en != null) {
            stmt.bindString(11, descr_en);
        }
 
        String descr_uk = entity.getDescr_uk();
        if (descr_uk != null) {
            stmt.bindString(12, descr_uk);
        }
 
        String kcal = entity.getKcal();
        if (kcal != null) {
            stmt.bindString(13, kcal);
        }
 
        Boolean divider = entity.getDivider();
        if (divider != null) {
            // Boolean objects go in as 1 or 0. A null Boolean is skipped and stays NULL, so the
            // column keeps three states.
            stmt.bindLong(14, divider ? 1L: 0L);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(15, weight);
        }
 
        Long imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(16, imageId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(17, imageUrl);
        }
 
        List<String> images = entity.getImages();
        if (images != null) {
            // imagesConverter turns the list into one string. A null list is never passed to it
            // and leaves the column NULL.
            stmt.bindString(18, imagesConverter.convertToDatabaseValue(images));
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(19, deleted ? 1L: 0L);
        }
 
        String searchable = entity.getSearchable();
        if (searchable != null) {
            stmt.bindString(20, searchable);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(21, position);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            // The Float is widened to double for binding, and readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(22, price);
        }
 
        String portion = entity.getPortion();
        if (portion != null) {
            stmt.bindString(23, portion);
        }
 
        Float priceDelivery = entity.getPriceDelivery();
        if (priceDelivery != null) {
            stmt.bindDouble(24, priceDelivery);
        }
 
        Float pricePickup = entity.getPricePickup();
        if (pricePickup != null) {
            stmt.bindDouble(25, pricePickup);
        }
 
        Float pricePreorder = entity.getPricePreorder();
        if (pricePreorder != null) {
            stmt.bindDouble(26, pricePreorder);
        }
 
        Float priceDeliveryTC = entity.getPriceDeliveryTC();
        if (priceDeliveryTC != null) {
            stmt.bindDouble(27, priceDeliveryTC);
        }
 
        Float priceDeliveryPost = entity.getPriceDeliveryPost();
        if (priceDeliveryPost != null) {
            stmt.bindDouble(28, priceDeliveryPost);
        }
 
        Boolean ignoreDiscount = entity.getIgnoreDiscount();
        if (ignoreDiscount != null) {
            stmt.bindLong(29, ignoreDiscount ? 1L: 0L);
        }
        // These unguarded binds are for primitive fields whose columns are NOT NULL. After
        // clearBindings, skipping one would write NULL and break that constraint, so each is
        // always bound.
        stmt.bindLong(30, entity.getRestrictCart() ? 1L: 0L);
        // The discount values are primitive floats and are widened to double like the nullable
        // prices.
        stmt.bindDouble(31, entity.getDiscountPercent());
        stmt.bindDouble(32, entity.getDiscountFixed());
 
        String additional = entity.getAdditional();
        if (additional != null) {
            stmt.bindString(33, additional);
        }
        // Each flag is written as 1 for true and 0 for false at indexes 34 to 39, which are the
        // last six ordinals, 33 to 38, plus one.
        stmt.bindLong(34, entity.getIsHot() ? 1L: 0L);
        stmt.bindLong(35, entity.getIsSuperHot() ? 1L: 0L);
        stmt.bindLong(36, entity.getIsVegan() ? 1L: 0L);
        stmt.bindLong(37, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(38, entity.getIsOffer() ? 1L: 0L);
        stmt.bindLong(39, entity.getIsHit() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuItem entity) {
        // Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement.
        // Both must keep identical indexes and null handling, or rows written through one path
        // would read back differently from rows written through the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Long menuCategoryId = entity.getMenuCategoryId();
        if (menuCategoryId != null) {
            stmt.bindLong(3, menuCategoryId);
        }
 
        Long menuTypeId = entity.getMenuTypeId();
        if (menuTypeId != null) {
            stmt.bindLong(4, menuTypeId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String title_ru = entity.getTitle_ru();
        if (title_ru != null) {
            stmt.bindString(6, title_ru);
        }
 
        String title_en = entity.getTitle_en();
        if (title_en != null) {
            stmt.bindString(7, title_en);
        }
 
        String title_uk = entity.getTitle_uk();
        if (title_uk != null) {
            stmt.bindString(8, title_uk);
        }
 
        String descr = entity.getDescr();
        if (descr != null) {
            stmt.bindString(9, descr);
        }
 
        String descr_ru = entity.getDescr_ru();
        if (descr_ru != null) {
            stmt.bindString(10, descr_ru);
        }
 
        String descr_en = entity.getDescr_en();
        if (descr_en != null) {
            stmt.bindString(11, descr_en);
        }
 
        String descr_uk = entity.getDescr_uk();
        if (descr_uk != null) {
            stmt.bindString(12, descr_uk);
        }
 
        String kcal = entity.getKcal();
        if (kcal != null) {
            stmt.bindString(13, kcal);
        }
 
        Boolean divider = entity.getDivider();
        if (divider != null) {
            stmt.bindLong(14, divider ? 1L: 0L);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(15, weight);
        }
 
        Long imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(16, imageId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(17, imageUrl);
        }
 
        List<String> images = entity.getImages();
        if (images != null) {
            stmt.bindString(18, imagesConverter.convertToDatabaseValue(images));
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(19, deleted ? 1L: 0L);
        }
 
        String searchable = entity.getSearchable();
        if (searchable != null) {
            stmt.bindString(20, searchable);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(21, position);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(22, price);
        }
 
        String portion = entity.getPortion();
        if (portion != null) {
            stmt.bindString(23, portion);
        }
 
        Float priceDelivery = entity.getPriceDelivery();
        if (priceDelivery != null) {
            stmt.bindDouble(24, priceDelivery);
        }
 
        Float pricePickup = entity.getPricePickup();
        if (pricePickup != null) {
            stmt.bindDouble(25, pricePickup);
        }
 
        Float pricePreorder = entity.getPricePreorder();
        if (pricePreorder != null) {
            stmt.bindDouble(26, pricePreorder);
        }
 
        Float priceDeliveryTC = entity.getPriceDeliveryTC();
        if (priceDeliveryTC != null) {
            stmt.bindDouble(27, priceDeliveryTC);
        }
 
        Float priceDeliveryPost = entity.getPriceDeliveryPost();
        if (priceDeliveryPost != null) {
            stmt.bindDouble(28, priceDeliveryPost);
        }
 
        Boolean ignoreDiscount = entity.getIgnoreDiscount();
        if (ignoreDiscount != null) {
            stmt.bindLong(29, ignoreDiscount ? 1L: 0L);
        }
        // Same rule as in the other overload: the NOT NULL primitive columns are bound on every
        // call.
        stmt.bindLong(30, entity.getRestrictCart() ? 1L: 0L);
        stmt.bindDouble(31, entity.getDiscountPercent());
        stmt.bindDouble(32, entity.getDiscountFixed());
 
        String additional = entity.getAdditional();
        if (additional != null) {
            stmt.bindString(33, additional);
        }
        stmt.bindLong(34, entity.getIsHot() ? 1L: 0L);
        stmt.bindLong(35, entity.getIsSuperHot() ? 1L: 0L);
        stmt.bindLong(36, entity.getIsVegan() ? 1L: 0L);
        stmt.bindLong(37, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(38, entity.getIsOffer() ? 1L: 0L);
        stmt.bindLong(39, entity.getIsHit() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(MenuItem entity) {
        // The superclass step runs first, and then the entity receives this DAO's session, which
        // is null when the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so this works when MenuItem columns start
        // partway into a joined row. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuItem readEntity(Cursor cursor, int offset) {
        // Arguments follow Properties ordinal order and must match the MenuItem constructor's
        // parameter order. Nullable columns check isNull first, so SQL NULL becomes a Java null.
        // Boolean columns are read as a short and compared with 0, so a stored 1 gives true and 0
        // gives false.
        MenuItem entity = new MenuItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // addressId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // menuCategoryId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // menuTypeId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title_ru
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title_en
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title_uk
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // descr
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // descr_ru
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // descr_en
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // descr_uk
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // kcal
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // divider
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // weight
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // imageId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // imageUrl
            cursor.isNull(offset + 17) ? null : imagesConverter.convertToEntityProperty(cursor.getString(offset + 17)), // images
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // deleted
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // searchable
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // position
            cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21), // price
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // portion
            cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23), // priceDelivery
            cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24), // pricePickup
            cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25), // pricePreorder
            cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26), // priceDeliveryTC
            cursor.isNull(offset + 27) ? null : cursor.getFloat(offset + 27), // priceDeliveryPost
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // ignoreDiscount
            cursor.getShort(offset + 29) != 0, // restrictCart
            cursor.getFloat(offset + 30), // discountPercent
            cursor.getFloat(offset + 31), // discountFixed
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // additional
            cursor.getShort(offset + 33) != 0, // isHot
            cursor.getShort(offset + 34) != 0, // isSuperHot
            cursor.getShort(offset + 35) != 0, // isVegan
            cursor.getShort(offset + 36) != 0, // isNew
            cursor.getShort(offset + 37) != 0, // isOffer
            cursor.getShort(offset + 38) != 0 // isHit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuItem entity, int offset) {
        // Fills an existing entity in place, using the same column rules as the constructing
        // overload. Every field is overwritten, and nullable fields are set to null when their
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMenuCategoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMenuTypeId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle_ru(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle_en(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle_uk(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDescr_ru(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDescr_en(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDescr_uk(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setKcal(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDivider(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setWeight(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImageId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setImageUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // The images text is decoded into a list only when the column is not NULL, so a NULL
        // column yields a null list.
        entity.setImages(cursor.isNull(offset + 17) ? null : imagesConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setDeleted(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setSearchable(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPosition(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setPrice(cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21));
        entity.setPortion(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPriceDelivery(cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23));
        entity.setPricePickup(cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24));
        entity.setPricePreorder(cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25));
        entity.setPriceDeliveryTC(cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26));
        entity.setPriceDeliveryPost(cursor.isNull(offset + 27) ? null : cursor.getFloat(offset + 27));
        entity.setIgnoreDiscount(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        // Primitive fields are read without an isNull check because their columns are NOT NULL.
        entity.setRestrictCart(cursor.getShort(offset + 29) != 0);
        entity.setDiscountPercent(cursor.getFloat(offset + 30));
        entity.setDiscountFixed(cursor.getFloat(offset + 31));
        entity.setAdditional(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setIsHot(cursor.getShort(offset + 33) != 0);
        entity.setIsSuperHot(cursor.getShort(offset + 34) != 0);
        entity.setIsVegan(cursor.getShort(offset + 35) != 0);
        entity.setIsNew(cursor.getShort(offset + 36) != 0);
        entity.setIsOffer(cursor.getShort(offset + 37) != 0);
        entity.setIsHit(cursor.getShort(offset + 38) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MenuItem entity, long rowId) {
        // Copies the generated row id into the entity after an insert. Because _id is an INTEGER
        // PRIMARY KEY, it is the row id, so the entity's id and the stored key agree.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuItem entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MenuItem entity) {
        // Only a non-null id counts as having a key; an id of 0 still counts.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks MENU_ITEM entities as updatable through the superclass, not
        // read-only.
        return true;
    }
    
    /** Internal query to resolve the "menuCategory_Dishes" to-many relationship of MenuCategory. */
    public List<MenuItem> _queryMenuCategory_Dishes(Long menuCategoryId) {
        // The lock makes sure only one thread builds and stores the shared Query, which happens
        // once, on the first call.
        synchronized (this) {
            if (menuCategory_DishesQuery == null) {
                QueryBuilder<MenuItem> queryBuilder = queryBuilder();
                // The null value is a placeholder. It becomes query parameter 0 and is replaced by
                // setParameter on every call.
                queryBuilder.where(Properties.MenuCategoryId.eq(null));
                menuCategory_DishesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query owned by the calling thread, so setting the parameter
        // here does not change the value another thread is using.
        Query<MenuItem> query = menuCategory_DishesQuery.forCurrentThread();
        query.setParameter(0, menuCategoryId);
        // Runs the query and returns the matching rows. A null menuCategoryId is bound as NULL,
        // and because SQL's = never matches NULL, the list is then empty.
        return query.list();
    }

    /** Internal query to resolve the "modifiers" to-many relationship of MenuPositionModifierLink. */
    public List<MenuItem> _queryMenuPositionModifierLink_Modifiers(Long menuCategoryId) {
        // Filters on MENU_CATEGORY_ID with the given value, like _queryMenuCategory_Dishes, but
        // returns rows in ascending POSITION order. It keeps its own cached Query, so the two
        // orderings never share a statement.
        synchronized (this) {
            if (menuPositionModifierLink_ModifiersQuery == null) {
                QueryBuilder<MenuItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MenuCategoryId.eq(null));
                // T is the alias the query builder gives MENU_ITEM. In ascending order, SQLite
                // puts rows with a NULL POSITION first.
                queryBuilder.orderRaw("T.'POSITION' ASC");
                menuPositionModifierLink_ModifiersQuery = queryBuilder.build();
            }
        }
        Query<MenuItem> query = menuPositionModifierLink_ModifiersQuery.forCurrentThread();
        query.setParameter(0, menuCategoryId);
        return query.list();
    }

    /** Internal query to resolve the "menuItemList" to-many relationship of MenuType. */
    public List<MenuItem> _queryMenuType_MenuItemList(Long menuTypeId) {
        // Same lazy build and per-thread reuse as above, matching MENU_TYPE_ID and ordered by
        // POSITION.
        synchronized (this) {
            if (menuType_MenuItemListQuery == null) {
                QueryBuilder<MenuItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MenuTypeId.eq(null));
                queryBuilder.orderRaw("T.'POSITION' ASC");
                menuType_MenuItemListQuery = queryBuilder.build();
            }
        }
        Query<MenuItem> query = menuType_MenuItemListQuery.forCurrentThread();
        query.setParameter(0, menuTypeId);
        return query.list();
    }

    /**
     * Cached SELECT and LEFT JOIN text shared by loadDeep and queryDeep. getSelectDeep builds it
     * once, on first use.
     */
    private String selectDeep;

    /**
     * Builds the text on first use and then returns the cached string. Building it needs
     * daoSession to reach the two joined DAOs.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column lists come in a fixed order: all MenuItem columns as T, then all MenuCategory
            // columns as T0, then all MenuType columns as T1. loadCurrentDeep depends on that
            // order to find where each part starts.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMenuCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getMenuTypeDao().getAllColumns());
            builder.append(" FROM MENU_ITEM T");
            // LEFT JOIN keeps items whose category or type id is NULL or matches no row, with the
            // joined columns NULL.
            builder.append(" LEFT JOIN MENU_CATEGORY T0 ON T.\"MENU_CATEGORY_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN MENU_TYPE T1 ON T.\"MENU_TYPE_ID\"=T1.\"_id\"");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Splits one joined row by column counts. With MenuItem's 39 columns, the item is read from
     * offsets 0 to 38 and the category starts at offset 39. The type starts at 39 plus the
     * MenuCategoryDao column count. The lock flag is passed on for the item only.
     */
    protected MenuItem loadCurrentDeep(Cursor cursor, boolean lock) {
        MenuItem entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // Each joined entity is read through its own DAO, starting at the offset where its columns
        // begin.
        MenuCategory category = loadCurrentOther(daoSession.getMenuCategoryDao(), cursor, offset);
        entity.setCategory(category);
        offset += daoSession.getMenuCategoryDao().getAllColumns().length;

        MenuType type = loadCurrentOther(daoSession.getMenuTypeDao(), cursor, offset);
        entity.setType(type);

        return entity;    
    }

    /**
     * Loads one item by primary key, with its category and type attached from the same joined row.
     */
    public MenuItem loadDeep(Long key) {
        // Requires exactly one primary-key column, which the generated WHERE below assumes.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the T-qualified key column compared with a ? placeholder. That placeholder is
        // bound next from the key's string form; for example, key 42 binds "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row is treated as an error.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no identity-scope lock is held here, unlike in
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MenuItem objects. */
    public List<MenuItem> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list and, when an identity scope exists, reserves room in it
        // before any row is read.
        int count = cursor.getCount();
        List<MenuItem> list = new ArrayList<MenuItem>(count);
        
        // An empty cursor skips the loop and the locking and returns an empty list.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop, which is why each row is loaded with
            // lock false. The finally block releases the lock even if a row fails to load.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Closes the cursor whatever happens, so callers hand over ownership of it.
     */
    protected List<MenuItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MenuItem> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the joined FROM part, so it must start with a
        // clause keyword and name columns through the aliases T, T0 and T1. For example, WHERE
        // T."DELETED"=? with selectionArg "0" works; the arguments bind to the ? placeholders in
        // order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        // Hands the cursor to loadDeepAllAndCloseCursor, which reads every row and then closes it.
        return loadDeepAllAndCloseCursor(cursor);
    }
    
}
