/*
 * Maps MenuCategoryParam objects to the MENU_CATEGORY_PARAM table for greenDAO's AbstractDao,
 * which calls these hooks to write, read and key rows. Each of the four fields is nullable.
 * bindValues skips a null field so its parameter stays NULL, and the readers test cursor.isNull so
 * that NULL comes back as null. Properties ordinals, the CREATE TABLE column order, bind indexes
 * and cursor positions all have to agree, which ties every method to the column list.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "MENU_CATEGORY_PARAM". */
public class MenuCategoryParamDao extends AbstractDao<MenuCategoryParam, Long> {

    public static final String TABLENAME = "MENU_CATEGORY_PARAM";

    /** Properties of entity MenuCategoryParam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CATEGORY_ID is a plain INTEGER with no foreign-key constraint in the table definition,
         * so the database does not check that the value refers to anything.
         */
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * A nullable Long; rows with no sort order keep NULL in the column.
         */
        public final static Property SortOrder = new Property(3, Long.class, "sortOrder", false, "SORT_ORDER");
    }

    public MenuCategoryParamDao(DaoConfig config) {
        super(config);
    }
    
    public MenuCategoryParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_CATEGORY_PARAM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"TITLE\" TEXT," + // 2: title
                "\"SORT_ORDER\" INTEGER);"); // 3: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_CATEGORY_PARAM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuCategoryParam entity) {
        // Resets all four parameters to NULL, so any null field below is written as NULL, not as a
        // value left from an earlier binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            // Text binds as given; a null title is skipped and stays NULL.
            stmt.bindString(3, title);
        }
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(4, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuCategoryParam entity) {
        // Android SQLiteStatement counterpart of the overload above; both must bind the same
        // indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(4, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this table's columns begin in a possibly wider cursor row, so the id
        // is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuCategoryParam readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL category id, title or sort order
        // comes back as null; TITLE sits at offset + 2, matching ordinal 2 and bind index 3.
        MenuCategoryParam entity = new MenuCategoryParam(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // sortOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuCategoryParam entity, int offset) {
        // Refills an existing object in place; a NULL column overwrites the field with null rather
        // than leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSortOrder(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MenuCategoryParam entity, long rowId) {
        // Stores SQLite's rowid for the new row as the id, since _id is the INTEGER PRIMARY KEY;
        // an insert that lands in row 12 sets id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuCategoryParam entity) {
        // A null entity yields null instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MenuCategoryParam entity) {
        // Tells AbstractDao whether the entity already has an id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
