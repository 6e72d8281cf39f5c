/*
 * Builds the home screen as a vertical stack of service rows and rebuilds that stack in onResume
 * when Core asks for a home reload, when the container is empty, or when the current address id
 * has changed. Each visible round button from the activity becomes a Service whose children come
 * from a greenDAO query chosen by the button's target. The row is inflated by the service kind and
 * filled by ServiceBinder, which for content kinds attaches a horizontal RecyclerView driven by
 * ServiceChildrenAdapter and ServiceChildrenViewHolder. A quick-access block built from the
 * activity's drawer buttons follows. Taps reach BaseActivity.performAction, with either the
 * service route and the child id or the target and its argument.
 */
package com.norradex.inforino.core.fragments;

import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.NavigationManager;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.Service;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.dto.DrawerButton;
import com.norradex.inforino.core.api.dto.RoundButton;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.EventDao;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryDao;
import com.norradex.inforino.core.database.MenuType;
import com.norradex.inforino.core.database.MenuTypeDao;
import com.norradex.inforino.core.database.NewsItemDao;
import com.norradex.inforino.core.database.OfferDao;
import com.norradex.inforino.core.database.PriceCategoryDao;
import com.norradex.inforino.core.ui.RoundedCornersImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import trikita.log.Log;

public class Home2017Fragment extends BaseFragment {
    /**
     * Vertical container that receives every service row. It is set in onCreateView and cleared
     * before each rebuild in onResume.
     */
    private LinearLayout mServicesView;
    /**
     * Application style read once in onCreateView. ServiceBinder uses it for the quick-access
     * colours, and onResume uses it for the quick-access title.
     */
    private ApplicationStyle mApplicationStyle;
    /**
     * Address id used for the last rebuild. Address-filtered queries read it, and it is compared
     * with Core's address id to decide whether to rebuild. Because it starts at -1, the first
     * check is a mismatch unless Core's address id is also -1.
     */
    private Long mCurrentAddress = -1L;


