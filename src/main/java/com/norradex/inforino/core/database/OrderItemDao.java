/*
 * Maps OrderItem objects to rows of the ORDER_ITEM table for greenDAO's AbstractDao, which calls
 * the bind methods when writing and the read methods when loading cursor rows. Each column's
 * position appears in four places that must agree: its ordinal in Properties, its place in the
 * CREATE TABLE statement, its 1-based bind index (ordinal plus one) and its cursor index (offset
 * plus ordinal). Adding or moving a column means changing all four together. The class also serves
 * the "contents" to-many relation of Order through a lazily built, cached query that selects items
 * by ORDER_ID.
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

/** DAO for table "ORDER_ITEM". */
public class OrderItemDao extends AbstractDao<OrderItem, Long> {

    public static final String TABLENAME = "ORDER_ITEM";

    /** Properties of entity OrderItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and it maps to the "_id" column whose
         * Long value is this DAO's key type.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderId = new Property(1, Long.class, "orderId", false, "ORDER_ID");
        public final static Property ItemId = new Property(2, Long.class, "itemId", false, "ITEM_ID");
        public final static Property ItemType = new Property(3, Integer.class, "itemType", false, "ITEM_TYPE");
        public final static Property ItemAddition = new Property(4, String.class, "itemAddition", false, "ITEM_ADDITION");
        /**
         * Quantity is a primitive int, so unlike the nullable columns above it always has a value,
         * and its column is declared NOT NULL.
         */
        public final static Property Quantity = new Property(5, int.class, "quantity", false, "QUANTITY");
    }

    /**
     * Built on the first call to _queryOrder_Contents and reused by every later call. Creation is
     * guarded by synchronized(this).
     */
    private Query<OrderItem> order_ContentsQuery;

    public OrderItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Unlike PriceCategoryDao, this DAO keeps no reference of its own to the session it is given.
     */
    public OrderItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The flag only adds the IF NOT EXISTS clause. Passing true against a database that
        // already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORDER_ID\" INTEGER," + // 1: orderId
                "\"ITEM_ID\" INTEGER," + // 2: itemId
                "\"ITEM_TYPE\" INTEGER," + // 3: itemType
                "\"ITEM_ADDITION\" TEXT," + // 4: itemAddition
                "\"QUANTITY\" INTEGER NOT NULL );"); // 5: quantity
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderItem entity) {
        // Statements are reused between entities, so earlier bindings must be cleared. Any field
        // skipped below because it is null then reaches SQLite as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound. Because the column is INTEGER PRIMARY KEY, SQLite assigns
        // a fresh rowid on insert, which updateKeyAfterInsert copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(2, orderId);
        }
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(3, itemId);
        }
 
        Integer itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindLong(4, itemType);
        }
 
        String itemAddition = entity.getItemAddition();
        if (itemAddition != null) {
            stmt.bindString(5, itemAddition);
        }
        // Bound at index 6, which is ordinal 5 plus one. The value is always bound because it is
        // primitive.
        stmt.bindLong(6, entity.getQuantity());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderItem entity) {
        // Same binding sequence as the DatabaseStatement overload, but for the platform
        // SQLiteStatement. The two overloads must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(2, orderId);
        }
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(3, itemId);
        }
 
        Integer itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindLong(4, itemType);
        }
 
        String itemAddition = entity.getItemAddition();
        if (itemAddition != null) {
            stmt.bindString(5, itemAddition);
        }
        stmt.bindLong(6, entity.getQuantity());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so the key is read
        // at offset + 0. A NULL _id comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderItem readEntity(Cursor cursor, int offset) {
        // The cursor getters return primitives, so each nullable column is tested with isNull
        // first to keep NULL as null. Quantity has no test because its column is NOT NULL.
        OrderItem entity = new OrderItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // orderId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // itemId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // itemType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // itemAddition
            cursor.getInt(offset + 5) // quantity
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderItem entity, int offset) {
        // Refreshes an existing instance in place, using the same column positions as the
        // constructor variant above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setItemId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setItemType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setItemAddition(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuantity(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrderItem entity, long rowId) {
        // Stores the rowid of the inserted row in the entity. For example, an item inserted with a
        // null id that lands in row 17 gets id 17.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderItem entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrderItem entity) {
        // True only once an id has been set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "contents" to-many relationship of Order. */
    public List<OrderItem> _queryOrder_Contents(Long orderId) {
        // Only the lazy creation is locked, so two threads arriving together cannot both build and
        // assign the query.
        synchronized (this) {
            if (order_ContentsQuery == null) {
                QueryBuilder<OrderItem> queryBuilder = queryBuilder();
                // eq(null) creates a placeholder parameter at index 0, which setParameter fills on
                // every call.
                queryBuilder.where(Properties.OrderId.eq(null));
                order_ContentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter does not disturb other threads. For example, orderId 42 lists every ORDER_ITEM
        // row whose ORDER_ID is 42.
        Query<OrderItem> query = order_ContentsQuery.forCurrentThread();
        query.setParameter(0, orderId);
        return query.list();
    }

}
