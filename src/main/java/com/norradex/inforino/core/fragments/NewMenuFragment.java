/*
 * Lists menu entries from the local database. onCreate reads an optional category id and picks the
 * address whose types are shown: the current address if it has at least one live type with
 * positions, otherwise address 0. onResume builds the entries, either the top-level categories
 * that have types for that address or the types of the given category, and passes them to the
 * adapter. The adapter picks one of two row layouts by whether an entry is a category. A row click
 * sends "menu_category" with the id as a string, or "menu_type_new" with the id.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.MenuCategoryEntry;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryDao;
import com.norradex.inforino.core.database.MenuType;
import com.norradex.inforino.core.database.MenuTypeDao;

import java.util.ArrayList;
import java.util.List;

import trikita.log.Log;

/**
 * New-style menu (home screen of AppType Menu2016): the menu categories, or the types of one category
 * when created with a category id. A category opens through the "menu_category" route (pizza menu,
 * its types or its positions), a type opens its positions (NewMenuPositionsFragment).
 */
public class NewMenuFragment extends BaseFragment {

    private static final String TAG = "NewMenuFragment";
    private static final String ARG_CATEGORY_ID = "ARG_CATEGORY_ID";
    /**
     * Sentinel for the top-level list; newInstance() without arguments leaves mCategoryId at this
     * value.
     */
    private static final long NO_CATEGORY = -1L;

    private long mCategoryId = NO_CATEGORY;
    /**
     * Chosen once in onCreate and used as the address filter in every getTypes query.
     */
    private long mCurrentAddressId;
    private MenuEntriesAdapter mAdapter;

    public static NewMenuFragment newInstance() {
        return new NewMenuFragment();
    }

    public static NewMenuFragment newInstance(Long categoryId) {
        Bundle args = new Bundle();
        // The Long is unboxed here, so categoryId must not be null.
        args.putLong(ARG_CATEGORY_ID, categoryId);

        NewMenuFragment fragment = new NewMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment stays at NO_CATEGORY and lists categories.
        if (getArguments() != null) {
            mCategoryId = getArguments().getLong(ARG_CATEGORY_ID, NO_CATEGORY);
        }
        mCurrentAddressId = Core.getInstance().getAddressId();
        // limit(1) turns the count into an existence check for live types with positions at the
        // current address.
        long count = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                .where(
                        MenuTypeDao.Properties.AddressId.eq(mCurrentAddressId),
                        MenuTypeDao.Properties.Deleted.eq(false),
                        MenuTypeDao.Properties.Positions.gt(0)
                ).limit(1).count();
        // Fall back to the shared menu when the current address has no own types
        if (count == 0) {
            // Address 0 then filters all type queries, both here and in getTypes.
            mCurrentAddressId = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_categories, container, false);
        StyleHelper.setBodyBackground(view);

        mAdapter = new MenuEntriesAdapter();
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recycler.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume, category " + mCategoryId);

        List<MenuCategoryEntry> entries = new ArrayList<>();
        if (mCategoryId == NO_CATEGORY) {
            // Deleted categories, categories without positions and category type 10 are skipped;
            // the rest come in Position order.
            for (MenuCategory category : Core.getInstance().getDaoSession().getMenuCategoryDao().queryBuilder()
                    .where(MenuCategoryDao.Properties.Deleted.eq(false),
                            MenuCategoryDao.Properties.CategoryType.notEq(10),
                            MenuCategoryDao.Properties.Positions.gt(0))
                    .orderAsc(MenuCategoryDao.Properties.Position).list()) {
                // Only the categories that have types for this address
                if (getTypes(category.getId()).size() > 0) {
                    // This runs one type query per category, so a category shows only if it has
                    // live types at the chosen address.
                    entries.add(category);
                }
            }
        } else {
            // In category mode the types themselves are listed, using the same filters getTypes
            // applies.
            entries.addAll(getTypes(mCategoryId));
        }
        // The list is rebuilt on every resume, so returning to this screen shows current database
        // contents.
        mAdapter.setObjects(entries);
    }

    /**
     * Returns the live types of one category that have positions at mCurrentAddressId, in Position
     * order; the result is empty when none match.
     */
    private List<MenuType> getTypes(long categoryId) {
        return Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                .where(MenuTypeDao.Properties.MenuCategoryId.eq(categoryId),
                        MenuTypeDao.Properties.Deleted.eq(false),
                        MenuTypeDao.Properties.AddressId.eq(mCurrentAddressId),
                        MenuTypeDao.Properties.Positions.gt(0))
                .orderAsc(MenuTypeDao.Properties.Position).list();
    }

    private class MenuEntriesAdapter extends RecyclerView.Adapter<MenuEntryViewHolder> {

        private List<MenuCategoryEntry> mItems = new ArrayList<>();

        public void setObjects(List<MenuCategoryEntry> items) {
            // The list reference is replaced rather than copied, and every row is redrawn.
            mItems = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MenuEntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 0 is a category and 1 is a type, matching getItemViewType below.
            int layoutId = (viewType == 0)
                    ? R.layout.list_item_menu_categories_category
                    : R.layout.list_item_menu_categories_type;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new MenuEntryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MenuEntryViewHolder holder, int position) {
            holder.bindView(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return (mItems.get(position) instanceof MenuCategory) ? 0 : 1;
        }
    }

    private class MenuEntryViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView mImageView;
        private final AppCompatTextView mTitleView;
        private final AppCompatTextView mCountView;

        /**
         * Set on every bind, so the click listener opens the entry the recycled holder currently
         * shows.
         */
        private MenuCategoryEntry mEntry;

        public MenuEntryViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image);
            mTitleView = itemView.findViewById(R.id.title);
            mCountView = itemView.findViewById(R.id.count);
            itemView.setOnClickListener(view -> {
                BaseActivity activity = getBaseActivity();
                // The activity is null once the fragment is detached, and the click is then
                // ignored.
                if (activity == null) {
                    return;
                }
                Log.d(TAG, "Selecting: " + mEntry.getTitle());
                if (mEntry instanceof MenuCategory) {
                    // Categories pass their id as a String and types pass it unconverted, so the
                    // two actions use different performAction arguments.
                    activity.performAction("menu_category", mEntry.getId().toString());
                } else {
                    activity.performAction("menu_type_new", mEntry.getId());
                }
            });
        }

        public void bindView(MenuCategoryEntry entry) {
            mEntry = entry;
            // The null check lets a row layout without an R.id.image view still bind.
            if (mImageView != null) {
                if (mEntry instanceof MenuCategory) {
                    // Categories without an image URL show the gallery placeholder; Picasso also
                    // falls back to it while loading and on error.
                    if (TextUtils.isEmpty(entry.getImageUrl())) {
                        mImageView.setImageResource(R.drawable.placeholder_gallery);
                    } else {
                        Core.getPicasso()
                                .load(entry.getImageUrl())
                                .placeholder(R.drawable.placeholder_gallery)
                                .error(R.drawable.placeholder_gallery)
                                .into(mImageView);
                    }
                } else {
                    // Types show an arrow instead of a picture.
                    mImageView.setImageResource(R.drawable.ic_arrow_right_new);
                }
            }
            mTitleView.setText(entry.getTitle());
            mCountView.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
            // The position count is drawn in the app style's second color.
            mCountView.setText(String.valueOf(entry.getPositions()));
        }
    }
}