    /**
     * Inflates the layout and caches the style and the services container. No rows are built here;
     * onResume fills the container once the activity is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home2017, container, false);
        StyleHelper.setBodyBackground(view);

        mApplicationStyle = Core.getInstance().getApplicationStyle();

        mServicesView = (LinearLayout) view.findViewById(R.id.services);

        return view;
    }


    public static Home2017Fragment newInstance() {
        return new Home2017Fragment();
    }

    /**
     * Rebuilds the service rows only when one of three conditions holds, so returning to the
     * screen with nothing changed keeps the existing views. All queries run synchronously on the
     * calling thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        BaseActivity activity = getBaseActivity();

        // Without an attached activity there are no round or drawer buttons to read, so nothing is
        // rebuilt and the reload flag stays set for the next resume.
        if ((activity != null)) {
            if(Core.getInstance().isHomeReloadNeeded()||mServicesView.getChildCount() == 0||mCurrentAddress.longValue() != Core.getInstance().getAddressId())
            {
                // The new address is stored before any query runs, because the events, actions,
                // news, menu and afisha branches filter on mCurrentAddress.
                mCurrentAddress = Core.getInstance().getAddressId();
                // Clearing first keeps rows from being duplicated when the rebuild runs again.
                mServicesView.removeAllViews();

                LayoutInflater inflater = getLayoutInflater();
                for (RoundButton roundButton : activity.getRoundButtons()) {
                    // Hidden buttons are skipped before any query runs, so they never produce a
                    // row.
                    if (roundButton.KindId == Service.Kind.Hidden.getId())
                        continue;

                    Service service = new Service(Service.Kind.fromId(roundButton.KindId), roundButton.getTitle());
                    // Route and target both start as the button target. The switch below may
                    // replace the route, which is what child taps use, while the target stays as
                    // the button's own value for the row's open link.
                    service.setRoute(roundButton.getTarget());
                    service.setTarget(roundButton.getTarget());
                    service.setArgument(roundButton.getArgument());

                    service.setTitleColor(roundButton.getTextColor());
                    service.setBackgroundColor(roundButton.getBackgroundColorOpaque());

                    List<Service.Children> children = new ArrayList<>();
                    String target = roundButton.getTarget();
                    // A target such as "events_3" is folded to "events" so it matches the case
                    // label. The full original target is parsed again in that case to get the
                    // event kind.
                    if (target.startsWith("events_")) {
                        target = "events";
                    }
                    switch (target) {
                        // Top-level price categories (parent 0) that belong to the shared address
                        // 0 or to the current one, are not deleted and have at least one child.
                        // They are ordered by SortOrder.
                        case "price_api":
                        case "pricelist":
                            service.setRoute(target);
                            QueryBuilder queryBuilderPrice = Core.getInstance().getDaoSession().getPriceCategoryDao().queryBuilder();
                            queryBuilderPrice
                                    .whereOr(
                                            PriceCategoryDao.Properties.AddressId.eq(0L),
                                            PriceCategoryDao.Properties.AddressId.eq(Core.getInstance().getAddressId()))
                                    .where(
                                            PriceCategoryDao.Properties.Deleted.eq(false),
                                            PriceCategoryDao.Properties.ParentId.eq(0L),
                                            PriceCategoryDao.Properties.ChildrenCount.gt(0))
                                    .orderAsc(PriceCategoryDao.Properties.SortOrder);

                            // The query results go straight into the children list, so the queried
                            // entity types must be usable as Service.Children.
                            children.addAll(new ArrayList<Service.Children>(queryBuilderPrice.list()));
                            break;
                        case "events":
                            service.setRoute("event");
                            // The event kind defaults to 1. For "events_3", split("_")[1] gives
                            // "3". For "events_x", the NumberFormatException is logged and the
                            // kind stays 1.
                            long eventKind = 1;
                            try {
                                if (roundButton.getTarget().contains("_")) {
                                    eventKind = Long.parseLong(roundButton.getTarget().split("_")[1]);
                                }
                            } catch (NumberFormatException e) {
                                Log.e(e.getMessage());
                            }
                            QueryBuilder queryBuilderEvent = Core.getInstance().getDaoSession().getEventDao().queryBuilder();
                            // Events for the current address or the shared address 0, of the
                            // parsed kind and not deleted. Higher ids come first.
                            queryBuilderEvent
                                    .whereOr(
                                            EventDao.Properties.AddressId.eq(mCurrentAddress),
                                            EventDao.Properties.AddressId.eq(0))
                                    .where(
                                            EventDao.Properties.EventTypeId.eq(eventKind),
                                            EventDao.Properties.Deleted.eq(false))
                                    .orderDesc(EventDao.Properties.Id);

                            children.addAll(new ArrayList<Service.Children>(queryBuilderEvent.list()));
                            break;
                        case "actions":
                            service.setRoute("action");
                            QueryBuilder queryBuilderOffer = Core.getInstance().getDaoSession().getOfferDao().queryBuilder();
                            // Offers are filtered by address only in separate-address mode with a
                            // positive address id. Otherwise offers from every address are listed.
                            // Deleted and blocked offers are always excluded, and the newest begin
                            // date comes first.
                            if (Core.getInstance().getApplicationStyle().isSeparateAddressMode() && mCurrentAddress > 0) {
                                queryBuilderOffer
                                        .whereOr(
                                                OfferDao.Properties.AddressId.eq(mCurrentAddress),
                                                OfferDao.Properties.AddressId.eq(0));
                            }
                            queryBuilderOffer
                                    .where(
                                            OfferDao.Properties.Deleted.eq(false),
                                            OfferDao.Properties.Blocked.eq(false));
                            queryBuilderOffer.orderDesc(OfferDao.Properties.BeginDate);

                            children.addAll(new ArrayList<Service.Children>(queryBuilderOffer.list()));
                            break;
                        case "service_menu":
                            service.setRoute("menu_category");

                            long addressMenu = mCurrentAddress;

                            // Fall back to the shared menu (address 0) when the current address has none
                            QueryBuilder<MenuType> queryBuilderType = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder();
                            // Counts non-deleted menu types with positions at the current address.
                            // If there are none, addressMenu becomes 0, so every category below is
                            // checked against the shared menu instead.
                            queryBuilderType.where(MenuTypeDao.Properties.AddressId.eq(addressMenu),
                                    MenuTypeDao.Properties.Deleted.eq(false),
                                    MenuTypeDao.Properties.Positions.gt(0)).limit(1);
                            long hasMenuType = queryBuilderType.count();
                            addressMenu = hasMenuType > 0 ? addressMenu : 0;

                            QueryBuilder<MenuCategory> queryBuilderMenuCategory =
                                    Core.getInstance().getDaoSession().getMenuCategoryDao().queryBuilder();
                            queryBuilderMenuCategory.where(MenuCategoryDao.Properties.Deleted.eq(false))
                                    .orderAsc(MenuCategoryDao.Properties.Position);
                            // Loads all non-deleted categories in Position order. Each category is
                            // kept only if it has positioned menu types at the chosen address.
                            List<MenuCategory> menuCategories = queryBuilderMenuCategory.list();

                            for (MenuCategory menuCategory : menuCategories) {
                                // Categories whose type is 10 are never offered on the home
                                // screen.
                                if (menuCategory.getCategoryType() == 10) continue;

                                queryBuilderType = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder();
                                List<MenuType> menuTypes = queryBuilderType.where(
                                        MenuTypeDao.Properties.MenuCategoryId.eq(menuCategory.getId()),
                                        MenuTypeDao.Properties.AddressId.eq(addressMenu),
                                        MenuTypeDao.Properties.Deleted.eq(false),
                                        MenuTypeDao.Properties.Positions.gt(0)
                                ).list();

                                // Sums the positions of the category's matching types. For
                                // example, types with 3 and 2 positions give 5, so the category is
                                // added. A category with no matching types sums to 0 and is
                                // skipped.
                                long countTypes = 0;
                                for (MenuType menuType : menuTypes) {
                                    countTypes += menuType.getPositions();
                                }
                                if (countTypes > 0) {
                                    children.add(menuCategory);
                                }
                            }
                            break;
                        // News keeps the route set from the button target. Only separate-address
                        // mode restricts items to the current or shared address. Deleted items are
                        // excluded, and the newest date comes first.
                        case "service_news":
                            QueryBuilder queryBuilderNews = Core.getInstance().getDaoSession().getNewsItemDao().queryBuilder();
                            if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
                                queryBuilderNews
                                        .whereOr(
                                                NewsItemDao.Properties.AddressId.eq(mCurrentAddress),
                                                NewsItemDao.Properties.AddressId.eq(0));
                            }
                            queryBuilderNews.where(NewsItemDao.Properties.Deleted.eq(false));
                            queryBuilderNews.orderDesc(NewsItemDao.Properties.Date);
                            children.addAll(new ArrayList<Service.Children>(queryBuilderNews.list()));
                            break;
                        case "service_afisha":
                            service.setRoute("afisha");

                            // The schedule window runs from now until one year later, with the two
                            // fixed ids and the current address passed to the shared schedule
                            // query.
                            Calendar calendarDateTo = Calendar.getInstance();
                            calendarDateTo.add(Calendar.YEAR, +1);

                            long eventListId = 2;

                            List scheduleList = DatabaseHelper.getScheduleQueryBuilder(
                                    eventListId, 18L, new Date(), calendarDateTo.getTime(), mCurrentAddress).list();

                            children.addAll(new ArrayList<Service.Children>(scheduleList));
                            break;
                    }
                    // A service gets a row only when its query returned at least one child. A
                    // button whose content is empty adds nothing to the screen.
                    if (service.getKind() != Service.Kind.Hidden && children.size() > 0) {
                        service.setChildren(children);
                        // inflateService returns null for kinds without a horizontal layout, and
                        // those services are dropped silently.
                        View view = inflateService(inflater, mServicesView, service.getKind());
                        if (view != null) {
                            ServiceBinder serviceBinder = new ServiceBinder(view);
                            serviceBinder.bindView(service);
                            mServicesView.addView(view);
                        }
                    }
                }

                // The quick-access block is built only when the activity returns at least one
                // drawer button. Its header uses the style's QuickAccessTitle, or a string
                // resource when that title is empty.
                List<DrawerButton> drawerButtons = activity.getDrawerButtons(true);
                if (drawerButtons.size() > 0) {
                    Service service = new Service(
                            Service.Kind.ServiceTitle,
                            TextUtils.isEmpty(mApplicationStyle.QuickAccessTitle) ? getString(R.string.home2017_services_online)
                                    : mApplicationStyle.QuickAccessTitle
                    );
                    View view = inflateService(inflater, mServicesView, service.getKind());
                    ServiceBinder serviceBinder = new ServiceBinder(view);
                    serviceBinder.bindView(service);
                    mServicesView.addView(view);
                    // Fixed icon location for the authorization row.
                    String authIconUrl = "https://assets.example/catalog/uploads/auth_icon.png";
                    // Unified authorization applies only when the app id equals the single listed
                    // value.
                    boolean authorizationUnited = Arrays.asList(74843).contains(Core.getInstance().getInforinoAppsId());
                    // A bonus card counts only if it exists, is active, and a discount card DTO is
                    // also present. Any missing piece means no card.
                    boolean hasBonusCard = Core.getInstance().getBonusCard() != null && Core.getInstance().getBonusCard().Active && Core.getInstance().getDiscountCardDto() != null;
                    boolean authorizationActive = authorizationUnited && !hasBonusCard;

                    // With unified authorization and no usable card, an authorization row with the
                    // fixed target "single_auth" is shown ahead of the drawer buttons.
                    if (authorizationActive) {
                        Service serviceAuthorization = new Service(Service.Kind.ServiceAction, "Авторизация");
                        serviceAuthorization.setTarget("single_auth");
                        serviceAuthorization.setImageUrl(authIconUrl);
                        View viewAuth = inflateService(inflater, mServicesView, serviceAuthorization.getKind());
                        serviceBinder = new ServiceBinder(viewAuth);

                        serviceBinder.bindView(serviceAuthorization);
                        mServicesView.addView(viewAuth);
                    }

                    for (DrawerButton drawerButton : drawerButtons) {
                        Log.d("QuickAccess", drawerButton.getTitle(), drawerButton.getTarget());
                        // In that same state, the drawer buttons targeting "bonus_card" or
                        // "discount_cards" are hidden. This leaves the authorization row as the
                        // way in.
                        if (authorizationUnited && !hasBonusCard) {
                            if (Arrays.asList("bonus_card", "discount_cards").contains(drawerButton.getTarget())) {
                                continue;
                            }
                        }

                        // Each drawer button becomes a ServiceAction row that keeps its target,
                        // argument and icon URL. That kind always maps to a layout, so the
                        // inflated view is never null here.
                        Service subService = new Service(Service.Kind.ServiceAction, drawerButton.getTitle());
                        subService.setTarget(drawerButton.getTarget());
                        subService.setArgument(drawerButton.getArgument());
                        subService.setImageUrl(drawerButton.getIconUrl());
                        View subView = inflateService(inflater, mServicesView, subService.getKind());
                        serviceBinder = new ServiceBinder(subView);
                        serviceBinder.bindView(subService);
                        mServicesView.addView(subView);
                    }
                }
                // The flag is cleared only after a full rebuild. Later resumes skip the work until
                // Core raises it again, the address changes, or the container is empty.
                Core.getInstance().setHomeReloadNeeded(false);
            }
        }
    }

    /**
     * Maps a service kind to its row layout. Large, Small and News share the horizontal list
     * layout. Any other kind, Hidden included, gets layout id 0 and a null return. Views are
     * inflated without being attached, because the caller adds them itself.
     */
    private View inflateService(LayoutInflater inflater, ViewGroup root, Service.Kind routeKind) {
        int layoutId = 0;
        switch (routeKind) {
            case Large:
            case Small:
            case News:
                layoutId = R.layout.list_item_service_horizontal;
                break;
            case ServiceTitle:
                layoutId = R.layout.list_item_service_title;
                break;
            case ServiceAction:
                layoutId = R.layout.list_item_service_action;
                break;
        }
        if (layoutId != 0) {
            return inflater.inflate(layoutId, root, false);
        }
        return null;
    }

