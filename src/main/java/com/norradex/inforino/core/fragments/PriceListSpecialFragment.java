/*
 * Lists the products flagged as new or as on sale, reusing the price-list layout together with the
 * parent fragment's adapter, breadcrumbs and cart-total handling. The list type arrives in the
 * arguments as an enum name and selects the database filter. Each onResume clears the adapter,
 * queries the matching products for the current address, sets the breadcrumb title and refreshes
 * the cart total.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.PriceProduct;
import com.norradex.inforino.core.database.PriceProductDao;
import com.norradex.inforino.core.ui.BreadCrumbs;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.OverScrollRecyclerView;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * mBreadCrumbs, mRecyclerView, mAdapter, mCartTotalView, mResumed and onTotalChange come from
 * PriceListFragment; this class builds its own views and runs its own query.
 */
public class PriceListSpecialFragment extends PriceListFragment {

    private static final String TAG = "PriceListSpecial";

    public enum Type {
        New,
        Sale
    }

    public static final String ARG_PRICELIST_TYPE = "ARG_PRICELIST_TYPE";

    private Type mType;

    public static PriceListSpecialFragment newInstance(Type type) {
        Bundle args = new Bundle();
        // Stored as the enum name and turned back into a Type with valueOf in onCreate.
        args.putString(ARG_PRICELIST_TYPE, type.name());
        PriceListSpecialFragment fragment = new PriceListSpecialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key falls back to New; a name that is not a Type constant makes valueOf
            // throw IllegalArgumentException.
            mType = Type.valueOf(getArguments().getString(ARG_PRICELIST_TYPE, "New"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_price_list, container, false);

        StyleHelper.setBodyBackground(v);

        mBreadCrumbs = (BreadCrumbs) v.findViewById(R.id.price_breadcrumbs);

        mRecyclerView = (OverScrollRecyclerView) v.findViewById(R.id.list_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity())
        {
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state)
                {
                    // Asks RecyclerView to lay out 400 extra pixels beyond the visible area, so
                    // rows are built before they scroll into view.
                    return 400;
                }
        };

        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new PriceListRecyclerAdapter();
        // Stable ids let RecyclerView keep row identity across the clear and reload in onResume,
        // which requires the adapter to return a distinct id per item.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);

        mCartTotalView = (InforinoButton) v.findViewById(R.id.product_cart_total);
        mCartTotalView.setTag(R.id.inforino_action_name, "ab_cart_button");
        // The click goes to the host activity, which must implement View.OnClickListener; the tag
        // names the action it should run.
        mCartTotalView.setOnClickListener((View.OnClickListener) getActivity());

        // The fragment itself is the cart listener, through the onTotalChange it inherits.
        Cart.getInstance().setOnTotalChangeListener(this);

        return v;
    }

    @Override
    public void onResume()
    {
        mResumed = true;
        super.onResume();

        // Cleared first so repeated resumes do not add the same products again.
        mAdapter.clear();
        QueryBuilder<PriceProduct> qb = Core.getInstance().getDaoSession().getPriceProductDao().queryBuilder();
        // Address 0 matches every address; the or-group and the Deleted test are joined with AND,
        // e.g. with address 5 a product matches if its address is 0 or 5 and it is not deleted.
        qb.whereOr(
                PriceProductDao.Properties.AddressId.eq(0L),
                PriceProductDao.Properties.AddressId.eq(Core.getInstance().getAddressId())
        ).where(
                PriceProductDao.Properties.Deleted.eq(false)
        );
        switch (mType)
        {
            case Sale:
                qb.where(PriceProductDao.Properties.IsSale.eq(true));
                break;
            case New:
                qb.where(PriceProductDao.Properties.IsNew.eq(true));
                break;
        }
        // Sorted by ExternalSort, with ties broken by title.
        qb.orderAsc(PriceProductDao.Properties.ExternalSort, PriceProductDao.Properties.Title);
        List<PriceProduct> products = qb.list();

        mAdapter.addAll(products);

        // The root crumb reads "New arrivals" or "Sale", following the list type.
        mBreadCrumbs.setRootText(mType == Type.New ? "Новинки" : "Распродажа");
        mBreadCrumbs.setCurrentItem(null);


        // Pushes the cart's current count and total through the same callback the cart uses, so
        // the total view is correct right after resume.
        onTotalChange(Cart.getInstance().getOrderList().size(), Cart.getInstance().getTotalPrice());
    }
}
