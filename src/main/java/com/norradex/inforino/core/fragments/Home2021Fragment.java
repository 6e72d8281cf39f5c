/*
 * Builds a home screen with a themed header, a horizontal strip of cards made from the activity's
 * round buttons, group tabs above the strip, a bottom sheet that hosts the menu service, and a
 * cart chip. onViewCreated wires the views and builds CardAdapter, which turns buttons into cards
 * and tabs. Each bind calls createAction to read the current card contents from the database or
 * loyalty singletons, and a click hands the result to the activity. Tab clicks and manual scrolls
 * keep the selected tab in step through the shared mSwitching flag. onResume depends on the
 * adapter already existing, because it refreshes group badges from the adapter's maps.
 */
package com.norradex.inforino.core.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.BonusCard;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DiscountCard;
import com.norradex.inforino.core.LoyaltyCard;
import com.norradex.inforino.core.PicassoDensityTransformation;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.UpdateType;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.dto.RoundButton;
import com.norradex.inforino.core.database.DaoSession;
import com.norradex.inforino.core.database.Event;
import com.norradex.inforino.core.database.EventDao;
import com.norradex.inforino.core.database.NewsItem;
import com.norradex.inforino.core.database.NewsItemDao;
import com.norradex.inforino.core.database.Offer;
import com.norradex.inforino.core.database.OfferDao;
import com.norradex.inforino.core.fragments.bottomservices.BaseBottomService;
import com.norradex.inforino.core.fragments.bottomservices.MenuBottomService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Registers itself as the cart total listener in onResume, so the cart chip follows the shared
 * cart while this screen is in front.
 */
public class Home2021Fragment extends BaseFragment implements Cart.OnTotalChangeListener {
    public static Home2021Fragment newInstance() {
        return new Home2021Fragment();
    }

    private View mRootView;
    private FrameLayout mServiceContainer;
    private BaseBottomService mService;
    private View mIndicator;
    private AppCompatImageButton mMenuButton;
    private TextView mMenuButtonBadge;
    private AppCompatImageButton mSearchButton;
    private TextView mTitleView;
    private AppCompatImageView mLogoView;
    private RecyclerView mCardsView;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout mCardsControl;
    private CardAdapter mAdapter;
    private View mCart;
    private TextView mCartTotal;
    private AppCompatImageView mCartIcon;
    private TextView mCartBadge;

