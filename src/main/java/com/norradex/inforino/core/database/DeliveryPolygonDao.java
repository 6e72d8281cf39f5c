/*
 * Maps DeliveryPolygon objects, each tied to an address by addressId, to a ten-column SQLite table
 * through greenDAO's AbstractDao. One column order is shared by Properties, createTable, the bind
 * indexes 1 to 10 and the cursor offsets 0 to 9. Three amounts are nullable Float stored as REAL,
 * and vertices, terms and priceLevels are stored as TEXT without being parsed.
 * _queryAddress_Polygons builds a cached query once and uses it to return one address's polygons
 * sorted by ZONE_ORDER. Inserts bind values first, and then updateKeyAfterInsert writes the
 * generated row id into the entity.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** DAO for table "DELIVERY_POLYGON". */
public class DeliveryPolygonDao extends AbstractDao<DeliveryPolygon, Long> {

    public static final String TABLENAME = "DELIVERY_POLYGON";

    /** Properties of entity DeliveryPolygon.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The link to the owning address; _queryAddress_Polygons filters on this column.
         */
        public final static Property AddressId = new Property(1, Long.class, "addressId", false, "ADDRESS_ID");
        /**
         * Sets the order in which an address's polygons are returned by _queryAddress_Polygons.
         */
        public final static Property ZoneOrder = new Property(2, Long.class, "zoneOrder", false, "ZONE_ORDER");
        /**
         * deliveryPrice, minimumCart and freeDelivery are nullable Float values in REAL columns,
         * so a missing amount stays NULL rather than 0.
         */
        public final static Property DeliveryPrice = new Property(3, Float.class, "deliveryPrice", false, "DELIVERY_PRICE");
        public final static Property MinimumCart = new Property(4, Float.class, "minimumCart", false, "MINIMUM_CART");
        public final static Property FreeDelivery = new Property(5, Float.class, "freeDelivery", false, "FREE_DELIVERY");
        public final static Property Color = new Property(6, String.class, "color", false, "COLOR");
        /**
         * Vertices, Terms and PriceLevels are opaque strings here; this DAO neither parses nor
         * checks their contents.
         */
        public final static Property Vertices = new Property(7, String.class, "vertices", false, "VERTICES");
        public final static Property Terms = new Property(8, String.class, "terms", false, "TERMS");
        public final static Property PriceLevels = new Property(9, String.class, "priceLevels", false, "PRICE_LEVELS");
    }

    /**
     * Created on the first call to _queryAddress_Polygons with both its filter and its sort order
     * fixed, then reused for every address.
     */
    private Query<DeliveryPolygon> address_PolygonsQuery;

    public DeliveryPolygonDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryPolygonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column carries NOT NULL, so any field, including addressId, may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_POLYGON\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS_ID\" INTEGER," + // 1: addressId
                "\"ZONE_ORDER\" INTEGER," + // 2: zoneOrder
                "\"DELIVERY_PRICE\" REAL," + // 3: deliveryPrice
                "\"MINIMUM_CART\" REAL," + // 4: minimumCart
                "\"FREE_DELIVERY\" REAL," + // 5: freeDelivery
                "\"COLOR\" TEXT," + // 6: color
                "\"VERTICES\" TEXT," + // 7: vertices
                "\"TERMS\" TEXT," + // 8: terms
                "\"PRICE_LEVELS\" TEXT);"); // 9: priceLevels
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_POLYGON\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryPolygon entity) {
        // Every field is nullable and may be skipped, so clearing first keeps old values out of
        // all ten slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Long zoneOrder = entity.getZoneOrder();
        if (zoneOrder != null) {
            stmt.bindLong(3, zoneOrder);
        }
 
        Float deliveryPrice = entity.getDeliveryPrice();
        if (deliveryPrice != null) {
            // bindDouble widens the float exactly, so 3.5f is stored as 3.5 and read back
            // unchanged by getFloat.
            stmt.bindDouble(4, deliveryPrice);
        }
 
        Float minimumCart = entity.getMinimumCart();
        if (minimumCart != null) {
            stmt.bindDouble(5, minimumCart);
        }
 
        Float freeDelivery = entity.getFreeDelivery();
        if (freeDelivery != null) {
            stmt.bindDouble(6, freeDelivery);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(7, color);
        }
 
        String vertices = entity.getVertices();
        if (vertices != null) {
            // The string is stored exactly as given, whatever its format.
            stmt.bindString(8, vertices);
        }
 
        String terms = entity.getTerms();
        if (terms != null) {
            stmt.bindString(9, terms);
        }
 
        String priceLevels = entity.getPriceLevels();
        if (priceLevels != null) {
            // Slot 10 is the last one; each bind index is the property ordinal plus one
            // (PriceLevels is ordinal 9).
            stmt.bindString(10, priceLevels);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryPolygon entity) {
        // Same ten bindings as the DatabaseStatement overload, for SQLiteStatement; the two must
        // stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Long zoneOrder = entity.getZoneOrder();
        if (zoneOrder != null) {
            stmt.bindLong(3, zoneOrder);
        }
 
        Float deliveryPrice = entity.getDeliveryPrice();
        if (deliveryPrice != null) {
            stmt.bindDouble(4, deliveryPrice);
        }
 
        Float minimumCart = entity.getMinimumCart();
        if (minimumCart != null) {
            stmt.bindDouble(5, minimumCart);
        }
 
        Float freeDelivery = entity.getFreeDelivery();
        if (freeDelivery != null) {
            stmt.bindDouble(6, freeDelivery);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(7, color);
        }
 
        String vertices = entity.getVertices();
        if (vertices != null) {
            stmt.bindString(8, vertices);
        }
 
        String terms = entity.getTerms();
        if (terms != null) {
            stmt.bindString(9, terms);
        }
 
        String priceLevels = entity.getPriceLevels();
        if (priceLevels != null) {
            stmt.bindString(10, priceLevels);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset; a NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeliveryPolygon readEntity(Cursor cursor, int offset) {
        // Builds the entity from ten consecutive columns starting at offset, testing each with
        // isNull so NULL maps to null for every field.
        DeliveryPolygon entity = new DeliveryPolygon(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // addressId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // zoneOrder
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // deliveryPrice
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // minimumCart
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // freeDelivery
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // color
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vertices
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // terms
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // priceLevels
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeliveryPolygon entity, int offset) {
        // Refreshes an existing instance field by field, in the same column order as the
        // constructor read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setZoneOrder(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDeliveryPrice(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setMinimumCart(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setFreeDelivery(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVertices(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTerms(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPriceLevels(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeliveryPolygon entity, long rowId) {
        // Stores the row id assigned by the insert in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeliveryPolygon entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeliveryPolygon entity) {
        // Calls getId directly, so unlike getKey it does not accept a null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh already loaded polygons in place.
        return true;
    }
    
    /** Internal query to resolve the "polygons" to-many relationship of Address. */
    public List<DeliveryPolygon> _queryAddress_Polygons(Long addressId) {
        // Guards only the lazy build, so concurrent first calls produce a single cached query.
        synchronized (this) {
            if (address_PolygonsQuery == null) {
                QueryBuilder<DeliveryPolygon> queryBuilder = queryBuilder();
                // A placeholder value that each call replaces through parameter 0.
                queryBuilder.where(Properties.AddressId.eq(null));
                // The raw clause is appended as written, and T is the alias greenDAO gives this
                // entity's table in built queries. In ascending order SQLite puts NULLs first, so
                // zone orders 2, null, 1 come back as null, 1, 2.
                queryBuilder.orderRaw("T.'ZONE_ORDER' ASC");
                address_PolygonsQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps parameter changes from leaking between threads that use the
        // shared query.
        Query<DeliveryPolygon> query = address_PolygonsQuery.forCurrentThread();
        // Sets the address to filter by; the filter and sort order fixed at build time stay the
        // same.
        query.setParameter(0, addressId);
        // Returns all matching polygons in zone order; no match gives an empty list.
        return query.list();
    }

}
