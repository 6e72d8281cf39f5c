/*
 * Maps MenuItemPortion entities to the MENU_ITEM_PORTION table for greenDAO. createTable and
 * dropTable manage the schema. bindValues writes the id, item id and portion into statement slots
 * 1 to 3. readKey and readEntity read the same values from cursor columns offset+0 to offset+2.
 * The Properties ordinals, the CREATE column order, the bind indexes and the cursor offsets must
 * stay aligned. Null fields are left unbound, and null columns read back as null.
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
 * DAO for table "MENU_ITEM_PORTION".
*/
public class MenuItemPortionDao extends AbstractDao<MenuItemPortion, Long> {

    public static final String TABLENAME = "MENU_ITEM_PORTION";

    /**
     * Properties of entity MenuItemPortion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal equals the cursor offset and is one less than the bind index; Id is the
         * primary key stored in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MenuItemId = new Property(1, Long.class, "menuItemId", false, "MENU_ITEM_ID");
        public final static Property Portion = new Property(2, Integer.class, "portion", false, "PORTION");
    }


    public MenuItemPortionDao(DaoConfig config) {
        super(config);
    }

    public MenuItemPortionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds even if the table already exists. Without it,
        // creating an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_ITEM_PORTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MENU_ITEM_ID\" INTEGER," + // 1: menuItemId
                "\"PORTION\" INTEGER);"); // 2: portion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_ITEM_PORTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuItemPortion entity) {
        // Clearing first matters because a null field skips its bind. Without the clear, that slot
        // would keep whatever value the statement last held instead of becoming SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long menuItemId = entity.getMenuItemId();
        if (menuItemId != null) {
            stmt.bindLong(2, menuItemId);
        }
 
        Integer portion = entity.getPortion();
        if (portion != null) {
            // The Integer portion is widened to long, because bindLong is the only integer binder.
            stmt.bindLong(3, portion);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuItemPortion entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long menuItemId = entity.getMenuItemId();
        if (menuItemId != null) {
            stmt.bindLong(2, menuItemId);
        }
 
        Integer portion = entity.getPortion();
        if (portion != null) {
            stmt.bindLong(3, portion);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's column block. A NULL value becomes a null
        // Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MenuItemPortion readEntity(Cursor cursor, int offset) {
        // Builds a new entity from three consecutive columns starting at offset, keeping SQL NULLs
        // as nulls.
        MenuItemPortion entity = new MenuItemPortion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // menuItemId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // portion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MenuItemPortion entity, int offset) {
        // Overwrites all three fields of an existing entity, including setting them to null, so no
        // earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMenuItemId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPortion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MenuItemPortion entity, long rowId) {
        // Copies the row id assigned by the insert into the entity so later update and delete
        // calls can find it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MenuItemPortion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MenuItemPortion entity) {
        // An entity with a null id reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
