/*
 * Maps DeliveryRules objects to rows of the DELIVERY_RULES table through greenDAO's AbstractDao,
 * which calls these hooks when it inserts, updates, queries and loads entities. createTable and
 * dropTable manage the schema, and bindValues writes an entity into a prepared statement. readKey
 * and the readEntity pair turn cursor columns back into objects, and updateKeyAfterInsert copies
 * the new row id into the entity. Property ordinals, column order, bind indexes (ordinal plus one)
 * and cursor positions (offset plus ordinal) must stay aligned.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "DELIVERY_RULES". */
public class DeliveryRulesDao extends AbstractDao<DeliveryRules, Long> {

    public static final String TABLENAME = "DELIVERY_RULES";

    /** Properties of entity DeliveryRules.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddressId = new Property(1, Long.class, "addressId", false, "ADDRESS_ID");
        public final static Property Is24h = new Property(2, boolean.class, "is24h", false, "IS24H");
        public final static Property MinimumCart = new Property(3, float.class, "minimumCart", false, "MINIMUM_CART");
    }

    public DeliveryRulesDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryRulesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_RULES\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS_ID\" INTEGER," + // 1: addressId
                "\"IS24H\" INTEGER NOT NULL ," + // 2: is24h
                "\"MINIMUM_CART\" REAL NOT NULL );"); // 3: minimumCart
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_RULES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryRules entity) {
        // Clearing first resets all parameters to NULL, so a null field skipped below is stored as
        // NULL rather than a value left from an earlier binding of this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next rowid to the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(3, entity.getIs24h() ? 1L: 0L);
        // The float widens to double, so 0.1f is stored as 0.10000000149011612; readEntity narrows
        // it back with getFloat.
        stmt.bindDouble(4, entity.getMinimumCart());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryRules entity) {
        // Binds exactly as the DatabaseStatement overload but on Android's SQLiteStatement; the
        // two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
        stmt.bindLong(3, entity.getIs24h() ? 1L: 0L);
        stmt.bindDouble(4, entity.getMinimumCart());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeliveryRules readEntity(Cursor cursor, int offset) {
        // For is24h any nonzero value counts as true, so a stored 2 reads back as true.
        DeliveryRules entity = new DeliveryRules(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // addressId
            cursor.getShort(offset + 2) != 0, // is24h
            cursor.getFloat(offset + 3) // minimumCart
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeliveryRules entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIs24h(cursor.getShort(offset + 2) != 0);
        entity.setMinimumCart(cursor.getFloat(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeliveryRules entity, long rowId) {
        // rowId is the value SQLite gave the inserted row, and because _id is the INTEGER PRIMARY
        // KEY it equals the id: an entity inserted with a null id that lands in row 7 now carries
        // id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeliveryRules entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeliveryRules entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
