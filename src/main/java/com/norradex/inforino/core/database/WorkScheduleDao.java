/*
 * Maps WorkSchedule objects to rows of the WORK_SCHEDULE table and back, supplying the hooks
 * greenDAO's AbstractDao calls for insert, update, load and keys. Each row links to an address
 * through ADDRESS_ID and holds day and time values. The day and time values are nullable Longs;
 * IS24H is a NOT NULL flag. _queryAddress_Schedule serves the address-to-schedules relation. It
 * lazily builds one parameterised query, caches it in address_ScheduleQuery, and then reuses it
 * per thread with the address id filled in. The Properties ordinals, the CREATE TABLE column list,
 * the 1-based bind indexes and the 0-based cursor offsets share the nine-column order, and must be
 * changed together.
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

/** DAO for table "WORK_SCHEDULE". */
public class WorkScheduleDao extends AbstractDao<WorkSchedule, Long> {

    public static final String TABLENAME = "WORK_SCHEDULE";

    /** Properties of entity WorkSchedule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag tie "_id" to cursor offset 0 and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Holds the id of the owning address, and is the column the relation query filters on.
         */
        public final static Property AddressId = new Property(1, Long.class, "addressId", false, "ADDRESS_ID");
        public final static Property WDayStart = new Property(2, Long.class, "wDayStart", false, "W_DAY_START");
        public final static Property WDayEnd = new Property(3, Long.class, "wDayEnd", false, "W_DAY_END");
        public final static Property TimeOpenHour = new Property(4, Long.class, "timeOpenHour", false, "TIME_OPEN_HOUR");
        public final static Property TimeOpenMinute = new Property(5, Long.class, "timeOpenMinute", false, "TIME_OPEN_MINUTE");
        public final static Property TimeCloseHour = new Property(6, Long.class, "timeCloseHour", false, "TIME_CLOSE_HOUR");
        public final static Property TimeCloseMinute = new Property(7, Long.class, "timeCloseMinute", false, "TIME_CLOSE_MINUTE");
        /**
         * A primitive boolean, matching the NOT NULL INTEGER column, stored as 1 or 0.
         */
        public final static Property Is24h = new Property(8, boolean.class, "is24h", false, "IS24H");
    }

    /**
     * Built on first use by _queryAddress_Schedule and kept for the life of this DAO. It is
     * guarded by the instance lock while being created.
     */
    private Query<WorkSchedule> address_ScheduleQuery;

    public WorkScheduleDao(DaoConfig config) {
        super(config);
    }
    
    public WorkScheduleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns the create into a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_SCHEDULE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS_ID\" INTEGER," + // 1: addressId
                "\"W_DAY_START\" INTEGER," + // 2: wDayStart
                "\"W_DAY_END\" INTEGER," + // 3: wDayEnd
                "\"TIME_OPEN_HOUR\" INTEGER," + // 4: timeOpenHour
                "\"TIME_OPEN_MINUTE\" INTEGER," + // 5: timeOpenMinute
                "\"TIME_CLOSE_HOUR\" INTEGER," + // 6: timeCloseHour
                "\"TIME_CLOSE_MINUTE\" INTEGER," + // 7: timeCloseMinute
                "\"IS24H\" INTEGER NOT NULL );"); // 8: is24h
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_SCHEDULE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkSchedule entity) {
        // Eight of the nine fields may skip their bind when null, so earlier values are cleared to
        // keep those slots NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id is NULL, and SQLite then assigns the next rowid.
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            // A null addressId leaves the schedule tied to no address, and the relation query will
            // not find it for any address.
            stmt.bindLong(2, addressId);
        }
 
        Long wDayStart = entity.getWDayStart();
        if (wDayStart != null) {
            stmt.bindLong(3, wDayStart);
        }
 
        Long wDayEnd = entity.getWDayEnd();
        if (wDayEnd != null) {
            stmt.bindLong(4, wDayEnd);
        }
 
        Long timeOpenHour = entity.getTimeOpenHour();
        if (timeOpenHour != null) {
            stmt.bindLong(5, timeOpenHour);
        }
 
        Long timeOpenMinute = entity.getTimeOpenMinute();
        if (timeOpenMinute != null) {
            stmt.bindLong(6, timeOpenMinute);
        }
 
        Long timeCloseHour = entity.getTimeCloseHour();
        if (timeCloseHour != null) {
            stmt.bindLong(7, timeCloseHour);
        }
 
        Long timeCloseMinute = entity.getTimeCloseMinute();
        if (timeCloseMinute != null) {
            stmt.bindLong(8, timeCloseMinute);
        }
        // Always bound because the column is NOT NULL: true is 1, false is 0.
        stmt.bindLong(9, entity.getIs24h() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkSchedule entity) {
        // Identical to the DatabaseStatement overload for the platform statement type; both must
        // stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Long wDayStart = entity.getWDayStart();
        if (wDayStart != null) {
            stmt.bindLong(3, wDayStart);
        }
 
        Long wDayEnd = entity.getWDayEnd();
        if (wDayEnd != null) {
            stmt.bindLong(4, wDayEnd);
        }
 
        Long timeOpenHour = entity.getTimeOpenHour();
        if (timeOpenHour != null) {
            stmt.bindLong(5, timeOpenHour);
        }
 
        Long timeOpenMinute = entity.getTimeOpenMinute();
        if (timeOpenMinute != null) {
            stmt.bindLong(6, timeOpenMinute);
        }
 
        Long timeCloseHour = entity.getTimeCloseHour();
        if (timeCloseHour != null) {
            stmt.bindLong(7, timeCloseHour);
        }
 
        Long timeCloseMinute = entity.getTimeCloseMinute();
        if (timeCloseMinute != null) {
            stmt.bindLong(8, timeCloseMinute);
        }
        stmt.bindLong(9, entity.getIs24h() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkSchedule readEntity(Cursor cursor, int offset) {
        WorkSchedule entity = new WorkSchedule(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // addressId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // wDayStart
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // wDayEnd
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // timeOpenHour
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // timeOpenMinute
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // timeCloseHour
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // timeCloseMinute
            cursor.getShort(offset + 8) != 0 // is24h
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkSchedule entity, int offset) {
        // Refreshes an existing instance field by field, in the same column order as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWDayStart(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setWDayEnd(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTimeOpenHour(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTimeOpenMinute(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTimeCloseHour(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTimeCloseMinute(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIs24h(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkSchedule entity, long rowId) {
        // The rowid from the insert becomes the id, so the entity can be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkSchedule entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkSchedule entity) {
        // No id means the entity has no row key yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets the base class write into existing instances via the setters used by readEntity and
        // updateKeyAfterInsert.
        return true;
    }
    
    /** Internal query to resolve the "schedule" to-many relationship of Address. */
    public List<WorkSchedule> _queryAddress_Schedule(Long addressId) {
        // The lock ensures that only one thread builds and stores the shared query when several
        // call at once.
        synchronized (this) {
            if (address_ScheduleQuery == null) {
                QueryBuilder<WorkSchedule> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 in the WHERE clause; each call fills it
                // with the real address id.
                queryBuilder.where(Properties.AddressId.eq(null));
                // T is the alias given to this table in generated queries. Schedules come back by
                // ascending start day, e.g. rows with W_DAY_START 3 and 1 are returned as 1 then
                // 3, and SQLite places NULL start days first.
                queryBuilder.orderRaw("T.'W_DAY_START' ASC");
                address_ScheduleQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here does not
        // change a query in use on another thread.
        Query<WorkSchedule> query = address_ScheduleQuery.forCurrentThread();
        query.setParameter(0, addressId);
        // Runs the query and returns every schedule row whose ADDRESS_ID equals the given id.
        return query.list();
    }

}
