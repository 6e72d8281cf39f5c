/*
 * Hosts the bonus card screen: a ViewPager of child pages with a row of buttons that jump to a
 * page and dim the buttons of the other pages. Which pages exist is decided once, when the adapter
 * is built in onCreateView, from BonusCardSettings and the app id; each button finds its page by
 * asking the adapter for its index. Each onResume wires the activity's refresh button and calls
 * reload, which fetches the card, stores it in Core and tells the child pages to redraw from it.
 * Whether the card is active decides if the pager or a warning is shown.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norradex.inforino.core.BonusCard;
import com.norradex.inforino.core.BonusCardSettings;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.ui.InforinoButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BonusCardFragment extends BaseFragment {

    /**
     * Argument key that newInstance writes and onCreate reads back.
     */
    private static final String ARG_IS_DEPOSIT = "ARG_IS_DEPOSIT";

    /**
     * Holds the child pages in display order. All five page fields are created with the adapter,
     * so each page object exists even when it is left out of mFragments. Their initializers read
     * mIsDepositCard, which onCreate has already set by the time onCreateView builds the adapter.
     */
    private class BonusCardPageAdapter extends FragmentStatePagerAdapter {

        public BonusCardPageTierFragment CardTier = BonusCardPageTierFragment.newInstance(mIsDepositCard);
        public BonusCardPageCardFragment CardPage = BonusCardPageCardFragment.newInstance(mIsDepositCard);
        public BonusCardPageHistoryFragment HistoryPage = BonusCardPageHistoryFragment.newInstance(mIsDepositCard);
        public BonusCardPageTermsFragment TermsPage = BonusCardPageTermsFragment.newInstance();
        public BonusCardPageDetachFragment DetachPage = BonusCardPageDetachFragment.newInstance();

        /**
         * Only the pages to display, in order; getCount, getItem and getItemPosition all work from
         * this list.
         */
        private List<Fragment> mFragments;

        public BonusCardPageAdapter(@NonNull FragmentManager fm) {
            super(fm);

            BonusCardSettings settings = Core.getInstance().getBonusCardSettings();

            mFragments = new ArrayList<Fragment>();

            // Example: tiers on, history allowed, detach off gives [CardTier, CardPage,
            // HistoryPage, TermsPage], so getCount is 4 and TermsPage sits at index 3.
            if (settings.isTiersEnabled()) {
                mFragments.add(CardTier);
            }
            mFragments.add(CardPage);
            // History page is not shown for these apps
            if (!(Core.getInstance().getInforinoAppsId() == 52928 || Core.getInstance().getInforinoAppsId() == 52809)) {
                mFragments.add(HistoryPage);
            }
            mFragments.add(TermsPage);
            if (settings.detachEnabled) {
                mFragments.add(DetachPage);
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Returns a page's index in mFragments, or the negative POSITION_NONE for a page left out
         * of it. The button handlers and the page listener rely on this to map pages to indices,
         * and the pager uses it on a data change to decide which fragments keep their place.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof Fragment) {
                if (mFragments.contains((Fragment) object)) {
                    return mFragments.indexOf((Fragment) object);
                }
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    private ImageButton mRefresh;
    private TextView mWarning;

    private BonusCardPageAdapter mAdapter;

    private InforinoButton mCardTierButton;
    private InforinoButton mCardButton;
    private InforinoButton mHistoryButton;
    private InforinoButton mTermsButton;
    private InforinoButton mDetachButton;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mChangeListener;

    private View mButtonGroup;

    private KProgressHUD mProgress;

    /**
     * False unless the arguments say otherwise; passed on to the tier, card and history pages.
     */
    private boolean mIsDepositCard = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mIsDepositCard = getArguments().getBoolean(ARG_IS_DEPOSIT, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bonus_card, container, false);

        StyleHelper.setBodyBackground(view);

        BonusCardSettings settings = Core.getInstance().getBonusCardSettings();

        mCardTierButton = view.findViewById(R.id.bonus_card_page_tier);
        mCardTierButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(mAdapter.getItemPosition(mAdapter.CardTier));
            }
        });
        // Hidden when tiers are off, matching the adapter, which then has no CardTier entry.
        mCardTierButton.setVisibility(settings.isTiersEnabled() ? View.VISIBLE : View.GONE);

        mCardButton = view.findViewById(R.id.bonus_card_page_card);
        mCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(mAdapter.getItemPosition(mAdapter.CardPage));
            }
        });
        mHistoryButton = view.findViewById(R.id.bonus_card_page_history);
        // Same app-id check as the adapter, so the history button is hidden exactly when its page
        // is missing.
        if (Core.getInstance().getInforinoAppsId() == 52928 || Core.getInstance().getInforinoAppsId() == 52809) {
            mHistoryButton.setVisibility(View.GONE);
        } else {
            mHistoryButton.setVisibility(View.VISIBLE);
        }
        mHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(mAdapter.getItemPosition(mAdapter.HistoryPage));
            }
        });
        mTermsButton = view.findViewById(R.id.bonus_card_page_terms);
        mTermsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(mAdapter.getItemPosition(mAdapter.TermsPage));
            }
        });
        mDetachButton = view.findViewById(R.id.bonus_card_page_detach);
        mDetachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(mAdapter.getItemPosition(mAdapter.DetachPage));
            }
        });
        mDetachButton.setVisibility(settings.detachEnabled ? View.VISIBLE : View.GONE);
        mButtonGroup = view.findViewById(R.id.bonus_card_buttons);
        mButtonGroup.setBackgroundColor(Core.getInstance().getApplicationStyle().getColor2());

        // Highlights the button of the settled page. onPageSelected records the target, and once
        // scrolling stops, each button gets full opacity if its page is the target and 0.6
        // otherwise. A page missing from the adapter has index POSITION_NONE, which never equals a
        // page index, so its button stays dim.
        mChangeListener = new ViewPager.OnPageChangeListener() {
            private int mNextPage;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mNextPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mCardTierButton.setAlpha(mAdapter.getItemPosition(mAdapter.CardTier) == mNextPage ? 1.0F : 0.6F);
                    mCardButton.setAlpha(mAdapter.getItemPosition(mAdapter.CardPage) == mNextPage ? 1.0F : 0.6F);
                    mHistoryButton.setAlpha(mAdapter.getItemPosition(mAdapter.HistoryPage) == mNextPage ? 1.0F : 0.6F);
                    mTermsButton.setAlpha(mAdapter.getItemPosition(mAdapter.TermsPage) == mNextPage ? 1.0F : 0.6F);
                    mDetachButton.setAlpha(mAdapter.getItemPosition(mAdapter.DetachPage) == mNextPage ? 1.0F : 0.6F);
                }
            }
        };
        mViewPager = view.findViewById(R.id.bonus_card_pager);
        // Built here because every click handler reads mAdapter and the adapter's pages need the
        // deposit flag from onCreate.
        mAdapter = new BonusCardPageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mChangeListener);

        changePage(0);

        BonusCard card = Core.getInstance().getBonusCard();
        // Initial visibility comes from the card already cached in Core. A missing card counts as
        // inactive, which leaves only the warning visible. reload later repeats this with fresh
        // data.
        boolean active = card != null && card.Active;
        mWarning = view.findViewById(R.id.bonus_card_warning);
        mViewPager.setVisibility(active ? View.VISIBLE : View.GONE);
        mButtonGroup.setVisibility(active ? View.VISIBLE : View.GONE);
        mWarning.setVisibility(active ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The refresh button belongs to the activity, so it is wired on each resume and released
        // in onPause.
        mRefresh = getBaseActivity().getRefreshButton();
        mRefresh.setVisibility(View.VISIBLE);
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // The settings title is the fallback; a non-empty program name on the cached card replaces
        // it.
        getBaseActivity().setTitle(Core.getInstance().getBonusCardSettings().headerTitle);
        if (Core.getInstance().getBonusCard() != null && !TextUtils.isEmpty(Core.getInstance().getBonusCard().getProgram())) {
            getBaseActivity().setTitle(Core.getInstance().getBonusCard().getProgram());
        }

        reload();

        // Reports that the card screen was opened; both callbacks are empty, so the outcome is
        // ignored.
        getBaseActivity().getApiService().notifyCardOpened(Core.getInstance().getInforinoAppsId(), 2, "android", Core.getInstance().getAndroidDeviceId(), "bonus").enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        mRefresh.setOnClickListener(null);
        mRefresh.setVisibility(View.GONE);
    }

    /**
     * Shows a progress HUD and fetches the card. If a response has a body and the fragment still
     * has an activity, the card, possibly null, is stored in Core. A card with a non-zero id then
     * updates the active/inactive views and has the pages reread it; any other card sends the
     * activity the "start" action. On failure the request URL and the error go to Crashlytics.
     * Both callbacks dismiss the HUD.
     */
    private void reload() {
        mProgress = KProgressHUD.create(getActivity()).show();
        getBaseActivity().getApiService().getBonusCard(Core.getInstance().getInforinoAppsId(), 2, "android", Core.getInstance().getAndroidDeviceId()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }

                if (response.body() != null && getBaseActivity() != null) {
                    BonusCard card = response.body().getPayload(BonusCard.class);

                    if (card != null && !TextUtils.isEmpty(card.getProgram())) {
                        getBaseActivity().setTitle(card.getProgram());
                    }

                    // Stored before the pages reload, because their reload methods read the card
                    // from Core rather than from this response.
                    Core.getInstance().setBonusCard(card);

                    if (card != null && card.getCardId() != 0) {
                        mViewPager.setVisibility(card.Active ? View.VISIBLE : View.GONE);
                        mButtonGroup.setVisibility(card.Active ? View.VISIBLE : View.GONE);
                        mWarning.setVisibility(card.Active ? View.GONE : View.VISIBLE);

                        mAdapter.CardTier.reload();
                        mAdapter.CardPage.reload();
                        mAdapter.HistoryPage.reload();
                        mAdapter.DetachPage.reload();
                    } else {
                        getBaseActivity().performAction("start");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }

                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Calls the listener by hand before moving the pager, so the highlight updates even when the
     * pager fires no callbacks. This happens in the first changePage(0), where the pager is
     * already on item 0.
     */
    private void changePage(int index) {
        mChangeListener.onPageSelected(index);
        mChangeListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        mViewPager.setCurrentItem(index);
    }

    public static BonusCardFragment newInstance() {
        return newInstance(false);
    }

    /**
     * The flag travels as an argument so it is restored with the fragment; onCreate reads it back.
     */
    public static BonusCardFragment newInstance(boolean isDeposit) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_IS_DEPOSIT, isDeposit);

        BonusCardFragment fragment = new BonusCardFragment();
        fragment.setArguments(arguments);

        return fragment;
    }
}
