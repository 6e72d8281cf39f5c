/*
 * Maps City objects to a six-column SQLite table through greenDAO's AbstractDao, with one shared
 * column order across Properties, createTable, bindValues and both readEntity methods. Unlike the
 * plain mappers, it keeps the DaoSession it was built with and hands it to each entity in
 * attachEntity. Latitude and longitude are Float in Java and REAL in the table, and all fields are
 * nullable. Inserts bind values, and updateKeyAfterInsert then stores the new row id in the
 * entity.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CITY". */
public class CityDao extends AbstractDao<City, Long> {

    public static final String TABLENAME = "CITY";

    /** Properties of entity City.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Photo = new Property(2, String.class, "photo", false, "PHOTO");
        /**
         * Float in Java, REAL in SQLite: values are widened to double on write and read back with
         * getFloat.
         */
        public final static Property Latitude = new Property(3, Float.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(4, Float.class, "longitude", false, "LONGITUDE");
        /**
         * FieldOrder is a nullable Long stored as INTEGER; this DAO does not sort by it.
         */
        public final static Property FieldOrder = new Property(5, Long.class, "fieldOrder", false, "FIELD_ORDER");
    }

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null,
     * and attached entities receive null.
     */
    private DaoSession daoSession;

    public CityDao(DaoConfig config) {
        super(config);
    }
    
    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides the key has a constraint, so any field can be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"PHOTO\" TEXT," + // 2: photo
                "\"LATITUDE\" REAL," + // 3: latitude
                "\"LONGITUDE\" REAL," + // 4: longitude
                "\"FIELD_ORDER\" INTEGER);"); // 5: fieldOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, City entity) {
        // Null fields are skipped, so clearing first stops a value from an earlier binding from
        // surviving into this row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(3, photo);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            // Widening from float to double is exact, so 52.25f is stored as 52.25 and read back
            // by getFloat as 52.25f.
            stmt.bindDouble(4, latitude);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }
 
        Long fieldOrder = entity.getFieldOrder();
        if (fieldOrder != null) {
            stmt.bindLong(6, fieldOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, City entity) {
        // Same binding as the DatabaseStatement overload, written for SQLiteStatement; the two
        // must not drift apart.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(3, photo);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(4, latitude);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }
 
        Long fieldOrder = entity.getFieldOrder();
        if (fieldOrder != null) {
            stmt.bindLong(6, fieldOrder);
        }
    }

    @Override
    protected final void attachEntity(City entity) {
        // The base attach runs first, and then the entity receives this DAO's session, which is
        // null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds the key; a NULL there yields a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public City readEntity(Cursor cursor, int offset) {
        // Builds a new entity from consecutive columns starting at offset; each nullable value is
        // checked with isNull, so NULL coordinates stay null rather than 0.0.
        City entity = new City(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // photo
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // latitude
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // longitude
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // fieldOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getFloat narrows the stored REAL; a value written through bindValues always fits,
        // because it began as a float.
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setFieldOrder(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(City entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(City entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(City entity) {
        // Null ids mean the entity has not been inserted yet; a null entity itself is not handled
        // here.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO overwrite the fields of an already loaded City through the
        // three-argument readEntity.
        return true;
    }

}
