/*
 * Maps DiscountCardTier objects to the DISCOUNT_CARD_TIER table for greenDAO's AbstractDao. Only
 * the id may be null. from, discount and hidden are primitives in NOT NULL columns, so they are
 * bound without null checks and read without isNull tests. bindValues writes an entity into a
 * statement, the readEntity pair rebuild or refill one from a cursor, and updateKeyAfterInsert
 * stores the rowid SQLite assigned as the id.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "DISCOUNT_CARD_TIER". */
public class DiscountCardTierDao extends AbstractDao<DiscountCardTier, Long> {

    public static final String TABLENAME = "DISCOUNT_CARD_TIER";

    /** Properties of entity DiscountCardTier.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property From = new Property(1, float.class, "from", false, "FROM");
        public final static Property Discount = new Property(2, float.class, "discount", false, "DISCOUNT");
        public final static Property Hidden = new Property(3, boolean.class, "hidden", false, "HIDDEN");
    }

    public DiscountCardTierDao(DaoConfig config) {
        super(config);
    }
    
    public DiscountCardTierDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Quoting every column name is what lets the keyword FROM serve as a column here; unquoted
        // it would be a syntax error.
        db.execSQL("CREATE TABLE " + constraint + "\"DISCOUNT_CARD_TIER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FROM\" REAL NOT NULL ," + // 1: from
                "\"DISCOUNT\" REAL NOT NULL ," + // 2: discount
                "\"HIDDEN\" INTEGER NOT NULL );"); // 3: hidden
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISCOUNT_CARD_TIER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DiscountCardTier entity) {
        // Parameters not bound below stay NULL after this reset; here that can only be the id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With no id bound, SQLite picks the rowid on insert.
            stmt.bindLong(1, id);
        }
        // Floats widen to double for binding, so 0.1f becomes 0.10000000149011612 in the REAL
        // column; readEntity narrows them back with getFloat.
        stmt.bindDouble(2, entity.getFrom());
        stmt.bindDouble(3, entity.getDiscount());
        // hidden is stored as 1 for true and 0 for false.
        stmt.bindLong(4, entity.getHidden() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DiscountCardTier entity) {
        // Same bindings through Android's SQLiteStatement; it must match the other overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getFrom());
        stmt.bindDouble(3, entity.getDiscount());
        stmt.bindLong(4, entity.getHidden() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DiscountCardTier readEntity(Cursor cursor, int offset) {
        // For hidden, any nonzero stored value reads as true.
        DiscountCardTier entity = new DiscountCardTier(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getFloat(offset + 1), // from
            cursor.getFloat(offset + 2), // discount
            cursor.getShort(offset + 3) != 0 // hidden
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DiscountCardTier entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFrom(cursor.getFloat(offset + 1));
        entity.setDiscount(cursor.getFloat(offset + 2));
        entity.setHidden(cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DiscountCardTier entity, long rowId) {
        // Copies the inserted row's rowid into the entity, so the entity carries the key it was
        // stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DiscountCardTier entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DiscountCardTier entity) {
        // True as soon as an id is set, whether by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