    /**
     * Set by a tab click just before the programmatic smooth scroll, and cleared when the strip
     * next goes idle, so the scroll-end sync skips that one scroll.
     */
    private boolean mSwitching;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"ClickableViewAccessibility", "NonConstantResourceId"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home_2021, container, false);
        // The top padding keeps the header clear of the status bar, which onResume makes
        // translucent so the content draws behind it.
        mRootView.findViewById(R.id.root).setPadding(0, getBaseActivity().getStatusBarHeight(), 0, 0);
        // The flat color applies only when the style has no header drawable, because a non-null
        // drawable replaces the background set here.
        mRootView.setBackgroundColor(Core.getInstance().getApplicationStyle().getHome2021TopBackground());
        Drawable d = Core.getInstance().getApplicationStyle().getHome2021HeaderBackgroundDrawable();
        if (d != null) {
            mRootView.setBackground(d);
        }
        return mRootView;
    }

    @SuppressLint({"NotifyDataSetChanged", "NonConstantResourceId"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMenuButton = view.findViewById(R.id.menu_button);
        mMenuButton.setOnClickListener(v -> getBaseActivity().performAction("ab_up_button"));
        mMenuButton.setImageTintList(ColorStateList.valueOf(Core.getInstance().getApplicationStyle().getHome2021TopText()));
        mMenuButtonBadge = view.findViewById(R.id.badge);

        mSearchButton = view.findViewById(R.id.search_button);
        mSearchButton.setVisibility(Core.getInstance().getApplicationStyle().isSearchAvailable() ? View.VISIBLE : View.INVISIBLE);
        mSearchButton.setImageTintList(ColorStateList.valueOf(Core.getInstance().getApplicationStyle().getHome2021TopText()));

        mTitleView = view.findViewById(R.id.title_view);
        mTitleView.setTextColor(Core.getInstance().getApplicationStyle().getHome2021TopText());
        // The layout's own title text stays unless the style supplies a non-empty service title.
        if (!TextUtils.isEmpty(Core.getInstance().getApplicationStyle().getHome2021ServiceTitle())) {
            mTitleView.setText(Core.getInstance().getApplicationStyle().getHome2021ServiceTitle());
        }

        mLogoView = view.findViewById(R.id.logo_view);
        Core.getPicasso().load(Core.getInstance().getApplicationStyle().getLogo())
                .transform(new PicassoDensityTransformation())
                .placeholder(R.drawable.placeholder_gallery)
                .error(R.drawable.placeholder_gallery)
                .into(mLogoView);

        mCardsControl = view.findViewById(R.id.cards_control);
        mAdapter = new CardAdapter();
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mCardsView = view.findViewById(R.id.cards_view);
        mCardsView.setLayoutManager(mLayoutManager);
        mCardsView.setAdapter(mAdapter);
        // Uses 15 dp at the ends of the strip and 10 dp between cards, converted to pixels by the
        // decoration class at the end of this file.
        mCardsView.addItemDecoration(new DividerItemDecoration(getContext(), 15, 10));
        mCardsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Sync the selected group tab with the first visible card after a manual scroll
                    if (!mSwitching) {
                        // Takes the card whose left edge is first visible. For example, after a
                        // swipe that settles on card 4, the tab whose group id matches card 4's
                        // group becomes selected.
                        int position = mLayoutManager.findFirstVisibleItemPosition();
                        RoundButton button = mAdapter.mCards.get(position);
                        // Cards with group 0 or less belong to no tab, so the current selection
                        // stays as it is.
                        if (button.getButtonGroup() > 0) {
                            for (ConstraintLayout group : mAdapter.mGroups) {
                                group.setSelected(false);
                                ((TextView) group.findViewById(R.id.title)).setTypeface(null, Typeface.NORMAL);
                                // Each tab stores its group id as a tag, set when CardAdapter
                                // builds the tabs.
                                if (button.getButtonGroup() == (int) group.getTag(R.id.tag_group_id)) {
                                    group.setSelected(true);
                                    ((TextView) group.findViewById(R.id.title)).setTypeface(null, Typeface.BOLD);
                                    // Slides the indicator to the tab's left edge inside the tab
                                    // row over 100 ms, so it lines up under the newly selected
                                    // tab.
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(mIndicator, "translationX", group.getLeft());
                                    animator.setDuration(100);
                                    animator.start();
                                }
                            }
                        }
                    }
                    // Reset on every idle state, so a tab-click scroll suppresses only the sync at
                    // its own end.
                    mSwitching = false;
                }
            }
        });

        mIndicator = view.findViewById(R.id.indicator);
        mIndicator.setBackgroundColor(Core.getInstance().getApplicationStyle().getHome2021TopIndicator());

        // Assumes the layout gives the container a GradientDrawable background. Only its fill
        // color is changed, so the shape and corners from the layout stay.
        mServiceContainer = view.findViewById(R.id.service_container);
        ((GradientDrawable) mServiceContainer.getBackground()).setColor(Core.getInstance().getApplicationStyle().getHome2021ServiceBackground());

        mService = MenuBottomService.newInstance();
        // The service fragment is added as a child, so its lifecycle follows this fragment. It is
        // added on each view creation.
        getChildFragmentManager().beginTransaction().add(R.id.service_container, mService).commit();

        mCart = view.findViewById(R.id.cart);
        ((GradientDrawable) mCart.getBackground()).setColor(Core.getInstance().getApplicationStyle().getHome2021CartBackground());
        mCartTotal = view.findViewById(R.id.cart_total);
        mCartTotal.setTextColor(Core.getInstance().getApplicationStyle().getHome2021CartText());
        mCartIcon = view.findViewById(R.id.cart_icon);
        mCartIcon.setImageTintList(ColorStateList.valueOf(Core.getInstance().getApplicationStyle().getHome2021CartText()));
        mCartBadge = view.findViewById(R.id.cart_badge);

        // Sheet sizes depend on where the header views end up, so they can only be worked out
        // after the first layout pass.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int insets = 0;

                // Display cutouts are only exposed from API 28. On older devices the inset stays
                // 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout cutout = mServiceContainer.getRootWindowInsets().getDisplayCutout();
                    if (cutout != null) {
                        insets = cutout.getSafeInsetTop();
                    }
                }

                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mServiceContainer.getLayoutParams();
                // The sheet's expanded top sits just under the menu button plus the tab row's top
                // margin, shifted up by any cutout inset.
                int top = mMenuButton.getBottom() + ((ConstraintLayout.LayoutParams) mCardsControl.getLayoutParams()).topMargin - insets;
                int peek = mCardsView.getBottom() - insets;
                // The expanded height is the display height minus that top. For example, a 2000 px
                // display with a menu button bottom of 150, a 20 px margin and no cutout gives top
                // 170 and height 1830.
                layoutParams.height = StyleHelper.getDisplaySize().y - top;
                mServiceContainer.setLayoutParams(layoutParams);
                mServiceContainer.invalidate();

                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(mServiceContainer);
                // The collapsed sheet starts at the bottom of the card strip. With a strip bottom
                // of 600 px on that same 2000 px display, the peek is 1400 px.
                behavior.setPeekHeight(StyleHelper.getDisplaySize().y - peek);
                behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @SuppressLint("NonConstantResourceId")
                    @Override
                    public void onStateChanged(@NonNull View view, int newState) {
                        // When expanded, the sheet covers the strip, so the header swaps the logo
                        // for the title and the service hides its own title to avoid showing it
                        // twice. Collapsing reverses both changes.
                        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(mLogoView, "alpha", 0f);
                            animator.setDuration(200);
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mTitleView, "alpha", 1f);
                            animator1.setDuration(200);
                            animator.start();
                            animator1.start();
                            mService.showTitle(false);
                        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(mLogoView, "alpha", 1f);
                            animator.setDuration(200);
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mTitleView, "alpha", 0f);
                            animator1.setDuration(200);
                            animator.start();
                            animator1.start();
                            mService.showTitle(true);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View view, float slideOffset) {

                    }
                });

                // Removing the listener makes the sizing run once. Otherwise each later layout
                // would add another bottom sheet callback.
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        super.onResume();
        // A translucent status bar lets the header colour run under it. Together with the padding
        // from onCreateView, the header still starts below the bar.
        getBaseActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mRootView.requestFitSystemWindows();

        // mToolbar and mContainer are inherited from BaseFragment. The shared toolbar is hidden
        // and the container's top margin removed, because this screen draws its own header.
        mToolbar.setVisibility(View.GONE);

        ((FrameLayout.LayoutParams) mContainer.getLayoutParams()).topMargin = 0;

        // Each tab badge shows the sum of pending updates for the routes linked to its group. Only
        // "actions" and "service_news" add anything. For example, a group linked to "actions" with
        // 3 offer updates shows a visible "3", and a total of 0 hides the badge.
        for (Map.Entry<Integer, List<String>> item : mAdapter.mUpdatesLink.entrySet()) {
            // Skips groups that have no badge view stored.
            if (mAdapter.mBadges.get(item.getKey()) == null) {
                continue;
            }
            int updates = 0;
            for (String route : item.getValue()) {
                switch (route) {
                    case "actions":
                        updates += getBaseActivity().getUpdates(UpdateType.Offers);
                        break;
                    case "service_news":
                        updates += getBaseActivity().getUpdates(UpdateType.News);
                        break;
                }
            }
            mAdapter.mBadges.get(item.getKey()).setVisibility(updates <= 0 ? View.INVISIBLE : View.VISIBLE);
            mAdapter.mBadges.get(item.getKey()).setText(String.valueOf(updates));
        }

        // The menu badge uses the activity's overall update count, which is read once for
        // visibility and again for the text.
        mMenuButtonBadge.setVisibility(getBaseActivity().getUpdates() <= 0 ? View.INVISIBLE : View.VISIBLE);
        mMenuButtonBadge.setText(String.valueOf(getBaseActivity().getUpdates()));

        Cart.getInstance().setOnTotalChangeListener(this);
        // Rebinding every card runs createAction again, so card images, ids and unread markers
        // pick up database changes made while the screen was away.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint({"NonConstantResourceId", "DefaultLocale"})
    @Override
    public void onTotalChange(int totalCount, float totalSum) {
        // The chip is removed from layout when the cart is empty. The count badge below uses
        // INVISIBLE instead, so it keeps its space inside the chip.
        mCart.setVisibility(totalCount > 0 ? View.VISIBLE : View.GONE);
        // Formats the sum with no decimals in the default locale, rounding half up. For example,
        // 1249.6 becomes "1250 ₽".
        mCartTotal.setText(String.format(Locale.getDefault(), "%.0f ₽", totalSum));
        mCartBadge.setVisibility(totalCount <= 0 ? View.INVISIBLE : View.VISIBLE);
        mCartBadge.setText(String.valueOf(totalCount));
    }

    @SuppressLint("NonConstantResourceId")
    private boolean hasContent(RoundButton button) {
        DaoSession daoSession = Core.getInstance().getDaoSession();
        // The first switch lets unrelated targets return true early. The second maps each
        // remaining target to its table.
        switch (button.getTarget()) {
            case "events":
            case "actions":
            case "events_1":
            case "events_2":
            case "events_3":
            case "service_news":
                break;
            default:
                return true;
        }

        switch (button.getTarget()) {
            case "actions":
                // Counts all rows in the table, with no filter on address or deleted flag. This
                // differs from the filtered queries createAction runs.
                return daoSession.getOfferDao().count() > 0;
            case "service_news":
                return daoSession.getNewsItemDao().count() > 0;
            case "events":
            case "events_1":
            case "events_2":
            case "events_3":
                return daoSession.getEventDao().count() > 0;
            default:
                return true;
        }
    }

    @SuppressLint("NonConstantResourceId")
    private CardAction createAction(RoundButton button) {
        CardAction action = new CardAction();
        action.Route = button.getTarget();
        action.Argument = button.getArgument();
        action.Title = button.getTitle();
        // Starts as read. Only the offer and news branches can mark a card as new.
        action.isNew = false;
        if (button.KindId == 6) {
            DaoSession daoSession = Core.getInstance().getDaoSession();
            switch (button.getTarget()) {
                case "events":
                case "events_1":
                case "events_2":
                case "events_3":
                    // The event type is taken from the trailing digit of the target, defaulting to 1
                    long eventTypeId;
                    // For example, "events_3" yields event type 3, while plain "events" uses 1.
                    // Only the last character is parsed, so one-digit suffixes are expected.
                    if (button.getTarget().contains("_")) {
                        eventTypeId = Long.parseLong(button.getTarget().substring(button.getTarget().length() - 1));
                    } else {
                        eventTypeId = 1;
                    }
                    QueryBuilder<Event> queryBuilder0 = daoSession.getEventDao().queryBuilder();
                    // Events matching the current address or address 0 are kept, filtered to the
                    // wanted type and not deleted, with the highest id first. Unlike offers and
                    // news, this address filter applies whatever the separate-address mode is.
                    queryBuilder0.whereOr(EventDao.Properties.AddressId.eq(Core.getInstance().getAddressId()), EventDao.Properties.AddressId.eq(0))
                            .where(EventDao.Properties.EventTypeId.eq(eventTypeId), EventDao.Properties.Deleted.eq(false))
                            .orderDesc(EventDao.Properties.Id);
                    List<Event> events = queryBuilder0.list();
                    if (!events.isEmpty()) {
                        // The newest event's id becomes the click argument and its image becomes
                        // the card picture. The route stays the original events target.
                        action.Argument = String.valueOf(events.get(0).getId());
                        action.Additional = events.get(0).getImageUrl();
                    }
                    break;
                case "actions":
                    // Active offers come first, followed by expired ones
                    long dt = Utils.dateToUnixTime(new Date());
                    QueryBuilder<Offer> queryBuilder = daoSession.getOfferDao().queryBuilder();
                    // Address filtering for offers happens only in separate-address mode. Address
                    // 0 always counts as matching.
                    if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
                        queryBuilder.whereOr(OfferDao.Properties.AddressId.eq(Core.getInstance().getAddressId()), OfferDao.Properties.AddressId.eq(0));
                    }
                    queryBuilder.where(OfferDao.Properties.Deleted.eq(false), OfferDao.Properties.Blocked.eq(false));
                    // The first query keeps offers that have not ended yet (end date at or after
                    // now, in Unix time), newest begin date first.
                    queryBuilder.where(OfferDao.Properties.EndDate.ge(dt));
                    queryBuilder.orderDesc(OfferDao.Properties.BeginDate);
                    List<Offer> offers = new ArrayList<>(queryBuilder.list());
                    QueryBuilder<Offer> queryBuilder1 = daoSession.getOfferDao().queryBuilder();
                    if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
                        queryBuilder1.whereOr(OfferDao.Properties.AddressId.eq(Core.getInstance().getAddressId()), OfferDao.Properties.AddressId.eq(0));
                    }
                    queryBuilder1.where(OfferDao.Properties.Deleted.eq(false), OfferDao.Properties.Blocked.eq(false));
                    // The second query takes already ended offers in the same order and appends
                    // them, so an ended offer is shown only when no active one exists.
                    queryBuilder1.where(OfferDao.Properties.EndDate.lt(dt));
                    queryBuilder1.orderDesc(OfferDao.Properties.BeginDate);
                    offers.addAll(queryBuilder1.list());
                    if (!offers.isEmpty()) {
                        // The route changes from the list target to the single-offer route, so a
                        // click opens the chosen offer directly.
                        action.Route = "action";
                        action.Argument = String.valueOf(offers.get(0).getId());
                        action.Additional = offers.get(0).getImageUrl();
                        // An unread offer marks the card as new, which shows the promo ribbon in
                        // bindViewHolder.
                        action.isNew = !offers.get(0).getIsRead();
                    }
                    break;
                case "service_news":
                    QueryBuilder<NewsItem> queryBuilder2 = daoSession.getNewsItemDao().queryBuilder();
                    if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
                        queryBuilder2.whereOr(NewsItemDao.Properties.AddressId.eq(Core.getInstance().getAddressId()), NewsItemDao.Properties.AddressId.eq(0));
                    }
                    // Only the newest non-deleted news item by date is fetched.
                    List<NewsItem> news = queryBuilder2.where(NewsItemDao.Properties.Deleted.eq(false)).orderDesc(NewsItemDao.Properties.Date).limit(1).list();
                    if (!news.isEmpty()) {
                        action.Argument = String.valueOf(news.get(0).getId());
                        action.Additional = news.get(0).getImageUrl();
                        action.isNew = !news.get(0).getIsRead();
                    }
                    break;
            }
        } else {
            action.Route = button.getTarget();
            action.Argument = button.getArgument();
            // The fixed label is the fallback for the card routes below when no card is registered
            // yet. bindViewHolder compares against the same literal for bonus cards.
            action.Additional = "Новая";
            switch (button.getTarget()) {
                case "discount_cards":
                    DiscountCard discountCard = DiscountCard.getInstance();
                    if (!TextUtils.isEmpty(discountCard.getNumber())) {
                        // A discount card counts as registered once it has a non-empty number. Its
                        // discount is shown with no decimals, so 7.5 becomes "8%".
                        action.Additional = String.format(Locale.getDefault(), "%.0f%%", discountCard.getDiscount());
                    }
                    break;
                case "loyalty_card":
                    LoyaltyCard loyaltyCard = Core.getInstance().getLoyaltyCard();
                    // A card id of null or 0 or less means no loyalty card, so the fallback label
                    // stays.
                    if (loyaltyCard.getCardId() != null && loyaltyCard.getCardId() > 0) {
                        // Shows the ordinal of the next lunch, one more than the recorded actions.
                        // For example, 3 actions give "4-й ланч".
                        action.Additional = String.format(Locale.getDefault(), "%d-й ланч", loyaltyCard.getActions().size() + 1);
                    }
                    break;
                case "bonus_card":
                    BonusCard bonusCard = Core.getInstance().getBonusCard();
                    if (bonusCard.getCardId() != null && bonusCard.getCardId() > 0) {
                        // The bonus balance is rounded to a whole number, so 120.4 shows as "120".
                        action.Additional = String.format(Locale.getDefault(), "%.0f", bonusCard.getBalance());
                    }
                    break;
                default:
                    // Other targets show no balance text.
                    action.Additional = "";
                    break;
            }
        }

        return action;
    }

    private void performAction(CardAction cardAction) {
        // The title is stored on the navigation manager before navigating, so the screen that
        // opens can use the card's title.
        getBaseActivity().getNavigationManager().Title = cardAction.Title;
        getBaseActivity().performAction(cardAction.Route, cardAction.Argument);
    }

    /**
     * Holds the cards in button order, plus the group tabs, their badges and the routes linked to
     * each group. It reads fragment resources and the inflater, so it must be built after the view
     * exists.
     */
    private class CardAdapter extends RecyclerView.Adapter<Home2021Fragment.CardViewHolder> {
        private final List<RoundButton> mCards;
        private final List<ConstraintLayout> mGroups;
        /**
         * Maps a group id to the targets whose updates feed that group's badge in onResume.
         */
        private final Map<Integer, List<String>> mUpdatesLink;
        private final Map<Integer, TextView> mBadges;

        public CardAdapter() {
            mCards = new ArrayList<>();
            mGroups = new ArrayList<>();
            mUpdatesLink = new HashMap<>();
            mBadges = new HashMap<>();
            // Group ids already turned into tabs, so each group gets a single tab.
            List<Integer> groups = new ArrayList<>();

            TypedValue outValue = new TypedValue();
            // Gives each tab title the theme's borderless ripple as its background.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            // Selected tabs use the main header text colour and others the inactive colour. The
            // selected state comes first because a ColorStateList uses the first entry that
            // matches.
            ColorStateList titleTint = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                    new int[]{Core.getInstance().getApplicationStyle().getHome2021TopText(), Core.getInstance().getApplicationStyle().getHome2021TopTextInactive()});

            float density = getResources().getDisplayMetrics().density;

            for (RoundButton roundButton : getBaseActivity().getButtons().getRoundButtons()) {
                // Buttons with KindId below 5 are not shown in this strip.
                if (roundButton.KindId < 5) {
                    continue;
                }

                // A tab is created the first time a group id above 0 appears. A later button in
                // the same group adds neither a tab nor a linked route.
                if (roundButton.getButtonGroup() > 0 && !groups.contains(roundButton.getButtonGroup())) {
                    @SuppressLint("NonConstantResourceId")
                    ConstraintLayout group = (ConstraintLayout) getLayoutInflater().inflate(R.layout.component_button_group, mCardsControl, false);
                    TextView title = group.findViewById(R.id.title);
                    TextView badge = group.findViewById(R.id.badge);
                    title.setBackgroundResource(outValue.resourceId);
                    title.setText(getBaseActivity().getButtons().getGroups().get(roundButton.getButtonGroup()));
                    title.setTextColor(titleTint);
                    // Stores the card count at this point, which is where this button's card lands
                    // if it is added. For example, with 4 cards already listed, the tab scrolls to
                    // position 4.
                    group.setTag(R.id.tag_scroll_position, mCards.size());
                    group.setTag(R.id.tag_group_id, roundButton.getButtonGroup());
                    // The first tab built starts selected and bold, which matches the strip's
                    // initial position at card 0.
                    if (mGroups.size() == 0) {
                        group.setSelected(true);
                        title.setTypeface(null, Typeface.BOLD);
                    }
                    group.setOnClickListener(view -> {
                        // The flag is set before the smooth scroll, so the idle callback at its
                        // end does not move the selection back to a partly visible earlier card.
                        mSwitching = true;
                        ConstraintLayout target = (ConstraintLayout) view;
                        for (ConstraintLayout btn : mGroups) {
                            btn.setSelected(false);
                            ((TextView) btn.findViewById(R.id.title)).setTypeface(null, Typeface.NORMAL);
                        }
                        target.setSelected(true);
                        ((TextView) target.findViewById(R.id.title)).setTypeface(null, Typeface.BOLD);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mIndicator, "translationX", target.getLeft());
                        animator.setDuration(100);
                        animator.start();
                        mCardsView.smoothScrollToPosition((int) target.getTag(R.id.tag_scroll_position));
                    });
                    mGroups.add(group);
                    groups.add(roundButton.getButtonGroup());
                    mCardsControl.addView(group);

                    // Only the button that creates the group reaches this point, so the list holds
                    // that one button's target.
                    if (!mUpdatesLink.containsKey(roundButton.getButtonGroup())) {
                        mUpdatesLink.put(roundButton.getButtonGroup(), new ArrayList<>());
                    }
                    mUpdatesLink.get(roundButton.getButtonGroup()).add(roundButton.getTarget());
                    mBadges.put(roundButton.getButtonGroup(), badge);
                }

                // KindId 5 cards are always shown. KindId 6 cards are shown only when their table
                // has content, and higher kinds get no card, though they can still create a tab.
                if (roundButton.KindId == 5 || (roundButton.KindId == 6 && hasContent(roundButton))) {
                    mCards.add(roundButton);
                }
            }
        }

        @NonNull
        @Override
        public Home2021Fragment.CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type is itself a layout resource id, so it can be inflated directly.
            View view = getLayoutInflater().inflate(viewType, parent, false);
            return new Home2021Fragment.CardViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull Home2021Fragment.CardViewHolder holder, int position) {
            holder.bindViewHolder(mCards.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mCards.size();
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public int getItemViewType(int position) {
            // Details cards (KindId 6) use the image layout, and every other kind uses the balance
            // card layout.
            return mCards.get(position).KindId != 6 ? R.layout.list_item_home2021_card : R.layout.list_item_home2021_card_details;
        }
    }

    /**
     * Plain holder for a card's route, argument, display title, extra text (image URL or balance
     * label) and unread flag.
     */
    private static class CardAction {
        public String Route;

        public String Argument;

        public String Title;

        public String Additional;

        public boolean isNew;
    }

    @SuppressLint("NonConstantResourceId")
    private class CardViewHolder extends RecyclerView.ViewHolder {
        private final CardView mRootView;
        private final int mViewType;
        private final ConstraintLayout mContentView;
        private ImageView mImage;
        private CardView mPromoContainer;
        private TextView mPromo;
        private AppCompatImageView mIconView;
        private TextView mBalanceView;
        private AppCompatImageView mBonusSymbol;
        private TextView mTitleView;

        private CardAction mCardAction;

        public CardViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            mRootView = (CardView) itemView;
            mViewType = viewType;
            mContentView = mRootView.findViewById(R.id.content_view);
            // The listener reads mCardAction when the click happens, so it always uses the action
            // from the most recent bind.
            mContentView.setOnClickListener(v -> performAction(mCardAction));

            if (viewType == R.layout.list_item_home2021_card_details) {
                mImage = mRootView.findViewById(R.id.image);
                mPromoContainer = mRootView.findViewById(R.id.promo_container);
                mPromo = mRootView.findViewById(R.id.promo);
            } else {
                mImage = mRootView.findViewById(R.id.background);
                mIconView = mRootView.findViewById(R.id.icon);
                mBalanceView = mRootView.findViewById(R.id.balance);
                mBonusSymbol = mRootView.findViewById(R.id.bonus_symbol);
                mTitleView = mRootView.findViewById(R.id.title);
            }
        }

        /**
         * Builds a new action on every bind, which includes database queries for details cards,
         * and then styles the card from the button's colours and images.
         */
        public void bindViewHolder(RoundButton roundButton, int position) {
            mContentView.setBackgroundColor(roundButton.getBackgroundColor());

            mCardAction = createAction(roundButton);

            if (mViewType == R.layout.list_item_home2021_card_details) {
                mPromo.setBackgroundColor(roundButton.getPromoBackgroundColor());
                mPromo.setTextColor(roundButton.getPromoTextColor());

                // For details cards, Additional holds the row's image URL. Without one, the
                // placeholder is shown so a recycled view does not keep an old picture.
                if (!TextUtils.isEmpty(mCardAction.Additional)) {
                    Core.getPicasso().load(mCardAction.Additional).into(mImage);
                } else {
                    mImage.setImageResource(R.drawable.placeholder_gallery);
                }

                mPromoContainer.setVisibility(mCardAction.isNew ? View.VISIBLE : View.GONE);
            } else {
                if (TextUtils.isEmpty(roundButton.getBackground())) {
                    // Resource 0 clears the background image when the button has none.
                    mImage.setImageResource(0);
                } else {
                    Core.getPicasso().load(roundButton.getBackground()).into(mImage);
                }

                if (roundButton.isIconTintEnabled()) {
                    mIconView.setImageTintList(ColorStateList.valueOf(roundButton.getIconTint()));
                } else {
                    // Clearing the tint lets the icon show its own colours when tinting is off.
                    mIconView.setImageTintList(null);
                }
                // The icon constraints are rebuilt on each bind. Both horizontal anchors are
                // cleared first, so a recycled view does not stay pinned to the side from its
                // previous card.
                ConstraintSet set = new ConstraintSet();
                set.clone(mContentView);
                set.clear(mIconView.getId(), ConstraintSet.LEFT);
                set.clear(mIconView.getId(), ConstraintSet.RIGHT);
                // The side margin is 8 dp in pixels. For example, at density 2.75 it is 22 px.
                int margin = (int) (getResources().getDisplayMetrics().density * 8f);
                if (roundButton.isIconRight()) {
                    set.connect(mIconView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, margin);
                } else {
                    set.connect(mIconView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, margin);
                }
                set.applyTo(mContentView);

                mBalanceView.setTextColor(roundButton.getBalanceTextColor());

                mBonusSymbol.setImageTintList(ColorStateList.valueOf(roundButton.getBalanceTextColor()));

                mTitleView.setTextColor(roundButton.getTextColor());
                ((GradientDrawable) mTitleView.getBackground()).setColor(roundButton.getTitleBackgroundColor());

                Core.getPicasso().load(roundButton.mIconUrl).into(mIconView);
                mBalanceView.setText(mCardAction.Additional);
                switch (mCardAction.Route) {
                    case "loyalty_card":
                        // Styles the "-й ланч" suffix of the loyalty label with its own text
                        // appearance.
                        Utils.setTextAppearanceSpan(mBalanceView, "-й ланч", R.style.LoyaltyTextAppearance);
                        break;
                    case "bonus_card":
                        // The bonus symbol is hidden while the label is still the fixed fallback,
                        // meaning no bonus card, and shown next to a numeric balance.
                        mBonusSymbol.setVisibility(mCardAction.Additional.equalsIgnoreCase("Новая") ? View.GONE : View.VISIBLE);
                        break;
                    default:
                        mBonusSymbol.setVisibility(View.GONE);
                        break;
                }
                mTitleView.setText(roundButton.getTitle());
            }
        }
    }

    @SuppressLint("ClassNamedLikeTypeParameter")
    private static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private final int mInterval;
        private final int mMargin;

        public DividerItemDecoration(Context context, int margin) {
            this(context, margin, margin);
        }

        public DividerItemDecoration(Context context, int margin, int interval) {
            // Both values are given in dp and truncated to whole pixels. At density 2.0, 15 and 10
            // become 30 and 20.
            this.mMargin = (int) (margin * context.getResources().getDisplayMetrics().density);
            this.mInterval = (int) (interval * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);

            // Items without an adapter position, such as views being removed, get no offsets.
            if (itemPosition == RecyclerView.NO_POSITION) return;

            // Uses the state's item count, which matches the layout in progress, to find the last
            // item.
            int count = state.getItemCount();

            if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL) {
                // In a horizontal list of three items at those values, the right offsets are 20,
                // 20 and 30 px, and the first item also gets a 30 px left offset.
                if (itemPosition == 0) {
                    outRect.left = mMargin;
                }

                if (count > 0 && itemPosition == count - 1) {
                    outRect.right = mMargin;
                } else {
                    outRect.right = mInterval;
                }
            } else {
                if (itemPosition == 0) {
                    outRect.top = mMargin;
                }

                if (count > 0 && itemPosition == count - 1) {
                    outRect.bottom = mMargin;
                } else {
                    outRect.bottom = mInterval;
                }

                // Vertical lists also get the outer margin on both sides of every item.
                outRect.left = mMargin;
                outRect.right = mMargin;
            }
        }
    }
}
