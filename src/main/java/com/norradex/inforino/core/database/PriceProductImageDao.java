/*
 * Maps PriceProductImage objects, each an id, a productId and a url, to rows of the
 * PRICE_PRODUCT_IMAGE table, using one ordinal and column order across Properties, createTable,
 * bindValues and readEntity. Every field is a nullable wrapper, so none of the columns is NOT NULL
 * and each is bound only when set. _queryPriceProduct_Images lists the images whose PRODUCT_ID
 * equals a given product id, building its query once and reusing it on later calls.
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

/** DAO for table "PRICE_PRODUCT_IMAGE". */
public class PriceProductImageDao extends AbstractDao<PriceProductImage, Long> {

    public static final String TABLENAME = "PRICE_PRODUCT_IMAGE";

    /** Properties of entity PriceProductImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * PRODUCT_ID is what _queryPriceProduct_Images filters on; createTable declares no foreign
         * key, so the database itself does not tie it to a PRICE_PRODUCT row.
         */
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    }

    /**
     * Built lazily on the first _queryPriceProduct_Images call and kept for every later call.
     */
    private Query<PriceProductImage> priceProduct_ImagesQuery;

    public PriceProductImageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class and is not kept, and there is no attachEntity
     * override here.
     */
    public PriceProductImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRICE_PRODUCT_IMAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PRODUCT_ID\" INTEGER," + // 1: productId
                "\"URL\" TEXT);"); // 2: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRICE_PRODUCT_IMAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PriceProductImage entity) {
        // Clearing first keeps a null productId or url from inheriting the previous entity's value
        // on a reused statement; a null id stays unbound so SQLite assigns the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PriceProductImage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriceProductImage readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull, since all three fields are nullable and Cursor
        // getters cannot return null.
        PriceProductImage entity = new PriceProductImage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriceProductImage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PriceProductImage entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so later updates and
        // deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriceProductImage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PriceProductImage entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "images" to-many relationship of PriceProduct. */
    public List<PriceProductImage> _queryPriceProduct_Images(Long productId) {
        // The lock ensures only one thread builds and stores the query when several call this at
        // once.
        synchronized (this) {
            if (priceProduct_ImagesQuery == null) {
                QueryBuilder<PriceProductImage> queryBuilder = queryBuilder();
                // The value given to eq here is not the one queried: parameter 0 of the built
                // query is set from productId on every call below.
                queryBuilder.where(Properties.ProductId.eq(null));
                priceProduct_ImagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the cached query, so setting
        // parameter 0 does not change what another thread running the same lookup sees.
        Query<PriceProductImage> query = priceProduct_ImagesQuery.forCurrentThread();
        query.setParameter(0, productId);
        // Returns every matching row; a product with no images gives an empty list.
        return query.list();
    }

}
