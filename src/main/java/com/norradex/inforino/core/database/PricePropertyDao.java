/*
 * Maps PriceProperty objects to rows of the PRICE_PROPERTY table and back, supplying the hooks
 * that greenDAO's AbstractDao calls when it inserts, updates, loads and keys entities. Four places
 * share one column order: the Properties ordinals, the CREATE TABLE statement, the 1-based bind
 * indexes and the 0-based cursor offsets. A column change has to be made in all four. The "_id"
 * column is the SQLite row key. An entity with a null id gets a key from the database, and
 * updateKeyAfterInsert writes that key back onto the entity.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "PRICE_PROPERTY". */
public class PricePropertyDao extends AbstractDao<PriceProperty, Long> {

    public static final String TABLENAME = "PRICE_PROPERTY";

    /** Properties of entity PriceProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make "_id" the key column, lining up with cursor
         * offset 0 and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * Stored as INTEGER 0 or 1 with NOT NULL, so the Java side uses a primitive boolean rather
         * than Boolean.
         */
        public final static Property Hidden = new Property(2, boolean.class, "hidden", false, "HIDDEN");
    }

    public PricePropertyDao(DaoConfig config) {
        super(config);
    }
    
    public PricePropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of the statement
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRICE_PROPERTY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"HIDDEN\" INTEGER NOT NULL );"); // 2: hidden
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRICE_PROPERTY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PriceProperty entity) {
        // A null field skips its bind, so bindings are cleared first; otherwise a value left in
        // that slot by an earlier call would be written instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving the id unbound sends NULL, and SQLite then assigns the next rowid to the
            // INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        // Always bound because the column is NOT NULL: true becomes 1, false becomes 0.
        stmt.bindLong(3, entity.getHidden() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PriceProperty entity) {
        // Same binding as the DatabaseStatement overload, for the platform statement type; the two
        // must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getHidden() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, e.g. 3 when three other columns
        // precede them in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriceProperty readEntity(Cursor cursor, int offset) {
        PriceProperty entity = new PriceProperty(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.getShort(offset + 2) != 0 // hidden
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriceProperty entity, int offset) {
        // Fills an existing instance in place, using the same offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHidden(cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PriceProperty entity, long rowId) {
        // The rowid returned by the insert becomes the entity's id, so later updates and deletes
        // address the right row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriceProperty entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PriceProperty entity) {
        // False means the entity carries no row key yet, so it cannot be matched to an existing
        // row.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows the base class to modify existing instances, which the setter-based readEntity
        // and updateKeyAfterInsert above depend on.
        return true;
    }

}
