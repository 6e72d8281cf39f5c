/*
 * Maps MenuPositionModifierLink entities to rows of MENU_POSITION_MODIFIER_LINK, each tying a
 * position id to a modifier category id with min and max counts and a sort order. AbstractDao
 * calls bindValues to write slots 1 to 6 and readEntity to read the columns from offset to offset
 * plus 5. After an insert, updateKeyAfterInsert stores the row id on the entity. Each attached
 * entity receives the DAO session. _queryMenuItem_Modifiers lists the links of one position id by
 * SORT_ORDER, using a query built once and shared.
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

/** DAO for table "MENU_POSITION_MODIFIER_LINK". */
public class MenuPositionModifierLinkDao extends AbstractDao<MenuPositionModifierLink, Long> {

    public static final String TABLENAME = "MENU_POSITION_MODIFIER_LINK";

    /** Properties of entity MenuPositionModifierLink.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PositionId = new Property(1, Long.class, "positionId", false, "POSITION_ID");
        public final static Property ModifierCategoryId = new Property(2, Long.class, "modifierCategoryId", false, "MODIFIER_CATEGORY_ID");
        /**
         * Min and Max are primitive int properties and map to NOT NULL columns. Unlike the other
         * fields, they are always bound and read without a null check.
         */
        public final static Property Min = new Property(3, int.class, "min", false, "MIN");
        public final static Property Max = new Property(4, int.class, "max", false, "MAX");
        public final static Property SortOrder = new Property(5, Long.class, "sortOrder", false, "SORT_ORDER");
    }

    /**
     * Set only by the two-argument constructor and handed to each entity in attachEntity. With the
     * one-argument constructor it stays null.
     */
    private DaoSession daoSession;

    /**
     * Built lazily inside the synchronized block of _queryMenuItem_Modifiers and reused for every
     * later call.
     */
    private Query<MenuPositionModifierLink> menuItem_ModifiersQuery;

    public MenuPositionModifierLinkDao(DaoConfig config) {
        super(config);
    }
    
    public MenuPositionModifierLinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MIN and MAX are declared NOT NULL because bindValues always fills them. The remaining
        // columns accept NULL when the matching field is null.
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_POSITION_MODIFIER_LINK\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"POSITION_ID\" INTEGER," + // 1: positionId
                "\"MODIFIER_CATEGORY_ID\" INTEGER," + // 2: modifierCategoryId
                "\"MIN\" INTEGER NOT NULL ," + // 3: min
                "\"MAX\" INTEGER NOT NULL ," + // 4: max
                "\"SORT_ORDER\" INTEGER);"); // 5: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_POSITION_MODIFIER_LINK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuPositionModifierLink entity) {
        // Clears the previous entity's bindings so that a null Long field leaves its slot NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindLong(2, positionId);
        }
 
        Long modifierCategoryId = entity.getModifierCategoryId();
        if (modifierCategoryId != null) {
            stmt.bindLong(3, modifierCategoryId);
        }
        // getMin and getMax return primitives, so there is no null branch. An entity with min 0
        // and max 3 binds 0 to slot 4 and 3 to slot 5.
        stmt.bindLong(4, entity.getMin());
        stmt.bindLong(5, entity.getMax());
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(6, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuPositionModifierLink entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindLong(2, positionId);
        }
 
        Long modifierCategoryId = entity.getModifierCategoryId();
        if (modifierCategoryId != null) {
            stmt.bindLong(3, modifierCategoryId);
        }
        // Keeps the same slot order as the other overload; MIN must stay at slot 4 and MAX at slot
        // 5 to match the CREATE TABLE column order.
        stmt.bindLong(4, entity.getMin());
        stmt.bindLong(5, entity.getMax());
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(6, sortOrder);
        }
    }

    @Override
    protected final void attachEntity(MenuPositionModifierLink entity) {
        // Runs the base attachment first, then gives the entity the session stored by the
        // constructor, which may be null.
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
    public MenuPositionModifierLink readEntity(Cursor cursor, int offset) {
        MenuPositionModifierLink entity = new MenuPositionModifierLink(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // positionId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // modifierCategoryId
            cursor.getInt(offset + 3), // min
            cursor.getInt(offset + 4), // max
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // sortOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuPositionModifierLink entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPositionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setModifierCategoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // Refills an existing entity in the same column order as the constructor call above.
        entity.setMin(cursor.getInt(offset + 3));
        entity.setMax(cursor.getInt(offset + 4));
        entity.setSortOrder(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MenuPositionModifierLink entity, long rowId) {
        // The SQLite row id of an INTEGER PRIMARY KEY table equals _id, so this makes getKey and
        // hasKey see the assigned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuPositionModifierLink entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MenuPositionModifierLink entity) {
        // Reads the id without a null check on the entity, so callers must pass a non-null entity;
        // getKey is the null-tolerant variant.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "modifiers" to-many relationship of MenuItem. */
    public List<MenuPositionModifierLink> _queryMenuItem_Modifiers(Long positionId) {
        synchronized (this) {
            if (menuItem_ModifiersQuery == null) {
                QueryBuilder<MenuPositionModifierLink> queryBuilder = queryBuilder();
                // The null given to eq only marks parameter 0, which setParameter overwrites on
                // each call.
                queryBuilder.where(Properties.PositionId.eq(null));
                // Ascending SORT_ORDER; in SQLite, links whose SORT_ORDER is NULL sort ahead of
                // all numbered ones.
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                menuItem_ModifiersQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own instance of the shared query, so binding positionId here cannot
        // clash with a parallel call.
        Query<MenuPositionModifierLink> query = menuItem_ModifiersQuery.forCurrentThread();
        query.setParameter(0, positionId);
        // Runs the query and returns the matching rows as a list; a null positionId matches
        // nothing, since an equality test against NULL is never true.
        return query.list();
    }

}
