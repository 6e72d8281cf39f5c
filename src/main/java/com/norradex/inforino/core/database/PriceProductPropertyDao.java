/*
 * Maps PriceProductProperty objects (id, productId, propertyId and a text value) to rows of the
 * PRICE_PRODUCT_PROPERTY table, using the same ordinal order in Properties, createTable,
 * bindValues and readEntity. All four fields are nullable wrappers, bound only when set and read
 * back through isNull checks. _queryPriceProduct_Properties returns the rows for one product id
 * from a query built once and reused. attachEntity gives each attached entity the DaoSession kept
 * from the constructor.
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

/** DAO for table "PRICE_PRODUCT_PROPERTY". */
public class PriceProductPropertyDao extends AbstractDao<PriceProductProperty, Long> {

    public static final String TABLENAME = "PRICE_PRODUCT_PROPERTY";

    /** Properties of entity PriceProductProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "PRODUCT_ID");
        /**
         * PRODUCT_ID and PROPERTY_ID are plain INTEGER columns with no foreign key or uniqueness,
         * so the same product and property pair may appear in several rows.
         */
        public final static Property PropertyId = new Property(2, Long.class, "propertyId", false, "PROPERTY_ID");
        /**
         * VALUE is stored as TEXT whatever the property is; this DAO does no conversion.
         */
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }

    /**
     * Null when the one-argument constructor was used, and then attachEntity sets a null session
     * on each entity.
     */
    private DaoSession daoSession;

    /**
     * Cached query for _queryPriceProduct_Properties, created on first use under a lock on this
     * DAO.
     */
    private Query<PriceProductProperty> priceProduct_PropertiesQuery;

    public PriceProductPropertyDao(DaoConfig config) {
        super(config);
    }
    
    public PriceProductPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Property ordinal order; with ifNotExists true the IF NOT EXISTS
        // clause makes a repeat call a no-op instead of an execSQL failure.
        db.execSQL("CREATE TABLE " + constraint + "\"PRICE_PRODUCT_PROPERTY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PRODUCT_ID\" INTEGER," + // 1: productId
                "\"PROPERTY_ID\" INTEGER," + // 2: propertyId
                "\"VALUE\" TEXT);"); // 3: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRICE_PRODUCT_PROPERTY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PriceProductProperty entity) {
        // Clears the reused statement so any null field goes in as SQL NULL; slot n+1 carries the
        // field with ordinal n, e.g. value, ordinal 3, goes to slot 4.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        Long propertyId = entity.getPropertyId();
        if (propertyId != null) {
            stmt.bindLong(3, propertyId);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PriceProductProperty entity) {
        // Same mapping as the DatabaseStatement overload, which it must match.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        Long propertyId = entity.getPropertyId();
        if (propertyId != null) {
            stmt.bindLong(3, propertyId);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    /**
     * After the base attach step, the entity receives this DAO's session.
     */
    @Override
    protected final void attachEntity(PriceProductProperty entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriceProductProperty readEntity(Cursor cursor, int offset) {
        PriceProductProperty entity = new PriceProductProperty(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // propertyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriceProductProperty entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPropertyId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PriceProductProperty entity, long rowId) {
        // Writes the row id assigned on insert into the entity's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriceProductProperty entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PriceProductProperty entity) {
        // Dereferences the entity, so callers must pass a non-null one; getKey above is the
        // variant that tolerates null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "properties" to-many relationship of PriceProduct. */
    public List<PriceProductProperty> _queryPriceProduct_Properties(Long productId) {
        // Builds the cached query lazily, and the lock keeps two threads from building it at the
        // same time.
        synchronized (this) {
            if (priceProduct_PropertiesQuery == null) {
                QueryBuilder<PriceProductProperty> queryBuilder = queryBuilder();
                // The eq value is replaced by setParameter(0, productId) on each call, so one
                // built query serves every product id.
                queryBuilder.where(Properties.ProductId.eq(null));
                priceProduct_PropertiesQuery = queryBuilder.build();
            }
        }
        // A per-thread instance, so concurrent callers with different product ids do not overwrite
        // each other's parameter.
        Query<PriceProductProperty> query = priceProduct_PropertiesQuery.forCurrentThread();
        query.setParameter(0, productId);
        return query.list();
    }

}
