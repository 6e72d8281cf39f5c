/*
 * Lists menu categories, each followed by its types, so the user can pick one entry. The choice is
 * not returned as an activity result: a click stores an Intent in Core.getInstance().Intent and
 * finishes the activity. onCreate decides which address id to query, and the adapter constructor
 * builds a flat list of MenuCategoryEntry items from that id. The view holder picks one of two row
 * layouts depending on whether an entry is a MenuCategory. All database queries run synchronously
 * through the DAO session inside lifecycle callbacks.
 */
package com.norradex.inforino.core.fragments;

import android.content.Intent;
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

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.MenuCategoryEntry;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryDao;
import com.norradex.inforino.core.database.MenuType;
import com.norradex.inforino.core.database.MenuTypeDao;

import java.util.ArrayList;
import java.util.List;

public class MenuCategoriesFragment extends BaseFragment {

    /**
     * Address id used both to query types and in the result Intent; onCreate may reset it to 0.
     */
    private long mCurrentAddressId;

    public static MenuCategoriesFragment newInstance() {
        return new MenuCategoriesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentAddressId = Core.getInstance().getAddressId();
        // limit(1) with count() only answers whether this address has at least one non-deleted
        // type with positive Positions; the result is 0 or 1.
        long count = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                .where(
                        MenuTypeDao.Properties.AddressId.eq(mCurrentAddressId),
                        MenuTypeDao.Properties.Deleted.eq(false),
                        MenuTypeDao.Properties.Positions.gt(0)
                ).limit(1).count();
        // Fall back to the shared menu when the current address has no own types
        if (count == 0) { mCurrentAddressId = 0; }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mRecycler = view.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // The adapter is built after onCreate's fallback, so its type queries and the ADDRESS_ID
        // extra use the same id.
        mRecycler.setAdapter(new MenuCategoriesAdapter(mCurrentAddressId));
    }

    /**
     * The list is filled once in the constructor and nothing here reloads it, so later database
     * changes appear only with a new adapter.
     */
    private class MenuCategoriesAdapter extends RecyclerView.Adapter<MenuCategoriesEntryViewHolder> {

        private final List<MenuCategoryEntry> mItems = new ArrayList<>();

        public MenuCategoriesAdapter(long addressId) {
            // Takes categories that are not deleted, whose CategoryType is not 10 and whose
            // Positions is above zero, in Position order, then runs one type query per category
            // for the given address.
            for (MenuCategory category : Core.getInstance().getDaoSession().getMenuCategoryDao().queryBuilder().where(MenuCategoryDao.Properties.Deleted.eq(false), MenuCategoryDao.Properties.CategoryType.notEq(10), MenuCategoryDao.Properties.Positions.gt(0)).orderAsc(MenuCategoryDao.Properties.Position).list()) {
                List<MenuType> types = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder().where(MenuTypeDao.Properties.MenuCategoryId.eq(category.getId())).where(MenuTypeDao.Properties.Deleted.eq(false), MenuTypeDao.Properties.AddressId.eq(addressId)).where(MenuTypeDao.Properties.Positions.gt(0)).orderAsc(MenuTypeDao.Properties.Position).list();
                // Types are listed under their category only when there is more than one
                if (types.size() > 0) { mItems.add(category); }
                // For example, a category with no types adds no rows, one with a single type adds
                // just the category row, and one with three types adds four rows: the category,
                // then its three types in Position order.
                if (types.size() > 1) { mItems.addAll(types); }
            }
        }

        @NonNull
        @Override
        public MenuCategoriesEntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 0 comes from getItemViewType for MenuCategory entries; every other type
            // gets the type-row layout.
            int layoutId = (viewType == 0)
                    ? R.layout.list_item_menu_categories_category
                    : R.layout.list_item_menu_categories_type;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new MenuCategoriesEntryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MenuCategoriesEntryViewHolder holder, int position) {
            holder.bindView(getItem(position));
        }

        @Override
        public int getItemCount() { return mItems.size(); }

        public MenuCategoryEntry getItem(int position) { return mItems.get(position); }

        @Override
        public int getItemViewType(int position) {
            // Any entry that is not a MenuCategory, which in this list means a MenuType, gets view
            // type 1.
            return (getItem(position) instanceof MenuCategory) ? 0 : 1;
        }

    }
    private class MenuCategoriesEntryViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView mImageView;
        private final AppCompatTextView mTitleView;
        private final AppCompatTextView mCountView;

        /**
         * Set on each bind and read by the click listener, so a recycled holder reports the entry
         * it currently shows.
         */
        private MenuCategoryEntry mEntry;

        public MenuCategoriesEntryViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image);
            mTitleView = itemView.findViewById(R.id.title);
            mCountView = itemView.findViewById(R.id.count);
            // The listener is attached once per holder and reads mEntry only at click time. The
            // result Intent carries TYPE ("cat" or "type"), the entry ID, and the address id,
            // which may be the fallback 0.
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent();
                if (mEntry instanceof MenuCategory) {
                    intent.putExtra("TYPE", "cat");
                } else if (mEntry instanceof MenuType) {
                    intent.putExtra("TYPE", "type");
                }
                intent.putExtra("ID", mEntry.getId());
                intent.putExtra("ADDRESS_ID", mCurrentAddressId);
                // The choice is handed back through this Core field, and then the hosting activity
                // is closed.
                Core.getInstance().Intent = intent;
                requireActivity().finish();
            });
        }

        public void bindView(MenuCategoryEntry entry) {
            mEntry = entry;
            // The null check lets a row layout that has no R.id.image view still bind.
            if (mImageView != null) {
                if (mEntry instanceof MenuCategory) {
                    // A category with no image URL gets the placeholder directly; with a URL, the
                    // same placeholder shows while the image loads and if loading fails.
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
                    // Type rows always show the arrow icon instead of an image.
                    mImageView.setImageResource(R.drawable.ic_arrow_right_new);
                }
            }
            mTitleView.setText(entry.getTitle());
            // The count colour is read from the application style on every bind.
            mCountView.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
            // Shows the entry's Positions count as plain text.
            mCountView.setText(String.valueOf(entry.getPositions()));
        }

    }

}
