/*
 * Maps MenuCategoryParamValue objects to the MENU_CATEGORY_PARAM_VALUE table for greenDAO's
 * AbstractDao, which calls these hooks to write rows, read them back and track keys. Five fields
 * are nullable and are bound only when non-null. isDefault is a boolean in a NOT NULL column, so
 * it is bound unconditionally and read without a null test. Property ordinals, column order, bind
 * indexes (ordinal plus one) and cursor positions (offset plus ordinal) line up, so a change to
 * one column touches all of them.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "MENU_CATEGORY_PARAM_VALUE". */
public class MenuCategoryParamValueDao extends AbstractDao<MenuCategoryParamValue, Long> {

    public static final String TABLENAME = "MENU_CATEGORY_PARAM_VALUE";

    /** Properties of entity MenuCategoryParamValue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * PARAM_ID and ADDRESS_ID are plain INTEGER columns with no REFERENCES clause, so the
         * table itself does not check them against other tables.
         */
        public final static Property ParamId = new Property(1, Long.class, "paramId", false, "PARAM_ID");
        public final static Property AddressId = new Property(2, Long.class, "addressId", false, "ADDRESS_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        /**
         * Ordinal 4 sits between the nullable title and sortOrder, so isDefault binds at index 5
         * and reads at offset + 4.
         */
        public final static Property IsDefault = new Property(4, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property SortOrder = new Property(5, Long.class, "sortOrder", false, "SORT_ORDER");
    }

    public MenuCategoryParamValueDao(DaoConfig config) {
        super(config);
    }
    
    public MenuCategoryParamValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_DEFAULT is the only column besides _id that forbids NULL, and no UNIQUE constraint
        // limits how many rows may have it set to 1.
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_CATEGORY_PARAM_VALUE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PARAM_ID\" INTEGER," + // 1: paramId
                "\"ADDRESS_ID\" INTEGER," + // 2: addressId
                "\"TITLE\" TEXT," + // 3: title
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 4: isDefault
                "\"SORT_ORDER\" INTEGER);"); // 5: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_CATEGORY_PARAM_VALUE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuCategoryParamValue entity) {
        // Resetting first means parameters skipped below for null fields are NULL rather than
        // values from an earlier binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long paramId = entity.getParamId();
        if (paramId != null) {
            stmt.bindLong(2, paramId);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(3, addressId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        // Bound unconditionally, since the column is NOT NULL; true becomes 1 and false 0.
        stmt.bindLong(5, entity.getIsDefault() ? 1L: 0L);
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(6, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuCategoryParamValue entity) {
        // Same bindings for Android's SQLiteStatement; change both overloads together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long paramId = entity.getParamId();
        if (paramId != null) {
            stmt.bindLong(2, paramId);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(3, addressId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getIsDefault() ? 1L: 0L);
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(6, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuCategoryParamValue readEntity(Cursor cursor, int offset) {
        // For isDefault any nonzero value reads as true, so 1 and also a stray 2 give true, and
        // only 0 gives false.
        MenuCategoryParamValue entity = new MenuCategoryParamValue(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // paramId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // addressId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getShort(offset + 4) != 0, // isDefault
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // sortOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuCategoryParamValue entity, int offset) {
        // Refills an existing instance column by column; NULL columns overwrite fields with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParamId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAddressId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsDefault(cursor.getShort(offset + 4) != 0);
        entity.setSortOrder(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MenuCategoryParamValue entity, long rowId) {
        // The rowid SQLite assigned becomes the id, since _id is the INTEGER PRIMARY KEY; for
        // example, a row inserted at rowid 40 gives the entity id 40.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuCategoryParamValue entity) {
        // A null entity has no key, so null is returned.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MenuCategoryParamValue entity) {
        // True once an id exists, whether the caller set it or an insert filled it in.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
