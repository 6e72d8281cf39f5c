/*
 * Writes server payloads into the local greenDAO tables through the one DaoSession held by Core,
 * and builds the queries the screens read back. Most writers either fully replace a table set
 * (deleteAll, then insert) or merge into it (insertOrReplace keyed by id), and a few keep per-row
 * flags such as isRead across refreshes. Writers wrapped in daoSession.runInTx run on the caller's
 * thread and return after the transaction. The ones that use an AsyncSession only queue their work
 * and return at once. The query builders come back unexecuted, already sorted and filtered by the
 * selected address, so callers can add conditions before listing. The version helpers store a
 * per-table maximum version under an alias.
 */
package com.norradex.inforino.core.database;

import android.app.Activity;
import android.database.Cursor;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.ComplimentaryPosition;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.dto.GalleryDto;
import com.norradex.inforino.core.api.dto.NewsItemDto;
import com.norradex.inforino.core.api.dto.ScheduleDto;
import com.norradex.inforino.core.api.v2.AddressesDto;
import com.norradex.inforino.core.api.v2.DeliveryDto;
import com.norradex.inforino.core.api.v2.EventsDto;
import com.norradex.inforino.core.api.v2.FullScheduleDto;
import com.norradex.inforino.core.api.v2.ImageDto;
import com.norradex.inforino.core.api.v2.MenuCategoriesDto;
import com.norradex.inforino.core.api.v2.MenuPositionsDto;
import com.norradex.inforino.core.api.v2.PriceListCategoriesDto;
import com.norradex.inforino.core.api.v2.PriceListProductsDto;
import com.norradex.inforino.core.api.v2.PriceListUpdateDto;
import com.norradex.inforino.core.api.v2.RegionsDto;
import com.norradex.inforino.core.api.v2.SuruzEvents;
import com.norradex.inforino.core.api.v2.SuruzGroups;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.QueryBuilder;

import trikita.log.Log;

/**
 * Has only static members, and every method fetches the session from
 * Core.getInstance().getDaoSession(), so Core must have its session ready before any call.
 */
public class DatabaseHelper {

    private static final String TAG = "DatabaseHelper";
    private static final Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Callback fired after a menu write; both menu writers pass the same key "menu", so a listener
     * can't tell categories from positions by the key alone.
     */
    public interface DatabaseUpdateListener {
        void databaseUpdateCompleted(Object key);
    }

