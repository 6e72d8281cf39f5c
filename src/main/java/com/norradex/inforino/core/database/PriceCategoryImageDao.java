/*
 * Maps PriceCategoryImage objects, each an id, a category id and a URL, to the
 * PRICE_CATEGORY_IMAGE table for greenDAO's AbstractDao, which calls the bind methods on writes
 * and the read methods when loading cursor rows. All three columns are nullable and are
 * null-checked in both directions. The class also answers the "images" to-many relation of
 * PriceCategory: a query filtering on CATEGORY_ID is built once, cached, and copied per thread
 * before each use. Column ordinal, CREATE TABLE position, bind index (ordinal plus one) and cursor
 * index (offset plus ordinal) must stay aligned.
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

/** DAO for table "PRICE_CATEGORY_IMAGE". */
public class PriceCategoryImageDao extends AbstractDao<PriceCategoryImage, Long> {

    public static final String TABLENAME = "PRICE_CATEGORY_IMAGE";

    /** Properties of entity PriceCategoryImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CATEGORY_ID is the column the images query filters on. It holds the owning category's
         * id, or NULL.
         */
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    }

    /**
     * Created on the first call to _queryPriceCategory_Images and reused afterwards. Creation is
     * guarded by synchronized(this).
     */
    private Query<PriceCategoryImage> priceCategory_ImagesQuery;

    public PriceCategoryImageDao(DaoConfig config) {
        super(config);
    }
    
    public PriceCategoryImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The flag only adds IF NOT EXISTS, so calling with true on an existing table is not an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRICE_CATEGORY_IMAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"URL\" TEXT);"); // 2: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRICE_CATEGORY_IMAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PriceCategoryImage entity) {
        // The statement is reused, so bindings are cleared first. Any null field skipped below
        // then becomes NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            // URL is bound at index 3, which is ordinal 2 plus one.
            stmt.bindString(3, url);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PriceCategoryImage entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement. Keep
        // both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. The id is at offset + 0,
        // and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriceCategoryImage readEntity(Cursor cursor, int offset) {
        // The getters return primitives, so isNull is checked first on each column to keep NULL as
        // null.
        PriceCategoryImage entity = new PriceCategoryImage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriceCategoryImage entity, int offset) {
        // Refreshes an existing instance in place, with the same positions as the constructor
        // variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PriceCategoryImage entity, long rowId) {
        // Stores the inserted row's rowid in the entity. For example, row 12 gives id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriceCategoryImage entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PriceCategoryImage entity) {
        // True only once an id is set, either by the caller or after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "images" to-many relationship of PriceCategory. */
    public List<PriceCategoryImage> _queryPriceCategory_Images(Long categoryId) {
        // The lock covers only the lazy build, so two concurrent first calls cannot both create
        // and assign the query.
        synchronized (this) {
            if (priceCategory_ImagesQuery == null) {
                QueryBuilder<PriceCategoryImage> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder at parameter index 0, which each call fills with
                // its category id.
                queryBuilder.where(Properties.CategoryId.eq(null));
                priceCategory_ImagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands the calling thread its own query instance, so setting the
        // parameter does not clash with other threads. For example, categoryId 7 lists every image
        // row whose CATEGORY_ID is 7.
        Query<PriceCategoryImage> query = priceCategory_ImagesQuery.forCurrentThread();
        query.setParameter(0, categoryId);
        return query.list();
    }

}
