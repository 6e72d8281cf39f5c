/*
 * Maps DeliveryRegion objects to an SQLite table through greenDAO's AbstractDao; each row holds an
 * id, a name, a price, a freeFrom value and terms. Unlike the other DAOs in this document, it
 * keeps the DaoSession it was built with. Writes go through the two bindValues overloads and reads
 * through readKey and readEntity. attachEntity gives each entity the base class attaches that
 * stored session. The column order 0 to 4 in createTable must match the Properties ordinals, the
 * bind indexes and the cursor offsets.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "DELIVERY_REGION". */
public class DeliveryRegionDao extends AbstractDao<DeliveryRegion, Long> {

    public static final String TABLENAME = "DELIVERY_REGION";

    /** Properties of entity DeliveryRegion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Price = new Property(2, float.class, "price", false, "PRICE");
        /**
         * Primitive float like price, so it is always bound and stored in a NOT NULL column.
         */
        public final static Property FreeFrom = new Property(3, float.class, "freeFrom", false, "FREE_FROM");
        public final static Property Terms = new Property(4, String.class, "terms", false, "TERMS");
    }

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null,
     * and attachEntity then passes null to every entity.
     */
    private DaoSession daoSession;

    public DeliveryRegionDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryRegionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME and TERMS are nullable TEXT; PRICE and FREE_FROM are NOT NULL REAL because their
        // entity fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_REGION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PRICE\" REAL NOT NULL ," + // 2: price
                "\"FREE_FROM\" REAL NOT NULL ," + // 3: freeFrom
                "\"TERMS\" TEXT);"); // 4: terms
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_REGION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryRegion entity) {
        // Clearing first means a null name or terms stays unbound and is written as NULL rather
        // than keeping a value from a previous row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // price and freeFrom are bound every time at parameters 3 and 4, so terms, at column
        // position 4, goes to parameter 5.
        stmt.bindDouble(3, entity.getPrice());
        stmt.bindDouble(4, entity.getFreeFrom());
 
        String terms = entity.getTerms();
        if (terms != null) {
            stmt.bindString(5, terms);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryRegion entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; the parameter
        // order must stay identical.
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
        stmt.bindDouble(4, entity.getFreeFrom());
 
        String terms = entity.getTerms();
        if (terms != null) {
            stmt.bindString(5, terms);
        }
    }

    @Override
    protected final void attachEntity(DeliveryRegion entity) {
        // The base bookkeeping runs first, then the entity receives this DAO's session, so every
        // entity attached through this DAO shares the same session.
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
    public DeliveryRegion readEntity(Cursor cursor, int offset) {
        // name and terms are checked with isNull and become null when empty in the row; price and
        // freeFrom are read directly because their columns are NOT NULL.
        DeliveryRegion entity = new DeliveryRegion(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getFloat(offset + 2), // price
            cursor.getFloat(offset + 3), // freeFrom
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // terms
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeliveryRegion entity, int offset) {
        // Refills an existing entity with the same offsets as the constructor version above, so
        // the two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrice(cursor.getFloat(offset + 2));
        entity.setFreeFrom(cursor.getFloat(offset + 3));
        entity.setTerms(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeliveryRegion entity, long rowId) {
        // SQLite's row id equals the new _id for this INTEGER PRIMARY KEY table, so the entity now
        // carries its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeliveryRegion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeliveryRegion entity) {
        // Needs a non-null entity; a null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
