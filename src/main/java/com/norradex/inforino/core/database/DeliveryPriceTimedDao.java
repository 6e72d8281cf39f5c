/*
 * Maps DeliveryPriceTimed objects to rows of an SQLite table through greenDAO's AbstractDao; each
 * row holds an id, an address id, a start hour and minute, an end hour and minute, and a price.
 * createTable and dropTable manage the schema. The two bindValues methods write an entity's fields
 * into statement parameters, and readKey and the readEntity methods rebuild entities from cursor
 * columns. The Properties ordinals, the cursor offsets and the bind indexes minus one must all
 * match the column order in createTable. After an insert without an id, updateKeyAfterInsert puts
 * the row id SQLite assigned back on the entity.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "DELIVERY_PRICE_TIMED". */
public class DeliveryPriceTimedDao extends AbstractDao<DeliveryPriceTimed, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable; changing one
     * without the others sends queries to a different table.
     */
    public static final String TABLENAME = "DELIVERY_PRICE_TIMED";

    /** Properties of entity DeliveryPriceTimed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, used as the cursor offset in readEntity, and
         * true marks this as the primary key stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddressId = new Property(1, Long.class, "addressId", false, "ADDRESS_ID");
        public final static Property StartHour = new Property(2, Integer.class, "startHour", false, "START_HOUR");
        public final static Property StartMinute = new Property(3, Integer.class, "startMinute", false, "START_MINUTE");
        public final static Property EndHour = new Property(4, Integer.class, "endHour", false, "END_HOUR");
        public final static Property EndMinute = new Property(5, Integer.class, "endMinute", false, "END_MINUTE");
        /**
         * Declared as primitive float, so unlike the other fields it can never be null, and its
         * column is created NOT NULL.
         */
        public final static Property Price = new Property(6, float.class, "price", false, "PRICE");
    }

    public DeliveryPriceTimedDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryPriceTimedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false it fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_PRICE_TIMED\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS_ID\" INTEGER," + // 1: addressId
                "\"START_HOUR\" INTEGER," + // 2: startHour
                "\"START_MINUTE\" INTEGER," + // 3: startMinute
                "\"END_HOUR\" INTEGER," + // 4: endHour
                "\"END_MINUTE\" INTEGER," + // 5: endMinute
                "\"PRICE\" REAL NOT NULL );"); // 6: price
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_PRICE_TIMED\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryPriceTimed entity) {
        // Statements are reused, so clearing first makes any null field skipped below stay
        // unbound, which SQLite stores as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the INTEGER PRIMARY KEY gets NULL and SQLite picks a new
        // row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Integer startHour = entity.getStartHour();
        if (startHour != null) {
            stmt.bindLong(3, startHour);
        }
 
        Integer startMinute = entity.getStartMinute();
        if (startMinute != null) {
            stmt.bindLong(4, startMinute);
        }
 
        Integer endHour = entity.getEndHour();
        if (endHour != null) {
            stmt.bindLong(5, endHour);
        }
 
        Integer endMinute = entity.getEndMinute();
        if (endMinute != null) {
            stmt.bindLong(6, endMinute);
        }
        // Parameter indexes are one-based, so price at column position 6 is bound at 7; the float
        // is widened to double for bindDouble.
        stmt.bindDouble(7, entity.getPrice());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryPriceTimed entity) {
        // Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; both
        // must change together or the two paths would write different columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Integer startHour = entity.getStartHour();
        if (startHour != null) {
            stmt.bindLong(3, startHour);
        }
 
        Integer startMinute = entity.getStartMinute();
        if (startMinute != null) {
            stmt.bindLong(4, startMinute);
        }
 
        Integer endHour = entity.getEndHour();
        if (endHour != null) {
            stmt.bindLong(5, endHour);
        }
 
        Integer endMinute = entity.getEndMinute();
        if (endMinute != null) {
            stmt.bindLong(6, endMinute);
        }
        stmt.bindDouble(7, entity.getPrice());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this row's columns start partway through a cursor row, so the key is at
        // offset + 0 rather than at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeliveryPriceTimed readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first because getLong and getInt would turn
        // NULL into 0, making a missing start hour look the same as hour 0.
        DeliveryPriceTimed entity = new DeliveryPriceTimed(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // addressId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // startHour
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // startMinute
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // endHour
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // endMinute
            cursor.getFloat(offset + 6) // price
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeliveryPriceTimed entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor version
        // above, so the two must be edited together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStartHour(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setStartMinute(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEndHour(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setEndMinute(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // Read without a null check because the PRICE column is NOT NULL.
        entity.setPrice(cursor.getFloat(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeliveryPriceTimed entity, long rowId) {
        // rowId is what SQLite returned for the insert; in a table with an INTEGER PRIMARY KEY it
        // equals the _id value, so the entity now carries its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeliveryPriceTimed entity) {
        // Returns null for a null entity, whereas hasKey below dereferences entity and so needs a
        // non-null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeliveryPriceTimed entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update and refresh for this entity type.
        return true;
    }

}
