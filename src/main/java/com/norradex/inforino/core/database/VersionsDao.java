/*
 * Maps Versions objects to rows of the VERSIONS table and back, supplying the hooks that
 * greenDAO's AbstractDao uses for insert, update, load and key lookup. Each row pairs an alias
 * with an optional integer version. The ALIAS column is UNIQUE, so at most one row holds a given
 * non-null alias. The Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes
 * and the 0-based cursor offsets share the order id, alias, version, and must be changed together.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "VERSIONS". */
public class VersionsDao extends AbstractDao<Versions, Long> {

    public static final String TABLENAME = "VERSIONS";

    /** Properties of entity Versions.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag map "_id" to cursor offset 0 and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Alias = new Property(1, String.class, "alias", false, "ALIAS");
        /**
         * A boxed Integer because the VERSION column allows NULL; null means no version is stored.
         */
        public final static Property Version = new Property(2, Integer.class, "version", false, "VERSION");
    }

    public VersionsDao(DaoConfig config) {
        super(config);
    }
    
    public VersionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept and no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VERSIONS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ALIAS\" TEXT UNIQUE ," + // 1: alias
                "\"VERSION\" INTEGER);"); // 2: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSIONS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Versions entity) {
        // Every field here may be null and skip its bind, so old bindings are cleared to make
        // skipped slots NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id is NULL, and SQLite then assigns the next rowid.
            stmt.bindLong(1, id);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(2, alias);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // The Integer is unboxed and widened to long for the INTEGER column, e.g. 4 is bound
            // as 4L.
            stmt.bindLong(3, version);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Versions entity) {
        // Same logic as the DatabaseStatement overload, for the platform statement; the two must
        // match.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(2, alias);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(3, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start within the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Versions readEntity(Cursor cursor, int offset) {
        Versions entity = new Versions(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // alias
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Versions entity, int offset) {
        // Updates an existing instance in place, using the constructor form's offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlias(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Versions entity, long rowId) {
        // The rowid produced by the insert becomes the id, so later updates and deletes by key
        // reach this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Versions entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Versions entity) {
        // False when the id is null, meaning the entity has no row key yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows the base class to change existing instances through the setters used above.
        return true;
    }

}