    /**
     * One adapter per content row. The child cell size is computed once from the display width and
     * the row kind, and every view holder receives the same Point.
     */
    private class ServiceChildrenAdapter extends RecyclerBindableAdapter<Service.Children, ServiceChildrenViewHolder> {
        private final Service mService;
        private final Point mSize;

        public ServiceChildrenAdapter(Service route) {
            mService = route;
            double displayWidth = StyleHelper.getDisplayWidth();
            double childrenWidth;
            double childrenHeight;
            // With a 1080 px display, Large gives ceil(907.2)=908 wide and ceil(908/1.78)=511
            // high. Small gives a 389 by 389 square. News gives ceil(961.2)=962 wide and
            // ceil(962/1.55)=621 high. Any other kind uses the Large sizes.
            switch (route.getKind()) {
                case Large:
                    childrenWidth = Math.ceil(displayWidth * 0.84d);
                    childrenHeight = Math.ceil(childrenWidth / 1.78d);
                    break;
                case Small:
                    childrenWidth = Math.ceil(displayWidth * 0.36d);
                    childrenHeight = Math.ceil(childrenWidth);
                    break;
                case News:
                    childrenWidth = Math.ceil(displayWidth * 0.89d);
                    childrenHeight = Math.ceil(childrenWidth / 1.55d);
                    break;
                default:
                    childrenWidth = Math.ceil(displayWidth * 0.84d);
                    childrenHeight = Math.ceil(childrenWidth / 1.78d);
                    break;
            }
            // The ceil results are whole numbers, so the int casts drop nothing.
            mSize = new Point((int) childrenWidth, (int) childrenHeight);
        }

