/*
 * Maps OrderTerms objects to the ORDER_TERMS table for greenDAO's AbstractDao, which calls the
 * bind methods on writes and the read methods when loading cursor rows. Every one of the four
 * columns is nullable, so each field is null-checked both when binding and when reading. Each
 * column's ordinal in Properties, its place in CREATE TABLE, its bind index (ordinal plus one) and
 * its cursor index (offset plus ordinal) must stay aligned. The class holds no relation queries
 * and no session.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "ORDER_TERMS". */
public class OrderTermsDao extends AbstractDao<OrderTerms, Long> {

    public static final String TABLENAME = "ORDER_TERMS";

    /** Properties of entity OrderTerms.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddressId = new Property(1, Long.class, "addressId", false, "ADDRESS_ID");
        public final static Property OrderTypeId = new Property(2, Long.class, "orderTypeId", false, "ORDER_TYPE_ID");
        /**
         * TERMS is the last column: ordinal 3, bound at index 4 and read at offset + 3.
         */
        public final static Property Terms = new Property(3, String.class, "terms", false, "TERMS");
    }

    public OrderTermsDao(DaoConfig config) {
        super(config);
    }
    
    public OrderTermsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The flag only adds IF NOT EXISTS, so calling with true on an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_TERMS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS_ID\" INTEGER," + // 1: addressId
                "\"ORDER_TYPE_ID\" INTEGER," + // 2: orderTypeId
                "\"TERMS\" TEXT);"); // 3: terms
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_TERMS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderTerms entity) {
        // The statement is reused across entities, so clearing is needed. Otherwise a null field
        // would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite picks a new rowid for the INTEGER PRIMARY KEY
        // column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Long orderTypeId = entity.getOrderTypeId();
        if (orderTypeId != null) {
            stmt.bindLong(3, orderTypeId);
        }
 
        String terms = entity.getTerms();
        if (terms != null) {
            // A null terms stays unbound and is stored as NULL. No column here is NOT NULL, so
            // nothing is ever forced.
            stmt.bindString(4, terms);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderTerms entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement. Keep
        // both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Long orderTypeId = entity.getOrderTypeId();
        if (orderTypeId != null) {
            stmt.bindLong(3, orderTypeId);
        }
 
        String terms = entity.getTerms();
        if (terms != null) {
            stmt.bindString(4, terms);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor row. The id sits at offset
        // + 0, and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderTerms readEntity(Cursor cursor, int offset) {
        // The getters return primitives, so isNull is checked first for each column to keep NULL
        // as null.
        OrderTerms entity = new OrderTerms(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // addressId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // orderTypeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // terms
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderTerms entity, int offset) {
        // Refreshes an existing instance with the same column positions as the constructor
        // variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrderTypeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTerms(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrderTerms entity, long rowId) {
        // Copies the rowid from the insert into the entity. For example, row 5 gives id 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderTerms entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrderTerms entity) {
        // True only after an id exists, either set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
