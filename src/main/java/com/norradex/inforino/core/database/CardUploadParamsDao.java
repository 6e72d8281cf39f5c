/*
 * Maps CardUploadParams objects to rows of a six-column SQLite table, built on greenDAO's
 * AbstractDao. The Properties ordinals, the createTable column list, the bind indexes (ordinal
 * plus one) and the cursor offsets share one order, so they must all change together. Every field
 * except the boolean required may be null and is stored as NULL. bindValues feeds inserts and
 * updates, updateKeyAfterInsert writes the new row id back, and the readEntity overloads rebuild
 * or refresh objects from a cursor. _queryCardUpload_Params lists the params that belong to one
 * upload through a query it builds once and then caches.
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

/** DAO for table "CARD_UPLOAD_PARAMS". */
public class CardUploadParamsDao extends AbstractDao<CardUploadParams, Long> {

    public static final String TABLENAME = "CARD_UPLOAD_PARAMS";

    /** Properties of entity CardUploadParams.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CardUploadId = new Property(1, Long.class, "cardUploadId", false, "CARD_UPLOAD_ID");
        public final static Property ParamId = new Property(2, String.class, "paramId", false, "PARAM_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Primitive boolean, so there is no null case: the value is always stored as the integer 1
         * or 0.
         */
        public final static Property Required = new Property(4, boolean.class, "required", false, "REQUIRED");
        public final static Property Value = new Property(5, String.class, "value", false, "VALUE");
    }

    /**
     * Built lazily by _queryCardUpload_Params and shared by all its later calls; creation is
     * guarded by this DAO's monitor.
     */
    private Query<CardUploadParams> cardUpload_ParamsQuery;

    public CardUploadParamsDao(DaoConfig config) {
        super(config);
    }
    
    public CardUploadParamsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // REQUIRED is the only column declared NOT NULL, which matches its primitive field; every
        // other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CARD_UPLOAD_PARAMS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CARD_UPLOAD_ID\" INTEGER," + // 1: cardUploadId
                "\"PARAM_ID\" TEXT," + // 2: paramId
                "\"NAME\" TEXT," + // 3: name
                "\"REQUIRED\" INTEGER NOT NULL ," + // 4: required
                "\"VALUE\" TEXT);"); // 5: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD_UPLOAD_PARAMS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CardUploadParams entity) {
        // Clearing first turns every skipped null field into SQL NULL; otherwise a statement bound
        // before would keep the previous entity's value for that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 is the key; if it stays unbound, SQLite assigns a fresh row id on
            // insert.
            stmt.bindLong(1, id);
        }
 
        Long cardUploadId = entity.getCardUploadId();
        if (cardUploadId != null) {
            stmt.bindLong(2, cardUploadId);
        }
 
        String paramId = entity.getParamId();
        if (paramId != null) {
            stmt.bindString(3, paramId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // Bound on every call because the column rejects NULL: true stores 1 and false stores 0.
        stmt.bindLong(5, entity.getRequired() ? 1L: 0L);
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(6, value);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CardUploadParams entity) {
        // Mirror of the DatabaseStatement overload for the platform SQLiteStatement; any change to
        // one must be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cardUploadId = entity.getCardUploadId();
        if (cardUploadId != null) {
            stmt.bindLong(2, cardUploadId);
        }
 
        String paramId = entity.getParamId();
        if (paramId != null) {
            stmt.bindString(3, paramId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // Same 1/0 encoding as the other overload, so rows written by either one read back the
        // same way.
        stmt.bindLong(5, entity.getRequired() ? 1L: 0L);
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(6, value);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so an entity's identity is known before the whole row is
        // turned into an object.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CardUploadParams readEntity(Cursor cursor, int offset) {
        // Nullable columns are read only after an isNull test. required is read with getShort, and
        // any nonzero value counts as true, so a stored 1 gives true and 0 gives false.
        CardUploadParams entity = new CardUploadParams(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cardUploadId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // paramId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getShort(offset + 4) != 0, // required
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CardUploadParams entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardUploadId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setParamId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Same nonzero test as the constructor read, so the two readEntity overloads agree for
        // every stored value.
        entity.setRequired(cursor.getShort(offset + 4) != 0);
        entity.setValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CardUploadParams entity, long rowId) {
        // Writes the row id assigned by the insert back to the entity, so a later update or delete
        // finds the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CardUploadParams entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CardUploadParams entity) {
        // A null entity is not accepted here (getId is called on it), while getKey returns null
        // for one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing instances to be refreshed in place through the
        // three-argument readEntity.
        return true;
    }
    
    /** Internal query to resolve the "params" to-many relationship of CardUpload. */
    public List<CardUploadParams> _queryCardUpload_Params(Long cardUploadId) {
        // Only the first call to reach this block builds the query; later callers see it as
        // non-null and skip the build.
        synchronized (this) {
            if (cardUpload_ParamsQuery == null) {
                QueryBuilder<CardUploadParams> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which receives the real cardUploadId
                // on each call.
                queryBuilder.where(Properties.CardUploadId.eq(null));
                cardUpload_ParamsQuery = queryBuilder.build();
            }
        }
        // A thread-local copy lets concurrent callers each set their own parameter without
        // affecting each other.
        Query<CardUploadParams> query = cardUpload_ParamsQuery.forCurrentThread();
        query.setParameter(0, cardUploadId);
        // Loads every matching row into a new list; when no row matches, the list is empty.
        return query.list();
    }

}
