/*
 * Maps DeliverySchedule objects to the DELIVERY_SCHEDULE table for greenDAO's AbstractDao, which
 * calls these hooks when it writes, reads and keys entities. All seven columns are nullable and
 * held in boxed Long or Integer fields. Every bind step therefore checks for null, and every read
 * step tests cursor.isNull before reading, so an absent value stays null instead of turning into
 * 0. Bind index, CREATE TABLE column position and cursor position follow the Property ordinals, so
 * adding or moving a column means changing all of them together.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "DELIVERY_SCHEDULE". */
public class DeliveryScheduleDao extends AbstractDao<DeliverySchedule, Long> {

    public static final String TABLENAME = "DELIVERY_SCHEDULE";

    /** Properties of entity DeliverySchedule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddressId = new Property(1, Long.class, "addressId", false, "ADDRESS_ID");
        /**
         * Nothing in this DAO restricts the value; any long is stored as given.
         */
        public final static Property DayOfWeek = new Property(2, Long.class, "dayOfWeek", false, "DAY_OF_WEEK");
        /**
         * Hours and minutes are boxed Integers in separate columns, so a start of 9:30 is two
         * values, 9 and 30, rather than one combined time.
         */
        public final static Property StartHour = new Property(3, Integer.class, "startHour", false, "START_HOUR");
        public final static Property StartMinute = new Property(4, Integer.class, "startMinute", false, "START_MINUTE");
        public final static Property EndHour = new Property(5, Integer.class, "endHour", false, "END_HOUR");
        public final static Property EndMinute = new Property(6, Integer.class, "endMinute", false, "END_MINUTE");
    }

    public DeliveryScheduleDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryScheduleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides _id carries NOT NULL, matching the boxed field types that can hold
        // null.
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_SCHEDULE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS_ID\" INTEGER," + // 1: addressId
                "\"DAY_OF_WEEK\" INTEGER," + // 2: dayOfWeek
                "\"START_HOUR\" INTEGER," + // 3: startHour
                "\"START_MINUTE\" INTEGER," + // 4: startMinute
                "\"END_HOUR\" INTEGER," + // 5: endHour
                "\"END_MINUTE\" INTEGER);"); // 6: endMinute
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_SCHEDULE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliverySchedule entity) {
        // Resets all seven parameters to NULL first, so each field skipped by a null check below
        // is written as NULL, not as whatever an earlier binding left.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Long dayOfWeek = entity.getDayOfWeek();
        if (dayOfWeek != null) {
            stmt.bindLong(3, dayOfWeek);
        }
 
        Integer startHour = entity.getStartHour();
        if (startHour != null) {
            // bindLong takes a long, so the Integer is unboxed and widened; a startHour of 9 and a
            // startMinute of 30 bind 9 at index 4 and 30 at index 5.
            stmt.bindLong(4, startHour);
        }
 
        Integer startMinute = entity.getStartMinute();
        if (startMinute != null) {
            stmt.bindLong(5, startMinute);
        }
 
        Integer endHour = entity.getEndHour();
        if (endHour != null) {
            stmt.bindLong(6, endHour);
        }
 
        Integer endMinute = entity.getEndMinute();
        if (endMinute != null) {
            stmt.bindLong(7, endMinute);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliverySchedule entity) {
        // Mirrors the DatabaseStatement overload on Android's SQLiteStatement; keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Long dayOfWeek = entity.getDayOfWeek();
        if (dayOfWeek != null) {
            stmt.bindLong(3, dayOfWeek);
        }
 
        Integer startHour = entity.getStartHour();
        if (startHour != null) {
            stmt.bindLong(4, startHour);
        }
 
        Integer startMinute = entity.getStartMinute();
        if (startMinute != null) {
            stmt.bindLong(5, startMinute);
        }
 
        Integer endHour = entity.getEndHour();
        if (endHour != null) {
            stmt.bindLong(6, endHour);
        }
 
        Integer endMinute = entity.getEndMinute();
        if (endMinute != null) {
            stmt.bindLong(7, endMinute);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this table's columns, which begin at offset; a NULL _id
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeliverySchedule readEntity(Cursor cursor, int offset) {
        // getInt narrows the stored hour and minute integers to int, matching the Integer fields
        // the binders write from, and each column is tested with isNull before it is read.
        DeliverySchedule entity = new DeliverySchedule(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // addressId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // dayOfWeek
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // startHour
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // startMinute
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // endHour
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // endMinute
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeliverySchedule entity, int offset) {
        // Overwrites every field of an existing instance, setting it to null where a column is
        // NULL rather than keeping the previous value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDayOfWeek(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStartHour(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStartMinute(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setEndHour(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setEndMinute(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeliverySchedule entity, long rowId) {
        // Gives the entity the rowid SQLite chose, which for the INTEGER PRIMARY KEY _id is the id
        // itself.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeliverySchedule entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeliverySchedule entity) {
        // An id set by the caller before insert also counts as having a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
