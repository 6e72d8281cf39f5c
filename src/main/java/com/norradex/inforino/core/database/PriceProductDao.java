/*
 * Maps PriceProduct objects to rows of the PRICE_PRODUCT SQLite table for greenDAO's AbstractDao,
 * which calls these overrides when it inserts, updates, loads and deletes. Each of the 21 fields
 * has one Property whose ordinal is its column position. createTable lays the columns out in that
 * order, bindValues writes the field with ordinal n to bind slot n+1, and readEntity reads column
 * offset+n, so all three must change together. Nullable wrapper fields are bound only when
 * non-null and are read back with an isNull check. The primitive weight and boolean fields go to
 * NOT NULL columns and are always written. Loaded entities receive the DaoSession through
 * attachEntity.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "PRICE_PRODUCT". */
public class PriceProductDao extends AbstractDao<PriceProduct, Long> {

    /**
     * The table name as a constant; createTable and dropTable spell the same name out inside their
     * SQL strings, so a rename must touch all three.
     */
    public static final String TABLENAME = "PRICE_PRODUCT";

    /** Properties of entity PriceProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the key property, whose column is named _id; readKey,
         * getKey, hasKey and updateKeyAfterInsert all work with this one field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddressId = new Property(1, Long.class, "addressId", false, "ADDRESS_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Brief = new Property(3, String.class, "brief", false, "BRIEF");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Article = new Property(5, String.class, "article", false, "ARTICLE");
        public final static Property Country = new Property(6, String.class, "country", false, "COUNTRY");
        /**
         * Price is a nullable Float in a plain REAL column, while weight on the next line is a
         * primitive float, which is why only WEIGHT of the two is declared NOT NULL.
         */
        public final static Property Price = new Property(7, Float.class, "price", false, "PRICE");
        public final static Property Weight = new Property(8, float.class, "weight", false, "WEIGHT");
        public final static Property PackageAmount = new Property(9, Long.class, "packageAmount", false, "PACKAGE_AMOUNT");
        public final static Property PackageDescription = new Property(10, String.class, "packageDescription", false, "PACKAGE_DESCRIPTION");
        public final static Property IncrementAmount = new Property(11, String.class, "incrementAmount", false, "INCREMENT_AMOUNT");
        /**
         * This and the other boolean properties (IN_SOCHI, IS_NEW, IS_SALE, DELETED) are
         * primitives, stored as INTEGER NOT NULL holding 1 or 0.
         */
        public final static Property InMoscow = new Property(12, boolean.class, "inMoscow", false, "IN_MOSCOW");
        public final static Property InSochi = new Property(13, boolean.class, "inSochi", false, "IN_SOCHI");
        public final static Property Overlay = new Property(14, String.class, "overlay", false, "OVERLAY");
        public final static Property IsNew = new Property(15, boolean.class, "isNew", false, "IS_NEW");
        public final static Property IsSale = new Property(16, boolean.class, "isSale", false, "IS_SALE");
        public final static Property ExternalSort = new Property(17, Long.class, "externalSort", false, "EXTERNAL_SORT");
        public final static Property Deleted = new Property(18, boolean.class, "deleted", false, "DELETED");
        public final static Property Mdate = new Property(19, Long.class, "mdate", false, "MDATE");
        public final static Property Searchable = new Property(20, String.class, "searchable", false, "SEARCHABLE");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity hands null to each entity.
     */
    private DaoSession daoSession;

    public PriceProductDao(DaoConfig config) {
        super(config);
    }
    
