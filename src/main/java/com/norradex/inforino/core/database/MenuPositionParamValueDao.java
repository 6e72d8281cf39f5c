/*
 * Maps MenuPositionParamValue objects to and from the MENU_POSITION_PARAM_VALUE SQLite table
 * through greenDAO's AbstractDao, keyed by the Long id. The static createTable and dropTable
 * manage the schema. The two bindValues methods copy an entity's getters into a prepared insert or
 * update statement, and the two readEntity methods copy a cursor row back into an entity. All of
 * them rely on one shared column order, 0 to 12 as listed in Properties, with statement parameters
 * numbered one higher than cursor columns. After an insert, updateKeyAfterInsert puts the
 * generated row id into the entity.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MENU_POSITION_PARAM_VALUE".
*/
public class MenuPositionParamValueDao extends AbstractDao<MenuPositionParamValue, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "MENU_POSITION_PARAM_VALUE";

    /**
     * Properties of entity MenuPositionParamValue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key: its column is _id and the true flag marks it as the primary key.
         * Each Property's ordinal equals the cursor column offset used for that field in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PositionId = new Property(1, Long.class, "positionId", false, "POSITION_ID");
        public final static Property ParamId = new Property(2, Long.class, "paramId", false, "PARAM_ID");
        public final static Property ValueId = new Property(3, Long.class, "valueId", false, "VALUE_ID");
        public final static Property PriceMod = new Property(4, Float.class, "priceMod", false, "PRICE_MOD");
        public final static Property WeightMod = new Property(5, Integer.class, "weightMod", false, "WEIGHT_MOD");
        public final static Property CalMod = new Property(6, Integer.class, "calMod", false, "CAL_MOD");
        /**
         * ENABLED is declared INTEGER in the table; the Boolean is turned into 1 or 0 when bound
         * and back into a Boolean by a non-zero test when read.
         */
        public final static Property Enabled = new Property(7, Boolean.class, "enabled", false, "ENABLED");
        public final static Property PriceDelivery = new Property(8, Float.class, "priceDelivery", false, "PRICE_DELIVERY");
        public final static Property PricePickup = new Property(9, Float.class, "pricePickup", false, "PRICE_PICKUP");
        public final static Property PricePreorder = new Property(10, Float.class, "pricePreorder", false, "PRICE_PREORDER");
        public final static Property PriceDeliveryTC = new Property(11, Float.class, "priceDeliveryTC", false, "PRICE_DELIVERY_TC");
        public final static Property PriceDeliveryPost = new Property(12, Float.class, "priceDeliveryPost", false, "PRICE_DELIVERY_POST");
    }


    public MenuPositionParamValueDao(DaoConfig config) {
        super(config);
    }
    
    public MenuPositionParamValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserting a row with no
        // id bound gives it the next row id. No column is NOT NULL, so every field may be stored
        // as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_POSITION_PARAM_VALUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"POSITION_ID\" INTEGER," + // 1: positionId
                "\"PARAM_ID\" INTEGER," + // 2: paramId
                "\"VALUE_ID\" INTEGER," + // 3: valueId
                "\"PRICE_MOD\" REAL," + // 4: priceMod
                "\"WEIGHT_MOD\" INTEGER," + // 5: weightMod
                "\"CAL_MOD\" INTEGER," + // 6: calMod
                "\"ENABLED\" INTEGER," + // 7: enabled
                "\"PRICE_DELIVERY\" REAL," + // 8: priceDelivery
                "\"PRICE_PICKUP\" REAL," + // 9: pricePickup
                "\"PRICE_PREORDER\" REAL," + // 10: pricePreorder
                "\"PRICE_DELIVERY_TC\" REAL," + // 11: priceDeliveryTC
                "\"PRICE_DELIVERY_POST\" REAL);"); // 12: priceDeliveryPost
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_POSITION_PARAM_VALUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuPositionParamValue entity) {
        // Clearing first matters because the statement is reused. A field that is null on this
        // entity must leave its parameter NULL rather than keep the value bound for the previous
        // entity.
        stmt.clearBindings();
 
        // Statement parameters count from 1, so column ordinal n binds to parameter n+1. For
        // example, id is parameter 1 here but cursor column offset+0 in readEntity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindLong(2, positionId);
        }
 
        Long paramId = entity.getParamId();
        if (paramId != null) {
            stmt.bindLong(3, paramId);
        }
 
        Long valueId = entity.getValueId();
        if (valueId != null) {
            stmt.bindLong(4, valueId);
        }
 
        Float priceMod = entity.getPriceMod();
        if (priceMod != null) {
            // The Float is widened to double for the REAL column; narrowing it back with getFloat
            // on read returns the same float.
            stmt.bindDouble(5, priceMod);
        }
 
        Integer weightMod = entity.getWeightMod();
        if (weightMod != null) {
            stmt.bindLong(6, weightMod);
        }
 
        Integer calMod = entity.getCalMod();
        if (calMod != null) {
            stmt.bindLong(7, calMod);
        }
 
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            // Example: true binds 1 and false binds 0; a null skips the bind, so the column stays
            // NULL after clearBindings.
            stmt.bindLong(8, enabled ? 1L: 0L);
        }
 
        Float priceDelivery = entity.getPriceDelivery();
        if (priceDelivery != null) {
            stmt.bindDouble(9, priceDelivery);
        }
 
        Float pricePickup = entity.getPricePickup();
        if (pricePickup != null) {
            stmt.bindDouble(10, pricePickup);
        }
 
        Float pricePreorder = entity.getPricePreorder();
        if (pricePreorder != null) {
            stmt.bindDouble(11, pricePreorder);
        }
 
        Float priceDeliveryTC = entity.getPriceDeliveryTC();
        if (priceDeliveryTC != null) {
            stmt.bindDouble(12, priceDeliveryTC);
        }
 
        Float priceDeliveryPost = entity.getPriceDeliveryPost();
        if (priceDeliveryPost != null) {
            stmt.bindDouble(13, priceDeliveryPost);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, but for Android's own SQLiteStatement. The
     * two must stay in step, or rows written through one path would differ from rows written
     * through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuPositionParamValue entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindLong(2, positionId);
        }
 
        Long paramId = entity.getParamId();
        if (paramId != null) {
            stmt.bindLong(3, paramId);
        }
 
        Long valueId = entity.getValueId();
        if (valueId != null) {
            stmt.bindLong(4, valueId);
        }
 
        Float priceMod = entity.getPriceMod();
        if (priceMod != null) {
            stmt.bindDouble(5, priceMod);
        }
 
        Integer weightMod = entity.getWeightMod();
        if (weightMod != null) {
            stmt.bindLong(6, weightMod);
        }
 
        Integer calMod = entity.getCalMod();
        if (calMod != null) {
            stmt.bindLong(7, calMod);
        }
 
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            stmt.bindLong(8, enabled ? 1L: 0L);
        }
 
        Float priceDelivery = entity.getPriceDelivery();
        if (priceDelivery != null) {
            stmt.bindDouble(9, priceDelivery);
        }
 
        Float pricePickup = entity.getPricePickup();
        if (pricePickup != null) {
            stmt.bindDouble(10, pricePickup);
        }
 
        Float pricePreorder = entity.getPricePreorder();
        if (pricePreorder != null) {
            stmt.bindDouble(11, pricePreorder);
        }
 
        Float priceDeliveryTC = entity.getPriceDeliveryTC();
        if (priceDeliveryTC != null) {
            stmt.bindDouble(12, priceDeliveryTC);
        }
 
        Float priceDeliveryPost = entity.getPriceDeliveryPost();
        if (priceDeliveryPost != null) {
            stmt.bindDouble(13, priceDeliveryPost);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, hence offset+0. A NULL column gives a
        // null key rather than the 0 that getLong returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    protected final Long updateKeyAfterInsert(MenuPositionParamValue entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later update, refresh or delete
        // calls address the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MenuPositionParamValue entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MenuPositionParamValue entity) {
        // True once the entity has an id, whether it was set by hand or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that instances of this entity may be changed after they are loaded.
        return true;
    }
    
    @Override
    public MenuPositionParamValue readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column, so the same code works when these
        // columns start later in a wider row; values go to the constructor in column order 0 to
        // 12. Each column is tested with isNull first because the getters return 0 for NULL, which
        // would erase the difference between zero and absent. For enabled, any non-zero stored
        // value reads as true and 0 as false.
        MenuPositionParamValue entity = new MenuPositionParamValue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // positionId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // paramId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // valueId
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // priceMod
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // weightMod
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // calMod
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // enabled
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // priceDelivery
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // pricePickup
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // pricePreorder
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // priceDeliveryTC
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12) // priceDeliveryPost
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance, nulls included, so nothing from its earlier
     * state survives; column order is the same as in the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, MenuPositionParamValue entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPositionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setParamId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setValueId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPriceMod(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setWeightMod(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCalMod(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setEnabled(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setPriceDelivery(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setPricePickup(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setPricePreorder(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setPriceDeliveryTC(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setPriceDeliveryPost(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
     }
    
}
