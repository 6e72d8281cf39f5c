/*
 * Maps PriceCategory objects to the twelve-column PRICE_CATEGORY table for greenDAO's AbstractDao,
 * which calls the bind methods on writes and the read methods when loading cursor rows. Most
 * fields are nullable and null-checked in both directions. The deleted flag is a primitive boolean
 * stored as 1 or 0 in an INTEGER NOT NULL column. Unlike the other DAOs here, this one keeps the
 * DaoSession it is constructed with and hands it to each attached entity, so a PriceCategory can
 * reach the session for related data such as its images. Column ordinal, CREATE TABLE position,
 * bind index (ordinal plus one) and cursor index (offset plus ordinal) must stay aligned.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "PRICE_CATEGORY". */
public class PriceCategoryDao extends AbstractDao<PriceCategory, Long> {

    public static final String TABLENAME = "PRICE_CATEGORY";

    /** Properties of entity PriceCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * PARENT_ID is a nullable Long, so a category with no parent is stored as NULL.
         */
        public final static Property ParentId = new Property(1, Long.class, "parentId", false, "PARENT_ID");
        public final static Property AddressId = new Property(2, Long.class, "addressId", false, "ADDRESS_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Brief = new Property(4, String.class, "brief", false, "BRIEF");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        /**
         * ChildrenCount is a nullable Integer, which is widened to long when bound at index 7.
         */
        public final static Property ChildrenCount = new Property(6, Integer.class, "childrenCount", false, "CHILDREN_COUNT");
        public final static Property SortOrder = new Property(7, Long.class, "sortOrder", false, "SORT_ORDER");
        public final static Property ExternalSort = new Property(8, Long.class, "externalSort", false, "EXTERNAL_SORT");
        /**
         * Deleted is a primitive boolean, so its column is INTEGER NOT NULL and always holds a
         * value.
         */
        public final static Property Deleted = new Property(9, boolean.class, "deleted", false, "DELETED");
        public final static Property Mdate = new Property(10, Long.class, "mdate", false, "MDATE");
        /**
         * SEARCHABLE is the last column: ordinal 11, bound at index 12 and read at offset + 11.
         */
        public final static Property Searchable = new Property(11, String.class, "searchable", false, "SEARCHABLE");
    }

    /**
     * Set only by the two-argument constructor. It stays null when the single-argument constructor
     * is used, and attachEntity passes on whatever it holds.
     */
    private DaoSession daoSession;

    public PriceCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public PriceCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so that attachEntity can give the session to each entity.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The flag only adds IF NOT EXISTS, so calling with true on an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRICE_CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PARENT_ID\" INTEGER," + // 1: parentId
                "\"ADDRESS_ID\" INTEGER," + // 2: addressId
                "\"TITLE\" TEXT," + // 3: title
                "\"BRIEF\" TEXT," + // 4: brief
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"CHILDREN_COUNT\" INTEGER," + // 6: childrenCount
                "\"SORT_ORDER\" INTEGER," + // 7: sortOrder
                "\"EXTERNAL_SORT\" INTEGER," + // 8: externalSort
                "\"DELETED\" INTEGER NOT NULL ," + // 9: deleted
                "\"MDATE\" INTEGER," + // 10: mdate
                "\"SEARCHABLE\" TEXT);"); // 11: searchable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRICE_CATEGORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PriceCategory entity) {
        // The statement is reused between entities. Clearing makes every null field skipped below
        // reach SQLite as NULL rather than a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns a new rowid for the INTEGER PRIMARY KEY
        // column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(3, addressId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(5, brief);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        Integer childrenCount = entity.getChildrenCount();
        if (childrenCount != null) {
            // The Integer is widened to long, the only integer binding the statement offers.
            stmt.bindLong(7, childrenCount);
        }
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(8, sortOrder);
        }
 
        Long externalSort = entity.getExternalSort();
        if (externalSort != null) {
            stmt.bindLong(9, externalSort);
        }
        // The boolean is stored as 1L for true and 0L for false. It is always bound because the
        // column is NOT NULL.
        stmt.bindLong(10, entity.getDeleted() ? 1L: 0L);
 
        Long mdate = entity.getMdate();
        if (mdate != null) {
            stmt.bindLong(11, mdate);
        }
 
        String searchable = entity.getSearchable();
        if (searchable != null) {
            // Index 12 is the last placeholder, so the bind indexes run 1 through 12, one per
            // Properties ordinal plus one.
            stmt.bindString(12, searchable);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PriceCategory entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement. Any
        // change must go into both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(3, addressId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(5, brief);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        Integer childrenCount = entity.getChildrenCount();
        if (childrenCount != null) {
            stmt.bindLong(7, childrenCount);
        }
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(8, sortOrder);
        }
 
        Long externalSort = entity.getExternalSort();
        if (externalSort != null) {
            stmt.bindLong(9, externalSort);
        }
        // Same 1/0 encoding of deleted as the other overload.
        stmt.bindLong(10, entity.getDeleted() ? 1L: 0L);
 
        Long mdate = entity.getMdate();
        if (mdate != null) {
            stmt.bindLong(11, mdate);
        }
 
        String searchable = entity.getSearchable();
        if (searchable != null) {
            stmt.bindString(12, searchable);
        }
    }

    @Override
    protected final void attachEntity(PriceCategory entity) {
        // The base implementation runs first, and then the entity receives this DAO's session so
        // it can load related data by itself.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. The id is at offset + 0,
        // and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriceCategory readEntity(Cursor cursor, int offset) {
        // The getters return primitives, so each nullable column is tested with isNull first to
        // keep NULL as null. deleted skips that test because its column is NOT NULL.
        PriceCategory entity = new PriceCategory(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // addressId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // brief
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // childrenCount
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // sortOrder
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // externalSort
            cursor.getShort(offset + 9) != 0, // deleted
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // mdate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // searchable
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriceCategory entity, int offset) {
        // Refreshes an existing instance in place, using the same positions and the same decoding
        // as the constructor variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAddressId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBrief(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChildrenCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSortOrder(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setExternalSort(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        // Same decoding as in the constructor variant: nonzero means deleted.
        entity.setDeleted(cursor.getShort(offset + 9) != 0);
        entity.setMdate(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setSearchable(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PriceCategory entity, long rowId) {
        // Copies the inserted row's rowid into the entity. For example, a category inserted with a
        // null id that lands in row 31 gets id 31.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriceCategory entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PriceCategory entity) {
        // True only when an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
