/*
 * Maps PaymentOptions objects onto the SQLite table PAYMENT_OPTIONS through greenDAO's
 * AbstractDao, keyed by the Long id stored in _id. Properties gives each field a zero-based
 * ordinal and a column name. createTable lays out the columns in that same order, bindValues
 * writes field n to statement parameter n+1, and both readEntity overloads read field n from
 * cursor column offset+n, so all four must stay aligned. Booleans are stored as INTEGER 1 or 0,
 * and null fields become SQL NULL in both directions. After an insert, the generated row id is
 * written back into the entity.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PAYMENT_OPTIONS".
*/
public class PaymentOptionsDao extends AbstractDao<PaymentOptions, Long> {

    /**
     * The same name is also spelled out as a literal in the SQL of createTable and dropTable, so a
     * rename must change all three places.
     */
    public static final String TABLENAME = "PAYMENT_OPTIONS";

    /**
     * Properties of entity PaymentOptions.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key. Only Id sets it, and its column is _id rather
         * than an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AddressId = new Property(1, Long.class, "addressId", false, "ADDRESS_ID");
        public final static Property OrderTypeId = new Property(2, Long.class, "orderTypeId", false, "ORDER_TYPE_ID");
        /**
         * Boolean properties declare Boolean.class, but their columns are INTEGER; bindValues and
         * readEntity perform the conversion.
         */
        public final static Property PaymentCash = new Property(3, Boolean.class, "paymentCash", false, "PAYMENT_CASH");
        public final static Property CashTitle = new Property(4, String.class, "cashTitle", false, "CASH_TITLE");
        public final static Property CashTerms = new Property(5, String.class, "cashTerms", false, "CASH_TERMS");
        public final static Property CashAccept = new Property(6, String.class, "cashAccept", false, "CASH_ACCEPT");
        public final static Property CashDecline = new Property(7, String.class, "cashDecline", false, "CASH_DECLINE");
        public final static Property PaymentCard = new Property(8, Boolean.class, "paymentCard", false, "PAYMENT_CARD");
        public final static Property CardTitle = new Property(9, String.class, "cardTitle", false, "CARD_TITLE");
        public final static Property CardTerms = new Property(10, String.class, "cardTerms", false, "CARD_TERMS");
        public final static Property CardAccept = new Property(11, String.class, "cardAccept", false, "CARD_ACCEPT");
        public final static Property CardDecline = new Property(12, String.class, "cardDecline", false, "CARD_DECLINE");
        public final static Property PaymentOnline = new Property(13, Boolean.class, "paymentOnline", false, "PAYMENT_ONLINE");
        public final static Property OnlineTitle = new Property(14, String.class, "onlineTitle", false, "ONLINE_TITLE");
        public final static Property OnlineTerms = new Property(15, String.class, "onlineTerms", false, "ONLINE_TERMS");
        public final static Property OnlineAccept = new Property(16, String.class, "onlineAccept", false, "ONLINE_ACCEPT");
        public final static Property OnlineDecline = new Property(17, String.class, "onlineDecline", false, "ONLINE_DECLINE");
    }


    public PaymentOptionsDao(DaoConfig config) {
        super(config);
    }
    
    public PaymentOptionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid. A
        // row inserted with a NULL id therefore gets a fresh id assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"PAYMENT_OPTIONS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS_ID\" INTEGER," + // 1: addressId
                "\"ORDER_TYPE_ID\" INTEGER," + // 2: orderTypeId
                "\"PAYMENT_CASH\" INTEGER," + // 3: paymentCash
                "\"CASH_TITLE\" TEXT," + // 4: cashTitle
                "\"CASH_TERMS\" TEXT," + // 5: cashTerms
                "\"CASH_ACCEPT\" TEXT," + // 6: cashAccept
                "\"CASH_DECLINE\" TEXT," + // 7: cashDecline
                "\"PAYMENT_CARD\" INTEGER," + // 8: paymentCard
                "\"CARD_TITLE\" TEXT," + // 9: cardTitle
                "\"CARD_TERMS\" TEXT," + // 10: cardTerms
                "\"CARD_ACCEPT\" TEXT," + // 11: cardAccept
                "\"CARD_DECLINE\" TEXT," + // 12: cardDecline
                "\"PAYMENT_ONLINE\" INTEGER," + // 13: paymentOnline
                "\"ONLINE_TITLE\" TEXT," + // 14: onlineTitle
                "\"ONLINE_TERMS\" TEXT," + // 15: onlineTerms
                "\"ONLINE_ACCEPT\" TEXT," + // 16: onlineAccept
                "\"ONLINE_DECLINE\" TEXT);"); // 17: onlineDecline
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAYMENT_OPTIONS\"";
        db.execSQL(sql);
    }

    /**
     * Fills the prepared statement with every column, in the order given by Properties.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PaymentOptions entity) {
        // A null field is handled by binding nothing at all. Clearing first makes every skipped
        // parameter NULL; otherwise a reused statement would keep the value bound for the previous
        // entity.
        stmt.clearBindings();
 
        // Parameter indices are one-based, so each field binds at its Properties ordinal plus one:
        // id goes to 1 and onlineDecline to 18.
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so the row is stored with a NULL id and SQLite
            // assigns one.
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Long orderTypeId = entity.getOrderTypeId();
        if (orderTypeId != null) {
            stmt.bindLong(3, orderTypeId);
        }
 
        Boolean paymentCash = entity.getPaymentCash();
        if (paymentCash != null) {
            // Booleans are bound as 1 for true and 0 for false. A null stays unbound and is stored
            // as NULL, so the column keeps all three states.
            stmt.bindLong(4, paymentCash ? 1L: 0L);
        }
 
        String cashTitle = entity.getCashTitle();
        if (cashTitle != null) {
            stmt.bindString(5, cashTitle);
        }
 
        String cashTerms = entity.getCashTerms();
        if (cashTerms != null) {
            stmt.bindString(6, cashTerms);
        }
 
        String cashAccept = entity.getCashAccept();
        if (cashAccept != null) {
            stmt.bindString(7, cashAccept);
        }
 
        String cashDecline = entity.getCashDecline();
        if (cashDecline != null) {
            stmt.bindString(8, cashDecline);
        }
 
        Boolean paymentCard = entity.getPaymentCard();
        if (paymentCard != null) {
            stmt.bindLong(9, paymentCard ? 1L: 0L);
        }
 
        String cardTitle = entity.getCardTitle();
        if (cardTitle != null) {
            stmt.bindString(10, cardTitle);
        }
 
        String cardTerms = entity.getCardTerms();
        if (cardTerms != null) {
            stmt.bindString(11, cardTerms);
        }
 
        String cardAccept = entity.getCardAccept();
        if (cardAccept != null) {
            stmt.bindString(12, cardAccept);
        }
 
        String cardDecline = entity.getCardDecline();
        if (cardDecline != null) {
            stmt.bindString(13, cardDecline);
        }
 
        Boolean paymentOnline = entity.getPaymentOnline();
        if (paymentOnline != null) {
            stmt.bindLong(14, paymentOnline ? 1L: 0L);
        }
 
        String onlineTitle = entity.getOnlineTitle();
        if (onlineTitle != null) {
            stmt.bindString(15, onlineTitle);
        }
 
        String onlineTerms = entity.getOnlineTerms();
        if (onlineTerms != null) {
            stmt.bindString(16, onlineTerms);
        }
 
        String onlineAccept = entity.getOnlineAccept();
        if (onlineAccept != null) {
            stmt.bindString(17, onlineAccept);
        }
 
        String onlineDecline = entity.getOnlineDecline();
        if (onlineDecline != null) {
            stmt.bindString(18, onlineDecline);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the raw Android statement type. Any
     * change to the order, or any new column, must be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PaymentOptions entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(2, addressId);
        }
 
        Long orderTypeId = entity.getOrderTypeId();
        if (orderTypeId != null) {
            stmt.bindLong(3, orderTypeId);
        }
 
        Boolean paymentCash = entity.getPaymentCash();
        if (paymentCash != null) {
            stmt.bindLong(4, paymentCash ? 1L: 0L);
        }
 
        String cashTitle = entity.getCashTitle();
        if (cashTitle != null) {
            stmt.bindString(5, cashTitle);
        }
 
        String cashTerms = entity.getCashTerms();
        if (cashTerms != null) {
            stmt.bindString(6, cashTerms);
        }
 
        String cashAccept = entity.getCashAccept();
        if (cashAccept != null) {
            stmt.bindString(7, cashAccept);
        }
 
        String cashDecline = entity.getCashDecline();
        if (cashDecline != null) {
            stmt.bindString(8, cashDecline);
        }
 
        Boolean paymentCard = entity.getPaymentCard();
        if (paymentCard != null) {
            stmt.bindLong(9, paymentCard ? 1L: 0L);
        }
 
        String cardTitle = entity.getCardTitle();
        if (cardTitle != null) {
            stmt.bindString(10, cardTitle);
        }
 
        String cardTerms = entity.getCardTerms();
        if (cardTerms != null) {
            stmt.bindString(11, cardTerms);
        }
 
        String cardAccept = entity.getCardAccept();
        if (cardAccept != null) {
            stmt.bindString(12, cardAccept);
        }
 
        String cardDecline = entity.getCardDecline();
        if (cardDecline != null) {
            stmt.bindString(13, cardDecline);
        }
 
        Boolean paymentOnline = entity.getPaymentOnline();
        if (paymentOnline != null) {
            stmt.bindLong(14, paymentOnline ? 1L: 0L);
        }
 
        String onlineTitle = entity.getOnlineTitle();
        if (onlineTitle != null) {
            stmt.bindString(15, onlineTitle);
        }
 
        String onlineTerms = entity.getOnlineTerms();
        if (onlineTerms != null) {
            stmt.bindString(16, onlineTerms);
        }
 
        String onlineAccept = entity.getOnlineAccept();
        if (onlineAccept != null) {
            stmt.bindString(17, onlineAccept);
        }
 
        String onlineDecline = entity.getOnlineDecline();
        if (onlineDecline != null) {
            stmt.bindString(18, onlineDecline);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at cursor column offset + 0, matching ordinal 0 of Id. A NULL there gives a
        // null key rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PaymentOptions readEntity(Cursor cursor, int offset) {
        // The offset is added to every column index, so column offset+n holds the field with
        // ordinal n. For example, with offset 3, paymentCash (ordinal 3) is read from column 6 and
        // onlineDecline from column 20.
        PaymentOptions entity = new PaymentOptions(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // addressId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // orderTypeId
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // paymentCash
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cashTitle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cashTerms
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cashAccept
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cashDecline
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // paymentCard
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cardTitle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cardTerms
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cardAccept
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // cardDecline
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // paymentOnline
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // onlineTitle
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // onlineTerms
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // onlineAccept
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // onlineDecline
        );
        return entity;
    }
     

    @Override
    public void readEntity(Cursor cursor, PaymentOptions entity, int offset) {
        // Refreshes an existing object in place, using the same column mapping as the constructing
        // overload. Every field is overwritten, so a NULL column sets the field to null instead of
        // keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrderTypeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPaymentCash(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setCashTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCashTerms(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCashAccept(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCashDecline(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPaymentCard(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setCardTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCardTerms(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCardAccept(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCardDecline(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPaymentOnline(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setOnlineTitle(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOnlineTerms(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOnlineAccept(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOnlineDecline(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PaymentOptions entity) {
        // A null entity yields a null key here instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PaymentOptions entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null. An entity without
        // an id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(PaymentOptions entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so later updates and deletes by
        // key find the row. Because _id aliases the rowid, an entity inserted with its own id gets
        // that same id back.
        entity.setId(rowId);
        return rowId;
    }
    
}
