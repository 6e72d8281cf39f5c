/*
 * Maps ComplimentaryPosition objects, whose class lives in another package, to a nine-column
 * SQLite table through greenDAO's AbstractDao. Properties, createTable, both bindValues overloads
 * and both readEntity methods use the same column order, so a change to one must be matched in
 * all. Minimum is the only primitive field: its column is REAL NOT NULL, and it is written and
 * read with no null check. Every other field is nullable and maps to NULL. Inserts finish in
 * updateKeyAfterInsert, which stores the generated row id in the entity.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norradex.inforino.core.ComplimentaryPosition;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "COMPLIMENTARY_POSITION". */
public class ComplimentaryPositionDao extends AbstractDao<ComplimentaryPosition, Long> {

    public static final String TABLENAME = "COMPLIMENTARY_POSITION";

    /** Properties of entity ComplimentaryPosition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Subtitle = new Property(2, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        /**
         * Price is a nullable Float, so a missing price is kept as NULL and is not turned into 0.
         */
        public final static Property Price = new Property(4, Float.class, "price", false, "PRICE");
        /**
         * Minimum is a primitive float, so the column is REAL NOT NULL and every row always
         * carries a number.
         */
        public final static Property Minimum = new Property(5, float.class, "minimum", false, "MINIMUM");
        /**
         * BeginTime and EndTime are stored as plain TEXT; this DAO neither parses nor compares
         * them.
         */
        public final static Property BeginTime = new Property(6, String.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(7, String.class, "endTime", false, "END_TIME");
        /**
         * SortOrder is a nullable Long kept as INTEGER; nothing in this DAO orders rows by it.
         */
        public final static Property SortOrder = new Property(8, Long.class, "sortOrder", false, "SORT_ORDER");
    }

    public ComplimentaryPositionDao(DaoConfig config) {
        super(config);
    }
    
    public ComplimentaryPositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MINIMUM is the only NOT NULL column, matching its primitive field; an insert that left
        // it unbound would be rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPLIMENTARY_POSITION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"SUBTITLE\" TEXT," + // 2: subtitle
                "\"ICON\" TEXT," + // 3: icon
                "\"PRICE\" REAL," + // 4: price
                "\"MINIMUM\" REAL NOT NULL ," + // 5: minimum
                "\"BEGIN_TIME\" TEXT," + // 6: beginTime
                "\"END_TIME\" TEXT," + // 7: endTime
                "\"SORT_ORDER\" INTEGER);"); // 8: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPLIMENTARY_POSITION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ComplimentaryPosition entity) {
        // Reset all nine slots so that every skipped null field is stored as NULL, not as an old
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            // Bound through bindDouble, which widens the float exactly; a null price leaves slot 5
            // as NULL.
            stmt.bindDouble(5, price);
        }
        // Bound with no null test: a minimum of 0.0f is stored as 0.0, never as NULL, which
        // satisfies the NOT NULL column.
        stmt.bindDouble(6, entity.getMinimum());
 
        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(7, beginTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(9, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ComplimentaryPosition entity) {
        // Identical slot layout to the DatabaseStatement overload; keep both in step when columns
        // change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(5, price);
        }
        // Written on every call for the same reason as in the other overload: the column rejects
        // NULL.
        stmt.bindDouble(6, entity.getMinimum());
 
        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(7, beginTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(9, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, so the entity's identity can be found without building the
        // object.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ComplimentaryPosition readEntity(Cursor cursor, int offset) {
        // Nine columns are read in table order from offset. minimum is read with getFloat and no
        // isNull test, which relies on its NOT NULL column.
        ComplimentaryPosition entity = new ComplimentaryPosition(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subtitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // price
            cursor.getFloat(offset + 5), // minimum
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // beginTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // sortOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ComplimentaryPosition entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        // No null branch, matching the primitive setter and the NOT NULL column.
        entity.setMinimum(cursor.getFloat(offset + 5));
        entity.setBeginTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSortOrder(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ComplimentaryPosition entity, long rowId) {
        // The assigned row id becomes the entity's id, so later updates address the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ComplimentaryPosition entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ComplimentaryPosition entity) {
        // Calls getId directly, so a null entity is not accepted here as it is in getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows in-place refresh of loaded positions through the three-argument readEntity.
        return true;
    }

}
