/*
 * Maps MenuItemPrice objects to the MENU_ITEM_PRICE table for greenDAO's AbstractDao. AbstractDao
 * calls these hooks to bind entities into statements, rebuild them from cursor rows and set their
 * ids after insert. Every column, including PRICE, is nullable: price is a boxed Float in a REAL
 * column without NOT NULL, so a missing price is stored and read back as NULL rather than 0. Bind
 * indexes and cursor positions follow the Property ordinals, and the two bindValues overloads must
 * stay identical.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "MENU_ITEM_PRICE". */
public class MenuItemPriceDao extends AbstractDao<MenuItemPrice, Long> {

    public static final String TABLENAME = "MENU_ITEM_PRICE";

    /** Properties of entity MenuItemPrice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MENU_ITEM_ID and ADDRESS_ID are plain INTEGER columns with no constraint, so the same
         * pair may appear in several rows.
         */
        public final static Property MenuItemId = new Property(1, Long.class, "menuItemId", false, "MENU_ITEM_ID");
        public final static Property AddressId = new Property(2, Long.class, "addressId", false, "ADDRESS_ID");
        /**
         * Float.class rather than float.class is what makes price nullable here.
         */
        public final static Property Price = new Property(3, Float.class, "price", false, "PRICE");
    }

    public MenuItemPriceDao(DaoConfig config) {
        super(config);
    }
    
    public MenuItemPriceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_ITEM_PRICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MENU_ITEM_ID\" INTEGER," + // 1: menuItemId
                "\"ADDRESS_ID\" INTEGER," + // 2: addressId
                "\"PRICE\" REAL);"); // 3: price
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_ITEM_PRICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuItemPrice entity) {
        // Clears earlier bindings, so every field skipped below for being null is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long menuItemId = entity.getMenuItemId();
        if (menuItemId != null) {
            stmt.bindLong(2, menuItemId);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(3, addressId);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            // The Float unboxes and widens to double; 12.5f binds exactly as 12.5, while 0.1f
            // binds as 0.10000000149011612.
            stmt.bindDouble(4, price);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuItemPrice entity) {
        // Same bindings through Android's SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long menuItemId = entity.getMenuItemId();
        if (menuItemId != null) {
            stmt.bindLong(2, menuItemId);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(3, addressId);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(4, price);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuItemPrice readEntity(Cursor cursor, int offset) {
        // The isNull test keeps a NULL price as null, which getFloat alone could not do since it
        // returns a primitive.
        MenuItemPrice entity = new MenuItemPrice(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // menuItemId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // addressId
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3) // price
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuItemPrice entity, int offset) {
        // Updates an existing instance in place; NULL columns set the matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMenuItemId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAddressId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MenuItemPrice entity, long rowId) {
        // After insert, the rowid SQLite chose is the id, because _id is the INTEGER PRIMARY KEY;
        // a row stored at rowid 3 gives id 3.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuItemPrice entity) {
        // Returns null for a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MenuItemPrice entity) {
        // True once the entity has an id, whether set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
