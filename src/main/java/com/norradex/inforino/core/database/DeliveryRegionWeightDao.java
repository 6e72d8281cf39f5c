/*
 * Maps DeliveryRegionWeight objects to an SQLite table through greenDAO's AbstractDao; each row
 * holds an id, a region id, a weight and a price. It also looks up all weight rows for one region
 * id. Schema creation, binding and reading share the fixed column order 0 to 3.
 * _queryDeliveryRegion_Weights builds one parameterized query on its first call and caches it in a
 * field. On every call it takes a per-thread copy, fills in the region id and returns the matching
 * rows sorted by weight, lowest first.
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

/** DAO for table "DELIVERY_REGION_WEIGHT". */
public class DeliveryRegionWeightDao extends AbstractDao<DeliveryRegionWeight, Long> {

    public static final String TABLENAME = "DELIVERY_REGION_WEIGHT";

    /** Properties of entity DeliveryRegionWeight.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RegionId = new Property(1, Long.class, "regionId", false, "REGION_ID");
        public final static Property Weight = new Property(2, float.class, "weight", false, "WEIGHT");
        public final static Property Price = new Property(3, float.class, "price", false, "PRICE");
    }

    /**
     * Built on the first _queryDeliveryRegion_Weights call and reused afterwards; only the region
     * id parameter changes between calls.
     */
    private Query<DeliveryRegionWeight> deliveryRegion_WeightsQuery;

    public DeliveryRegionWeightDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryRegionWeightDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // REGION_ID is nullable INTEGER; WEIGHT and PRICE are NOT NULL REAL to match the primitive
        // float fields.
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_REGION_WEIGHT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REGION_ID\" INTEGER," + // 1: regionId
                "\"WEIGHT\" REAL NOT NULL ," + // 2: weight
                "\"PRICE\" REAL NOT NULL );"); // 3: price
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_REGION_WEIGHT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryRegionWeight entity) {
        // Clearing first leaves a null id or regionId unbound, so each is stored as NULL rather
        // than carrying over the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindLong(2, regionId);
        }
        // weight and price cannot be null, so both are always bound, at parameters 3 and 4.
        stmt.bindDouble(3, entity.getWeight());
        stmt.bindDouble(4, entity.getPrice());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryRegionWeight entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; keep the two in
        // the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindLong(2, regionId);
        }
        stmt.bindDouble(3, entity.getWeight());
        stmt.bindDouble(4, entity.getPrice());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeliveryRegionWeight readEntity(Cursor cursor, int offset) {
        // regionId is checked with isNull so a row without a region comes back with null rather
        // than 0; weight and price are read directly since their columns are NOT NULL.
        DeliveryRegionWeight entity = new DeliveryRegionWeight(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // regionId
            cursor.getFloat(offset + 2), // weight
            cursor.getFloat(offset + 3) // price
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeliveryRegionWeight entity, int offset) {
        // Refills an existing entity with the same offsets as the constructor version above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRegionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWeight(cursor.getFloat(offset + 2));
        entity.setPrice(cursor.getFloat(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeliveryRegionWeight entity, long rowId) {
        // Stores SQLite's row id, which equals the new _id here, on the entity and returns it as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeliveryRegionWeight entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeliveryRegionWeight entity) {
        // Needs a non-null entity, unlike getKey above.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "weights" to-many relationship of DeliveryRegion. */
    public List<DeliveryRegionWeight> _queryDeliveryRegion_Weights(Long regionId) {
        // Locking on the DAO means only one thread can build and assign the cached query, so two
        // first calls at the same time cannot both build it.
        synchronized (this) {
            if (deliveryRegion_WeightsQuery == null) {
                QueryBuilder<DeliveryRegionWeight> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder at parameter index 0; the real region id
                // is supplied on each call by setParameter below.
                queryBuilder.where(Properties.RegionId.eq(null));
                // T is the alias QueryBuilder gives this table, so this orders by its WEIGHT
                // column; stored weights 2.0, 0.5 and 1.0 come back as 0.5, 1.0 and 2.0.
                queryBuilder.orderRaw("T.'WEIGHT' ASC");
                deliveryRegion_WeightsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for the calling thread, so the parameter set
        // next does not affect another thread using the shared cached query.
        Query<DeliveryRegionWeight> query = deliveryRegion_WeightsQuery.forCurrentThread();
        // Fills the placeholder with regionId; a null regionId returns an empty list because
        // REGION_ID = NULL is never true in SQL.
        query.setParameter(0, regionId);
        // Runs the query and loads all matching rows into a list at once.
        return query.list();
    }

}
