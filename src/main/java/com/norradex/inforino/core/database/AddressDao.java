/*
 * Maps Address entities to rows of the SQLite table ADDRESS through greenDAO's AbstractDao. It
 * creates and drops the table, binds every entity field into an insert or update statement,
 * rebuilds entities from cursor rows, and writes the row id back into the entity after an insert.
 * It also lists one city's addresses, sorted by FIELD_ORDER, through a cached query that backs
 * City's addresses relation. The column list in createTable, the Property ordinals, the 1-based
 * bind indexes and the cursor offsets all follow one order, so a column added or moved must change
 * in every one of them. Null object fields are stored as SQL NULL, and the two primitive flags are
 * always written as 0 or 1.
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

/** DAO for table "ADDRESS". */
public class AddressDao extends AbstractDao<Address, Long> {

    /**
     * Table name, matching the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ADDRESS";

    /** Properties of entity Address.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the column's position: bind index is ordinal + 1, and the
         * cursor column is offset + ordinal. For example, FieldOrder with ordinal 26 is bound at
         * index 27 and read from offset + 26.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CityId = new Property(1, Long.class, "cityId", false, "CITY_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Subway = new Property(4, String.class, "subway", false, "SUBWAY");
        public final static Property SubwayColor = new Property(5, String.class, "subwayColor", false, "SUBWAY_COLOR");
        /**
         * Primitive boolean, so the column is INTEGER NOT NULL and is always bound as 1 or 0,
         * never left NULL.
         */
        public final static Property SubwayAvailable = new Property(6, boolean.class, "subwayAvailable", false, "SUBWAY_AVAILABLE");
        /**
         * Float coordinates are stored in REAL columns. They are widened to double when bound and
         * narrowed back to float when read, so only float precision survives a round trip.
         */
        public final static Property Latitude = new Property(7, Float.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(8, Float.class, "longitude", false, "LONGITUDE");
        public final static Property PhoneNumber = new Property(9, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property WorkHours = new Property(10, String.class, "workHours", false, "WORK_HOURS");
        public final static Property Photo = new Property(11, String.class, "photo", false, "PHOTO");
        public final static Property About = new Property(12, String.class, "about", false, "ABOUT");
        public final static Property AboutPhotos = new Property(13, String.class, "aboutPhotos", false, "ABOUT_PHOTOS");
        public final static Property Panorama = new Property(14, String.class, "panorama", false, "PANORAMA");
        public final static Property Route = new Property(15, String.class, "route", false, "ROUTE");
        public final static Property AddressColor = new Property(16, String.class, "addressColor", false, "ADDRESS_COLOR");
        public final static Property Facebook = new Property(17, String.class, "facebook", false, "FACEBOOK");
        public final static Property Instagram = new Property(18, String.class, "instagram", false, "INSTAGRAM");
        public final static Property Telegram = new Property(19, String.class, "telegram", false, "TELEGRAM");
        public final static Property Twitter = new Property(20, String.class, "twitter", false, "TWITTER");
        public final static Property Vk = new Property(21, String.class, "vk", false, "VK");
        public final static Property Ok = new Property(22, String.class, "ok", false, "OK");
        public final static Property Youtube = new Property(23, String.class, "youtube", false, "YOUTUBE");
        public final static Property Tripadvisor = new Property(24, String.class, "tripadvisor", false, "TRIPADVISOR");
        /**
         * Primitive boolean like SubwayAvailable, stored as a NOT NULL 0 or 1 in DELETED.
         */
        public final static Property Deleted = new Property(25, boolean.class, "deleted", false, "DELETED");
        /**
         * Nullable Long. The City relation query sorts ascending on this column, and in SQLite an
         * ascending sort puts NULL values first.
         */
        public final static Property FieldOrder = new Property(26, Long.class, "fieldOrder", false, "FIELD_ORDER");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity passes that null on to entities.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and then reused for every city. Its CityId condition is reset on
     * each call through setParameter.
     */
    private Query<Address> city_AddressesQuery;

    /**
     * Constructor without a session. The daoSession field stays null.
     */
    public AddressDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attachEntity can hand it to each loaded or inserted Address.
     */
    public AddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS \"ADDRESS\"", so
        // running it again on an existing table does nothing. With false, a second run fails
        // because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, which SQLite treats as the rowid. Inserting NULL there
        // makes SQLite assign the next id, and that rowid is what updateKeyAfterInsert later
        // stores.
        db.execSQL("CREATE TABLE " + constraint + "\"ADDRESS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CITY_ID\" INTEGER," + // 1: cityId
                "\"TITLE\" TEXT," + // 2: title
                "\"ADDRESS\" TEXT," + // 3: address
                "\"SUBWAY\" TEXT," + // 4: subway
                "\"SUBWAY_COLOR\" TEXT," + // 5: subwayColor
                "\"SUBWAY_AVAILABLE\" INTEGER NOT NULL ," + // 6: subwayAvailable
                "\"LATITUDE\" REAL," + // 7: latitude
                "\"LONGITUDE\" REAL," + // 8: longitude
                "\"PHONE_NUMBER\" TEXT," + // 9: phoneNumber
                "\"WORK_HOURS\" TEXT," + // 10: workHours
                "\"PHOTO\" TEXT," + // 11: photo
                "\"ABOUT\" TEXT," + // 12: about
                "\"ABOUT_PHOTOS\" TEXT," + // 13: aboutPhotos
                "\"PANORAMA\" TEXT," + // 14: panorama
                "\"ROUTE\" TEXT," + // 15: route
                "\"ADDRESS_COLOR\" TEXT," + // 16: addressColor
                "\"FACEBOOK\" TEXT," + // 17: facebook
                "\"INSTAGRAM\" TEXT," + // 18: instagram
                "\"TELEGRAM\" TEXT," + // 19: telegram
                "\"TWITTER\" TEXT," + // 20: twitter
                "\"VK\" TEXT," + // 21: vk
                "\"OK\" TEXT," + // 22: ok
                "\"YOUTUBE\" TEXT," + // 23: youtube
                "\"TRIPADVISOR\" TEXT," + // 24: tripadvisor
                "\"DELETED\" INTEGER NOT NULL ," + // 25: deleted
                "\"FIELD_ORDER\" INTEGER);"); // 26: fieldOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error. With true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADDRESS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Address entity) {
        // Statements are reused across entities, and SQLite keeps old bindings until they are
        // cleared. Without this, a null field, which is skipped below, would insert the previous
        // entity's value instead of NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so it goes in as NULL and SQLite assigns a new key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(2, cityId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
 
        String subway = entity.getSubway();
        if (subway != null) {
            stmt.bindString(5, subway);
        }
 
        String subwayColor = entity.getSubwayColor();
        if (subwayColor != null) {
            stmt.bindString(6, subwayColor);
        }
        // Bound unconditionally because the getter returns a primitive and the column forbids
        // NULL.
        stmt.bindLong(7, entity.getSubwayAvailable() ? 1L: 0L);
 
        // The Float is unboxed and widened to double for bindDouble. A null latitude stays unbound
        // and is stored as NULL.
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(8, latitude);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(9, longitude);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(10, phoneNumber);
        }
 
        String workHours = entity.getWorkHours();
        if (workHours != null) {
            stmt.bindString(11, workHours);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(12, photo);
        }
 
        String about = entity.getAbout();
        if (about != null) {
            stmt.bindString(13, about);
        }
 
        String aboutPhotos = entity.getAboutPhotos();
        if (aboutPhotos != null) {
            stmt.bindString(14, aboutPhotos);
        }
 
        String panorama = entity.getPanorama();
        if (panorama != null) {
            stmt.bindString(15, panorama);
        }
 
        String route = entity.getRoute();
        if (route != null) {
            stmt.bindString(16, route);
        }
 
        String addressColor = entity.getAddressColor();
        if (addressColor != null) {
            stmt.bindString(17, addressColor);
        }
 
        String facebook = entity.getFacebook();
        if (facebook != null) {
            stmt.bindString(18, facebook);
        }
 
        String instagram = entity.getInstagram();
        if (instagram != null) {
            stmt.bindString(19, instagram);
        }
 
        String telegram = entity.getTelegram();
        if (telegram != null) {
            stmt.bindString(20, telegram);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(21, twitter);
        }
 
        String vk = entity.getVk();
        if (vk != null) {
            stmt.bindString(22, vk);
        }
 
        String ok = entity.getOk();
        if (ok != null) {
            stmt.bindString(23, ok);
        }
 
        String youtube = entity.getYoutube();
        if (youtube != null) {
            stmt.bindString(24, youtube);
        }
 
        String tripadvisor = entity.getTripadvisor();
        if (tripadvisor != null) {
            stmt.bindString(25, tripadvisor);
        }
        // DELETED is NOT NULL, so the flag is always written, as 1 for true and 0 for false.
        stmt.bindLong(26, entity.getDeleted() ? 1L: 0L);
 
        Long fieldOrder = entity.getFieldOrder();
        if (fieldOrder != null) {
            // Index 27 is the last parameter, matching the 27 columns from _id to FIELD_ORDER.
            stmt.bindLong(27, fieldOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Address entity) {
        // Same binding sequence as the DatabaseStatement overload, applied to Android's
        // SQLiteStatement. Both overloads must stay identical in index order and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(2, cityId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
 
        String subway = entity.getSubway();
        if (subway != null) {
            stmt.bindString(5, subway);
        }
 
        String subwayColor = entity.getSubwayColor();
        if (subwayColor != null) {
            stmt.bindString(6, subwayColor);
        }
        stmt.bindLong(7, entity.getSubwayAvailable() ? 1L: 0L);
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(8, latitude);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(9, longitude);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(10, phoneNumber);
        }
 
        String workHours = entity.getWorkHours();
        if (workHours != null) {
            stmt.bindString(11, workHours);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(12, photo);
        }
 
        String about = entity.getAbout();
        if (about != null) {
            stmt.bindString(13, about);
        }
 
        String aboutPhotos = entity.getAboutPhotos();
        if (aboutPhotos != null) {
            stmt.bindString(14, aboutPhotos);
        }
 
        String panorama = entity.getPanorama();
        if (panorama != null) {
            stmt.bindString(15, panorama);
        }
 
        String route = entity.getRoute();
        if (route != null) {
            stmt.bindString(16, route);
        }
 
        String addressColor = entity.getAddressColor();
        if (addressColor != null) {
            stmt.bindString(17, addressColor);
        }
 
        String facebook = entity.getFacebook();
        if (facebook != null) {
            stmt.bindString(18, facebook);
        }
 
        String instagram = entity.getInstagram();
        if (instagram != null) {
            stmt.bindString(19, instagram);
        }
 
        String telegram = entity.getTelegram();
        if (telegram != null) {
            stmt.bindString(20, telegram);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(21, twitter);
        }
 
        String vk = entity.getVk();
        if (vk != null) {
            stmt.bindString(22, vk);
        }
 
        String ok = entity.getOk();
        if (ok != null) {
            stmt.bindString(23, ok);
        }
 
        String youtube = entity.getYoutube();
        if (youtube != null) {
            stmt.bindString(24, youtube);
        }
 
        String tripadvisor = entity.getTripadvisor();
        if (tripadvisor != null) {
            stmt.bindString(25, tripadvisor);
        }
        stmt.bindLong(26, entity.getDeleted() ? 1L: 0L);
 
        Long fieldOrder = entity.getFieldOrder();
        if (fieldOrder != null) {
            stmt.bindLong(27, fieldOrder);
        }
    }

    /**
     * After the base class registers the entity, the entity gets this DAO's session, which is null
     * when the one-argument constructor was used.
     */
    @Override
    protected final void attachEntity(Address entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is where this entity's columns start in the row, so it
        // is nonzero when they follow other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Address readEntity(Cursor cursor, int offset) {
        // Builds a new Address from 27 consecutive columns starting at offset, in Property ordinal
        // order. Nullable columns become null, and the two flags are read as shorts where any
        // nonzero value means true.
        Address entity = new Address(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cityId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subway
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subwayColor
            cursor.getShort(offset + 6) != 0, // subwayAvailable
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // latitude
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // longitude
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phoneNumber
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // workHours
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // photo
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // about
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // aboutPhotos
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // panorama
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // route
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // addressColor
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // facebook
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // instagram
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // telegram
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // twitter
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // vk
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // ok
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // youtube
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // tripadvisor
            cursor.getShort(offset + 25) != 0, // deleted
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26) // fieldOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Address entity, int offset) {
        // Overwrites every field of an existing entity from the row. A NULL column sets the field
        // to null rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCityId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubway(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubwayColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Flag columns are read with getShort and compared with 0, so a stored 1 gives true and 0
        // gives false.
        entity.setSubwayAvailable(cursor.getShort(offset + 6) != 0);
        // getFloat narrows the stored REAL back to the entity's Float type.
        entity.setLatitude(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setLongitude(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setPhoneNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWorkHours(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhoto(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAbout(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAboutPhotos(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPanorama(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRoute(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAddressColor(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFacebook(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setInstagram(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTelegram(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTwitter(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setVk(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setOk(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setYoutube(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTripadvisor(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDeleted(cursor.getShort(offset + 25) != 0);
        // Last column, offset + 26, matching bind index 27.
        entity.setFieldOrder(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Address entity, long rowId) {
        // Because _id is the rowid alias, the insert's rowId is the new primary key, and storing
        // it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Address entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Address entity) {
        // Unlike getKey, this dereferences entity, so it must not be null. The result is false for
        // an Address that has not yet been inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true, so the base class treats Address rows as updatable in place.
        return true;
    }
    
    /** Internal query to resolve the "addresses" to-many relationship of City. */
    public List<Address> _queryCity_Addresses(Long cityId) {
        // The lock makes sure only one thread builds the shared query. Threads that find it
        // already built just pass through.
        synchronized (this) {
            // The built query is kept in the field, so this block builds it only on the first
            // call.
            if (city_AddressesQuery == null) {
                QueryBuilder<Address> queryBuilder = queryBuilder();
                // Defines the city filter as query parameter 0. Its value is supplied for each
                // call below, not fixed here.
                queryBuilder.where(Properties.CityId.eq(null));
                // T is the table alias used by greenDAO's query builder. Addresses come back in
                // ascending FIELD_ORDER.
                queryBuilder.orderRaw("T.'FIELD_ORDER' ASC");
                city_AddressesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to the calling thread. Setting the parameter on it
        // does not disturb other threads using the shared query.
        Query<Address> query = city_AddressesQuery.forCurrentThread();
        // Sets parameter 0, the CityId value. For example, cityId 5 lists the addresses whose
        // CITY_ID is 5.
        query.setParameter(0, cityId);
        // Runs the query and loads every matching row into a list, which is empty when the city
        // has no addresses.
        return query.list();
    }

}
