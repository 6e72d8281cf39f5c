/*
 * Lists one level of the price catalogue from the local database, either the top level (category
 * 0) or the contents of one category. onCreate reads the category id from the arguments. On each
 * onResume the adapter is rebuilt from three queries: visible subcategories, the product ids
 * linked to the category, and then those products. Subcategories always come before products. Taps
 * and breadcrumbs reopen this screen for another category through performAction, and product taps
 * open the product card.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PriceListEntry;
import com.norradex.inforino.core.database.PriceCategory;
import com.norradex.inforino.core.database.PriceCategoryDao;
import com.norradex.inforino.core.database.PriceProduct;
import com.norradex.inforino.core.database.PriceProductDao;
import com.norradex.inforino.core.database.PriceProductToCategory;
import com.norradex.inforino.core.database.PriceProductToCategoryDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Price list from the database (home screen of AppType Price2016): the top level categories
 * (parent 0), or the subcategories and products of one category. Categories open in this
 * fragment again ("price_2016"), products in the product card ("pricelist_item").
 */
public class Price2016Fragment extends PriceListFragment {

    private static final String TAG = "Price2016Fragment";

    /**
     * Opens the top level, the categories whose parent id is 0.
     */
    public static Price2016Fragment newInstance() {
        return newInstance(0L);
    }

    public static Price2016Fragment newInstance(Long categoryId) {
        Bundle args = new Bundle();
        // categoryId must not be null, because putLong unboxes it to a primitive long.
        args.putLong(ARG_CATEGORY_ID, categoryId);

        Price2016Fragment fragment = new Price2016Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root of this price list is parent 0, not the catalogue root of PriceListFragment
        mCategoryId = getArguments() != null ? getArguments().getLong(ARG_CATEGORY_ID) : 0L;
    }

    @Override
    public void onResume() {
        mResumed = true;
        super.onResume();

        QueryBuilder<PriceCategory> categoriesQb = Core.getInstance().getDaoSession().getPriceCategoryDao().queryBuilder();
        // greenDAO joins the whereOr group and the where conditions with AND. A category is kept
        // when it is shared (AddressId 0) or belongs to the current address, is not deleted, has
        // at least one child, and sits directly under mCategoryId. It is sorted by ExternalSort,
        // then by Title.
        categoriesQb
                .whereOr(PriceCategoryDao.Properties.AddressId.eq(0L), PriceCategoryDao.Properties.AddressId.eq(Core.getInstance().getAddressId()))
                .where(PriceCategoryDao.Properties.Deleted.eq(false),
                        PriceCategoryDao.Properties.ChildrenCount.gt(0),
                        PriceCategoryDao.Properties.ParentId.eq(mCategoryId))
                .orderAsc(PriceCategoryDao.Properties.ExternalSort, PriceCategoryDao.Properties.Title);
        List<PriceCategory> categories = categoriesQb.list();

        // The link rows are not filtered by address or deletion; the product query below applies
        // those filters.
        List<Long> productIds = new ArrayList<>();
        for (PriceProductToCategory relation : Core.getInstance().getDaoSession().getPriceProductToCategoryDao().queryBuilder()
                .where(PriceProductToCategoryDao.Properties.CategoryId.eq(mCategoryId)).list()) {
            productIds.add(relation.getProductId());
        }

        // The list is cleared and refilled on every resume, so database changes made elsewhere
        // appear when the user returns.
        mAdapter.clear();
        mAdapter.addAll(categories);
        // The product query runs only when the category has linked products; otherwise the list
        // holds only subcategories.
        if (productIds.size() > 0) {
            QueryBuilder<PriceProduct> productsQb = Core.getInstance().getDaoSession().getPriceProductDao().queryBuilder();
            productsQb
                    .whereOr(PriceProductDao.Properties.AddressId.eq(0L), PriceProductDao.Properties.AddressId.eq(Core.getInstance().getAddressId()))
                    .where(PriceProductDao.Properties.Deleted.eq(false),
                            PriceProductDao.Properties.Id.in(productIds))
                    .orderAsc(PriceProductDao.Properties.ExternalSort, PriceProductDao.Properties.Title);
            mAdapter.addAll(productsQb.list());
        }

        mBreadCrumbs.setRootText("Каталог");
        mBreadCrumbs.setCurrentItem(mCategory, 0L);

        // Shows the cart's current line count and total whenever the screen becomes visible.
        onTotalChange(Cart.getInstance().getOrderList().size(), Cart.getInstance().getTotalPrice());
    }

    @Override
    public void onItemClicked(int position) {
        // Entries that are neither a category nor a product are ignored. A category id is passed
        // as a Long, a product id as a String.
        PriceListEntry item = mAdapter.getItem(position);
        BaseActivity activity = getBaseActivity();
        if (item instanceof PriceCategory) {
            activity.performAction("price_2016", item.getId());
        } else if (item instanceof PriceProduct) {
            activity.performAction("pricelist_item", item.getId().toString());
        }
    }

    @Override
    public void onBreadCrumbSelected(Long id) {
        // Picking a breadcrumb opens this same screen at the chosen category.
        getBaseActivity().performAction("price_2016", id);
    }
}
