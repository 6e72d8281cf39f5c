/*
 * Stores CardUpload entities in the SQLite table CARD_UPLOAD with greenDAO. It creates and drops
 * the table, binds the five fields into statements, rebuilds entities from cursor rows and keeps
 * the generated key in the id field. Unlike Address, both the updated flag and the date may be
 * NULL, and a Date is kept as its millisecond time value in an INTEGER column. Column order,
 * Property ordinals, bind indexes (ordinal + 1) and cursor offsets must stay in step.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CARD_UPLOAD". */
public class CardUploadDao extends AbstractDao<CardUpload, Long> {

    public static final String TABLENAME = "CARD_UPLOAD";

    /** Properties of entity CardUpload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Header = new Property(1, String.class, "header", false, "HEADER");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * Boxed Boolean, so the UPDATED column accepts NULL, giving three states: null, true and
         * false.
         */
        public final static Property Updated = new Property(3, Boolean.class, "updated", false, "UPDATED");
        /**
         * Stored as Date.getTime(), the millisecond count, and rebuilt with new Date(long).
         */
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
    }

    /**
     * Null when the one-argument constructor is used, and passed as is to entities in
     * attachEntity.
     */
    private DaoSession daoSession;

    public CardUploadDao(DaoConfig config) {
        super(config);
    }
    
    public CardUploadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, the SQLite rowid, so an unbound id gets a new value on
        // insert. UPDATED and DATE have no NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"CARD_UPLOAD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HEADER\" TEXT," + // 1: header
                "\"TITLE\" TEXT," + // 2: title
                "\"UPDATED\" INTEGER," + // 3: updated
                "\"DATE\" INTEGER);"); // 4: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD_UPLOAD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CardUpload entity) {
        // Clears bindings from the previous use of the statement, so skipped null fields are
        // stored as NULL and not as old values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(2, header);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        // A null Boolean is left unbound and stored as NULL. Otherwise true is written as 1 and
        // false as 0.
        Boolean updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(4, updated ? 1L: 0L);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // For example, a Date whose getTime() is 1500 is stored as 1500 and read back as new
            // Date(1500).
            stmt.bindLong(5, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CardUpload entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(2, header);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Boolean updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(4, updated ? 1L: 0L);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(5, date.getTime());
        }
    }

    /**
     * Gives the entity this DAO's session after the base class has attached it.
     */
    @Override
    protected final void attachEntity(CardUpload entity) {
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
    public CardUpload readEntity(Cursor cursor, int offset) {
        // Builds the entity from five columns starting at offset. NULL in UPDATED or DATE becomes
        // null, not false or a zero date.
        CardUpload entity = new CardUpload(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // header
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // updated
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CardUpload entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHeader(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Keeps null distinct from false. Any nonzero stored value reads as true.
        entity.setUpdated(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        // Replaces the entity's Date with a new instance, or with null when the column is NULL.
        entity.setDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CardUpload entity, long rowId) {
        // The insert's rowId is the rowid alias _id, so it becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CardUpload entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CardUpload entity) {
        // Requires a non-null entity. It returns false until an id has been assigned, for example
        // by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
