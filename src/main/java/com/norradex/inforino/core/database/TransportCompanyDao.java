/*
 * Maps TransportCompany objects to rows of the TRANSPORT_COMPANY table and back, supplying the
 * hooks that greenDAO's AbstractDao calls to insert, update, load and key them. The Properties
 * ordinals, the CREATE TABLE column list, the 1-based bind indexes and the 0-based cursor offsets
 * all follow one column order: id, name, price, terms. Changing a column means changing all four.
 * Name and terms may be null, but price is a primitive float stored in a NOT NULL REAL column. A
 * null id lets SQLite assign the key, and updateKeyAfterInsert copies it back onto the entity.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "TRANSPORT_COMPANY". */
public class TransportCompanyDao extends AbstractDao<TransportCompany, Long> {

    public static final String TABLENAME = "TRANSPORT_COMPANY";

    /** Properties of entity TransportCompany.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag ties "_id" to cursor offset 0 and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * A primitive float, matching the NOT NULL REAL column below, so there is no null price.
         */
        public final static Property Price = new Property(2, float.class, "price", false, "PRICE");
        public final static Property Terms = new Property(3, String.class, "terms", false, "TERMS");
    }

    public TransportCompanyDao(DaoConfig config) {
        super(config);
    }
    
    public TransportCompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes the create a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSPORT_COMPANY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PRICE\" REAL NOT NULL ," + // 2: price
                "\"TERMS\" TEXT);"); // 3: terms
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSPORT_COMPANY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TransportCompany entity) {
        // Cleared first because null name or terms skip their bind; a value left from an earlier
        // call would otherwise be written instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id is NULL, which makes SQLite choose the next rowid for the INTEGER
            // PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // The float is widened to double for binding, e.g. 12.5f is stored as 12.5. It is always
        // bound because the column is NOT NULL.
        stmt.bindDouble(3, entity.getPrice());
 
        String terms = entity.getTerms();
        if (terms != null) {
            // Terms goes to slot 4, the fourth column in the CREATE TABLE order.
            stmt.bindString(4, terms);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransportCompany entity) {
        // Mirrors the DatabaseStatement overload for the platform statement type; keep both in
        // step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindDouble(3, entity.getPrice());
 
        String terms = entity.getTerms();
        if (terms != null) {
            stmt.bindString(4, terms);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, nonzero when other
        // columns precede it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TransportCompany readEntity(Cursor cursor, int offset) {
        TransportCompany entity = new TransportCompany(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getFloat(offset + 2), // price
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // terms
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TransportCompany entity, int offset) {
        // Overwrites an existing instance field by field, with the same offsets as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrice(cursor.getFloat(offset + 2));
        entity.setTerms(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TransportCompany entity, long rowId) {
        // Copies the rowid from the insert into the entity, so it can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TransportCompany entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TransportCompany entity) {
        // No id means no row key, so the entity is not yet tied to a row.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Permits the base class to write into existing instances, as readEntity-in-place and
        // updateKeyAfterInsert do.
        return true;
    }

}
