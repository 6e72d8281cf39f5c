/*
 * Maps CardUploadImage objects to rows of a three-column SQLite table and back, built on
 * greenDAO's AbstractDao. The Properties ordinals, the column order in createTable, the 1-based
 * bind indexes and the cursor offsets all follow the same sequence: id, cardUploadId, photoUrl. A
 * column added or moved must therefore change in all of them at once. Inserts run through
 * bindValues and then updateKeyAfterInsert, which copies the stored row id back into the entity,
 * while loads run through readKey and readEntity. _queryCardUpload_Images builds one cached query
 * on first use and uses it to list the images of one upload by its id.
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

/** DAO for table "CARD_UPLOAD_IMAGE". */
public class CardUploadImageDao extends AbstractDao<CardUploadImage, Long> {

    public static final String TABLENAME = "CARD_UPLOAD_IMAGE";

    /** Properties of entity CardUploadImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key; "_id" is declared INTEGER PRIMARY
         * KEY, so in SQLite it is the row id itself.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CardUploadId = new Property(1, Long.class, "cardUploadId", false, "CARD_UPLOAD_ID");
        public final static Property PhotoUrl = new Property(2, String.class, "photoUrl", false, "PHOTO_URL");
    }

    /**
     * Stays null until the first call to _queryCardUpload_Images builds it under this DAO's lock;
     * every later call reuses it.
     */
    private Query<CardUploadImage> cardUpload_ImagesQuery;

    public CardUploadImageDao(DaoConfig config) {
        super(config);
    }
    
    public CardUploadImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS and leaves an
        // existing table alone; with false it fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CARD_UPLOAD_IMAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CARD_UPLOAD_ID\" INTEGER," + // 1: cardUploadId
                "\"PHOTO_URL\" TEXT);"); // 2: photoUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD_UPLOAD_IMAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CardUploadImage entity) {
        // Null fields are skipped rather than bound, so clearing first makes them SQL NULL; on a
        // statement bound before, a skipped field would otherwise keep the earlier entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so id goes to 1, cardUploadId to 2 and photoUrl to 3. With
            // a null id nothing is bound here, and SQLite chooses a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long cardUploadId = entity.getCardUploadId();
        if (cardUploadId != null) {
            stmt.bindLong(2, cardUploadId);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(3, photoUrl);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CardUploadImage entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; both
        // overloads must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cardUploadId = entity.getCardUploadId();
        if (cardUploadId != null) {
            stmt.bindLong(2, cardUploadId);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(3, photoUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 3 the key
        // is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CardUploadImage readEntity(Cursor cursor, int offset) {
        CardUploadImage entity = new CardUploadImage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cardUploadId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // photoUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CardUploadImage entity, int offset) {
        // Refills an existing instance in place; each column is tested with isNull first, so a
        // database NULL becomes a null field rather than 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardUploadId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPhotoUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CardUploadImage entity, long rowId) {
        // rowId is the row id SQLite used for the insert, for example 1 for the first null-id row
        // in an empty table; it is written into the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CardUploadImage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CardUploadImage entity) {
        // Unlike getKey, a null entity is not handled here, because getId is called on it
        // directly.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "images" to-many relationship of CardUpload. */
    public List<CardUploadImage> _queryCardUpload_Images(Long cardUploadId) {
        // The lock covers only the one-time build, so two threads cannot both create and assign
        // the cached query.
        synchronized (this) {
            if (cardUpload_ImagesQuery == null) {
                QueryBuilder<CardUploadImage> queryBuilder = queryBuilder();
                // eq(null) only reserves a parameter slot; the real upload id is set as parameter
                // 0 on each call.
                queryBuilder.where(Properties.CardUploadId.eq(null));
                cardUpload_ImagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy owned by the calling thread, so setting parameter 0 here
        // cannot change a query running on another thread.
        Query<CardUploadImage> query = cardUpload_ImagesQuery.forCurrentThread();
        query.setParameter(0, cardUploadId);
        return query.list();
    }

}
