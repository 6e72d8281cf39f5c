/*
 * Maps MenuItemVariant entities to rows of the MENU_ITEM_VARIANT table through the hooks that
 * greenDAO's AbstractDao calls. Writes go through bindValues, which copies entity fields into
 * statement slots 1 to 5. Reads go through readEntity, which copies the cursor columns from offset
 * to offset plus 4 back into an entity, and updateKeyAfterInsert stores the new row id on the
 * entity after an insert. Column order must agree across createTable, the Properties ordinals,
 * bindValues and readEntity. A cached query lists the variants of one position id, sorted by
 * SORT_ORDER.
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

/** DAO for table "MENU_ITEM_VARIANT". */
public class MenuItemVariantDao extends AbstractDao<MenuItemVariant, Long> {

    public static final String TABLENAME = "MENU_ITEM_VARIANT";

    /** Properties of entity MenuItemVariant.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name. The zero-based ordinal is the cursor column that readEntity reads and is one less
         * than the statement slot, so Id at 0 binds to slot 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PositionId = new Property(1, Long.class, "positionId", false, "POSITION_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * Price is a Float in Java but a REAL column, so it is written with bindDouble and read
         * with getFloat; a float widened to double and narrowed back comes out as the same float.
         */
        public final static Property Price = new Property(3, Float.class, "price", false, "PRICE");
        public final static Property SortOrder = new Property(4, Long.class, "sortOrder", false, "SORT_ORDER");
    }

    /**
     * Backs _queryMenuItem_Variants. It is built on the first call under the lock on this DAO and
     * then reused.
     */
    private Query<MenuItemVariant> menuItem_VariantsQuery;

    public MenuItemVariantDao(DaoConfig config) {
        super(config);
    }
    
    public MenuItemVariantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_ITEM_VARIANT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"POSITION_ID\" INTEGER," + // 1: positionId
                "\"TITLE\" TEXT," + // 2: title
                "\"PRICE\" REAL," + // 3: price
                "\"SORT_ORDER\" INTEGER);"); // 4: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_ITEM_VARIANT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuItemVariant entity) {
        // Statements are reused across entities, so bindings are cleared first. A null field then
        // leaves its slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite picks the next row id for the INTEGER
            // PRIMARY KEY column on insert.
            stmt.bindLong(1, id);
        }
 
        Long positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindLong(2, positionId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(4, price);
        }
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(5, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuItemVariant entity) {
        // Binds the same slots as the DatabaseStatement overload, for the raw Android statement;
        // the two overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindLong(2, positionId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(4, price);
        }
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(5, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column, which is nonzero when its columns
        // follow other columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuItemVariant readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so that a NULL value becomes a Java null
        // rather than whatever the numeric getters return for NULL.
        MenuItemVariant entity = new MenuItemVariant(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // positionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // price
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // sortOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuItemVariant entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPositionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setSortOrder(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MenuItemVariant entity, long rowId) {
        // In a table with an INTEGER PRIMARY KEY, the row id returned by the insert is the _id
        // value, so it is copied onto the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuItemVariant entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MenuItemVariant entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "variants" to-many relationship of MenuItem. */
    public List<MenuItemVariant> _queryMenuItem_Variants(Long positionId) {
        synchronized (this) {
            if (menuItem_VariantsQuery == null) {
                QueryBuilder<MenuItemVariant> queryBuilder = queryBuilder();
                // eq(null) is only a placeholder for parameter 0, which each call replaces, so one
                // built query serves every position id.
                queryBuilder.where(Properties.PositionId.eq(null));
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                menuItem_VariantsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the cached query, so the
        // setParameter below does not clash with other threads.
        Query<MenuItemVariant> query = menuItem_VariantsQuery.forCurrentThread();
        // A null positionId binds NULL, and POSITION_ID = NULL is never true in SQL, so the list
        // comes back empty.
        query.setParameter(0, positionId);
        return query.list();
    }

}
