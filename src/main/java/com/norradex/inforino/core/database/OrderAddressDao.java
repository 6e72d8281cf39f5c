/*
 * Maps OrderAddress entities to rows of the ORDER_ADDRESS table, which holds an address id, twelve
 * text fields and a hash that must be unique. AbstractDao calls bindValues to copy the entity into
 * statement slots 1 to 13 and readEntity to copy the cursor columns from offset to offset plus 12
 * back. updateKeyAfterInsert then records the new row id on the entity. This DAO keeps no session
 * and has no relationship queries, so it only stores and loads flat rows. Column order must stay
 * the same across createTable, Properties, bindValues and readEntity.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "ORDER_ADDRESS". */
public class OrderAddressDao extends AbstractDao<OrderAddress, Long> {

    public static final String TABLENAME = "ORDER_ADDRESS";

    /** Properties of entity OrderAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 12 and must equal each column's position in createTable.
         * bindValues uses ordinal plus one as the slot, so Hash at 12 binds to slot 13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddressId = new Property(1, Long.class, "addressId", false, "ADDRESS_ID");
        /**
         * Every address part from City to Floor is a String mapped to TEXT. A floor entered as
         * "05" keeps its leading zero, and no numeric checks happen here.
         */
        public final static Property City = new Property(2, String.class, "city", false, "CITY");
        public final static Property Subway = new Property(3, String.class, "subway", false, "SUBWAY");
        public final static Property Street = new Property(4, String.class, "street", false, "STREET");
        public final static Property House = new Property(5, String.class, "house", false, "HOUSE");
        public final static Property Housing = new Property(6, String.class, "housing", false, "HOUSING");
        public final static Property Building = new Property(7, String.class, "building", false, "BUILDING");
        public final static Property Porch = new Property(8, String.class, "porch", false, "PORCH");
        public final static Property Intercom = new Property(9, String.class, "intercom", false, "INTERCOM");
        public final static Property Apartment = new Property(10, String.class, "apartment", false, "APARTMENT");
        public final static Property Floor = new Property(11, String.class, "floor", false, "FLOOR");
        /**
         * Hash maps to a UNIQUE column, so two stored addresses cannot share the same non-null
         * hash.
         */
        public final static Property Hash = new Property(12, String.class, "hash", false, "HASH");
    }

    public OrderAddressDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session only to the base class. Unlike the DAOs that override attachEntity, this
     * one keeps no session field.
     */
    public OrderAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and is skipped
        // when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because of the UNIQUE constraint on HASH, an insert whose hash is already stored fails
        // with a constraint error. SQLite still allows any number of rows with a NULL hash.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_ADDRESS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS_ID\" INTEGER," + // 1: addressId
                "\"CITY\" TEXT," + // 2: city
                "\"SUBWAY\" TEXT," + // 3: subway
                "\"STREET\" TEXT," + // 4: street
                "\"HOUSE\" TEXT," + // 5: house
                "\"HOUSING\" TEXT," + // 6: housing
                "\"BUILDING\" TEXT," + // 7: building
                "\"PORCH\" TEXT," + // 8: porch
                "\"INTERCOM\" TEXT," + // 9: intercom
                "\"APARTMENT\" TEXT," + // 10: apartment
                "\"FLOOR\" TEXT," + // 11: floor
                "\"HASH\" TEXT UNIQUE );"); // 12: hash
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_ADDRESS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderAddress entity) {
        // Clears the bindings left by the previous entity, so every null field below stays NULL
        // rather than repeating an old address part.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, and SQLite then assigns the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        String city = entity.getCity();
        if (city != null) {
            // Text fields are bound only when non-null; an empty string is bound as an empty
            // string and stays distinct from NULL.
            stmt.bindString(3, city);
        }
 
        String subway = entity.getSubway();
        if (subway != null) {
            stmt.bindString(4, subway);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(5, street);
        }
 
        String house = entity.getHouse();
        if (house != null) {
            stmt.bindString(6, house);
        }
 
        String housing = entity.getHousing();
        if (housing != null) {
            stmt.bindString(7, housing);
        }
 
        String building = entity.getBuilding();
        if (building != null) {
            stmt.bindString(8, building);
        }
 
        String porch = entity.getPorch();
        if (porch != null) {
            stmt.bindString(9, porch);
        }
 
        String intercom = entity.getIntercom();
        if (intercom != null) {
            stmt.bindString(10, intercom);
        }
 
        String apartment = entity.getApartment();
        if (apartment != null) {
            stmt.bindString(11, apartment);
        }
 
        String floor = entity.getFloor();
        if (floor != null) {
            stmt.bindString(12, floor);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            // The hash goes into slot 13, the UNIQUE column; binding an existing value makes the
            // whole insert fail, not just this column.
            stmt.bindString(13, hash);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderAddress entity) {
        // Same slots as the DatabaseStatement overload, for the raw Android statement type; a
        // column added to one overload must be added to both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(3, city);
        }
 
        String subway = entity.getSubway();
        if (subway != null) {
            stmt.bindString(4, subway);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(5, street);
        }
 
        String house = entity.getHouse();
        if (house != null) {
            stmt.bindString(6, house);
        }
 
        String housing = entity.getHousing();
        if (housing != null) {
            stmt.bindString(7, housing);
        }
 
        String building = entity.getBuilding();
        if (building != null) {
            stmt.bindString(8, building);
        }
 
        String porch = entity.getPorch();
        if (porch != null) {
            stmt.bindString(9, porch);
        }
 
        String intercom = entity.getIntercom();
        if (intercom != null) {
            stmt.bindString(10, intercom);
        }
 
        String apartment = entity.getApartment();
        if (apartment != null) {
            stmt.bindString(11, apartment);
        }
 
        String floor = entity.getFloor();
        if (floor != null) {
            stmt.bindString(12, floor);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(13, hash);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at the _id column of this entity inside a cursor that may hold other
        // columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderAddress readEntity(Cursor cursor, int offset) {
        // Thirteen columns are read in order, each guarded by isNull. A missing street therefore
        // comes back as null, not an empty string.
        OrderAddress entity = new OrderAddress(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // addressId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // city
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subway
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // street
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // house
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // housing
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // building
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // porch
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // intercom
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // apartment
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // floor
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // hash
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderAddress entity, int offset) {
        // Overwrites every field of an existing entity from the row, including fields that become
        // null when their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubway(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStreet(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHouse(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHousing(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBuilding(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPorch(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIntercom(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setApartment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFloor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHash(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrderAddress entity, long rowId) {
        // The insert's row id is the _id value for this INTEGER PRIMARY KEY table, so the entity
        // gets the key it was stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderAddress entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrderAddress entity) {
        // Reports whether the entity has an id, without checking the entity itself, so it must not
        // be given null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