    public PriceProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of making execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must follow the Property ordinals; _id as INTEGER PRIMARY KEY lets SQLite
        // pick the row id when an insert leaves it NULL, and NOT NULL appears exactly on the
        // columns backed by primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"PRICE_PRODUCT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS_ID\" INTEGER," + // 1: addressId
                "\"TITLE\" TEXT," + // 2: title
                "\"BRIEF\" TEXT," + // 3: brief
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"ARTICLE\" TEXT," + // 5: article
                "\"COUNTRY\" TEXT," + // 6: country
                "\"PRICE\" REAL," + // 7: price
                "\"WEIGHT\" REAL NOT NULL ," + // 8: weight
                "\"PACKAGE_AMOUNT\" INTEGER," + // 9: packageAmount
                "\"PACKAGE_DESCRIPTION\" TEXT," + // 10: packageDescription
                "\"INCREMENT_AMOUNT\" TEXT," + // 11: incrementAmount
                "\"IN_MOSCOW\" INTEGER NOT NULL ," + // 12: inMoscow
                "\"IN_SOCHI\" INTEGER NOT NULL ," + // 13: inSochi
                "\"OVERLAY\" TEXT," + // 14: overlay
                "\"IS_NEW\" INTEGER NOT NULL ," + // 15: isNew
                "\"IS_SALE\" INTEGER NOT NULL ," + // 16: isSale
                "\"EXTERNAL_SORT\" INTEGER," + // 17: externalSort
                "\"DELETED\" INTEGER NOT NULL ," + // 18: deleted
                "\"MDATE\" INTEGER," + // 19: mdate
                "\"SEARCHABLE\" TEXT);"); // 20: searchable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRICE_PRODUCT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PriceProduct entity) {
        // AbstractDao reuses compiled statements, and a slot that is not bound keeps whatever the
        // previous entity put there; clearing first makes each skipped null field go in as SQL
        // NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert stores NULL in _id and SQLite assigns the next
        // row id, which updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(4, brief);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String article = entity.getArticle();
        if (article != null) {
            stmt.bindString(6, article);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(7, country);
        }
 
        // The Float is widened to double for the REAL column; widening is exact, so the getFloat
        // in readEntity returns the same float, e.g. 19.99f comes back as 19.99f.
        Float price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(8, price);
        }
        // No null check because weight is a primitive float and its column is NOT NULL; an unset
        // weight is stored as 0.0.
        stmt.bindDouble(9, entity.getWeight());
 
        Long packageAmount = entity.getPackageAmount();
        if (packageAmount != null) {
            stmt.bindLong(10, packageAmount);
        }
 
        String packageDescription = entity.getPackageDescription();
        if (packageDescription != null) {
            stmt.bindString(11, packageDescription);
        }
 
        String incrementAmount = entity.getIncrementAmount();
        if (incrementAmount != null) {
            stmt.bindString(12, incrementAmount);
        }
        // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(13, entity.getInMoscow() ? 1L: 0L);
        stmt.bindLong(14, entity.getInSochi() ? 1L: 0L);
 
        String overlay = entity.getOverlay();
        if (overlay != null) {
            stmt.bindString(15, overlay);
        }
        stmt.bindLong(16, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsSale() ? 1L: 0L);
 
        Long externalSort = entity.getExternalSort();
        if (externalSort != null) {
            stmt.bindLong(18, externalSort);
        }
        stmt.bindLong(19, entity.getDeleted() ? 1L: 0L);
 
        Long mdate = entity.getMdate();
        if (mdate != null) {
            stmt.bindLong(20, mdate);
        }
 
        String searchable = entity.getSearchable();
        if (searchable != null) {
            stmt.bindString(21, searchable);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PriceProduct entity) {
        // Same slots and null handling as the DatabaseStatement overload above, but against
        // Android's SQLiteStatement; both overloads have to be edited together or the two
        // statement paths write different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(4, brief);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String article = entity.getArticle();
        if (article != null) {
            stmt.bindString(6, article);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(7, country);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(8, price);
        }
        stmt.bindDouble(9, entity.getWeight());
 
        Long packageAmount = entity.getPackageAmount();
        if (packageAmount != null) {
            stmt.bindLong(10, packageAmount);
        }
 
        String packageDescription = entity.getPackageDescription();
        if (packageDescription != null) {
            stmt.bindString(11, packageDescription);
        }
 
        String incrementAmount = entity.getIncrementAmount();
        if (incrementAmount != null) {
            stmt.bindString(12, incrementAmount);
        }
        stmt.bindLong(13, entity.getInMoscow() ? 1L: 0L);
        stmt.bindLong(14, entity.getInSochi() ? 1L: 0L);
 
        String overlay = entity.getOverlay();
        if (overlay != null) {
            stmt.bindString(15, overlay);
        }
        stmt.bindLong(16, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsSale() ? 1L: 0L);
 
        Long externalSort = entity.getExternalSort();
        if (externalSort != null) {
            stmt.bindLong(18, externalSort);
        }
        stmt.bindLong(19, entity.getDeleted() ? 1L: 0L);
 
        Long mdate = entity.getMdate();
        if (mdate != null) {
            stmt.bindLong(20, mdate);
        }
 
        String searchable = entity.getSearchable();
        if (searchable != null) {
            stmt.bindString(21, searchable);
        }
    }

    /**
     * After AbstractDao's own attach step, the entity is given the session held by this DAO, so it
     * shares the session this DAO belongs to.
     */
    @Override
    protected final void attachEntity(PriceProduct entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns begin in the cursor
        // row, which need not be 0 when the row also carries other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriceProduct readEntity(Cursor cursor, int offset) {
        // Arguments follow the PriceProduct constructor order, which is the Property ordinal
        // order; each nullable column is checked with isNull first because the Cursor getters
        // return primitives and cannot yield null.
        PriceProduct entity = new PriceProduct(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // addressId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // brief
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // article
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // country
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // price
            cursor.getFloat(offset + 8), // weight
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // packageAmount
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // packageDescription
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // incrementAmount
            cursor.getShort(offset + 12) != 0, // inMoscow
            cursor.getShort(offset + 13) != 0, // inSochi
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // overlay
            cursor.getShort(offset + 15) != 0, // isNew
            cursor.getShort(offset + 16) != 0, // isSale
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // externalSort
            cursor.getShort(offset + 18) != 0, // deleted
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // mdate
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // searchable
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriceProduct entity, int offset) {
        // Refreshes an existing instance in place rather than creating one, with the same
        // column-to-field mapping as the constructor path above; a change to one path must be
        // mirrored in the other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBrief(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArticle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCountry(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPrice(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        // Read without isNull since WEIGHT is NOT NULL.
        entity.setWeight(cursor.getFloat(offset + 8));
        entity.setPackageAmount(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setPackageDescription(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIncrementAmount(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // getShort(...) != 0 maps a stored 1 to true and 0 to false, matching how bindValues
        // writes booleans.
        entity.setInMoscow(cursor.getShort(offset + 12) != 0);
        entity.setInSochi(cursor.getShort(offset + 13) != 0);
        entity.setOverlay(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsNew(cursor.getShort(offset + 15) != 0);
        entity.setIsSale(cursor.getShort(offset + 16) != 0);
        entity.setExternalSort(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setDeleted(cursor.getShort(offset + 18) != 0);
        entity.setMdate(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setSearchable(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PriceProduct entity, long rowId) {
        // rowId is the value SQLite assigned on insert; storing it in the entity lets a later
        // update or delete find the row, and returning it gives AbstractDao the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriceProduct entity) {
        // Accepts null and answers null, while hasKey below dereferences the entity and needs a
        // non-null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PriceProduct entity) {
        // An entity counts as keyed once its id is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