        @Override
        protected void onBindItemViewHolder(ServiceChildrenViewHolder viewHolder, int position, int viewType) {
            Service.Children item = getItem(position);
            viewHolder.bindView(item, position);
        }

        @Override
        protected ServiceChildrenViewHolder viewHolder(View v, int viewType) {
            // Each holder shares the adapter's service and size. It binds clicks against that
            // service's route.
            return new ServiceChildrenViewHolder(v, mService, mSize);
        }

        @Override
        protected int layoutId(int viewType) {
            return R.layout.list_item_service_children;
        }
    }

    /**
     * Holds one child cell. The size is applied once at construction, so recycled cells keep the
     * size of the adapter that created them.
     */
    private class ServiceChildrenViewHolder extends RecyclerView.ViewHolder {
        private final Service mService;
        private final View mChildren;
        private final RoundedCornersImageView mChildrenImage;
        private final AppCompatTextView mChildrenCaption;
        private final AppCompatTextView mChildrenTitle;
        private final FrameLayout mChildrenContainer;

        public ServiceChildrenViewHolder(final View children, final Service service, Point size) {
            super(children);
            mService = service;
            mChildren = children;

            mChildrenContainer = (FrameLayout) children.findViewById(R.id.service_children_container);
            // Fixes the cell container to the computed width and height instead of the sizes in
            // the layout.
            mChildrenContainer.setLayoutParams(new LinearLayout.LayoutParams(size.x, size.y));

            mChildrenImage = (RoundedCornersImageView) children.findViewById(R.id.service_children_image);
            mChildrenCaption = (AppCompatTextView) children.findViewById(R.id.service_children_caption);
            mChildrenTitle = (AppCompatTextView) children.findViewById(R.id.service_children_title);
        }

