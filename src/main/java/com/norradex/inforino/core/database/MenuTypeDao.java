/*
 * Maps MenuType objects to rows of the MENU_TYPE table for greenDAO and back, across 18 columns.
 * Each column's position is fixed by its Property ordinal: the same order is used in the CREATE
 * TABLE text, in the bind indexes (ordinal + 1) and in cursor reads (offset + ordinal), so all of
 * them must change together. Deep loading runs one LEFT JOIN against MENU_CATEGORY. It then reads
 * the MenuType columns followed by the category columns from the same row, and attaches the
 * category to the entity. The MENU_CATEGORY_ID column also backs a cached, position-ordered lookup
 * of the types that belong to one category.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** DAO for table "MENU_TYPE". */
public class MenuTypeDao extends AbstractDao<MenuType, Long> {

    public static final String TABLENAME = "MENU_TYPE";

    /** Properties of entity MenuType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column "_id"; readKey and updateKeyAfterInsert
         * depend on it being first.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MenuCategoryId = new Property(1, Long.class, "menuCategoryId", false, "MENU_CATEGORY_ID");
        public final static Property AddressId = new Property(2, Long.class, "addressId", false, "ADDRESS_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Title_ru = new Property(4, String.class, "title_ru", false, "TITLE_RU");
        public final static Property Title_en = new Property(5, String.class, "title_en", false, "TITLE_EN");
        public final static Property Title_uk = new Property(6, String.class, "title_uk", false, "TITLE_UK");
        public final static Property Descr = new Property(7, String.class, "descr", false, "DESCR");
        public final static Property Descr_ru = new Property(8, String.class, "descr_ru", false, "DESCR_RU");
        public final static Property Descr_en = new Property(9, String.class, "descr_en", false, "DESCR_EN");
        public final static Property Descr_uk = new Property(10, String.class, "descr_uk", false, "DESCR_UK");
        public final static Property Deleted = new Property(11, Boolean.class, "deleted", false, "DELETED");
        public final static Property Visible = new Property(12, Boolean.class, "visible", false, "VISIBLE");
        public final static Property ImageId = new Property(13, Long.class, "imageId", false, "IMAGE_ID");
        public final static Property Image = new Property(14, String.class, "image", false, "IMAGE");
        public final static Property Position = new Property(15, Long.class, "position", false, "POSITION");
        /**
         * The only primitive property; it is always bound and read without a null check, matching
         * the NOT NULL column.
         */
        public final static Property Positions = new Property(16, int.class, "positions", false, "POSITIONS");
        public final static Property Searchable = new Property(17, String.class, "searchable", false, "SEARCHABLE");
    }

    /**
     * Stays null when the single-argument constructor is used; attachEntity and the deep-load
     * methods pass it on or call through it, so those need the session-taking constructor.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use by _queryMenuCategory_Types and then reused for every category id.
     */
    private Query<MenuType> menuCategory_TypesQuery;

    public MenuTypeDao(DaoConfig config) {
        super(config);
    }
    
    public MenuTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_TYPE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MENU_CATEGORY_ID\" INTEGER," + // 1: menuCategoryId
                "\"ADDRESS_ID\" INTEGER," + // 2: addressId
                "\"TITLE\" TEXT," + // 3: title
                "\"TITLE_RU\" TEXT," + // 4: title_ru
                "\"TITLE_EN\" TEXT," + // 5: title_en
                "\"TITLE_UK\" TEXT," + // 6: title_uk
                "\"DESCR\" TEXT," + // 7: descr
                "\"DESCR_RU\" TEXT," + // 8: descr_ru
                "\"DESCR_EN\" TEXT," + // 9: descr_en
                "\"DESCR_UK\" TEXT," + // 10: descr_uk
                "\"DELETED\" INTEGER," + // 11: deleted
                "\"VISIBLE\" INTEGER," + // 12: visible
                "\"IMAGE_ID\" INTEGER," + // 13: imageId
                "\"IMAGE\" TEXT," + // 14: image
                "\"POSITION\" INTEGER," + // 15: position
                "\"POSITIONS\" INTEGER NOT NULL ," + // 16: positions
                "\"SEARCHABLE\" TEXT);"); // 17: searchable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_TYPE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuType entity) {
        // Statements are reused, and null fields below are skipped rather than bound. Clearing
        // first makes every skipped index NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves index 1 NULL, so SQLite assigns a new rowid to the INTEGER PRIMARY KEY
        // on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long menuCategoryId = entity.getMenuCategoryId();
        if (menuCategoryId != null) {
            stmt.bindLong(2, menuCategoryId);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(3, addressId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String title_ru = entity.getTitle_ru();
        if (title_ru != null) {
            stmt.bindString(5, title_ru);
        }
 
        String title_en = entity.getTitle_en();
        if (title_en != null) {
            stmt.bindString(6, title_en);
        }
 
        String title_uk = entity.getTitle_uk();
        if (title_uk != null) {
            stmt.bindString(7, title_uk);
        }
 
        String descr = entity.getDescr();
        if (descr != null) {
            stmt.bindString(8, descr);
        }
 
        String descr_ru = entity.getDescr_ru();
        if (descr_ru != null) {
            stmt.bindString(9, descr_ru);
        }
 
        String descr_en = entity.getDescr_en();
        if (descr_en != null) {
            stmt.bindString(10, descr_en);
        }
 
        String descr_uk = entity.getDescr_uk();
        if (descr_uk != null) {
            stmt.bindString(11, descr_uk);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // Booleans are stored as INTEGER 1 or 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(12, deleted ? 1L: 0L);
        }
 
        Boolean visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(13, visible ? 1L: 0L);
        }
 
        Long imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(14, imageId);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(15, image);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(16, position);
        }
        // Always bound, even when 0, because the column is NOT NULL.
        stmt.bindLong(17, entity.getPositions());
 
        String searchable = entity.getSearchable();
        if (searchable != null) {
            stmt.bindString(18, searchable);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuType entity) {
        // Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; the
        // indexes in both must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long menuCategoryId = entity.getMenuCategoryId();
        if (menuCategoryId != null) {
            stmt.bindLong(2, menuCategoryId);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(3, addressId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String title_ru = entity.getTitle_ru();
        if (title_ru != null) {
            stmt.bindString(5, title_ru);
        }
 
        String title_en = entity.getTitle_en();
        if (title_en != null) {
            stmt.bindString(6, title_en);
        }
 
        String title_uk = entity.getTitle_uk();
        if (title_uk != null) {
            stmt.bindString(7, title_uk);
        }
 
        String descr = entity.getDescr();
        if (descr != null) {
            stmt.bindString(8, descr);
        }
 
        String descr_ru = entity.getDescr_ru();
        if (descr_ru != null) {
            stmt.bindString(9, descr_ru);
        }
 
        String descr_en = entity.getDescr_en();
        if (descr_en != null) {
            stmt.bindString(10, descr_en);
        }
 
        String descr_uk = entity.getDescr_uk();
        if (descr_uk != null) {
            stmt.bindString(11, descr_uk);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(12, deleted ? 1L: 0L);
        }
 
        Boolean visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(13, visible ? 1L: 0L);
        }
 
        Long imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(14, imageId);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(15, image);
        }
 
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(16, position);
        }
        stmt.bindLong(17, entity.getPositions());
 
        String searchable = entity.getSearchable();
        if (searchable != null) {
            stmt.bindString(18, searchable);
        }
    }

    @Override
    protected final void attachEntity(MenuType entity) {
        super.attachEntity(entity);
        // Hands the session to the entity after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 may be NULL, for example in a row that has no key yet, so a null Long is
        // returned instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuType readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 18 columns start in the row, and each field is read at
        // offset plus its ordinal. A SQL NULL becomes a Java null for every field except
        // positions. For deleted, a stored 2 reads as true and a stored 0 as false.
        MenuType entity = new MenuType(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // menuCategoryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // addressId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title_ru
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title_en
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title_uk
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // descr
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // descr_ru
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // descr_en
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // descr_uk
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // deleted
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // visible
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // imageId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // image
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // position
            cursor.getInt(offset + 16), // positions
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // searchable
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuType entity, int offset) {
        // Refills an existing instance in place, using the same column order and null handling as
        // the constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMenuCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAddressId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle_ru(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle_en(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle_uk(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescr_ru(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDescr_en(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDescr_uk(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDeleted(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setVisible(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setImageId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setImage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPosition(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setPositions(cursor.getInt(offset + 16));
        entity.setSearchable(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MenuType entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, SQLite's rowid is the key, so the insert's row id
        // is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuType entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MenuType entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "types" to-many relationship of MenuCategory. */
    public List<MenuType> _queryMenuCategory_Types(Long menuCategoryId) {
        // The lock only guards the one-time build of the shared query, so two threads cannot both
        // build and assign it.
        synchronized (this) {
            if (menuCategory_TypesQuery == null) {
                QueryBuilder<MenuType> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real category id is set on each call
                // below.
                queryBuilder.where(Properties.MenuCategoryId.eq(null));
                // Results come back sorted by POSITION ascending, through the "T" alias that the
                // query builder gives this table.
                queryBuilder.orderRaw("T.'POSITION' ASC");
                menuCategory_TypesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting parameter 0 here does not
        // change a query running on another thread.
        Query<MenuType> query = menuCategory_TypesQuery.forCurrentThread();
        query.setParameter(0, menuCategoryId);
        return query.list();
    }

    /**
     * Cached SELECT prefix for deep loading, built once by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns of this table (alias T) come first and category columns (alias T0) follow;
            // loadCurrentDeep relies on that order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMenuCategoryDao().getAllColumns());
            builder.append(" FROM MENU_TYPE T");
            // A LEFT JOIN keeps types whose MENU_CATEGORY_ID has no match; their category columns
            // are all NULL.
            builder.append(" LEFT JOIN MENU_CATEGORY T0 ON T.\"MENU_CATEGORY_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MenuType loadCurrentDeep(Cursor cursor, boolean lock) {
        MenuType entity = loadCurrent(cursor, 0, lock);
        // The category columns start right after this table's 18 columns, so offset is 18.
        int offset = getAllColumns().length;

        // Reads the MenuCategory from columns 18 onward of the same cursor row, through the
        // category DAO.
        MenuCategory category = loadCurrentOther(daoSession.getMenuCategoryDao(), cursor, offset);
        entity.setCategory(category);

        return entity;    
    }

    public MenuType loadDeep(Long key) {
        // Requires exactly one primary-key column. A null key returns null before any query runs.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the "?" that appendColumnsEqValue puts into
        // the WHERE clause.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row for a primary key is treated as an error, and
            // the message includes the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not already hold the identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MenuType objects. */
    public List<MenuType> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is sized to the cursor's row count, so an empty cursor gives an empty list.
        List<MenuType> list = new ArrayList<MenuType>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count rows. Each
            // row is then loaded with lock false, since the lock is already held, and the finally
            // block releases it even if a row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<MenuType> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed whether or not loading succeeds.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MenuType> queryDeep(String where, String... selectionArg) {
        // where is appended directly to the SELECT prefix, so it must include its own keyword, for
        // example "WHERE T.\"ADDRESS_ID\"=?" with one selection argument. Columns need the T or T0
        // alias because both tables are in the FROM clause.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
