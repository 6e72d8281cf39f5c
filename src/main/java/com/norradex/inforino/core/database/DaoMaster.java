/*
 * Wires the greenDAO persistence layer around one fixed list of DAO classes, used three ways: to
 * create every table, to drop every table, and to register each DAO with the master so that
 * sessions can reach them. OpenHelper ties Android's SQLite open lifecycle to SCHEMA_VERSION: a
 * new database gets every table created. DevOpenHelper answers any version change by dropping and
 * recreating all tables, so stored rows are lost. newDevSession chains the steps: the helper opens
 * a writable database, the DaoMaster registers the DAOs, and newSession hands back a DaoSession
 * built on the shared config map. When an entity is added or removed, all three lists have to
 * change together, or a table can exist without a registered DAO, or a DAO can be registered
 * without a table.
 */
package com.norradex.inforino.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helper and to AbstractDaoMaster. The Android open helper compares it
     * with the version stored in the database file. Raising it, say from a stored 450 to 451,
     * makes the next open call onUpgrade, which in DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 451;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true this can run against a database that already holds some of the
        // tables. onCreate passes false because a brand-new database has none, so any existing
        // table would make that call fail.
        ComplimentaryPositionDao.createTable(db, ifNotExists);
        AddressDao.createTable(db, ifNotExists);
        AlbumDao.createTable(db, ifNotExists);
        AlbumPhotoDao.createTable(db, ifNotExists);
        AppointmentDao.createTable(db, ifNotExists);
        CardUploadDao.createTable(db, ifNotExists);
        CardUploadImageDao.createTable(db, ifNotExists);
        CardUploadParamsDao.createTable(db, ifNotExists);
        CityDao.createTable(db, ifNotExists);
        CorrespondentDao.createTable(db, ifNotExists);
        CountryDao.createTable(db, ifNotExists);
        DeliveryPolygonDao.createTable(db, ifNotExists);
        DeliveryPriceTimedDao.createTable(db, ifNotExists);
        DeliveryPricesDao.createTable(db, ifNotExists);
        DeliveryRegionDao.createTable(db, ifNotExists);
        DeliveryRegionWeightDao.createTable(db, ifNotExists);
        DeliveryRulesDao.createTable(db, ifNotExists);
        DeliveryScheduleDao.createTable(db, ifNotExists);
        DiscountCardTierDao.createTable(db, ifNotExists);
        EnrolledTempDao.createTable(db, ifNotExists);
        EventDao.createTable(db, ifNotExists);
        EventPhotoDao.createTable(db, ifNotExists);
        FarmerDao.createTable(db, ifNotExists);
        FarmerMapPhotoDao.createTable(db, ifNotExists);
        FarmerPhotoDao.createTable(db, ifNotExists);
        FreezeRuleDao.createTable(db, ifNotExists);
        MenuCategoryDao.createTable(db, ifNotExists);
        MenuCategoryParamDao.createTable(db, ifNotExists);
        MenuCategoryParamValueDao.createTable(db, ifNotExists);
        MenuItemDao.createTable(db, ifNotExists);
        MenuItemPortionDao.createTable(db, ifNotExists);
        MenuItemPriceDao.createTable(db, ifNotExists);
        MenuItemVariantDao.createTable(db, ifNotExists);
        MenuPositionModifierLinkDao.createTable(db, ifNotExists);
        MenuPositionParamValueDao.createTable(db, ifNotExists);
        MenuTypeDao.createTable(db, ifNotExists);
        NewsItemDao.createTable(db, ifNotExists);
        NewsItemPhotoDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        NotificationChannelDao.createTable(db, ifNotExists);
        OfferDao.createTable(db, ifNotExists);
        OrderDao.createTable(db, ifNotExists);
        OrderAddressDao.createTable(db, ifNotExists);
        OrderItemDao.createTable(db, ifNotExists);
        OrderTermsDao.createTable(db, ifNotExists);
        OrderTypeDao.createTable(db, ifNotExists);
        PaymentOptionsDao.createTable(db, ifNotExists);
        PriceCategoryDao.createTable(db, ifNotExists);
        PriceCategoryImageDao.createTable(db, ifNotExists);
        PriceProductDao.createTable(db, ifNotExists);
        PriceProductImageDao.createTable(db, ifNotExists);
        PriceProductPropertyDao.createTable(db, ifNotExists);
        PriceProductToCategoryDao.createTable(db, ifNotExists);
        PricePropertyDao.createTable(db, ifNotExists);
        ScheduleCategoryDao.createTable(db, ifNotExists);
        ScheduleEventDao.createTable(db, ifNotExists);
        ScheduleEventCatalogDao.createTable(db, ifNotExists);
        ScheduleEventCatalogImageDao.createTable(db, ifNotExists);
        ScheduleEventParamsDao.createTable(db, ifNotExists);
        ScheduleEventParamsImageDao.createTable(db, ifNotExists);
        ScheduleEventPlacesDao.createTable(db, ifNotExists);
        ScheduleEventTypeDao.createTable(db, ifNotExists);
        ScheduleTypeDao.createTable(db, ifNotExists);
        ShipDao.createTable(db, ifNotExists);
        StoCarDao.createTable(db, ifNotExists);
        StoEventDao.createTable(db, ifNotExists);
        StoOrderDao.createTable(db, ifNotExists);
        SuruzBranchDao.createTable(db, ifNotExists);
        SuruzCourseDao.createTable(db, ifNotExists);
        SuruzEventDao.createTable(db, ifNotExists);
        SuruzEventGroupDao.createTable(db, ifNotExists);
        SuruzEventSubgroupDao.createTable(db, ifNotExists);
        SuruzEventTeacherDao.createTable(db, ifNotExists);
        SuruzFacultyDao.createTable(db, ifNotExists);
        SuruzGroupDao.createTable(db, ifNotExists);
        SuruzLessonTimesDao.createTable(db, ifNotExists);
        SuruzSemesterDao.createTable(db, ifNotExists);
        SuruzSpecializationDao.createTable(db, ifNotExists);
        SuruzStudyFormDao.createTable(db, ifNotExists);
        SuruzStudyTypeDao.createTable(db, ifNotExists);
        SuruzSubGroupDao.createTable(db, ifNotExists);
        SuruzTeacherDao.createTable(db, ifNotExists);
        TeamMemberDao.createTable(db, ifNotExists);
        TransportCompanyDao.createTable(db, ifNotExists);
        VersionsDao.createTable(db, ifNotExists);
        VideoDao.createTable(db, ifNotExists);
        WorkScheduleDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // DevOpenHelper passes true here, so an upgrade from an older schema that lacks some of
        // these tables does not fail on the missing ones.
        ComplimentaryPositionDao.dropTable(db, ifExists);
        AddressDao.dropTable(db, ifExists);
        AlbumDao.dropTable(db, ifExists);
        AlbumPhotoDao.dropTable(db, ifExists);
        AppointmentDao.dropTable(db, ifExists);
        CardUploadDao.dropTable(db, ifExists);
        CardUploadImageDao.dropTable(db, ifExists);
        CardUploadParamsDao.dropTable(db, ifExists);
        CityDao.dropTable(db, ifExists);
        CorrespondentDao.dropTable(db, ifExists);
        CountryDao.dropTable(db, ifExists);
        DeliveryPolygonDao.dropTable(db, ifExists);
        DeliveryPriceTimedDao.dropTable(db, ifExists);
        DeliveryPricesDao.dropTable(db, ifExists);
        DeliveryRegionDao.dropTable(db, ifExists);
        DeliveryRegionWeightDao.dropTable(db, ifExists);
        DeliveryRulesDao.dropTable(db, ifExists);
        DeliveryScheduleDao.dropTable(db, ifExists);
        DiscountCardTierDao.dropTable(db, ifExists);
        EnrolledTempDao.dropTable(db, ifExists);
        EventDao.dropTable(db, ifExists);
        EventPhotoDao.dropTable(db, ifExists);
        FarmerDao.dropTable(db, ifExists);
        FarmerMapPhotoDao.dropTable(db, ifExists);
        FarmerPhotoDao.dropTable(db, ifExists);
        FreezeRuleDao.dropTable(db, ifExists);
        MenuCategoryDao.dropTable(db, ifExists);
        MenuCategoryParamDao.dropTable(db, ifExists);
        MenuCategoryParamValueDao.dropTable(db, ifExists);
        MenuItemDao.dropTable(db, ifExists);
        MenuItemPortionDao.dropTable(db, ifExists);
        MenuItemPriceDao.dropTable(db, ifExists);
        MenuItemVariantDao.dropTable(db, ifExists);
        MenuPositionModifierLinkDao.dropTable(db, ifExists);
        MenuPositionParamValueDao.dropTable(db, ifExists);
        MenuTypeDao.dropTable(db, ifExists);
        NewsItemDao.dropTable(db, ifExists);
        NewsItemPhotoDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
        NotificationChannelDao.dropTable(db, ifExists);
        OfferDao.dropTable(db, ifExists);
        OrderDao.dropTable(db, ifExists);
        OrderAddressDao.dropTable(db, ifExists);
        OrderItemDao.dropTable(db, ifExists);
        OrderTermsDao.dropTable(db, ifExists);
        OrderTypeDao.dropTable(db, ifExists);
        PaymentOptionsDao.dropTable(db, ifExists);
        PriceCategoryDao.dropTable(db, ifExists);
        PriceCategoryImageDao.dropTable(db, ifExists);
        PriceProductDao.dropTable(db, ifExists);
        PriceProductImageDao.dropTable(db, ifExists);
        PriceProductPropertyDao.dropTable(db, ifExists);
        PriceProductToCategoryDao.dropTable(db, ifExists);
        PricePropertyDao.dropTable(db, ifExists);
        ScheduleCategoryDao.dropTable(db, ifExists);
        ScheduleEventDao.dropTable(db, ifExists);
        ScheduleEventCatalogDao.dropTable(db, ifExists);
        ScheduleEventCatalogImageDao.dropTable(db, ifExists);
        ScheduleEventParamsDao.dropTable(db, ifExists);
        ScheduleEventParamsImageDao.dropTable(db, ifExists);
        ScheduleEventPlacesDao.dropTable(db, ifExists);
        ScheduleEventTypeDao.dropTable(db, ifExists);
        ScheduleTypeDao.dropTable(db, ifExists);
        ShipDao.dropTable(db, ifExists);
        StoCarDao.dropTable(db, ifExists);
        StoEventDao.dropTable(db, ifExists);
        StoOrderDao.dropTable(db, ifExists);
        SuruzBranchDao.dropTable(db, ifExists);
        SuruzCourseDao.dropTable(db, ifExists);
        SuruzEventDao.dropTable(db, ifExists);
        SuruzEventGroupDao.dropTable(db, ifExists);
        SuruzEventSubgroupDao.dropTable(db, ifExists);
        SuruzEventTeacherDao.dropTable(db, ifExists);
        SuruzFacultyDao.dropTable(db, ifExists);
        SuruzGroupDao.dropTable(db, ifExists);
        SuruzLessonTimesDao.dropTable(db, ifExists);
        SuruzSemesterDao.dropTable(db, ifExists);
        SuruzSpecializationDao.dropTable(db, ifExists);
        SuruzStudyFormDao.dropTable(db, ifExists);
        SuruzStudyTypeDao.dropTable(db, ifExists);
        SuruzSubGroupDao.dropTable(db, ifExists);
        SuruzTeacherDao.dropTable(db, ifExists);
        TeamMemberDao.dropTable(db, ifExists);
        TransportCompanyDao.dropTable(db, ifExists);
        VersionsDao.dropTable(db, ifExists);
        VideoDao.dropTable(db, ifExists);
        WorkScheduleDao.dropTable(db, ifExists);
    }

    
    /**
     * Abstract so that each subclass has to decide how to upgrade. Both constructors pin the
     * version to SCHEMA_VERSION, so a caller cannot open the file at any other version.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        /**
         * Same as the constructor above, but lets the caller supply the cursor factory that the
         * underlying SQLite open helper uses for queries.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * The framework calls this only when the database file has no stored version yet, that is,
         * on the first open, before any table exists.
         */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because the database is known to be empty at this point. A table that
            // already existed would raise an error rather than be skipped silently.
            createAllTables(db, false);
        }
    }
    
    /**
     * The only concrete helper shown. It turns every schema version change into a full reset
     * rather than a data-preserving migration.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping must come before onCreate, because onCreate creates with ifNotExists false
            // and would fail on tables that are still present. Every row in every listed table is
            // discarded, for example on any step from 450 to 451.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens the file and fires onCreate or onUpgrade as needed, so the schema
        // already matches SCHEMA_VERSION before the DaoMaster is built. Each call builds a new
        // helper and opens the database again.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        // Registers every DAO class on the freshly opened database; the master itself is not kept
        // once the session is returned.
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the raw SQLiteDatabase in greenDAO's Database abstraction so both constructors share
     * the single registration path below.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The superclass keeps db and the schema version. Each registerDaoClass call below adds
        // that DAO's configuration to daoConfigMap, which is the only source of DAOs for the
        // sessions created later. A class missing here is unavailable through any session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ComplimentaryPositionDao.class);
        registerDaoClass(AddressDao.class);
        registerDaoClass(AlbumDao.class);
        registerDaoClass(AlbumPhotoDao.class);
        registerDaoClass(AppointmentDao.class);
        registerDaoClass(CardUploadDao.class);
        registerDaoClass(CardUploadImageDao.class);
        registerDaoClass(CardUploadParamsDao.class);
        registerDaoClass(CityDao.class);
        registerDaoClass(CorrespondentDao.class);
        registerDaoClass(CountryDao.class);
        registerDaoClass(DeliveryPolygonDao.class);
        registerDaoClass(DeliveryPriceTimedDao.class);
        registerDaoClass(DeliveryPricesDao.class);
        registerDaoClass(DeliveryRegionDao.class);
        registerDaoClass(DeliveryRegionWeightDao.class);
        registerDaoClass(DeliveryRulesDao.class);
        registerDaoClass(DeliveryScheduleDao.class);
        registerDaoClass(DiscountCardTierDao.class);
        registerDaoClass(EnrolledTempDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(EventPhotoDao.class);
        registerDaoClass(FarmerDao.class);
        registerDaoClass(FarmerMapPhotoDao.class);
        registerDaoClass(FarmerPhotoDao.class);
        registerDaoClass(FreezeRuleDao.class);
        registerDaoClass(MenuCategoryDao.class);
        registerDaoClass(MenuCategoryParamDao.class);
        registerDaoClass(MenuCategoryParamValueDao.class);
        registerDaoClass(MenuItemDao.class);
        registerDaoClass(MenuItemPortionDao.class);
        registerDaoClass(MenuItemPriceDao.class);
        registerDaoClass(MenuItemVariantDao.class);
        registerDaoClass(MenuPositionModifierLinkDao.class);
        registerDaoClass(MenuPositionParamValueDao.class);
        registerDaoClass(MenuTypeDao.class);
        registerDaoClass(NewsItemDao.class);
        registerDaoClass(NewsItemPhotoDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(NotificationChannelDao.class);
        registerDaoClass(OfferDao.class);
        registerDaoClass(OrderDao.class);
        registerDaoClass(OrderAddressDao.class);
        registerDaoClass(OrderItemDao.class);
        registerDaoClass(OrderTermsDao.class);
        registerDaoClass(OrderTypeDao.class);
        registerDaoClass(PaymentOptionsDao.class);
        registerDaoClass(PriceCategoryDao.class);
        registerDaoClass(PriceCategoryImageDao.class);
        registerDaoClass(PriceProductDao.class);
        registerDaoClass(PriceProductImageDao.class);
        registerDaoClass(PriceProductPropertyDao.class);
        registerDaoClass(PriceProductToCategoryDao.class);
        registerDaoClass(PricePropertyDao.class);
        registerDaoClass(ScheduleCategoryDao.class);
        registerDaoClass(ScheduleEventDao.class);
        registerDaoClass(ScheduleEventCatalogDao.class);
        registerDaoClass(ScheduleEventCatalogImageDao.class);
        registerDaoClass(ScheduleEventParamsDao.class);
        registerDaoClass(ScheduleEventParamsImageDao.class);
        registerDaoClass(ScheduleEventPlacesDao.class);
        registerDaoClass(ScheduleEventTypeDao.class);
        registerDaoClass(ScheduleTypeDao.class);
        registerDaoClass(ShipDao.class);
        registerDaoClass(StoCarDao.class);
        registerDaoClass(StoEventDao.class);
        registerDaoClass(StoOrderDao.class);
        registerDaoClass(SuruzBranchDao.class);
        registerDaoClass(SuruzCourseDao.class);
        registerDaoClass(SuruzEventDao.class);
        registerDaoClass(SuruzEventGroupDao.class);
        registerDaoClass(SuruzEventSubgroupDao.class);
        registerDaoClass(SuruzEventTeacherDao.class);
        registerDaoClass(SuruzFacultyDao.class);
        registerDaoClass(SuruzGroupDao.class);
        registerDaoClass(SuruzLessonTimesDao.class);
        registerDaoClass(SuruzSemesterDao.class);
        registerDaoClass(SuruzSpecializationDao.class);
        registerDaoClass(SuruzStudyFormDao.class);
        registerDaoClass(SuruzStudyTypeDao.class);
        registerDaoClass(SuruzSubGroupDao.class);
        registerDaoClass(SuruzTeacherDao.class);
        registerDaoClass(TeamMemberDao.class);
        registerDaoClass(TransportCompanyDao.class);
        registerDaoClass(VersionsDao.class);
        registerDaoClass(VideoDao.class);
        registerDaoClass(WorkScheduleDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Uses the Session identity scope, under which greenDAO caches loaded entities by key
        // within the session, so loading the same row twice yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for instance None to skip entity caching.
        // Every session from this master shares the same db and daoConfigMap.
        return new DaoSession(db, type, daoConfigMap);
    }

}