        /**
         * Rebinds the click listener on every bind, so a recycled cell always opens the child it
         * is currently showing.
         */
        public void bindView(final Service.Children child, int position) {

            mChildren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = getBaseActivity();
                    if (activity != null) {
                        // Child taps send the service route, such as "event", "action",
                        // "menu_category" or "afisha", together with the child's id as a string.
                        activity.performAction(mService.getRoute(), child.getId().toString());
                    }
                }
            });

            // An empty or null image URL shows the placeholder at once. A URL that fails to load
            // ends on the same placeholder through the error drawable.
            if (!TextUtils.isEmpty(child.getImageUrl())) {
                Core.getPicasso()
                        .load(child.getImageUrl())
                        .placeholder(R.drawable.placeholder_gallery)
                        .error(R.drawable.placeholder_gallery)
                        .into(mChildrenImage);
            } else {
                mChildrenImage.setImageResource(R.drawable.placeholder_gallery);
            }

            // News cells show the title as a caption and hide it when it is empty. All other kinds
            // show the title view, tinted with the service's title colour.
            if (mService.getKind() == Service.Kind.News) {
                mChildrenCaption.setVisibility(TextUtils.isEmpty(child.getTitle()) ? View.GONE : View.VISIBLE);
                mChildrenTitle.setVisibility(View.GONE);
                mChildrenCaption.setText(child.getTitle());
            } else {
                mChildrenCaption.setVisibility(View.GONE);
                mChildrenTitle.setVisibility(View.VISIBLE);
                mChildrenTitle.setText(child.getTitle());
                mChildrenTitle.setTextColor(mService.getTitleColor());
            }
        }
    }

    /**
     * Wraps one inflated service row and fills it according to the service kind. It looks up every
     * known child view by id, and each kind branch touches only the views it needs.
     */
    private class ServiceBinder {
        private final View mServiceView;
        private final AppCompatTextView mServiceTitle;
        private final RecyclerView mServiceRecycler;
        private final RoundedCornersImageView mServiceIcon;
        private final View mServiceOpen;

        public ServiceBinder(View serviceView) {
            mServiceView = serviceView;
            mServiceTitle = (AppCompatTextView) serviceView.findViewById(R.id.service_title);
            mServiceRecycler = (RecyclerView) serviceView.findViewById(R.id.service_recycler_view);
            mServiceIcon = (RoundedCornersImageView) serviceView.findViewById(R.id.service_icon);
            mServiceOpen = serviceView.findViewById(R.id.service_open);
        }

        public void bindView(final Service service) {
            BaseActivity activity = getBaseActivity();
            // Binding is skipped when the fragment has no view, no context or no activity. In that
            // case the row is still added by the caller but left unfilled.
            if (getView() == null || getContext() == null || activity == null) {
                return;
            }

            switch (service.getKind()) {
                case ServiceTitle:
                    // The header row takes its background and text colours from the application
                    // style, not from the service.
                    mServiceView.setBackgroundColor(mApplicationStyle.getQuickAccessBGColor());

                    mServiceTitle.setText(service.getTitle());
                    mServiceTitle.setTextColor(mApplicationStyle.getQuickAccessFGColor());
                    break;
                case ServiceAction:
                    mServiceView.setBackgroundColor(mApplicationStyle.getQuickAccessBGColor());
                    mServiceTitle.setText(service.getTitle());
                    mServiceTitle.setTextColor(mApplicationStyle.getQuickAccessFGColor());

                    mServiceIcon.setUnderlayColor(mApplicationStyle.getQuickAccessULColor());
                    // The icon is tinted with SRC_IN, so the loaded image keeps only its shape and
                    // shows in the style's icon colour over the underlay colour.
                    mServiceIcon.setColorFilter(mApplicationStyle.getQuickAccessIconColor(), PorterDuff.Mode.SRC_IN);

                    Core.getPicasso().load(service.getImageUrl()).into(mServiceIcon);

                    ((AppCompatImageView) mServiceOpen).setColorFilter(mApplicationStyle.getQuickAccessFGColor(), PorterDuff.Mode.SRC_IN);

                    // The navigation title is set only for the length of performAction, so a
                    // screen opened during that call can read it. Resetting it afterwards keeps
                    // later navigation from inheriting the title.
                    mServiceView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            NavigationManager manager = getBaseActivity().getNavigationManager();
                            manager.Title = service.getTitle();

                            activity.performAction(service.getTarget(), service.getArgument());

                            manager.Title = "";
                        }
                    });
                    break;
                default:
                    // Content rows use the colours carried by the service itself, which came from
                    // the round button.
                    mServiceView.setBackgroundColor(service.getBackgroundColor());

                    mServiceTitle.setText(service.getTitle());
                    mServiceTitle.setTextColor(service.getTitleColor());

                    TextView serviceOpen = (TextView) mServiceOpen;
                    serviceOpen.setTextColor(service.getTitleColor());
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_navigate_next_white_24dp);
                    if (drawable != null) {
                        // mutate gives this drawable its own state, so the colour filter does not
                        // tint other places that load the same resource.
                        drawable = drawable.mutate();
                        drawable.setColorFilter(service.getTitleColor(), PorterDuff.Mode.SRC_IN);

                        serviceOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }

                    // Only for the one listed app id, the open link text is replaced with fixed
                    // labels on the actions and menu rows.
                    if (Core.getInstance().getInforinoAppsId() == 74507) {
                        if (service.getTarget().equals("actions")) {
                            serviceOpen.setText("Акции");
                        } else if (service.getTarget().equals("service_menu")) {
                            serviceOpen.setText("Меню");
                        }
                    }

                    // The open link uses the button's target and argument, while child cells use
                    // the service route and the child id.
                    serviceOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.performAction(service.getTarget(), service.getArgument());
                        }
                    });

                    // A new horizontal layout manager and a new adapter are created on every bind,
                    // each filled with the children gathered in onResume.
                    mServiceRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    // Turning off nested scrolling keeps this horizontal list from taking part in
                    // nested scroll handling with an enclosing scrolling parent.
                    mServiceRecycler.setNestedScrollingEnabled(false);

                    ServiceChildrenAdapter adapter = new ServiceChildrenAdapter(service);
                    adapter.addAll(service.getChildren());
                    mServiceRecycler.setAdapter(adapter);
                    break;
            }
        }
    }
}