    /**
     * Merges categories and menu types into their tables, recomputes each touched category's
     * hasNoTypes flag from the types in this payload, and fully replaces the category params and
     * param values; the listener is then told on the UI thread.
     */
    public static void updateMenuCategories(final MenuCategoriesDto menu, final DatabaseUpdateListener listener) {

        // we do database update in one transaction
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        // runInTx runs the block on the calling thread inside one database transaction and returns
        // only when it ends, so this method blocks its caller for the whole write.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                MenuCategoryDao menuCategoryDao = daoSession.getMenuCategoryDao();
                MenuTypeDao menuTypeDao = daoSession.getMenuTypeDao();
                MenuCategoryParamDao menuCategoryParamDao = daoSession.getMenuCategoryParamDao();
                MenuCategoryParamValueDao menuCategoryParamValueDao = daoSession.getMenuCategoryParamValueDao();

                // With a null menu nothing is written, but the listener below is still notified.
                if (menu != null) {
                    if (menu.getCategoryList() != null) {
                        for (MenuCategory category : menu.getCategoryList()) {
                            // The upper-cased title is stored as the search key, so titles must be
                            // non-null; a title "Soups" is stored as "SOUPS".
                            category.setSearchable(category.getTitle().toUpperCase());
                            menuCategoryDao.insertOrReplace(category);
                        }
                    }

                    if (menu.getMenuTypes() != null) {
                        // Collects the category ids that have at least one visible type. It grows
                        // across the loop, so a category's flag is set from every type of that
                        // category seen so far, not only the current one.
                        Set<Long> visibleTypeCategories = new HashSet<>();
                        for (MenuType type : menu.getMenuTypes()) {
                            if (type.getVisible()) {
                                visibleTypeCategories.add(type.getMenuCategoryId());
                            }
                            type.setSearchable(type.getTitle().toUpperCase());
                            menuTypeDao.insertOrReplace(type);
                            // update category hasNoTypes flag
                            MenuCategory category = menuCategoryDao.load(type.getMenuCategoryId());
                            if (category != null) {
                                // Example: two types of category 5 arrive, the first hidden and
                                // the second visible. After the first, the set lacks 5 and
                                // hasNoTypes becomes true; after the second, the set holds 5 and
                                // it becomes false. Once a visible type is seen, later hidden ones
                                // keep it false.
                                category.setHasNoTypes(!visibleTypeCategories.contains(type.getMenuCategoryId())); // if there is a visible type, it is "normal" menu category with types
                                menuCategoryDao.update(category);
                            }
                        }
                    }

                    // Params and their values are cleared even when the payload list is null,
                    // which leaves those tables empty.
                    menuCategoryParamDao.deleteAll();
                    if (menu.getCategoryParams() != null) {
                        menuCategoryParamDao.insertOrReplaceInTx(menu.getCategoryParams());
                    }

                    menuCategoryParamValueDao.deleteAll();
                    if (menu.getCategoryParamValues() != null) {
                        menuCategoryParamValueDao.insertOrReplaceInTx(menu.getCategoryParamValues());
                    }
                }
                // notify database update completed (not important whether DB actually updated)
                Activity activity = Core.getInstance().getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.databaseUpdateCompleted("menu");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Merges menu positions, their param values, modifier links, modifiers and variants; no rows
     * are deleted, so positions missing from the payload stay in the table.
     */
    public static void updateMenuPositions(final MenuPositionsDto menu, final DatabaseUpdateListener listener) {

        // we do database update in one transaction
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        // A fresh AsyncSession with a no-op listener. runInTx on it only queues the block for
        // greenDAO's async worker thread, so this method returns before anything is written.
        AsyncSession asyncSession = new AsyncSession(daoSession);
        asyncSession.setListener(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {

            }
        });


        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // The DAOs come from the shared daoSession, so these writes run directly inside
                // the queued block's transaction.
                MenuItemDao menuItemDao = daoSession.getMenuItemDao();
                MenuPositionParamValueDao menuPositionParamValueDao = daoSession.getMenuPositionParamValueDao();
                MenuPositionModifierLinkDao menuPositionModifierLinkDao = daoSession.getMenuPositionModifierLinkDao();
                MenuItemVariantDao menuItemVariantDao = daoSession.getMenuItemVariantDao();

                if (menu != null) {
                    if (menu.getPositionList() != null) {
                        for (MenuItem item : menu.getPositionList()) {
                            // The search key joins the upper-cased title and description with a
                            // space, e.g. "Tea" and "Green" give "TEA GREEN"; both must be
                            // non-null.
                            item.setSearchable(item.getTitle().toUpperCase() + " " + item.getDescr().toUpperCase());
                            menuItemDao.insertOrReplace(item);
                        }
                    }

                    if (menu.getPositionValues() != null) {
                        menuPositionParamValueDao.insertOrReplaceInTx(menu.getPositionValues());
                    }

                    // Links, modifiers and variants are written only when their lists are
                    // non-empty; an empty list keeps the stored rows as they are.
                    if (menu.getLinks() != null && menu.getLinks().size() > 0) {
                        menuPositionModifierLinkDao.insertOrReplaceInTx(menu.getLinks());
                    }

                    if (menu.getModifiers() != null && menu.getModifiers().size() > 0) {
                        // Modifiers are stored in the same MenuItem table as the positions.
                        menuItemDao.insertOrReplaceInTx(menu.getModifiers());
                    }

                    if (menu.getVariants() != null && menu.getVariants().size() > 0) {
                        menuItemVariantDao.insertOrReplaceInTx(menu.getVariants());
                    }
                }
                // notify database update completed (not important whether DB actually updated)
                if (listener != null) {
                    listener.databaseUpdateCompleted("menu");
                }
            }
        });
    }

    /**
     * Syncs offers with the server list: new offers are inserted, known ones are updated with
     * their read flag kept, and offers whose id is missing from the list are deleted, all in one
     * transaction.
     */
    public static void updateOffers(final Offer[] offers) {
        Log.d(TAG, "updateOffers");
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        final OfferDao offerDao = daoSession.getOfferDao();

        // A null array changes nothing.
        if (offers != null) {
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    List<Long> loadedIds = new ArrayList<>();
                    for (Offer offer : offers) {
                        Long offerId = offer.getId();
                        // Every incoming id is recorded here so that the cleanup below can keep
                        // exactly these offers.
                        loadedIds.add(offerId);
                        // if offer not exists, set isRead
                        Offer existingOffer = offerDao.load(offerId);
                        if (existingOffer == null) {
                            // set isRead
                            offer.setIsRead(offer.getEndDate() == null || Core.getInstance().getFirstInstallUnixtime() > offer.getEndDate());
                            offerDao.insert(offer);
                        } else {
                            // The stored read flag wins over whatever the server sent for an offer
                            // already seen.
                            offer.setIsRead(existingOffer.getIsRead());
                            offerDao.update(offer);
                        }
                    }
                    // delete obsolete offers
                    if (loadedIds.size() > 0) {
                        List<Offer> offerList = offerDao.queryBuilder().where(OfferDao.Properties.Id.notIn(loadedIds)).list();
                        offerDao.deleteInTx(offerList);
                    }
                }
            });
        }
    }


    /**
     * Merges news items and rebuilds all news photos in one transaction; news must be non-null and
     * each item must have non-null photos and date.
     */
    public static void updateNews(final NewsItemDto[] news) {
        Log.d(TAG, "updateNews");
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                NewsItemDao newsItemDao = daoSession.getNewsItemDao();
                NewsItemPhotoDao newsItemPhotoDao = daoSession.getNewsItemPhotoDao();
                // All photos are dropped first, so photos of news items missing from this payload
                // are lost, while those items themselves stay.
                newsItemPhotoDao.deleteAll();

                for (NewsItemDto dto : news) {
                    Long newsId = dto.getId();
                    NewsItem newsItem = newsItemDao.load(newsId);
                    if (newsItem != null) {
                        // A known item keeps its stored read flag.
                        dto.setIsRead(newsItem.getIsRead());
                        newsItemDao.update(dto);
                    } else {
                        // getDate() is in milliseconds and the install time in seconds, so it is
                        // divided by 1000: a date of 1,700,000,000,000 ms becomes 1,700,000,000 s,
                        // and the item is read when the install came after that.
                        boolean isRead = Core.getInstance().getFirstInstallUnixtime() > dto.getDate().getTime() / 1000;
                        dto.setIsRead(isRead);
                        // insertOrReplace returns the row id, which becomes the foreign key of
                        // this item's photos.
                        newsId  = newsItemDao.insertOrReplace(dto);
                    }

                    // One photo row per URL, linked to the news row by newsId.
                    for (String image : dto.getPhotos()) {
                        NewsItemPhoto itemPhoto = new NewsItemPhoto();
                        itemPhoto.setNewsId(newsId);
                        itemPhoto.setImageUrl(image);
                        newsItemPhotoDao.insert(itemPhoto);
                    }
                }
                Log.d(TAG, "updateNews finished");
            }
        });
    }

    /**
     * Replaces all videos with the given array. It is not wrapped in runInTx, so the delete and
     * the insert commit separately.
     */
    public static void updateVideos(final Video[] videos) {
        Log.d(TAG, "updateVideos");
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        final VideoDao videoDao = daoSession.getVideoDao();
        videoDao.deleteAll();
        videoDao.insertOrReplaceInTx(videos);
    }

    /**
     * Replaces all addresses and their work schedules in one transaction, then clears the selected
     * address if it no longer exists or is marked deleted.
     */
    public static void updateAddresses(final Address[] addressList) {
        Log.d(TAG, "updateAddresses");
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                AddressDao addressDao = daoSession.getAddressDao();
                WorkScheduleDao workScheduleDao = daoSession.getWorkScheduleDao();
                addressDao.deleteAll();
                workScheduleDao.deleteAll();
                for (Address address : addressList) {
                    // Each address must carry a non-null schedule list.
                    addressDao.insertOrReplace(address);
                    // insert schedule
                    for (WorkSchedule schedule : address.getSchedule()) {
                        // Schedule rows get their owner from the enclosing address id, not from
                        // the payload.
                        schedule.setAddressId(address.getId());
                        workScheduleDao.insertOrReplace(schedule);
                    }
                }
                // The address id 0 means none is selected, so there is nothing to check.
                if (Core.getInstance().getAddressId() > 0) {
                    if (addressDao.load(Core.getInstance().getAddressId()) == null ||
                            addressDao.load(Core.getInstance().getAddressId()).getDeleted()) {
                        // Drops back to "no address" so address-filtered queries don't point at a
                        // vanished or deleted address.
                        Core.getInstance().setAddressId(0L);
                    }
                }
            }
        });
    }

    /**
     * Replaces all team members with the given array; the delete and the insert are separate
     * operations, not one transaction.
     */
    public static void updateTeam(final TeamMember[] team) {
        Log.d(TAG, "updateTeam");
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        final TeamMemberDao teamMemberDao = daoSession.getTeamMemberDao();
        teamMemberDao.deleteAll();
        teamMemberDao.insertOrReplaceInTx(team);
    }

    /**
     * Builds the team query sorted by SortOrder. In separate-address mode it keeps members with
     * address id 0, who show under every address, plus members of the selected address.
     */
    public static QueryBuilder<TeamMember> getTeamQueryBuilder() {
        DaoSession daoSession = Core.getInstance().getDaoSession();
        QueryBuilder<TeamMember> queryBuilder = daoSession.getTeamMemberDao().queryBuilder().orderAsc(TeamMemberDao.Properties.SortOrder);

        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) { // if address filter is applied
            queryBuilder.whereOr(TeamMemberDao.Properties.AddressId.eq(0), TeamMemberDao.Properties.AddressId.eq(Core.getInstance().getAddressId()));
        }

        return queryBuilder;
    }

    /**
     * Replaces schedule categories, types and appointments with the payload's lists; schedule must
     * be non-null, and the three deletes and three inserts are not in one transaction.
     */
    public static void updateSchedule(final ScheduleDto schedule) {
        Log.d(TAG, "updateSchedule(ScheduleDto)");
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.getScheduleCategoryDao().deleteAll();
        daoSession.getScheduleTypeDao().deleteAll();
        daoSession.getAppointmentDao().deleteAll();
        daoSession.getScheduleCategoryDao().insertOrReplaceInTx(schedule.getCategories());
        daoSession.getScheduleTypeDao().insertOrReplaceInTx(schedule.getTypes());
        daoSession.getAppointmentDao().insertOrReplaceInTx(schedule.getSchedule());
    }

    /**
     * Merges events, types, places, params and catalog entries in one transaction, and fully
     * rebuilds only the catalog images; a null payload is ignored.
     */
    public static void updateSchedule(final FullScheduleDto schedule) {
        Log.d(TAG, "updateSchedule(FullScheduleDto)");
        if (schedule == null) {
            return;
        }
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                ScheduleEventDao scheduleEventDao = daoSession.getScheduleEventDao();
                ScheduleEventTypeDao scheduleEventTypeDao = daoSession.getScheduleEventTypeDao();
                ScheduleEventPlacesDao scheduleEventPlacesDao = daoSession.getScheduleEventPlacesDao();
                ScheduleEventParamsDao scheduleEventParamsDao = daoSession.getScheduleEventParamsDao();
                ScheduleEventCatalogDao scheduleEventCatalogDao = daoSession.getScheduleEventCatalogDao();
                ScheduleEventCatalogImageDao scheduleEventCatalogImageDao = daoSession.getScheduleEventCatalogImageDao();

                if (schedule.getEvents() != null) {
                    // These tables are only upserted, so rows missing from the payload stay.
                    scheduleEventDao.insertOrReplaceInTx(schedule.getEvents());
                }
                if (schedule.getTypes() != null) {
                    scheduleEventTypeDao.insertOrReplaceInTx(schedule.getTypes());
                }
                if (schedule.getPlaces() != null) {
                    scheduleEventPlacesDao.insertOrReplaceInTx(schedule.getPlaces());
                }
                if (schedule.getParams() != null) {
                    for (ScheduleEventParams param : schedule.getParams()) {
                        scheduleEventParamsDao.insertOrReplace(param);
                    }
                }
                if (schedule.getCatalog() != null) {
                    for (ScheduleEventCatalog event : schedule.getCatalog()) {
                        scheduleEventCatalogDao.insertOrReplace(event);
                    }
                }
                // Catalog images are the one table here that is cleared before refilling.
                scheduleEventCatalogImageDao.deleteAll();
                if (schedule.getPhotos() != null) {
                    // The photos map is keyed by catalog id; an entry 7 → [a, b] yields two image
                    // rows with catalogId 7.
                    for (Map.Entry<Long, List<String>> item : schedule.getPhotos().entrySet()) {
                        for (String url : item.getValue()) {
                            ScheduleEventCatalogImage image = new ScheduleEventCatalogImage();
                            image.setCatalogId(item.getKey());
                            image.setUrl(url);
                            scheduleEventCatalogImageDao.insertOrReplace(image);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole gallery through a new async session; the method returns once the work is
     * queued.
     */
    public static void updateGallery(final GalleryDto galleryDto) {
        Log.d(TAG, "updateGallery");
        final AsyncSession asyncSession = Core.getInstance().getDaoSession().startAsyncSession();
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // Photos and albums are both deleted before the new rows are inserted, so the
                // gallery is replaced rather than merged.
                asyncSession.deleteAll(AlbumPhoto.class);
                asyncSession.deleteAll(Album.class);
                asyncSession.insertOrReplaceInTx(AlbumPhoto.class, galleryDto.getPhotos());
                asyncSession.insertOrReplaceInTx(Album.class, galleryDto.getAlbums());
                Log.d(TAG, "updateGallery finished");
            }
        });
    }

    /**
     * Builds the appointment query sorted by date and start time, with optional address and
     * one-day filters.
     */
    public static QueryBuilder<Appointment> getScheduleQueryBuilder(Date date) {
        DaoSession daoSession = Core.getInstance().getDaoSession();
        QueryBuilder<Appointment> queryBuilder = daoSession.getAppointmentDao().queryBuilder().orderAsc(AppointmentDao.Properties.Date, AppointmentDao.Properties.StartTime);

        // Unlike the team query, this matches only the selected address; rows with address id 0
        // are not added.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) { // if address filter is applied
            queryBuilder.where(AppointmentDao.Properties.AddressId.eq(Core.getInstance().getAddressId()));
        }

        if (date != null) {
            // Calendar.add moves one calendar day and keeps the time of day, so a date at 14:00
            // gives the window from 14:00 to 14:00 the next day, upper bound exclusive.
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, 1);
            Date date2 = c.getTime();
            queryBuilder.where(AppointmentDao.Properties.Date.ge(date), AppointmentDao.Properties.Date.lt(date2));
        }

        return queryBuilder;
    }

    /**
     * Same ScheduleEvent query with no date window.
     */
    public static QueryBuilder<ScheduleEvent> getScheduleQueryBuilder(Long placeId, Long typeId) {
        return getScheduleQueryBuilder(placeId, typeId, null, null);
    }

    /**
     * Fills in an upper bound one calendar day after date; date must be non-null because setTime
     * needs a value.
     */
    public static QueryBuilder<ScheduleEvent> getScheduleQueryBuilder(Long placeId, Long typeId, Date date) {
        Calendar c = Utils.getNormalizedMidnightCalendar();
        // setTime replaces the calendar's time with date, so the window starts at date itself.
        c.setTime(date);
        c.add(Calendar.DATE, 1);
        Date date2 = c.getTime();
        return getScheduleQueryBuilder(placeId, typeId, date, date2);
    }

    /**
     * Builds the ScheduleEvent query for one place, sorted by date and start time, with optional
     * address, type and date-range filters.
     */
    public static QueryBuilder<ScheduleEvent> getScheduleQueryBuilder(Long placeId, Long typeId, Date date, Date date2) {
        DaoSession daoSession = Core.getInstance().getDaoSession();
        QueryBuilder<ScheduleEvent> queryBuilder = daoSession.getScheduleEventDao().queryBuilder().orderAsc(ScheduleEventDao.Properties.Date, ScheduleEventDao.Properties.StartTime);

        // && binds tighter than ||, so this reads as (separate mode AND an address selected) OR
        // AfishaByAddress. With AfishaByAddress set and no address selected, only rows with
        // address id 0 match.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode() && Core.getInstance().getAddressId() > 0 || Core.getInstance().getApplicationStyle().AfishaByAddress) { // if address filter is applied
            queryBuilder.whereOr(ScheduleEventDao.Properties.AddressId.eq(Core.getInstance().getAddressId()), ScheduleEventDao.Properties.AddressId.eq(0));
        }

        // The place filter is always applied, so placeId selects exactly one place.
        queryBuilder.where(ScheduleEventDao.Properties.PlaceId.eq(placeId));
        // A typeId of 0 means every type; typeId is unboxed here, so it must be non-null.
        if (typeId != 0) {
            queryBuilder.where(ScheduleEventDao.Properties.TypeId.eq(typeId));
        }

        // The range is [date, date2) and applies only when both bounds are given.
        if (date != null && date2 != null) {
            queryBuilder.where(ScheduleEventDao.Properties.Date.ge(date), ScheduleEventDao.Properties.Date.lt(date2));
        }
        return queryBuilder;
    }

    /**
     * Replaces all freeze rules with the given array.
     */
    public static void updateFreezeRules(FreezeRule[] rules) {
        DaoSession daoSession = Core.getInstance().getDaoSession();
        FreezeRuleDao freezeRuleDao = daoSession.getFreezeRuleDao();
        freezeRuleDao.deleteAll();
        freezeRuleDao.insertOrReplaceInTx(rules);
    }

    /**
     * Replaces delivery rules, schedules, prices and timed prices in one transaction.
     */
    public static void  updateDeliveryRules(final DeliveryDto rules, final BaseActivity activity) {
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                DeliveryRulesDao deliveryRulesDao = daoSession.getDeliveryRulesDao();
                DeliveryScheduleDao deliveryScheduleDao = daoSession.getDeliveryScheduleDao();
                DeliveryPricesDao deliveryPricesDao = daoSession.getDeliveryPricesDao();
                // All four tables are cleared even when rules is null, so a null payload empties
                // delivery data.
                deliveryRulesDao.deleteAll();
                deliveryScheduleDao.deleteAll();
                deliveryPricesDao.deleteAll();
                daoSession.getDeliveryPriceTimedDao().deleteAll();
                if (rules != null) {
                    if (rules.getRules() != null) {
                        deliveryRulesDao.insertOrReplaceInTx(rules.getRules());
                    }
                    if (rules.getSchedule() != null) {
                        deliveryScheduleDao.insertOrReplaceInTx(rules.getSchedule());
                    }
                    if (rules.getPrices() != null) {
                        deliveryPricesDao.insertOrReplaceInTx(rules.getPrices());
                    }
                    if (rules.getTimed() != null) {
                        daoSession.getDeliveryPriceTimedDao().insertOrReplaceInTx(rules.getTimed());
                    }
                }
            }
        });
    }

    /**
     * Applies a full price-list payload in one transaction: categories, products and properties
     * are merged, images are swapped per owner, product properties are replaced, and the
     * product-category links of every product in the payload are rebuilt.
     */
    public static void updatePriceList(final PriceListUpdateDto payload) {
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                PriceCategoryDao categoryDao = daoSession.getPriceCategoryDao();
                PriceCategoryImageDao categoryImageDao = daoSession.getPriceCategoryImageDao();
                if (payload != null) {
                    if (payload.getCategories() != null) {
                        Log.d(TAG, "Updating categories: " + payload.getCategories().size());
                        for (PriceCategory category : payload.getCategories()) {
                            // The search key joins the upper-cased title, brief and description
                            // with spaces; all three must be non-null.
                            category.setSearchable(category.getTitle().toUpperCase() + " " + category.getBrief().toUpperCase() + " " + category.getDescription().toUpperCase());
                            categoryDao.insertOrReplace(category);
                        }
                    }
                    if (payload.getCategoryPhotos() != null) {
                        for (Map.Entry<Long, List<ImageDto>> photos : payload.getCategoryPhotos().entrySet()) {
                            // Each photo key must name a category present in the table, either
                            // already stored or inserted just above, or getImages fails on null.
                            PriceCategory priceCategory = categoryDao.load(photos.getKey());
                            // Only this category's old images are removed, so categories with no
                            // photo entry keep theirs.
                            for (PriceCategoryImage oldImage : priceCategory.getImages()) {
                                categoryImageDao.delete(oldImage);
                            }
                            for (ImageDto imageDto : photos.getValue()) {
                                PriceCategoryImage categoryImage = new PriceCategoryImage(imageDto.getId());
                                categoryImage.setCategoryId(photos.getKey());
                                categoryImage.setUrl(imageDto.getUrl());
                                categoryImageDao.insertOrReplace(categoryImage);
                            }
                        }
                    }
                    if (payload.getProperties() != null) {
                        daoSession.getPricePropertyDao().insertOrReplaceInTx(payload.getProperties());
                    }
                    // Product properties are cleared even when the payload has none.
                    daoSession.getPriceProductPropertyDao().deleteAll();
                    if (payload.getProductProperties() != null) {
                        daoSession.getPriceProductPropertyDao().insertOrReplaceInTx(payload.getProductProperties());
                    }

                    PriceProductToCategoryDao priceProductToCategoryDao = daoSession.getPriceProductToCategoryDao();
                    PriceProductDao priceProductDao = daoSession.getPriceProductDao();
                    PriceProductImageDao imageDao = daoSession.getPriceProductImageDao();

                    if (payload.getProducts() != null) {
                        Log.d(TAG, "Updating products: " + payload.getProducts().size());
                        for (PriceProduct product : payload.getProducts()) {
                            Log.d(TAG, "Inserting product id: " + product.getId());
                            // The product search key also takes the article, and all four fields
                            // must be non-null.
                            product.setSearchable(product.getTitle().toUpperCase() + " " + product.getBrief().toUpperCase() +
                                    " " + product.getDescription().toUpperCase() + " " + product.getArticle().toUpperCase());
                            priceProductDao.insertOrReplace(product);
                            // The product's existing category links are deleted here so that the
                            // relations inserted at the end become its complete set; links of
                            // products not in the payload are untouched.
                            List<PriceProductToCategory> relations = priceProductToCategoryDao.queryBuilder().where(PriceProductToCategoryDao.Properties.ProductId.eq(product.getId())).list();
                            priceProductToCategoryDao.deleteInTx(relations);
                        }
                    }
                    if (payload.getProductPhotos() != null) {
                        for (Map.Entry<Long, List<ImageDto>> photos : payload.getProductPhotos().entrySet()) {
                            // Same rule as for categories: the key must name a stored product.
                            PriceProduct priceProduct = priceProductDao.load(photos.getKey());
                            for (PriceProductImage oldImage : priceProduct.getImages()) {
                                imageDao.delete(oldImage);
                            }
                            for (ImageDto imageDto : photos.getValue()) {
                                PriceProductImage productImage = new PriceProductImage(imageDto.getId());
                                productImage.setProductId(photos.getKey());
                                productImage.setUrl(imageDto.getUrl());
                                imageDao.insertOrReplace(productImage);
                            }
                        }
                    }
                    // Inserted last, after the per-product link deletion above, so the new links
                    // are not removed again.
                    if (payload.getRelations() != null) {
                        priceProductToCategoryDao.insertOrReplaceInTx(payload.getRelations());
                    }
                }
            }
        });
    }

    /**
     * Queues a categories-only price-list update on a new async session and returns at once.
     */
    public static void updatePriceListCategories(final PriceListCategoriesDto payload) {
        Log.d(TAG, "updatePriceListCategories started");
        AsyncSession asyncSession = Core.getInstance().getDaoSession().startAsyncSession();
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                    if (payload != null) {
                        if (payload.getCategories() != null) {
                            for (PriceCategory category : payload.getCategories()) {
                                category.setSearchable(category.getTitle().toUpperCase() + " " + category.getBrief().toUpperCase() + " " + category.getDescription().toUpperCase());
                                // Categories are written directly through the DAO inside the
                                // queued block; images, links and properties below are queued on
                                // the async session instead.
                                Core.getInstance().getDaoSession().getPriceCategoryDao().insertOrReplace(category);
                            }
                        }
                        if (payload.getCategoryPhotos() != null) {
                            for (Map.Entry<Long, List<ImageDto>> photos : payload.getCategoryPhotos().entrySet()) {
                                // Images are upserted by their id without removing a category's
                                // old images first.
                                for (ImageDto imageDto : photos.getValue()) {
                                    PriceCategoryImage categoryImage = new PriceCategoryImage(imageDto.getId());
                                    categoryImage.setCategoryId(photos.getKey());
                                    categoryImage.setUrl(imageDto.getUrl());
                                    asyncSession.insertOrReplace(categoryImage);
                                }
                            }
                        }
                        // All product-category links are dropped and replaced by the payload's
                        // relations.
                        asyncSession.deleteAll(PriceProductToCategory.class);

                        if (payload.getRelations() != null) {
                            asyncSession.insertOrReplaceInTx(PriceProductToCategory.class, payload.getRelations());
                        }
                        if (payload.getProperties() != null) {
                            asyncSession.insertOrReplaceInTx(PriceProperty.class, payload.getProperties());
                        }
                    }
                    Log.d(TAG, "updatePriceListCategories finished");
                }
        });
    }

    /**
     * Queues a products-only price-list update on the async session the caller passes; a null
     * session skips the update entirely.
     */
    public static void updatePriceListProducts(final PriceListProductsDto payload, AsyncSession asyncSession) {
        Log.d(TAG, "updatePriceListProducts started");
        if (asyncSession != null) {
            asyncSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    if (payload != null) {
                        if (payload.getProducts() != null) {
                            Log.d(TAG, "run " + payload.getProducts().size());
                            for (PriceProduct product : payload.getProducts()) {
                                Log.d(TAG, "Inserting product id: " + product.getId());
                                product.setSearchable(product.getTitle().toUpperCase() + " " + product.getBrief().toUpperCase() +
                                        " " + product.getDescription().toUpperCase() + " " + product.getArticle().toUpperCase());
                                // Products and their images go straight through the DAOs; old
                                // product images are not removed first.
                                Core.getInstance().getDaoSession().getPriceProductDao().insertOrReplace(product);
                            }
                        }
                        if (payload.getProductPhotos() != null) {
                            for (Map.Entry<Long, List<ImageDto>> photos : payload.getProductPhotos().entrySet()) {
                                for (ImageDto imageDto : photos.getValue()) {
                                    PriceProductImage productImage = new PriceProductImage(imageDto.getId());
                                    productImage.setProductId(photos.getKey());
                                    productImage.setUrl(imageDto.getUrl());
                                    Core.getInstance().getDaoSession().getPriceProductImageDao().insertOrReplace(productImage);
                                }
                            }
                        }
                        // Product properties are fully replaced, queued on the same async session.
                        asyncSession.deleteAll(PriceProductProperty.class);
                        if (payload.getProductProperties() != null) {
                            asyncSession.insertOrReplaceInTx(PriceProductProperty.class, payload.getProductProperties());
                        }
                    }
                    Log.d(TAG, "updatePriceListProducts finished");
                }
            });
        }
    }

    /**
     * Upserts transport companies; a null array is ignored and stored companies are never removed.
     */
    public static void updateTransportCompanies(TransportCompany[] companies) {
        if (companies != null) {
            TransportCompanyDao transportCompanyDao = Core.getInstance().getDaoSession().getTransportCompanyDao();
            transportCompanyDao.insertOrReplaceInTx(companies);
        }
    }

    /**
     * Returns the largest value of the given column in the given table. It is synchronized on the
     * class, so only one such query runs at a time.
     */
    private static synchronized Integer getVersionPrivate(String tableName, Property property) {
        Cursor cursor = Core.getInstance().getDaoSession().getDatabase()
                .rawQuery(String.format("SELECT MAX(%s) FROM %s", property.columnName, tableName), null);
        // A null cursor is reported as version 0.
        if (cursor == null) {
            return 0;
        }
        cursor.moveToFirst();
        Integer version = cursor.getInt(0);
        cursor.close();
        return version;
    }

    /**
     * Reads the stored version for an alias and returns 0 when none has been saved.
     */
    public static Integer getVersion(String alias) {
        List<Versions> versionsList = Core.getInstance().getDaoSession().getVersionsDao().queryBuilder().where(VersionsDao.Properties.Alias.eq(alias)).limit(1).list();
        if (versionsList.size() == 0) {
            return 0;
        } else {
            return versionsList.get(0).getVersion();
        }
    }

    /**
     * Stores the current maximum of property under alias. The alias is passed as the table name,
     * so it must be the name of the table that holds that column.
     */
    public static void updateVersion(String alias, Property property) {
        Integer version = getVersionPrivate(alias, property);
        VersionsDao versionsDao = Core.getInstance().getDaoSession().getVersionsDao();
        Versions versions = new Versions();
        versions.setAlias(alias);
        versions.setVersion(version);
        // insertOrReplace overwrites a row with the same key instead of adding a duplicate.
        versionsDao.insertOrReplace(versions);
    }

    /**
     * Upserts order types; a null array is ignored.
     */
    public static void updateOrderTypes(OrderType[] orderTypes) {
        if (orderTypes != null) {
            OrderTypeDao orderTypeDao = Core.getInstance().getDaoSession().getOrderTypeDao();
            orderTypeDao.insertOrReplaceInTx(orderTypes);
        }
    }

    /**
     * Upserts one card upload; null is ignored.
     */
    public static void updateCardUpload(CardUpload upload) {
        if (upload != null) {
            CardUploadDao cardUploadDao = Core.getInstance().getDaoSession().getCardUploadDao();
            cardUploadDao.insertOrReplace(upload);
        }
    }

    /**
     * Upserts one set of card upload params; null is ignored.
     */
    public static void updateCardUploadParams(CardUploadParams cardUploadParams) {
        if (cardUploadParams != null) {
            CardUploadParamsDao cardUploadParamsDao = Core.getInstance().getDaoSession().getCardUploadParamsDao();
            cardUploadParamsDao.insertOrReplace(cardUploadParams);
        }
    }

    /**
     * Upserts one card upload image; null is ignored.
     */
    public static void updateCardUploadImage(CardUploadImage image) {
        if (image != null) {
            CardUploadImageDao imageDao = Core.getInstance().getDaoSession().getCardUploadImageDao();
            imageDao.insertOrReplace(image);
        }
    }

    /**
     * Replaces addresses, delivery polygons, work schedules, farmers and farmer photos in one
     * transaction; addressesDto must be non-null.
     */
    public static void updateAddresses(final AddressesDto addressesDto) {
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                AddressDao addressDao = daoSession.getAddressDao();
                DeliveryPolygonDao polygonDao = daoSession.getDeliveryPolygonDao();
                WorkScheduleDao workScheduleDao = daoSession.getWorkScheduleDao();
                FarmerDao farmerDao = daoSession.getFarmerDao();
                FarmerPhotoDao farmerPhotoDao = daoSession.getFarmerPhotoDao();
                FarmerMapPhotoDao farmerMapPhotoDao = daoSession.getFarmerMapPhotoDao();
                // All six tables are cleared first, so any list missing from the payload leaves
                // its table empty.
                addressDao.deleteAll();
                polygonDao.deleteAll();
                workScheduleDao.deleteAll();
                farmerDao.deleteAll();
                farmerPhotoDao.deleteAll();
                farmerMapPhotoDao.deleteAll();

                if (addressesDto.getAddresses() != null) {
                    for (Address address : addressesDto.getAddresses()) {
                        addressDao.insertOrReplace(address);
                    }
                }
                if (addressesDto.getPolygons() != null) {
                    for (DeliveryPolygon polygon : addressesDto.getPolygons()) {
                        polygonDao.insertOrReplace(polygon);
                    }
                }

                // Unlike the array overload, only a missing address clears the selection; the
                // deleted flag is not checked here.
                if (Core.getInstance().getAddressId() > 0) { // we have address selected
                    if (addressDao.load(Core.getInstance().getAddressId()) == null) { // address ID not exists any more
                        Core.getInstance().setAddressId(0L);
                    }
                }

                if (addressesDto.getSchedule() != null) {
                    // Schedules are keyed by address id; each row takes that key as its address
                    // id.
                    for (Map.Entry<Long, List<WorkSchedule>> scheduleEntry : addressesDto.getSchedule().entrySet()) {
                        for (WorkSchedule schedule : scheduleEntry.getValue()) {
                            schedule.setAddressId(scheduleEntry.getKey());
                            workScheduleDao.insertOrReplace(schedule);
                        }
                    }
                }

                if (addressesDto.getFarmers() != null) {
                    for (Farmer farmer : addressesDto.getFarmers()) {
                        // The returned row id links the farmer's photos and map photo.
                        Long farmerId = farmerDao.insertOrReplace(farmer);
                        if (farmer.getMap() != null && farmer.getMap().size() > 0) {
                            // Only the first map photo is stored; any others in the list are
                            // dropped.
                            FarmerMapPhoto farmerMapPhoto = farmer.getMap().get(0);
                            farmerMapPhoto.setFarmerId(farmerId);
                            farmerMapPhotoDao.insertOrReplace(farmerMapPhoto);
                        }
                        if (farmer.getPhotos() != null) {
                            for (FarmerPhoto photo : farmer.getPhotos()) {
                                photo.setFarmerId(farmerId);
                                farmerPhotoDao.insertOrReplace(photo);
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Clears order terms and inserts the new ones; null leaves the table empty.
     */
    public static void updateTerms(OrderTerms[] terms) {
        DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.getOrderTermsDao().deleteAll();
        if (terms != null) {
            daoSession.getOrderTermsDao().insertOrReplaceInTx(terms);
        }
    }

    /**
     * Replaces delivery regions and their weights in one transaction; a null payload is ignored.
     */
    public static void updateRegions(final RegionsDto payload) {
        if (payload == null) {
            return;
        }
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                DeliveryRegionDao regionDao = daoSession.getDeliveryRegionDao();
                DeliveryRegionWeightDao weightDao = daoSession.getDeliveryRegionWeightDao();
                regionDao.deleteAll();
                weightDao.deleteAll();

                if (payload.getRegions() != null) {
                    for (DeliveryRegion region : payload.getRegions()) {
                        regionDao.insertOrReplace(region);
                    }
                }
                if (payload.getWeights() != null) {
                    // Weights are keyed by region id, and each weight takes that key as its region
                    // id.
                    for (Map.Entry<Long, List<DeliveryRegionWeight>> weightsEntry : payload.getWeights().entrySet()) {
                        for (DeliveryRegionWeight weight : weightsEntry.getValue()) {
                            weight.setRegionId(weightsEntry.getKey());
                            weightDao.insertOrReplace(weight);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears discount card tiers and inserts the new list; null leaves the table empty.
     */
    public static void updateDiscountCardTiers(List<DiscountCardTier> tiers) {
        DiscountCardTierDao discountCardTierDao = Core.getInstance().getDaoSession().getDiscountCardTierDao();
        discountCardTierDao.deleteAll();
        if (tiers != null) {
            discountCardTierDao.insertOrReplaceInTx(tiers);
        }
    }

    /**
     * Upserts notifications; a null array is ignored and nothing is deleted.
     */
    public static void updateNotifications(Notification[] notifications) {
        if (notifications != null) {
            NotificationDao notificationDao = Core.getInstance().getDaoSession().getNotificationDao();
            notificationDao.insertOrReplaceInTx(notifications);
        }
    }

    /**
     * Replaces events and event photos when the payload is non-null; a null payload keeps both
     * tables as they are. The writes are not wrapped in one transaction.
     */
    public static void updateEvents(EventsDto payload) {
        if (payload != null) {
            EventDao eventDao = Core.getInstance().getDaoSession().getEventDao();
            EventPhotoDao eventPhotoDao = Core.getInstance().getDaoSession().getEventPhotoDao();
            eventDao.deleteAll();
            eventPhotoDao.deleteAll();
            if (payload.getEvents() != null) {
                eventDao.insertOrReplaceInTx(payload.getEvents());
            }
            if (payload.getPhotos() != null) {
                // Photos are keyed by event id, giving one row per URL.
                for (Map.Entry<Long, List<String>> entry : payload.getPhotos().entrySet()) {
                    for (String photo : entry.getValue()) {
                        EventPhoto eventPhoto = new EventPhoto();
                        eventPhoto.setEventId(entry.getKey());
                        eventPhoto.setPhotoUrl(photo);
                        eventPhotoDao.insertOrReplace(eventPhoto);
                    }
                }
            }
        }
    }

    /**
     * Replaces payment options, but only for a non-null array; null keeps the stored options.
     */
    public static void updatePaymentMethods(PaymentOptions[] paymentOptions) {
        if (paymentOptions != null) {
            PaymentOptionsDao dao = Core.getInstance().getDaoSession().getPaymentOptionsDao();
            dao.deleteAll();
            dao.insertOrReplaceInTx(paymentOptions);
        }
    }

    /**
     * Replaces every group-schedule reference table in one transaction; a null payload is ignored.
     */
    public static void updateSuruz(final SuruzGroups payload) {
        if (payload == null) {
            return;
        }
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                SuruzStudyTypeDao suruzStudyTypeDao = daoSession.getSuruzStudyTypeDao();
                SuruzCourseDao suruzCourseDao = daoSession.getSuruzCourseDao();
                SuruzSemesterDao suruzSemesterDao = daoSession.getSuruzSemesterDao();
                SuruzTeacherDao suruzTeacherDao = daoSession.getSuruzTeacherDao();
                SuruzGroupDao suruzGroupDao = daoSession.getSuruzGroupDao();
                SuruzSubGroupDao suruzSubGroupDao = daoSession.getSuruzSubGroupDao();
                SuruzFacultyDao suruzFacultyDao = daoSession.getSuruzFacultyDao();
                SuruzSpecializationDao suruzSpecializationDao = daoSession.getSuruzSpecializationDao();
                SuruzStudyFormDao suruzStudyFormDao = daoSession.getSuruzStudyFormDao();
                SuruzLessonTimesDao suruzLessonTimesDao = daoSession.getSuruzLessonTimesDao();
                SuruzBranchDao suruzBranchDao = daoSession.getSuruzBranchDao();

                // Each table is cleared before it is refilled, so a null list leaves that table
                // empty.
                suruzStudyTypeDao.deleteAll();
                if (payload.getStudyTypes() != null) {
                    suruzStudyTypeDao.insertOrReplaceInTx(payload.getStudyTypes());
                }
                suruzCourseDao.deleteAll();
                if (payload.getCourses() != null) {
                    suruzCourseDao.insertOrReplaceInTx(payload.getCourses());
                }
                suruzSemesterDao.deleteAll();
                if (payload.getSemesters() != null) {
                    suruzSemesterDao.insertOrReplaceInTx(payload.getSemesters());
                }
                suruzTeacherDao.deleteAll();
                if (payload.getTeachers() != null) {
                    for (SuruzTeacher teacher : payload.getTeachers()) {
                        // Teachers, groups and subgroups also get an upper-cased search key, so
                        // their name or title must be non-null.
                        teacher.setSearchable(teacher.getName().toUpperCase());
                        suruzTeacherDao.insertOrReplace(teacher);
                    }
                }
                suruzGroupDao.deleteAll();
                if (payload.getGroups() != null) {
                    for (SuruzGroup group : payload.getGroups()) {
                        group.setSearchable(group.getTitle().toUpperCase());
                        suruzGroupDao.insertOrReplace(group);
                    }
                }
                suruzSubGroupDao.deleteAll();
                if (payload.getSubgroups() != null) {
                    for (SuruzSubGroup subgroup : payload.getSubgroups()) {
                        subgroup.setSearchable(subgroup.getTitle().toUpperCase());
                        suruzSubGroupDao.insertOrReplace(subgroup);
                    }
                }
                suruzFacultyDao.deleteAll();
                if (payload.getFaculties() != null) {
                    suruzFacultyDao.insertOrReplaceInTx(payload.getFaculties());
                }
                suruzSpecializationDao.deleteAll();
                if (payload.getSpecializations() != null) {
                    suruzSpecializationDao.insertOrReplaceInTx(payload.getSpecializations());
                }
                suruzStudyFormDao.deleteAll();
                if (payload.getStudyForms() != null) {
                    suruzStudyFormDao.insertOrReplaceInTx(payload.getStudyForms());
                }
                suruzLessonTimesDao.deleteAll();
                if (payload.getLessonTimes() != null) {
                    suruzLessonTimesDao.insertOrReplaceInTx(payload.getLessonTimes());
                }
                suruzBranchDao.deleteAll();
                if (payload.getBranches() != null) {
                    suruzBranchDao.insertOrReplaceInTx(payload.getBranches());
                }
            }
        });
    }

    /**
     * Replaces events and their group, teacher and subgroup links in one transaction; a null
     * payload is ignored.
     */
    public static void updateSuruzEvents(final SuruzEvents payload) {
        if (payload == null) {
            return;
        }
        final DaoSession daoSession = Core.getInstance().getDaoSession();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                SuruzEventDao suruzEventDao = daoSession.getSuruzEventDao();
                SuruzEventGroupDao suruzEventGroupDao = daoSession.getSuruzEventGroupDao();
                SuruzEventTeacherDao suruzEventTeacherDao = daoSession.getSuruzEventTeacherDao();
                SuruzEventSubgroupDao suruzEventSubgroupDao = daoSession.getSuruzEventSubgroupDao();

                suruzEventDao.deleteAll();
                if (payload.getEvents() != null) {
                    suruzEventDao.insertOrReplaceInTx(payload.getEvents());
                }
                suruzEventGroupDao.deleteAll();
                if (payload.getEventGroups() != null) {
                    suruzEventGroupDao.insertOrReplaceInTx(payload.getEventGroups());
                }
                suruzEventTeacherDao.deleteAll();
                if (payload.getEventTeachers() != null) {
                    suruzEventTeacherDao.insertOrReplaceInTx(payload.getEventTeachers());
                }
                suruzEventSubgroupDao.deleteAll();
                if (payload.getEventSubgroups() != null) {
                    suruzEventSubgroupDao.insertOrReplaceInTx(payload.getEventSubgroups());
                }
            }
        });
    }

    /**
     * Clears complimentary positions and inserts the new ones; null leaves the table empty.
     */
    public static void updateCompliments(ComplimentaryPosition[] compliments) {
        ComplimentaryPositionDao dao = Core.getInstance().getDaoSession().getComplimentaryPositionDao();
        dao.deleteAll();
        if (compliments != null) {
            dao.insertOrReplaceInTx(compliments);
        }
    }

    /**
     * Clears cities and inserts the new ones; null leaves the table empty.
     */
    public static void updateCities(City[] cities) {
        CityDao dao = Core.getInstance().getDaoSession().getCityDao();
        dao.deleteAll();
        if (cities != null) {
            // A plain insert is used on the emptied table, so every id in the array must be unique
            // or the insert fails.
            dao.insertInTx(cities);
        }
    }

    /**
     * Same as the four-argument ScheduleEvent query, but always filters by the given addressId,
     * plus rows with address id 0, whatever the app style.
     */
    public static QueryBuilder<ScheduleEvent> getScheduleQueryBuilder(Long placeId, Long typeId, Date date, Date date2, Long addressId) {
        DaoSession daoSession = Core.getInstance().getDaoSession();
        QueryBuilder<ScheduleEvent> queryBuilder = daoSession.getScheduleEventDao().queryBuilder().orderAsc(ScheduleEventDao.Properties.Date, ScheduleEventDao.Properties.StartTime);

        queryBuilder.whereOr(ScheduleEventDao.Properties.AddressId.eq(addressId), ScheduleEventDao.Properties.AddressId.eq(0));


        queryBuilder.where(ScheduleEventDao.Properties.PlaceId.eq(placeId));
        if (typeId != 0) {
            queryBuilder.where(ScheduleEventDao.Properties.TypeId.eq(typeId));
        }

        if (date != null && date2 != null) {
            queryBuilder.where(ScheduleEventDao.Properties.Date.ge(date), ScheduleEventDao.Properties.Date.lt(date2));
        }
        return queryBuilder;
    }

    /**
     * Upserts cars; stored cars are never deleted.
     */
    public static void updateStoCars(StoCar[] cars) {
        StoCarDao dao = Core.getInstance().getDaoSession().getStoCarDao();
        dao.insertOrReplaceInTx(cars);
    }

    /**
     * Upserts each order's events and then the order; a null array is ignored and nothing is
     * deleted.
     */
    public static void updateStoOrders(StoOrder[] orders) {
        StoEventDao eventDao = Core.getInstance().getDaoSession().getStoEventDao();
        StoOrderDao orderDao = Core.getInstance().getDaoSession().getStoOrderDao();
        if (orders != null) {
            for (StoOrder order : orders) {
                eventDao.insertOrReplaceInTx(order.getEvents());
                orderDao.insertOrReplace(order);
            }
        }
    }

    /**
     * Clears the session's cached entities, so later loads read fresh rows from the database.
     */
    public static void clearSession() {
        Core.getInstance().getDaoSession().clear();
    }
}
