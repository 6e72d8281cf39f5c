/*
 * Maps DeliveryPrices objects to an SQLite table through greenDAO's AbstractDao; each row holds an
 * id, an optional address id, and two required floats named from and price. createTable and
 * dropTable manage the schema, the two bindValues overloads write an entity into a statement, and
 * readKey and readEntity read rows back. All of them depend on the fixed column order 0 to 3. Only
 * id and addressId may be null; from and price are primitives stored in NOT NULL columns.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "DELIVERY_PRICES". */
public class DeliveryPricesDao extends AbstractDao<DeliveryPrices, Long> {

    public static final String TABLENAME = "DELIVERY_PRICES";

    /** Properties of entity DeliveryPrices.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddressId = new Property(1, Long.class, "addressId", false, "ADDRESS_ID");
        /**
         * Ordinal 2 means readEntity reads this value at offset + 2 and bindValues binds it at
         * parameter 3.
         */
        public final static Property From = new Property(2, float.class, "from", false, "FROM");
        public final static Property Price = new Property(3, float.class, "price", false, "PRICE");
    }

    public DeliveryPricesDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryPricesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is quoted, which lets FROM, an SQL keyword, be used as a column name;
        // without the quotes this CREATE TABLE would not parse.
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_PRICES\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS_ID\" INTEGER," + // 1: addressId
                "\"FROM\" REAL NOT NULL ," + // 2: from
                "\"PRICE\" REAL NOT NULL );"); // 3: price
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_PRICES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryPrices entity) {
        // Clearing first leaves a null addressId unbound, so it is stored as NULL rather than
        // keeping the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
        // from and price are always bound because primitive floats cannot be null; they go to
        // parameters 3 and 4, matching columns 2 and 3.
        stmt.bindDouble(3, entity.getFrom());
        stmt.bindDouble(4, entity.getPrice());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryPrices entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; keep both in the
        // same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
        stmt.bindDouble(3, entity.getFrom());
        stmt.bindDouble(4, entity.getPrice());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeliveryPrices readEntity(Cursor cursor, int offset) {
        // id and addressId are checked with isNull so a stored NULL comes back as null instead of
        // 0; from and price are read directly since their columns are NOT NULL.
        DeliveryPrices entity = new DeliveryPrices(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // addressId
            cursor.getFloat(offset + 2), // from
            cursor.getFloat(offset + 3) // price
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeliveryPrices entity, int offset) {
        // Refills an existing entity using the same offsets as the constructor version above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFrom(cursor.getFloat(offset + 2));
        entity.setPrice(cursor.getFloat(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeliveryPrices entity, long rowId) {
        // Stores SQLite's row id, which for this INTEGER PRIMARY KEY table is the new _id, on the
        // entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeliveryPrices entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeliveryPrices entity) {
        // Needs a non-null entity; a null id means the entity has no stored row yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
