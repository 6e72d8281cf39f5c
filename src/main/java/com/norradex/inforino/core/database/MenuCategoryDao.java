/*
 * Maps MenuCategory objects to the MENU_CATEGORY SQLite table for greenDAO: column 0 is the _id
 * key and columns 1 to 17 hold the other fields in the order of Properties. Writes go through
 * bindValues, which fills statement parameters at ordinal plus one and leaves null values unbound;
 * reads go through readEntity, which builds or refills an entity from a cursor at a column offset.
 * After an insert the new row id is copied into the entity, and attachEntity gives the entity the
 * session it needs. Column indexes are repeated by hand in every method, so they must change
 * together.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MENU_CATEGORY".
*/
public class MenuCategoryDao extends AbstractDao<MenuCategory, Long> {

    /**
     * Same name that createTable and dropTable spell out literally in their SQL.
     */
    public static final String TABLENAME = "MENU_CATEGORY";

    /**
     * Properties of entity MenuCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the cursor index used by readEntity and one less than the bind
         * index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Title_ru = new Property(2, String.class, "title_ru", false, "TITLE_RU");
        public final static Property Title_en = new Property(3, String.class, "title_en", false, "TITLE_EN");
        public final static Property Title_uk = new Property(4, String.class, "title_uk", false, "TITLE_UK");
        public final static Property Deleted = new Property(5, Boolean.class, "deleted", false, "DELETED");
        public final static Property HasNoTypes = new Property(6, Boolean.class, "hasNoTypes", false, "HAS_NO_TYPES");
        public final static Property ImageId = new Property(7, Long.class, "imageId", false, "IMAGE_ID");
        public final static Property Image = new Property(8, String.class, "image", false, "IMAGE");
        public final static Property PlaceholderUrl = new Property(9, String.class, "placeholderUrl", false, "PLACEHOLDER_URL");
        public final static Property CategoryType = new Property(10, Long.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property Position = new Property(11, Long.class, "position", false, "POSITION");
        /**
         * The only primitive property; its column is NOT NULL, so it is always bound and read
         * without a null check.
         */
        public final static Property Positions = new Property(12, int.class, "positions", false, "POSITIONS");
        public final static Property Promo = new Property(13, String.class, "promo", false, "PROMO");
        public final static Property Promo_ru = new Property(14, String.class, "promo_ru", false, "PROMO_RU");
        public final static Property Promo_en = new Property(15, String.class, "promo_en", false, "PROMO_EN");
        public final static Property Promo_uk = new Property(16, String.class, "promo_uk", false, "PROMO_UK");
        public final static Property Searchable = new Property(17, String.class, "searchable", false, "SEARCHABLE");
    };

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null, leaving
     * entities without relation access.
     */
    private DaoSession daoSession;


    public MenuCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public MenuCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes a no-op on an existing table instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert with no bound
        // id gets a generated key; DELETED and HAS_NO_TYPES hold booleans as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"TITLE_RU\" TEXT," + // 2: title_ru
                "\"TITLE_EN\" TEXT," + // 3: title_en
                "\"TITLE_UK\" TEXT," + // 4: title_uk
                "\"DELETED\" INTEGER," + // 5: deleted
                "\"HAS_NO_TYPES\" INTEGER," + // 6: hasNoTypes
                "\"IMAGE_ID\" INTEGER," + // 7: imageId
                "\"IMAGE\" TEXT," + // 8: image
                "\"PLACEHOLDER_URL\" TEXT," + // 9: placeholderUrl
                "\"CATEGORY_TYPE\" INTEGER," + // 10: categoryType
                "\"POSITION\" INTEGER," + // 11: position
                "\"POSITIONS\" INTEGER NOT NULL ," + // 12: positions
                "\"PROMO\" TEXT," + // 13: promo
                "\"PROMO_RU\" TEXT," + // 14: promo_ru
                "\"PROMO_EN\" TEXT," + // 15: promo_en
                "\"PROMO_UK\" TEXT," + // 16: promo_uk
                "\"SEARCHABLE\" TEXT);"); // 17: searchable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_CATEGORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuCategory entity) {
        // Statements are reused across entities and null fields are left unbound, so clearing
        // first makes those parameters NULL instead of the previous entity's values.
        stmt.clearBindings();
 
        // A null id stays unbound, so an INSERT lets SQLite assign the key, which
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Uses the stored base title rather than the locale-dependent getTitle, so saving never
        // replaces TITLE with a translation.
        String title = entity.getStoredTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String title_ru = entity.getTitle_ru();
        if (title_ru != null) {
            stmt.bindString(3, title_ru);
        }
 
        String title_en = entity.getTitle_en();
        if (title_en != null) {
            stmt.bindString(4, title_en);
        }
 
        String title_uk = entity.getTitle_uk();
        if (title_uk != null) {
            stmt.bindString(5, title_uk);
        }
 
        // Booleans go in as 1 or 0; null leaves the column NULL, which readEntity turns back into
        // null rather than false.
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted ? 1L: 0L);
        }
 
        Boolean hasNoTypes = entity.getHasNoTypes();
        if (hasNoTypes != null) {
            stmt.bindLong(7, hasNoTypes ? 1L: 0L);
        }
 
        Long imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(8, imageId);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }
 
        String placeholderUrl = entity.getPlaceholderUrl();
        if (placeholderUrl != null) {
            stmt.bindString(10, placeholderUrl);
        }
 
        Long categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindLong(11, categoryType);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(12, position);
        }
        // Bound without a null check because positions is a primitive int and the column is NOT
        // NULL.
        stmt.bindLong(13, entity.getPositions());
 
        String promo = entity.getPromo();
        if (promo != null) {
            stmt.bindString(14, promo);
        }
 
        String promo_ru = entity.getPromo_ru();
        if (promo_ru != null) {
            stmt.bindString(15, promo_ru);
        }
 
        String promo_en = entity.getPromo_en();
        if (promo_en != null) {
            stmt.bindString(16, promo_en);
        }
 
        String promo_uk = entity.getPromo_uk();
        if (promo_uk != null) {
            stmt.bindString(17, promo_uk);
        }
 
        // Parameter 18 for property ordinal 17: bind indexes are 1-based, one above each Property
        // ordinal.
        String searchable = entity.getSearchable();
        if (searchable != null) {
            stmt.bindString(18, searchable);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuCategory entity) {
        // Mirror of the DatabaseStatement overload for a raw Android SQLiteStatement; the two must
        // bind the same values at the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getStoredTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String title_ru = entity.getTitle_ru();
        if (title_ru != null) {
            stmt.bindString(3, title_ru);
        }
 
        String title_en = entity.getTitle_en();
        if (title_en != null) {
            stmt.bindString(4, title_en);
        }
 
        String title_uk = entity.getTitle_uk();
        if (title_uk != null) {
            stmt.bindString(5, title_uk);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted ? 1L: 0L);
        }
 
        Boolean hasNoTypes = entity.getHasNoTypes();
        if (hasNoTypes != null) {
            stmt.bindLong(7, hasNoTypes ? 1L: 0L);
        }
 
        Long imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(8, imageId);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }
 
        String placeholderUrl = entity.getPlaceholderUrl();
        if (placeholderUrl != null) {
            stmt.bindString(10, placeholderUrl);
        }
 
        Long categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindLong(11, categoryType);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(12, position);
        }
        stmt.bindLong(13, entity.getPositions());
 
        String promo = entity.getPromo();
        if (promo != null) {
            stmt.bindString(14, promo);
        }
 
        String promo_ru = entity.getPromo_ru();
        if (promo_ru != null) {
            stmt.bindString(15, promo_ru);
        }
 
        String promo_en = entity.getPromo_en();
        if (promo_en != null) {
            stmt.bindString(16, promo_en);
        }
 
        String promo_uk = entity.getPromo_uk();
        if (promo_uk != null) {
            stmt.bindString(17, promo_uk);
        }
 
        String searchable = entity.getSearchable();
        if (searchable != null) {
            stmt.bindString(18, searchable);
        }
    }

    @Override
    protected final void attachEntity(MenuCategory entity) {
        // Runs the base registration first, then gives the entity this DAO's session so its lazy
        // getters and delete, update and refresh work; with a null session they keep throwing
        // DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key sits at offset
        // + 0; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuCategory readEntity(Cursor cursor, int offset) {
        // Arguments follow the MenuCategory full constructor order; boolean columns are read as
        // short with nonzero meaning true, e.g. a stored 1 gives Boolean.TRUE and NULL gives null.
        MenuCategory entity = new MenuCategory(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title_ru
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title_en
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title_uk
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // deleted
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // hasNoTypes
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // imageId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // image
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // placeholderUrl
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // categoryType
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // position
            cursor.getInt(offset + 12), // positions
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // promo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // promo_ru
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // promo_en
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // promo_uk
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // searchable
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuCategory entity, int offset) {
        // Overwrites every column-backed field of an existing instance in the same order as the
        // constructor above; the loaded types and dishes lists and the image URL memo keep their
        // values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // setTitle writes the base title, matching the TITLE value bound from getStoredTitle.
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle_ru(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle_en(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle_uk(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeleted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setHasNoTypes(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setImageId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlaceholderUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCategoryType(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setPosition(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        // Read with getInt and no null check, as in the other readEntity, since the column is NOT
        // NULL.
        entity.setPositions(cursor.getInt(offset + 12));
        entity.setPromo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPromo_ru(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPromo_en(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPromo_uk(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSearchable(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MenuCategory entity, long rowId) {
        // Copies SQLite's row id into the entity; for an INTEGER PRIMARY KEY table it equals _id,
        // so a freshly inserted category carries its key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuCategory entity) {
        // Returns null both for a null entity and for one whose id has not been set yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MenuCategory entity) {
        // Expects a non-null entity; true once the id is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
