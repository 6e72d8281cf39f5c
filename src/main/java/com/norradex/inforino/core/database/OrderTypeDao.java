/*
 * Maps OrderType objects to the ORDER_TYPE table for greenDAO's AbstractDao, binding fields on
 * writes and rebuilding objects from cursor rows on loads. Alias and title are nullable text.
 * minimumOrder is a primitive float stored in a REAL NOT NULL column, so it is always written and
 * read without a null check. Each column's ordinal in Properties, its CREATE TABLE position, its
 * bind index (ordinal plus one) and its cursor index (offset plus ordinal) must stay aligned.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "ORDER_TYPE". */
public class OrderTypeDao extends AbstractDao<OrderType, Long> {

    public static final String TABLENAME = "ORDER_TYPE";

    /** Properties of entity OrderType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Alias = new Property(1, String.class, "alias", false, "ALIAS");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * Primitive float, so it can never be null. That matches the REAL NOT NULL column.
         */
        public final static Property MinimumOrder = new Property(3, float.class, "minimumOrder", false, "MINIMUM_ORDER");
    }

    public OrderTypeDao(DaoConfig config) {
        super(config);
    }
    
    public OrderTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The flag only adds IF NOT EXISTS, so calling with true on an existing table is not an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_TYPE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ALIAS\" TEXT," + // 1: alias
                "\"TITLE\" TEXT," + // 2: title
                "\"MINIMUM_ORDER\" REAL NOT NULL );"); // 3: minimumOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_TYPE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderType entity) {
        // The statement is reused, so earlier bindings are cleared. Any null field skipped below
        // then becomes NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(2, alias);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        // bindDouble widens the float to double. For example, 12.5f is stored as 12.5. The value
        // is always bound because it is primitive.
        stmt.bindDouble(4, entity.getMinimumOrder());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderType entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement. The
        // two must match.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(2, alias);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindDouble(4, entity.getMinimumOrder());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. The id is at offset + 0, and
        // NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderType readEntity(Cursor cursor, int offset) {
        // getFloat narrows the stored REAL back to float. A value that was widened from a float
        // returns exactly the same float.
        OrderType entity = new OrderType(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // alias
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getFloat(offset + 3) // minimumOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderType entity, int offset) {
        // Refreshes an existing instance in place, with the same positions as the constructor
        // variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlias(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMinimumOrder(cursor.getFloat(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrderType entity, long rowId) {
        // Puts the inserted row's rowid into the entity. For example, row 8 gives id 8.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderType entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrderType entity) {
        // True only once an id is set, either by the caller or after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
