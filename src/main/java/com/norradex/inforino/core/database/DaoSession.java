/*
 * Builds one greenDAO session over a single Database and holds a fixed set of DAOs for it. The
 * constructor takes a config template for each DAO, copies it, gives the copy an identity scope of
 * the requested type, builds the DAO on that copy, and registers the DAO under its entity class
 * with the base session. Typed getters and the base class's class-to-DAO lookup therefore reach
 * the same DAO object. The config copies are the shared state: each DAO and this session hold the
 * same copy, so clear() empties the entity caches that every DAO of this session reads and fills.
 * Call order matters only inside the constructor, where configs must be ready before DAOs are
 * built and DAOs must exist before they are registered.
 */
package com.norradex.inforino.core.database;

import com.norradex.inforino.core.ComplimentaryPosition;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends the library's session base so that the registrations made in the constructor feed its
 * generic entity methods. A second DaoSession built from the same map gets its own config copies
 * and therefore its own caches. An entity loaded in one session is a different object from the
 * same row loaded in another.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Config copies owned by this session, one per DAO. Each copy is handed to exactly one DAO in
     * the constructor and kept here so clear() can reach its identity scope. They are final and
     * set only in the constructor, so the scope objects never change during the session's life,
     * though their contents do.
     */
    private final DaoConfig complimentaryPositionDaoConfig;
    private final DaoConfig addressDaoConfig;
    private final DaoConfig albumDaoConfig;
    private final DaoConfig albumPhotoDaoConfig;
    private final DaoConfig appointmentDaoConfig;
    private final DaoConfig cardUploadDaoConfig;
    private final DaoConfig cardUploadImageDaoConfig;
    private final DaoConfig cardUploadParamsDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig correspondentDaoConfig;
    private final DaoConfig countryDaoConfig;
    private final DaoConfig deliveryPolygonDaoConfig;
    private final DaoConfig deliveryPriceTimedDaoConfig;
    private final DaoConfig deliveryPricesDaoConfig;
    private final DaoConfig deliveryRegionDaoConfig;
    private final DaoConfig deliveryRegionWeightDaoConfig;
    private final DaoConfig deliveryRulesDaoConfig;
    private final DaoConfig deliveryScheduleDaoConfig;
    private final DaoConfig discountCardTierDaoConfig;
    private final DaoConfig enrolledTempDaoConfig;
    private final DaoConfig eventDaoConfig;
    private final DaoConfig eventPhotoDaoConfig;
    private final DaoConfig farmerDaoConfig;
    private final DaoConfig farmerMapPhotoDaoConfig;
    private final DaoConfig farmerPhotoDaoConfig;
    private final DaoConfig freezeRuleDaoConfig;
    private final DaoConfig menuCategoryDaoConfig;
    private final DaoConfig menuCategoryParamDaoConfig;
    private final DaoConfig menuCategoryParamValueDaoConfig;
    private final DaoConfig menuItemDaoConfig;
    private final DaoConfig menuItemPortionDaoConfig;
    private final DaoConfig menuItemPriceDaoConfig;
    private final DaoConfig menuItemVariantDaoConfig;
    private final DaoConfig menuPositionModifierLinkDaoConfig;
    private final DaoConfig menuPositionParamValueDaoConfig;
    private final DaoConfig menuTypeDaoConfig;
    private final DaoConfig newsItemDaoConfig;
    private final DaoConfig newsItemPhotoDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig notificationChannelDaoConfig;
    private final DaoConfig offerDaoConfig;
    private final DaoConfig orderDaoConfig;
    private final DaoConfig orderAddressDaoConfig;
    private final DaoConfig orderItemDaoConfig;
    private final DaoConfig orderTermsDaoConfig;
    private final DaoConfig orderTypeDaoConfig;
    private final DaoConfig paymentOptionsDaoConfig;
    private final DaoConfig priceCategoryDaoConfig;
    private final DaoConfig priceCategoryImageDaoConfig;
    private final DaoConfig priceProductDaoConfig;
    private final DaoConfig priceProductImageDaoConfig;
    private final DaoConfig priceProductPropertyDaoConfig;
    private final DaoConfig priceProductToCategoryDaoConfig;
    private final DaoConfig pricePropertyDaoConfig;
    private final DaoConfig scheduleCategoryDaoConfig;
    private final DaoConfig scheduleEventDaoConfig;
    private final DaoConfig scheduleEventCatalogDaoConfig;
    private final DaoConfig scheduleEventCatalogImageDaoConfig;
    private final DaoConfig scheduleEventParamsDaoConfig;
    private final DaoConfig scheduleEventParamsImageDaoConfig;
    private final DaoConfig scheduleEventPlacesDaoConfig;
    private final DaoConfig scheduleEventTypeDaoConfig;
    private final DaoConfig scheduleTypeDaoConfig;
    private final DaoConfig shipDaoConfig;
    private final DaoConfig stoCarDaoConfig;
    private final DaoConfig stoEventDaoConfig;
    private final DaoConfig stoOrderDaoConfig;
    private final DaoConfig suruzBranchDaoConfig;
    private final DaoConfig suruzCourseDaoConfig;
    private final DaoConfig suruzEventDaoConfig;
    private final DaoConfig suruzEventGroupDaoConfig;
    private final DaoConfig suruzEventSubgroupDaoConfig;
    private final DaoConfig suruzEventTeacherDaoConfig;
    private final DaoConfig suruzFacultyDaoConfig;
    private final DaoConfig suruzGroupDaoConfig;
    private final DaoConfig suruzLessonTimesDaoConfig;
    private final DaoConfig suruzSemesterDaoConfig;
    private final DaoConfig suruzSpecializationDaoConfig;
    private final DaoConfig suruzStudyFormDaoConfig;
    private final DaoConfig suruzStudyTypeDaoConfig;
    private final DaoConfig suruzSubGroupDaoConfig;
    private final DaoConfig suruzTeacherDaoConfig;
    private final DaoConfig teamMemberDaoConfig;
    private final DaoConfig transportCompanyDaoConfig;
    private final DaoConfig versionsDaoConfig;
    private final DaoConfig videoDaoConfig;
    private final DaoConfig workScheduleDaoConfig;

    /**
     * One DAO per entity type, built on the matching config above and returned unchanged by the
     * getters. Every field here has a partner config field and a registration. Adding an entity
     * means adding a config field, a DAO field, a clone-and-init block, a construction line, a
     * registerDao line, a clearIdentityScope line and a getter.
     */
    private final ComplimentaryPositionDao complimentaryPositionDao;
    private final AddressDao addressDao;
    private final AlbumDao albumDao;
    private final AlbumPhotoDao albumPhotoDao;
    private final AppointmentDao appointmentDao;
    private final CardUploadDao cardUploadDao;
    private final CardUploadImageDao cardUploadImageDao;
    private final CardUploadParamsDao cardUploadParamsDao;
    private final CityDao cityDao;
    private final CorrespondentDao correspondentDao;
    private final CountryDao countryDao;
    private final DeliveryPolygonDao deliveryPolygonDao;
    private final DeliveryPriceTimedDao deliveryPriceTimedDao;
    private final DeliveryPricesDao deliveryPricesDao;
    private final DeliveryRegionDao deliveryRegionDao;
    private final DeliveryRegionWeightDao deliveryRegionWeightDao;
    private final DeliveryRulesDao deliveryRulesDao;
    private final DeliveryScheduleDao deliveryScheduleDao;
    private final DiscountCardTierDao discountCardTierDao;
    private final EnrolledTempDao enrolledTempDao;
    private final EventDao eventDao;
    private final EventPhotoDao eventPhotoDao;
    private final FarmerDao farmerDao;
    private final FarmerMapPhotoDao farmerMapPhotoDao;
    private final FarmerPhotoDao farmerPhotoDao;
    private final FreezeRuleDao freezeRuleDao;
    private final MenuCategoryDao menuCategoryDao;
    private final MenuCategoryParamDao menuCategoryParamDao;
    private final MenuCategoryParamValueDao menuCategoryParamValueDao;
    private final MenuItemDao menuItemDao;
    private final MenuItemPortionDao menuItemPortionDao;
    private final MenuItemPriceDao menuItemPriceDao;
    private final MenuItemVariantDao menuItemVariantDao;
    private final MenuPositionModifierLinkDao menuPositionModifierLinkDao;
    private final MenuPositionParamValueDao menuPositionParamValueDao;
    private final MenuTypeDao menuTypeDao;
    private final NewsItemDao newsItemDao;
    private final NewsItemPhotoDao newsItemPhotoDao;
    private final NotificationDao notificationDao;
    private final NotificationChannelDao notificationChannelDao;
    private final OfferDao offerDao;
    private final OrderDao orderDao;
    private final OrderAddressDao orderAddressDao;
    private final OrderItemDao orderItemDao;
    private final OrderTermsDao orderTermsDao;
    private final OrderTypeDao orderTypeDao;
    private final PaymentOptionsDao paymentOptionsDao;
    private final PriceCategoryDao priceCategoryDao;
    private final PriceCategoryImageDao priceCategoryImageDao;
    private final PriceProductDao priceProductDao;
    private final PriceProductImageDao priceProductImageDao;
    private final PriceProductPropertyDao priceProductPropertyDao;
    private final PriceProductToCategoryDao priceProductToCategoryDao;
    private final PricePropertyDao pricePropertyDao;
    private final ScheduleCategoryDao scheduleCategoryDao;
    private final ScheduleEventDao scheduleEventDao;
    private final ScheduleEventCatalogDao scheduleEventCatalogDao;
    private final ScheduleEventCatalogImageDao scheduleEventCatalogImageDao;
    private final ScheduleEventParamsDao scheduleEventParamsDao;
    private final ScheduleEventParamsImageDao scheduleEventParamsImageDao;
    private final ScheduleEventPlacesDao scheduleEventPlacesDao;
    private final ScheduleEventTypeDao scheduleEventTypeDao;
    private final ScheduleTypeDao scheduleTypeDao;
    private final ShipDao shipDao;
    private final StoCarDao stoCarDao;
    private final StoEventDao stoEventDao;
    private final StoOrderDao stoOrderDao;
    private final SuruzBranchDao suruzBranchDao;
    private final SuruzCourseDao suruzCourseDao;
    private final SuruzEventDao suruzEventDao;
    private final SuruzEventGroupDao suruzEventGroupDao;
    private final SuruzEventSubgroupDao suruzEventSubgroupDao;
    private final SuruzEventTeacherDao suruzEventTeacherDao;
    private final SuruzFacultyDao suruzFacultyDao;
    private final SuruzGroupDao suruzGroupDao;
    private final SuruzLessonTimesDao suruzLessonTimesDao;
    private final SuruzSemesterDao suruzSemesterDao;
    private final SuruzSpecializationDao suruzSpecializationDao;
    private final SuruzStudyFormDao suruzStudyFormDao;
    private final SuruzStudyTypeDao suruzStudyTypeDao;
    private final SuruzSubGroupDao suruzSubGroupDao;
    private final SuruzTeacherDao suruzTeacherDao;
    private final TeamMemberDao teamMemberDao;
    private final TransportCompanyDao transportCompanyDao;
    private final VersionsDao versionsDao;
    private final VideoDao videoDao;
    private final WorkScheduleDao workScheduleDao;

    /**
     * Expects daoConfigMap to be keyed by DAO class, not entity class, with an entry for every DAO
     * this class builds. A missing entry makes get return null, and the clone call then throws
     * NullPointerException, so no session is produced. The single IdentityScopeType is applied to
     * all configs, so no entity gets a different caching mode. Only clones are initialized; the
     * map's own configs are left as they were.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Java requires this call first; it gives the base session the database that its own
        // helpers, such as running work in a transaction, operate on.
        super(db);

        // Clones before initializing so the identity scope is created on this session's private
        // copy. Initializing the map's entry directly would let every session built from that map
        // share one entity cache, and clear() on one session would then wipe the others.
        complimentaryPositionDaoConfig = daoConfigMap.get(ComplimentaryPositionDao.class).clone();
        // With IdentityScopeType.Session this creates a cache keyed by primary key, so loading the
        // row with key 5 twice through the same DAO returns the same object. With
        // IdentityScopeType.None no cache is created, and every load builds a new object.
        complimentaryPositionDaoConfig.initIdentityScope(type);

        // Every block from here repeats the same clone-then-init pair for one DAO. The blocks do
        // not depend on each other, so their order among themselves does not matter; what matters
        // is that all of them finish before the DAO constructors run.
        addressDaoConfig = daoConfigMap.get(AddressDao.class).clone();
        addressDaoConfig.initIdentityScope(type);

        albumDaoConfig = daoConfigMap.get(AlbumDao.class).clone();
        // initIdentityScope is called once per copy, and nothing in this class calls it again. The
        // scope type chosen at construction therefore holds for the whole life of the session.
        albumDaoConfig.initIdentityScope(type);

        albumPhotoDaoConfig = daoConfigMap.get(AlbumPhotoDao.class).clone();
        albumPhotoDaoConfig.initIdentityScope(type);

        appointmentDaoConfig = daoConfigMap.get(AppointmentDao.class).clone();
        appointmentDaoConfig.initIdentityScope(type);

        cardUploadDaoConfig = daoConfigMap.get(CardUploadDao.class).clone();
        cardUploadDaoConfig.initIdentityScope(type);

        cardUploadImageDaoConfig = daoConfigMap.get(CardUploadImageDao.class).clone();
        cardUploadImageDaoConfig.initIdentityScope(type);

        cardUploadParamsDaoConfig = daoConfigMap.get(CardUploadParamsDao.class).clone();
        cardUploadParamsDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        correspondentDaoConfig = daoConfigMap.get(CorrespondentDao.class).clone();
        correspondentDaoConfig.initIdentityScope(type);

        countryDaoConfig = daoConfigMap.get(CountryDao.class).clone();
        countryDaoConfig.initIdentityScope(type);

        deliveryPolygonDaoConfig = daoConfigMap.get(DeliveryPolygonDao.class).clone();
        deliveryPolygonDaoConfig.initIdentityScope(type);

        deliveryPriceTimedDaoConfig = daoConfigMap.get(DeliveryPriceTimedDao.class).clone();
        deliveryPriceTimedDaoConfig.initIdentityScope(type);

        deliveryPricesDaoConfig = daoConfigMap.get(DeliveryPricesDao.class).clone();
        deliveryPricesDaoConfig.initIdentityScope(type);

        deliveryRegionDaoConfig = daoConfigMap.get(DeliveryRegionDao.class).clone();
        deliveryRegionDaoConfig.initIdentityScope(type);

        deliveryRegionWeightDaoConfig = daoConfigMap.get(DeliveryRegionWeightDao.class).clone();
        deliveryRegionWeightDaoConfig.initIdentityScope(type);

        deliveryRulesDaoConfig = daoConfigMap.get(DeliveryRulesDao.class).clone();
        deliveryRulesDaoConfig.initIdentityScope(type);

        deliveryScheduleDaoConfig = daoConfigMap.get(DeliveryScheduleDao.class).clone();
        deliveryScheduleDaoConfig.initIdentityScope(type);

        discountCardTierDaoConfig = daoConfigMap.get(DiscountCardTierDao.class).clone();
        discountCardTierDaoConfig.initIdentityScope(type);

        enrolledTempDaoConfig = daoConfigMap.get(EnrolledTempDao.class).clone();
        enrolledTempDaoConfig.initIdentityScope(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        eventPhotoDaoConfig = daoConfigMap.get(EventPhotoDao.class).clone();
        eventPhotoDaoConfig.initIdentityScope(type);

        farmerDaoConfig = daoConfigMap.get(FarmerDao.class).clone();
        farmerDaoConfig.initIdentityScope(type);

        farmerMapPhotoDaoConfig = daoConfigMap.get(FarmerMapPhotoDao.class).clone();
        farmerMapPhotoDaoConfig.initIdentityScope(type);

        farmerPhotoDaoConfig = daoConfigMap.get(FarmerPhotoDao.class).clone();
        farmerPhotoDaoConfig.initIdentityScope(type);

        freezeRuleDaoConfig = daoConfigMap.get(FreezeRuleDao.class).clone();
        freezeRuleDaoConfig.initIdentityScope(type);

        menuCategoryDaoConfig = daoConfigMap.get(MenuCategoryDao.class).clone();
        menuCategoryDaoConfig.initIdentityScope(type);

        menuCategoryParamDaoConfig = daoConfigMap.get(MenuCategoryParamDao.class).clone();
        menuCategoryParamDaoConfig.initIdentityScope(type);

        menuCategoryParamValueDaoConfig = daoConfigMap.get(MenuCategoryParamValueDao.class).clone();
        menuCategoryParamValueDaoConfig.initIdentityScope(type);

        menuItemDaoConfig = daoConfigMap.get(MenuItemDao.class).clone();
        menuItemDaoConfig.initIdentityScope(type);

        menuItemPortionDaoConfig = daoConfigMap.get(MenuItemPortionDao.class).clone();
        menuItemPortionDaoConfig.initIdentityScope(type);

        menuItemPriceDaoConfig = daoConfigMap.get(MenuItemPriceDao.class).clone();
        menuItemPriceDaoConfig.initIdentityScope(type);

        menuItemVariantDaoConfig = daoConfigMap.get(MenuItemVariantDao.class).clone();
        menuItemVariantDaoConfig.initIdentityScope(type);

        menuPositionModifierLinkDaoConfig = daoConfigMap.get(MenuPositionModifierLinkDao.class).clone();
        menuPositionModifierLinkDaoConfig.initIdentityScope(type);

        menuPositionParamValueDaoConfig = daoConfigMap.get(MenuPositionParamValueDao.class).clone();
        menuPositionParamValueDaoConfig.initIdentityScope(type);

        menuTypeDaoConfig = daoConfigMap.get(MenuTypeDao.class).clone();
        menuTypeDaoConfig.initIdentityScope(type);

        newsItemDaoConfig = daoConfigMap.get(NewsItemDao.class).clone();
        newsItemDaoConfig.initIdentityScope(type);

        newsItemPhotoDaoConfig = daoConfigMap.get(NewsItemPhotoDao.class).clone();
        newsItemPhotoDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        notificationChannelDaoConfig = daoConfigMap.get(NotificationChannelDao.class).clone();
        notificationChannelDaoConfig.initIdentityScope(type);

        offerDaoConfig = daoConfigMap.get(OfferDao.class).clone();
        offerDaoConfig.initIdentityScope(type);

        orderDaoConfig = daoConfigMap.get(OrderDao.class).clone();
        orderDaoConfig.initIdentityScope(type);

        orderAddressDaoConfig = daoConfigMap.get(OrderAddressDao.class).clone();
        orderAddressDaoConfig.initIdentityScope(type);

        orderItemDaoConfig = daoConfigMap.get(OrderItemDao.class).clone();
        orderItemDaoConfig.initIdentityScope(type);

        orderTermsDaoConfig = daoConfigMap.get(OrderTermsDao.class).clone();
        orderTermsDaoConfig.initIdentityScope(type);

        orderTypeDaoConfig = daoConfigMap.get(OrderTypeDao.class).clone();
        orderTypeDaoConfig.initIdentityScope(type);

        paymentOptionsDaoConfig = daoConfigMap.get(PaymentOptionsDao.class).clone();
        paymentOptionsDaoConfig.initIdentityScope(type);

        priceCategoryDaoConfig = daoConfigMap.get(PriceCategoryDao.class).clone();
        priceCategoryDaoConfig.initIdentityScope(type);

        priceCategoryImageDaoConfig = daoConfigMap.get(PriceCategoryImageDao.class).clone();
        priceCategoryImageDaoConfig.initIdentityScope(type);

        priceProductDaoConfig = daoConfigMap.get(PriceProductDao.class).clone();
        priceProductDaoConfig.initIdentityScope(type);

        priceProductImageDaoConfig = daoConfigMap.get(PriceProductImageDao.class).clone();
        priceProductImageDaoConfig.initIdentityScope(type);

        priceProductPropertyDaoConfig = daoConfigMap.get(PriceProductPropertyDao.class).clone();
        priceProductPropertyDaoConfig.initIdentityScope(type);

        priceProductToCategoryDaoConfig = daoConfigMap.get(PriceProductToCategoryDao.class).clone();
        priceProductToCategoryDaoConfig.initIdentityScope(type);

        pricePropertyDaoConfig = daoConfigMap.get(PricePropertyDao.class).clone();
        pricePropertyDaoConfig.initIdentityScope(type);

        scheduleCategoryDaoConfig = daoConfigMap.get(ScheduleCategoryDao.class).clone();
        scheduleCategoryDaoConfig.initIdentityScope(type);

        scheduleEventDaoConfig = daoConfigMap.get(ScheduleEventDao.class).clone();
        scheduleEventDaoConfig.initIdentityScope(type);

        scheduleEventCatalogDaoConfig = daoConfigMap.get(ScheduleEventCatalogDao.class).clone();
        scheduleEventCatalogDaoConfig.initIdentityScope(type);

        scheduleEventCatalogImageDaoConfig = daoConfigMap.get(ScheduleEventCatalogImageDao.class).clone();
        scheduleEventCatalogImageDaoConfig.initIdentityScope(type);

        scheduleEventParamsDaoConfig = daoConfigMap.get(ScheduleEventParamsDao.class).clone();
        scheduleEventParamsDaoConfig.initIdentityScope(type);

        scheduleEventParamsImageDaoConfig = daoConfigMap.get(ScheduleEventParamsImageDao.class).clone();
        scheduleEventParamsImageDaoConfig.initIdentityScope(type);

        scheduleEventPlacesDaoConfig = daoConfigMap.get(ScheduleEventPlacesDao.class).clone();
        scheduleEventPlacesDaoConfig.initIdentityScope(type);

        scheduleEventTypeDaoConfig = daoConfigMap.get(ScheduleEventTypeDao.class).clone();
        scheduleEventTypeDaoConfig.initIdentityScope(type);

        scheduleTypeDaoConfig = daoConfigMap.get(ScheduleTypeDao.class).clone();
        scheduleTypeDaoConfig.initIdentityScope(type);

        shipDaoConfig = daoConfigMap.get(ShipDao.class).clone();
        shipDaoConfig.initIdentityScope(type);

        stoCarDaoConfig = daoConfigMap.get(StoCarDao.class).clone();
        stoCarDaoConfig.initIdentityScope(type);

        stoEventDaoConfig = daoConfigMap.get(StoEventDao.class).clone();
        stoEventDaoConfig.initIdentityScope(type);

        stoOrderDaoConfig = daoConfigMap.get(StoOrderDao.class).clone();
        stoOrderDaoConfig.initIdentityScope(type);

        suruzBranchDaoConfig = daoConfigMap.get(SuruzBranchDao.class).clone();
        suruzBranchDaoConfig.initIdentityScope(type);

        suruzCourseDaoConfig = daoConfigMap.get(SuruzCourseDao.class).clone();
        suruzCourseDaoConfig.initIdentityScope(type);

        suruzEventDaoConfig = daoConfigMap.get(SuruzEventDao.class).clone();
        suruzEventDaoConfig.initIdentityScope(type);

        suruzEventGroupDaoConfig = daoConfigMap.get(SuruzEventGroupDao.class).clone();
        suruzEventGroupDaoConfig.initIdentityScope(type);

        suruzEventSubgroupDaoConfig = daoConfigMap.get(SuruzEventSubgroupDao.class).clone();
        suruzEventSubgroupDaoConfig.initIdentityScope(type);

        suruzEventTeacherDaoConfig = daoConfigMap.get(SuruzEventTeacherDao.class).clone();
        suruzEventTeacherDaoConfig.initIdentityScope(type);

        suruzFacultyDaoConfig = daoConfigMap.get(SuruzFacultyDao.class).clone();
        suruzFacultyDaoConfig.initIdentityScope(type);

        suruzGroupDaoConfig = daoConfigMap.get(SuruzGroupDao.class).clone();
        suruzGroupDaoConfig.initIdentityScope(type);

        suruzLessonTimesDaoConfig = daoConfigMap.get(SuruzLessonTimesDao.class).clone();
        suruzLessonTimesDaoConfig.initIdentityScope(type);

        suruzSemesterDaoConfig = daoConfigMap.get(SuruzSemesterDao.class).clone();
        suruzSemesterDaoConfig.initIdentityScope(type);

        suruzSpecializationDaoConfig = daoConfigMap.get(SuruzSpecializationDao.class).clone();
        suruzSpecializationDaoConfig.initIdentityScope(type);

        suruzStudyFormDaoConfig = daoConfigMap.get(SuruzStudyFormDao.class).clone();
        suruzStudyFormDaoConfig.initIdentityScope(type);

        suruzStudyTypeDaoConfig = daoConfigMap.get(SuruzStudyTypeDao.class).clone();
        suruzStudyTypeDaoConfig.initIdentityScope(type);

        suruzSubGroupDaoConfig = daoConfigMap.get(SuruzSubGroupDao.class).clone();
        suruzSubGroupDaoConfig.initIdentityScope(type);

        suruzTeacherDaoConfig = daoConfigMap.get(SuruzTeacherDao.class).clone();
        suruzTeacherDaoConfig.initIdentityScope(type);

        teamMemberDaoConfig = daoConfigMap.get(TeamMemberDao.class).clone();
        teamMemberDaoConfig.initIdentityScope(type);

        transportCompanyDaoConfig = daoConfigMap.get(TransportCompanyDao.class).clone();
        transportCompanyDaoConfig.initIdentityScope(type);

        versionsDaoConfig = daoConfigMap.get(VersionsDao.class).clone();
        versionsDaoConfig.initIdentityScope(type);

        videoDaoConfig = daoConfigMap.get(VideoDao.class).clone();
        videoDaoConfig.initIdentityScope(type);

        // This is the last config block. From the next statement on, every config exists and has
        // its scope, which the DAO constructors rely on.
        workScheduleDaoConfig = daoConfigMap.get(WorkScheduleDao.class).clone();
        workScheduleDaoConfig.initIdentityScope(type);

        // DAOs are built only after all scopes are initialized because a DAO picks up its config's
        // identity scope when it is constructed. Initializing a scope after the DAO was built
        // would leave that DAO without the cache. Java's definite-assignment rule also rejects
        // reading a config field here before its block has assigned it.
        complimentaryPositionDao = new ComplimentaryPositionDao(complimentaryPositionDaoConfig, this);
        // Passing this lets a DAO reach back to the session. The session is not complete at this
        // point, so nothing a DAO constructor does may depend on DAOs built after it or on the
        // registrations, which come later.
        addressDao = new AddressDao(addressDaoConfig, this);
        albumDao = new AlbumDao(albumDaoConfig, this);
        albumPhotoDao = new AlbumPhotoDao(albumPhotoDaoConfig, this);
        appointmentDao = new AppointmentDao(appointmentDaoConfig, this);
        cardUploadDao = new CardUploadDao(cardUploadDaoConfig, this);
        cardUploadImageDao = new CardUploadImageDao(cardUploadImageDaoConfig, this);
        cardUploadParamsDao = new CardUploadParamsDao(cardUploadParamsDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        correspondentDao = new CorrespondentDao(correspondentDaoConfig, this);
        countryDao = new CountryDao(countryDaoConfig, this);
        deliveryPolygonDao = new DeliveryPolygonDao(deliveryPolygonDaoConfig, this);
        deliveryPriceTimedDao = new DeliveryPriceTimedDao(deliveryPriceTimedDaoConfig, this);
        deliveryPricesDao = new DeliveryPricesDao(deliveryPricesDaoConfig, this);
        deliveryRegionDao = new DeliveryRegionDao(deliveryRegionDaoConfig, this);
        deliveryRegionWeightDao = new DeliveryRegionWeightDao(deliveryRegionWeightDaoConfig, this);
        deliveryRulesDao = new DeliveryRulesDao(deliveryRulesDaoConfig, this);
        deliveryScheduleDao = new DeliveryScheduleDao(deliveryScheduleDaoConfig, this);
        discountCardTierDao = new DiscountCardTierDao(discountCardTierDaoConfig, this);
        enrolledTempDao = new EnrolledTempDao(enrolledTempDaoConfig, this);
        eventDao = new EventDao(eventDaoConfig, this);
        eventPhotoDao = new EventPhotoDao(eventPhotoDaoConfig, this);
        farmerDao = new FarmerDao(farmerDaoConfig, this);
        farmerMapPhotoDao = new FarmerMapPhotoDao(farmerMapPhotoDaoConfig, this);
        farmerPhotoDao = new FarmerPhotoDao(farmerPhotoDaoConfig, this);
        freezeRuleDao = new FreezeRuleDao(freezeRuleDaoConfig, this);
        menuCategoryDao = new MenuCategoryDao(menuCategoryDaoConfig, this);
        menuCategoryParamDao = new MenuCategoryParamDao(menuCategoryParamDaoConfig, this);
        menuCategoryParamValueDao = new MenuCategoryParamValueDao(menuCategoryParamValueDaoConfig, this);
        menuItemDao = new MenuItemDao(menuItemDaoConfig, this);
        menuItemPortionDao = new MenuItemPortionDao(menuItemPortionDaoConfig, this);
        menuItemPriceDao = new MenuItemPriceDao(menuItemPriceDaoConfig, this);
        menuItemVariantDao = new MenuItemVariantDao(menuItemVariantDaoConfig, this);
        menuPositionModifierLinkDao = new MenuPositionModifierLinkDao(menuPositionModifierLinkDaoConfig, this);
        menuPositionParamValueDao = new MenuPositionParamValueDao(menuPositionParamValueDaoConfig, this);
        menuTypeDao = new MenuTypeDao(menuTypeDaoConfig, this);
        newsItemDao = new NewsItemDao(newsItemDaoConfig, this);
        newsItemPhotoDao = new NewsItemPhotoDao(newsItemPhotoDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        notificationChannelDao = new NotificationChannelDao(notificationChannelDaoConfig, this);
        offerDao = new OfferDao(offerDaoConfig, this);
        orderDao = new OrderDao(orderDaoConfig, this);
        orderAddressDao = new OrderAddressDao(orderAddressDaoConfig, this);
        orderItemDao = new OrderItemDao(orderItemDaoConfig, this);
        orderTermsDao = new OrderTermsDao(orderTermsDaoConfig, this);
        orderTypeDao = new OrderTypeDao(orderTypeDaoConfig, this);
        paymentOptionsDao = new PaymentOptionsDao(paymentOptionsDaoConfig, this);
        priceCategoryDao = new PriceCategoryDao(priceCategoryDaoConfig, this);
        priceCategoryImageDao = new PriceCategoryImageDao(priceCategoryImageDaoConfig, this);
        priceProductDao = new PriceProductDao(priceProductDaoConfig, this);
        priceProductImageDao = new PriceProductImageDao(priceProductImageDaoConfig, this);
        priceProductPropertyDao = new PriceProductPropertyDao(priceProductPropertyDaoConfig, this);
        priceProductToCategoryDao = new PriceProductToCategoryDao(priceProductToCategoryDaoConfig, this);
        pricePropertyDao = new PricePropertyDao(pricePropertyDaoConfig, this);
        scheduleCategoryDao = new ScheduleCategoryDao(scheduleCategoryDaoConfig, this);
        scheduleEventDao = new ScheduleEventDao(scheduleEventDaoConfig, this);
        scheduleEventCatalogDao = new ScheduleEventCatalogDao(scheduleEventCatalogDaoConfig, this);
        scheduleEventCatalogImageDao = new ScheduleEventCatalogImageDao(scheduleEventCatalogImageDaoConfig, this);
        scheduleEventParamsDao = new ScheduleEventParamsDao(scheduleEventParamsDaoConfig, this);
        scheduleEventParamsImageDao = new ScheduleEventParamsImageDao(scheduleEventParamsImageDaoConfig, this);
        scheduleEventPlacesDao = new ScheduleEventPlacesDao(scheduleEventPlacesDaoConfig, this);
        scheduleEventTypeDao = new ScheduleEventTypeDao(scheduleEventTypeDaoConfig, this);
        scheduleTypeDao = new ScheduleTypeDao(scheduleTypeDaoConfig, this);
        shipDao = new ShipDao(shipDaoConfig, this);
        stoCarDao = new StoCarDao(stoCarDaoConfig, this);
        stoEventDao = new StoEventDao(stoEventDaoConfig, this);
        stoOrderDao = new StoOrderDao(stoOrderDaoConfig, this);
        suruzBranchDao = new SuruzBranchDao(suruzBranchDaoConfig, this);
        suruzCourseDao = new SuruzCourseDao(suruzCourseDaoConfig, this);
        suruzEventDao = new SuruzEventDao(suruzEventDaoConfig, this);
        suruzEventGroupDao = new SuruzEventGroupDao(suruzEventGroupDaoConfig, this);
        suruzEventSubgroupDao = new SuruzEventSubgroupDao(suruzEventSubgroupDaoConfig, this);
        suruzEventTeacherDao = new SuruzEventTeacherDao(suruzEventTeacherDaoConfig, this);
        suruzFacultyDao = new SuruzFacultyDao(suruzFacultyDaoConfig, this);
        suruzGroupDao = new SuruzGroupDao(suruzGroupDaoConfig, this);
        suruzLessonTimesDao = new SuruzLessonTimesDao(suruzLessonTimesDaoConfig, this);
        suruzSemesterDao = new SuruzSemesterDao(suruzSemesterDaoConfig, this);
        suruzSpecializationDao = new SuruzSpecializationDao(suruzSpecializationDaoConfig, this);
        suruzStudyFormDao = new SuruzStudyFormDao(suruzStudyFormDaoConfig, this);
        suruzStudyTypeDao = new SuruzStudyTypeDao(suruzStudyTypeDaoConfig, this);
        suruzSubGroupDao = new SuruzSubGroupDao(suruzSubGroupDaoConfig, this);
        suruzTeacherDao = new SuruzTeacherDao(suruzTeacherDaoConfig, this);
        teamMemberDao = new TeamMemberDao(teamMemberDaoConfig, this);
        transportCompanyDao = new TransportCompanyDao(transportCompanyDaoConfig, this);
        versionsDao = new VersionsDao(versionsDaoConfig, this);
        videoDao = new VideoDao(videoDaoConfig, this);
        workScheduleDao = new WorkScheduleDao(workScheduleDaoConfig, this);

        // Registers each DAO under its entity class so base-session calls such as insert(entity),
        // load(Class, key) or queryBuilder(Class) can find it. An entity class left unregistered
        // makes those generic calls fail, while its typed getter still works.
        // ComplimentaryPosition is the one entity imported from the core package; the other entity
        // classes resolve in this package.
        registerDao(ComplimentaryPosition.class, complimentaryPositionDao);
        registerDao(Address.class, addressDao);
        registerDao(Album.class, albumDao);
        registerDao(AlbumPhoto.class, albumPhotoDao);
        registerDao(Appointment.class, appointmentDao);
        registerDao(CardUpload.class, cardUploadDao);
        registerDao(CardUploadImage.class, cardUploadImageDao);
        registerDao(CardUploadParams.class, cardUploadParamsDao);
        registerDao(City.class, cityDao);
        registerDao(Correspondent.class, correspondentDao);
        registerDao(Country.class, countryDao);
        registerDao(DeliveryPolygon.class, deliveryPolygonDao);
        registerDao(DeliveryPriceTimed.class, deliveryPriceTimedDao);
        registerDao(DeliveryPrices.class, deliveryPricesDao);
        registerDao(DeliveryRegion.class, deliveryRegionDao);
        registerDao(DeliveryRegionWeight.class, deliveryRegionWeightDao);
        registerDao(DeliveryRules.class, deliveryRulesDao);
        registerDao(DeliverySchedule.class, deliveryScheduleDao);
        registerDao(DiscountCardTier.class, discountCardTierDao);
        registerDao(EnrolledTemp.class, enrolledTempDao);
        registerDao(Event.class, eventDao);
        registerDao(EventPhoto.class, eventPhotoDao);
        registerDao(Farmer.class, farmerDao);
        registerDao(FarmerMapPhoto.class, farmerMapPhotoDao);
        registerDao(FarmerPhoto.class, farmerPhotoDao);
        registerDao(FreezeRule.class, freezeRuleDao);
        registerDao(MenuCategory.class, menuCategoryDao);
        registerDao(MenuCategoryParam.class, menuCategoryParamDao);
        registerDao(MenuCategoryParamValue.class, menuCategoryParamValueDao);
        registerDao(MenuItem.class, menuItemDao);
        registerDao(MenuItemPortion.class, menuItemPortionDao);
        registerDao(MenuItemPrice.class, menuItemPriceDao);
        registerDao(MenuItemVariant.class, menuItemVariantDao);
        registerDao(MenuPositionModifierLink.class, menuPositionModifierLinkDao);
        registerDao(MenuPositionParamValue.class, menuPositionParamValueDao);
        registerDao(MenuType.class, menuTypeDao);
        registerDao(NewsItem.class, newsItemDao);
        registerDao(NewsItemPhoto.class, newsItemPhotoDao);
        registerDao(Notification.class, notificationDao);
        registerDao(NotificationChannel.class, notificationChannelDao);
        registerDao(Offer.class, offerDao);
        registerDao(Order.class, orderDao);
        registerDao(OrderAddress.class, orderAddressDao);
        registerDao(OrderItem.class, orderItemDao);
        registerDao(OrderTerms.class, orderTermsDao);
        registerDao(OrderType.class, orderTypeDao);
        registerDao(PaymentOptions.class, paymentOptionsDao);
        registerDao(PriceCategory.class, priceCategoryDao);
        registerDao(PriceCategoryImage.class, priceCategoryImageDao);
        registerDao(PriceProduct.class, priceProductDao);
        registerDao(PriceProductImage.class, priceProductImageDao);
        registerDao(PriceProductProperty.class, priceProductPropertyDao);
        registerDao(PriceProductToCategory.class, priceProductToCategoryDao);
        registerDao(PriceProperty.class, pricePropertyDao);
        registerDao(ScheduleCategory.class, scheduleCategoryDao);
        registerDao(ScheduleEvent.class, scheduleEventDao);
        registerDao(ScheduleEventCatalog.class, scheduleEventCatalogDao);
        registerDao(ScheduleEventCatalogImage.class, scheduleEventCatalogImageDao);
        registerDao(ScheduleEventParams.class, scheduleEventParamsDao);
        registerDao(ScheduleEventParamsImage.class, scheduleEventParamsImageDao);
        registerDao(ScheduleEventPlaces.class, scheduleEventPlacesDao);
        registerDao(ScheduleEventType.class, scheduleEventTypeDao);
        registerDao(ScheduleType.class, scheduleTypeDao);
        registerDao(Ship.class, shipDao);
        registerDao(StoCar.class, stoCarDao);
        registerDao(StoEvent.class, stoEventDao);
        registerDao(StoOrder.class, stoOrderDao);
        registerDao(SuruzBranch.class, suruzBranchDao);
        registerDao(SuruzCourse.class, suruzCourseDao);
        registerDao(SuruzEvent.class, suruzEventDao);
        registerDao(SuruzEventGroup.class, suruzEventGroupDao);
        registerDao(SuruzEventSubgroup.class, suruzEventSubgroupDao);
        registerDao(SuruzEventTeacher.class, suruzEventTeacherDao);
        registerDao(SuruzFaculty.class, suruzFacultyDao);
        registerDao(SuruzGroup.class, suruzGroupDao);
        registerDao(SuruzLessonTimes.class, suruzLessonTimesDao);
        registerDao(SuruzSemester.class, suruzSemesterDao);
        registerDao(SuruzSpecialization.class, suruzSpecializationDao);
        registerDao(SuruzStudyForm.class, suruzStudyFormDao);
        registerDao(SuruzStudyType.class, suruzStudyTypeDao);
        registerDao(SuruzSubGroup.class, suruzSubGroupDao);
        registerDao(SuruzTeacher.class, suruzTeacherDao);
        registerDao(TeamMember.class, teamMemberDao);
        registerDao(TransportCompany.class, transportCompanyDao);
        registerDao(Versions.class, versionsDao);
        registerDao(Video.class, videoDao);
        // registerDao stores into the base session's class-to-DAO map. If one entity class were
        // listed twice, generic calls would use the DAO from the later registration.
        registerDao(WorkSchedule.class, workScheduleDao);
    }
    
    /**
     * Empties every DAO's identity scope, so the next load of any row reads the database and
     * builds a fresh object. Entities already handed out are not changed; they simply stop being
     * the cached instance. Example: with a Session scope, loading City key 3 gives object A; after
     * clear() the same load gives a new object B, and A keeps whatever values it had. Call this
     * when rows were changed outside these DAOs, such as by raw SQL, or the caches keep returning
     * stale objects. With IdentityScopeType.None each line does nothing, because no scope exists.
     */
    public void clear() {
        // Clears through the configs rather than the DAOs. This works because each DAO holds the
        // same scope object its config created, so the DAO sees the clearing at once.
        complimentaryPositionDaoConfig.clearIdentityScope();
        addressDaoConfig.clearIdentityScope();
        albumDaoConfig.clearIdentityScope();
        albumPhotoDaoConfig.clearIdentityScope();
        appointmentDaoConfig.clearIdentityScope();
        cardUploadDaoConfig.clearIdentityScope();
        cardUploadImageDaoConfig.clearIdentityScope();
        cardUploadParamsDaoConfig.clearIdentityScope();
        cityDaoConfig.clearIdentityScope();
        correspondentDaoConfig.clearIdentityScope();
        countryDaoConfig.clearIdentityScope();
        deliveryPolygonDaoConfig.clearIdentityScope();
        deliveryPriceTimedDaoConfig.clearIdentityScope();
        deliveryPricesDaoConfig.clearIdentityScope();
        deliveryRegionDaoConfig.clearIdentityScope();
        deliveryRegionWeightDaoConfig.clearIdentityScope();
        deliveryRulesDaoConfig.clearIdentityScope();
        deliveryScheduleDaoConfig.clearIdentityScope();
        discountCardTierDaoConfig.clearIdentityScope();
        enrolledTempDaoConfig.clearIdentityScope();
        eventDaoConfig.clearIdentityScope();
        eventPhotoDaoConfig.clearIdentityScope();
        farmerDaoConfig.clearIdentityScope();
        farmerMapPhotoDaoConfig.clearIdentityScope();
        farmerPhotoDaoConfig.clearIdentityScope();
        freezeRuleDaoConfig.clearIdentityScope();
        menuCategoryDaoConfig.clearIdentityScope();
        menuCategoryParamDaoConfig.clearIdentityScope();
        menuCategoryParamValueDaoConfig.clearIdentityScope();
        menuItemDaoConfig.clearIdentityScope();
        menuItemPortionDaoConfig.clearIdentityScope();
        menuItemPriceDaoConfig.clearIdentityScope();
        menuItemVariantDaoConfig.clearIdentityScope();
        menuPositionModifierLinkDaoConfig.clearIdentityScope();
        menuPositionParamValueDaoConfig.clearIdentityScope();
        menuTypeDaoConfig.clearIdentityScope();
        newsItemDaoConfig.clearIdentityScope();
        newsItemPhotoDaoConfig.clearIdentityScope();
        notificationDaoConfig.clearIdentityScope();
        notificationChannelDaoConfig.clearIdentityScope();
        offerDaoConfig.clearIdentityScope();
        orderDaoConfig.clearIdentityScope();
        orderAddressDaoConfig.clearIdentityScope();
        // Each scope is cleared on its own rather than in one atomic step. A load on another
        // thread running while this method executes may find some caches already cleared and
        // others not yet.
        orderItemDaoConfig.clearIdentityScope();
        orderTermsDaoConfig.clearIdentityScope();
        orderTypeDaoConfig.clearIdentityScope();
        paymentOptionsDaoConfig.clearIdentityScope();
        priceCategoryDaoConfig.clearIdentityScope();
        priceCategoryImageDaoConfig.clearIdentityScope();
        priceProductDaoConfig.clearIdentityScope();
        priceProductImageDaoConfig.clearIdentityScope();
        priceProductPropertyDaoConfig.clearIdentityScope();
        priceProductToCategoryDaoConfig.clearIdentityScope();
        pricePropertyDaoConfig.clearIdentityScope();
        scheduleCategoryDaoConfig.clearIdentityScope();
        scheduleEventDaoConfig.clearIdentityScope();
        scheduleEventCatalogDaoConfig.clearIdentityScope();
        scheduleEventCatalogImageDaoConfig.clearIdentityScope();
        scheduleEventParamsDaoConfig.clearIdentityScope();
        scheduleEventParamsImageDaoConfig.clearIdentityScope();
        scheduleEventPlacesDaoConfig.clearIdentityScope();
        scheduleEventTypeDaoConfig.clearIdentityScope();
        scheduleTypeDaoConfig.clearIdentityScope();
        shipDaoConfig.clearIdentityScope();
        stoCarDaoConfig.clearIdentityScope();
        stoEventDaoConfig.clearIdentityScope();
        stoOrderDaoConfig.clearIdentityScope();
        suruzBranchDaoConfig.clearIdentityScope();
        suruzCourseDaoConfig.clearIdentityScope();
        suruzEventDaoConfig.clearIdentityScope();
        suruzEventGroupDaoConfig.clearIdentityScope();
        suruzEventSubgroupDaoConfig.clearIdentityScope();
        suruzEventTeacherDaoConfig.clearIdentityScope();
        suruzFacultyDaoConfig.clearIdentityScope();
        suruzGroupDaoConfig.clearIdentityScope();
        suruzLessonTimesDaoConfig.clearIdentityScope();
        suruzSemesterDaoConfig.clearIdentityScope();
        suruzSpecializationDaoConfig.clearIdentityScope();
        suruzStudyFormDaoConfig.clearIdentityScope();
        suruzStudyTypeDaoConfig.clearIdentityScope();
        suruzSubGroupDaoConfig.clearIdentityScope();
        suruzTeacherDaoConfig.clearIdentityScope();
        teamMemberDaoConfig.clearIdentityScope();
        transportCompanyDaoConfig.clearIdentityScope();
        versionsDaoConfig.clearIdentityScope();
        videoDaoConfig.clearIdentityScope();
        // Every config field needs a line in this method. A field without one would keep serving
        // cached objects for its entity after clear().
        workScheduleDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the final DAO fields, so every call on a session returns the same
     * instance, and all callers share that DAO's identity scope. DAOs from different sessions are
     * distinct objects with separate caches.
     */
    public ComplimentaryPositionDao getComplimentaryPositionDao() {
        return complimentaryPositionDao;
    }

    /**
     * Returns the same object registered for Address.class, so session.insert(address) and
     * getAddressDao().insert(address) go through one DAO and one cache.
     */
    public AddressDao getAddressDao() {
        return addressDao;
    }

    public AlbumDao getAlbumDao() {
        return albumDao;
    }

    public AlbumPhotoDao getAlbumPhotoDao() {
        return albumPhotoDao;
    }

    public AppointmentDao getAppointmentDao() {
        return appointmentDao;
    }

    public CardUploadDao getCardUploadDao() {
        return cardUploadDao;
    }

    public CardUploadImageDao getCardUploadImageDao() {
        return cardUploadImageDao;
    }

    public CardUploadParamsDao getCardUploadParamsDao() {
        return cardUploadParamsDao;
    }

    /**
     * With IdentityScopeType.None this DAO is still a single shared instance, but each load
     * through it builds a new City object, so comparing two loaded objects with == fails even for
     * the same key.
     */
    public CityDao getCityDao() {
        return cityDao;
    }

    public CorrespondentDao getCorrespondentDao() {
        return correspondentDao;
    }

    public CountryDao getCountryDao() {
        return countryDao;
    }

    public DeliveryPolygonDao getDeliveryPolygonDao() {
        return deliveryPolygonDao;
    }

    public DeliveryPriceTimedDao getDeliveryPriceTimedDao() {
        return deliveryPriceTimedDao;
    }

    public DeliveryPricesDao getDeliveryPricesDao() {
        return deliveryPricesDao;
    }

    public DeliveryRegionDao getDeliveryRegionDao() {
        return deliveryRegionDao;
    }

    public DeliveryRegionWeightDao getDeliveryRegionWeightDao() {
        return deliveryRegionWeightDao;
    }

    public DeliveryRulesDao getDeliveryRulesDao() {
        return deliveryRulesDao;
    }

    public DeliveryScheduleDao getDeliveryScheduleDao() {
        return deliveryScheduleDao;
    }

    public DiscountCardTierDao getDiscountCardTierDao() {
        return discountCardTierDao;
    }

    public EnrolledTempDao getEnrolledTempDao() {
        return enrolledTempDao;
    }

    /**
     * The returned DAO stays tied to this session. Keeping a reference to it after the session is
     * dropped also keeps the session and its caches reachable.
     */
    public EventDao getEventDao() {
        return eventDao;
    }

    public EventPhotoDao getEventPhotoDao() {
        return eventPhotoDao;
    }

    public FarmerDao getFarmerDao() {
        return farmerDao;
    }

    public FarmerMapPhotoDao getFarmerMapPhotoDao() {
        return farmerMapPhotoDao;
    }

    public FarmerPhotoDao getFarmerPhotoDao() {
        return farmerPhotoDao;
    }

    public FreezeRuleDao getFreezeRuleDao() {
        return freezeRuleDao;
    }

    public MenuCategoryDao getMenuCategoryDao() {
        return menuCategoryDao;
    }

    public MenuCategoryParamDao getMenuCategoryParamDao() {
        return menuCategoryParamDao;
    }

    public MenuCategoryParamValueDao getMenuCategoryParamValueDao() {
        return menuCategoryParamValueDao;
    }

    /**
     * With a Session scope the objects this DAO returns are shared. Changing a field of a loaded
     * MenuItem without saving it also changes what later loads of that key return from the cache,
     * until clear() runs or the entity is refreshed from the database.
     */
    public MenuItemDao getMenuItemDao() {
        return menuItemDao;
    }

    public MenuItemPortionDao getMenuItemPortionDao() {
        return menuItemPortionDao;
    }

    public MenuItemPriceDao getMenuItemPriceDao() {
        return menuItemPriceDao;
    }

    public MenuItemVariantDao getMenuItemVariantDao() {
        return menuItemVariantDao;
    }

    public MenuPositionModifierLinkDao getMenuPositionModifierLinkDao() {
        return menuPositionModifierLinkDao;
    }

    public MenuPositionParamValueDao getMenuPositionParamValueDao() {
        return menuPositionParamValueDao;
    }

    public MenuTypeDao getMenuTypeDao() {
        return menuTypeDao;
    }

    public NewsItemDao getNewsItemDao() {
        return newsItemDao;
    }

    public NewsItemPhotoDao getNewsItemPhotoDao() {
        return newsItemPhotoDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public NotificationChannelDao getNotificationChannelDao() {
        return notificationChannelDao;
    }

    public OfferDao getOfferDao() {
        return offerDao;
    }

    /**
     * Objects loaded through this DAO come from this session's order cache. Mixing it with an
     * OrderDao from another session can give two different objects for one row.
     */
    public OrderDao getOrderDao() {
        return orderDao;
    }

    public OrderAddressDao getOrderAddressDao() {
        return orderAddressDao;
    }

    public OrderItemDao getOrderItemDao() {
        return orderItemDao;
    }

    public OrderTermsDao getOrderTermsDao() {
        return orderTermsDao;
    }

    public OrderTypeDao getOrderTypeDao() {
        return orderTypeDao;
    }

    public PaymentOptionsDao getPaymentOptionsDao() {
        return paymentOptionsDao;
    }

    public PriceCategoryDao getPriceCategoryDao() {
        return priceCategoryDao;
    }

    public PriceCategoryImageDao getPriceCategoryImageDao() {
        return priceCategoryImageDao;
    }

    public PriceProductDao getPriceProductDao() {
        return priceProductDao;
    }

    public PriceProductImageDao getPriceProductImageDao() {
        return priceProductImageDao;
    }

    public PriceProductPropertyDao getPriceProductPropertyDao() {
        return priceProductPropertyDao;
    }

    public PriceProductToCategoryDao getPriceProductToCategoryDao() {
        return priceProductToCategoryDao;
    }

    public PricePropertyDao getPricePropertyDao() {
        return pricePropertyDao;
    }

    public ScheduleCategoryDao getScheduleCategoryDao() {
        return scheduleCategoryDao;
    }

    /**
     * Only returns a stored field and opens or queries nothing, so callers may fetch it each time
     * instead of keeping their own copy.
     */
    public ScheduleEventDao getScheduleEventDao() {
        return scheduleEventDao;
    }

    public ScheduleEventCatalogDao getScheduleEventCatalogDao() {
        return scheduleEventCatalogDao;
    }

    public ScheduleEventCatalogImageDao getScheduleEventCatalogImageDao() {
        return scheduleEventCatalogImageDao;
    }

    public ScheduleEventParamsDao getScheduleEventParamsDao() {
        return scheduleEventParamsDao;
    }

    public ScheduleEventParamsImageDao getScheduleEventParamsImageDao() {
        return scheduleEventParamsImageDao;
    }

    public ScheduleEventPlacesDao getScheduleEventPlacesDao() {
        return scheduleEventPlacesDao;
    }

    public ScheduleEventTypeDao getScheduleEventTypeDao() {
        return scheduleEventTypeDao;
    }

    /**
     * A DAO fetched before clear() is still the same object afterwards. clear() empties the DAO's
     * cache but never replaces the DAO, so a held reference keeps working.
     */
    public ScheduleTypeDao getScheduleTypeDao() {
        return scheduleTypeDao;
    }

    public ShipDao getShipDao() {
        return shipDao;
    }

    public StoCarDao getStoCarDao() {
        return stoCarDao;
    }

    public StoEventDao getStoEventDao() {
        return stoEventDao;
    }

    public StoOrderDao getStoOrderDao() {
        return stoOrderDao;
    }

    public SuruzBranchDao getSuruzBranchDao() {
        return suruzBranchDao;
    }

    public SuruzCourseDao getSuruzCourseDao() {
        return suruzCourseDao;
    }

    public SuruzEventDao getSuruzEventDao() {
        return suruzEventDao;
    }

    public SuruzEventGroupDao getSuruzEventGroupDao() {
        return suruzEventGroupDao;
    }

    public SuruzEventSubgroupDao getSuruzEventSubgroupDao() {
        return suruzEventSubgroupDao;
    }

    public SuruzEventTeacherDao getSuruzEventTeacherDao() {
        return suruzEventTeacherDao;
    }

    public SuruzFacultyDao getSuruzFacultyDao() {
        return suruzFacultyDao;
    }

    /**
     * Each identity scope belongs to one config, so this DAO's cache holds only its own entity
     * type. Changes made through another DAO reach it only through the database, not through a
     * shared cache.
     */
    public SuruzGroupDao getSuruzGroupDao() {
        return suruzGroupDao;
    }

    public SuruzLessonTimesDao getSuruzLessonTimesDao() {
        return suruzLessonTimesDao;
    }

    public SuruzSemesterDao getSuruzSemesterDao() {
        return suruzSemesterDao;
    }

    public SuruzSpecializationDao getSuruzSpecializationDao() {
        return suruzSpecializationDao;
    }

    public SuruzStudyFormDao getSuruzStudyFormDao() {
        return suruzStudyFormDao;
    }

    public SuruzStudyTypeDao getSuruzStudyTypeDao() {
        return suruzStudyTypeDao;
    }

    public SuruzSubGroupDao getSuruzSubGroupDao() {
        return suruzSubGroupDao;
    }

    public SuruzTeacherDao getSuruzTeacherDao() {
        return suruzTeacherDao;
    }

    public TeamMemberDao getTeamMemberDao() {
        return teamMemberDao;
    }

    public TransportCompanyDao getTransportCompanyDao() {
        return transportCompanyDao;
    }

    /**
     * Returned without a null check. The field is final and assigned a new DAO in the constructor,
     * so it is never null once construction has finished.
     */
    public VersionsDao getVersionsDao() {
        return versionsDao;
    }

    public VideoDao getVideoDao() {
        return videoDao;
    }

    /**
     * This is the last getter. The field list, the constructor's three passes, clear() and the
     * getters all follow the same entity order, one entry each.
     */
    public WorkScheduleDao getWorkScheduleDao() {
        return workScheduleDao;
    }
}
