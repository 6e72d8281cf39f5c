/*
 * Shows the locally saved orders, newest first, as a list in which each row can delete its order
 * or rebuild the cart from it. Rows read orders, their items and addresses from Core's database
 * session. Items of type 3 are not read locally; they are fetched one at a time through the
 * Retrofit Api built in onCreate, so onCreate must run before any row is bound or restored. A
 * restore clears the cart, adds each item and counts the remote fetches in the fragment's progress
 * fields; the cart screen opens once every counted fetch has answered.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.CompositePosition;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.NavigationManager;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.Order;
import com.norradex.inforino.core.database.OrderDao;
import com.norradex.inforino.core.database.OrderItem;
import com.norradex.inforino.core.database.OrderItemDao;
import com.norradex.inforino.core.pravzhizn.Api;
import com.norradex.inforino.core.pravzhizn.Detail;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderHistoryFragment extends BaseFragment {
    private static final String TAG = "OrderHistoryFragment";

    /**
     * Progress dialog shared by the restore buttons of all rows; a new one is created only when
     * none is showing.
     */
    private KProgressHUD mProgressHUD;
    /**
     * Number of remote fetches that have already answered during the current restore; compared
     * with mTotalProgress to decide when to go to the cart.
     */
    private int mProgress;
    /**
     * Number of type 3 items in the order being restored, which is the number of answers a restore
     * waits for.
     */
    private int mTotalProgress;

    public static OrderHistoryFragment newInstance() {
        return new OrderHistoryFragment();
    }
    /**
     * Retrofit interface used to load type 3 products; it stays null until onCreate has run.
     */
    private Api mService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Some apps load products from their own shop API instead of the company price list
        String url = String.format(Locale.getDefault(), "http://api.company.example/company/%d/pricelist_live/v1/",
                Core.getInstance().getInforinoAppsId());
        // The default base URL embeds the app id, and two specific ids replace it with their own
        // shop base URLs.
        if (Core.getInstance().getInforinoAppsId() == 74475)
            url = "https://shop-one.example/shop/";
        if (Core.getInstance().getInforinoAppsId() == 74629)
            url = "http://shop-two.example/";
        // The shared HTTP client from Core is reused, and Gson turns response bodies into
        // ApiResponse objects.
        Retrofit retrofit = new Retrofit.Builder()
                .client(Core.getInstance().getHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mService = retrofit.create(Api.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_recycler, container, false);
        StyleHelper.setBodyBackground(view);

        // The adapter starts with an empty list and gets the real one on the next lines;
        // setObjects notifies only when the list instance differs, which it does here.
        final OrderHistoryAdapter adapter = new OrderHistoryAdapter(new ArrayList<Order>());

        // Descending id order puts the order with the highest id at the top.
        List<Order> orders = Core.getInstance().getDaoSession().getOrderDao().queryBuilder().orderDesc(OrderDao.Properties.Id).list();
        adapter.setObjects(orders);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.simple_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // A second, unsorted query serves only as an emptiness test; with no saved orders a dialog
        // is shown, and dismissing it asks the host activity to perform its "start" action.
        List<Order> ordersAll = Core.getInstance().getDaoSession().getOrderDao().queryBuilder().list();
        if (ordersAll.size() == 0) {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.no_saved_orders)
                    .negativeText(R.string.ok)
                    .dismissListener(dialogInterface -> {
                        ((BaseActivity) getActivity()).performAction("start");
                    })
                    .show();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empties the cart each time the fragment resumes, so the cart holds nothing from an
        // earlier restore once the history is shown again.
        Cart.getInstance().clean();
    }

    /**
     * Binds orders to rows and deletes them; both DAOs are taken once from Core's session when the
     * adapter is built.
     */
    private class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryViewHolder> {
        List<Order> mObjects;

        private OrderDao mOrderDao;
        private OrderItemDao mOrderItemsDao;
        private SimpleDateFormat mDateFormat;

        public OrderHistoryAdapter(List<Order> objects) {
            mObjects = objects;
            mOrderDao = Core.getInstance().getDaoSession().getOrderDao();
            mOrderItemsDao = Core.getInstance().getDaoSession().getOrderItemDao();
            // The day is not padded and the month is two digits, so day 5 of month 3 prints as
            // 5.03 followed by the four-digit year.
            mDateFormat = new SimpleDateFormat("d.MM.yyyy", Locale.getDefault());
        }

        public void setObjects(List<Order> objects) {
            // The test compares references: passing the same list instance again does not refresh
            // the view, so a caller must pass a new list, as the delete handler does with a fresh
            // query.
            if (objects != mObjects) {
                this.mObjects = objects;

                notifyDataSetChanged();
            }
        }

        @Override
        public OrderHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_order, parent, false);
            return new OrderHistoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(OrderHistoryViewHolder holder, int position) {
            Order order = mObjects.get(position);

            // A row whose order is null keeps whatever it showed before.
            if (holder.itemView == null || order == null)
                return;

            // The row's picture comes from the order's first item only, and that item's type
            // decides where it is looked up.
            List<OrderItem> orderItems = order.getContents();
            if (orderItems.size() > 0) {
                Long id = orderItems.get(0).getItemId();
                int position2 = orderItems.get(0).getItemType();
                PurchasableHelper helper = null;
                // Type 2 is loaded from the price product table, type 3 from the remote Api, and
                // any other type from the menu item table.
                if (position2 == 2) {
                    helper = PurchasableHelper.from(Core.getInstance().getDaoSession().getPriceProductDao().load(id));
                } else if (position2 == 3) {
                    helper = null;
                    // The placeholder is set at once because the real image arrives only when the
                    // asynchronous request answers.
                    holder.imageView.setImageResource(R.drawable.placeholder_gallery);

                    mService.getProduct(id, null, null).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            // Only an HTTP 200 whose body is marked succeeded changes the image;
                            // any other answer leaves the placeholder.
                            if(response.code() == 200 && response.body().isSucceeded()) {
                                Detail detail = response.body().getPayload(Detail.class);
                                PurchasableHelper helper = PurchasableHelper.from(detail.element);
                                Core.getPicasso()
                                        .load(helper.getImageUrl())
                                        .placeholder(R.drawable.placeholder_gallery)
                                        .error(R.drawable.placeholder_gallery)
                                        .into(holder.imageView);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            // A failure is logged to Crashlytics with the request URL, and the
                            // placeholder stays.
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
                } else {
                    helper = PurchasableHelper.from(Core.getInstance().getDaoSession().getMenuItemDao().load(id));
                }

                // For locally found items an image is loaded only when a URL is present; an empty
                // URL leaves whatever image the view already holds.
                if (helper != null) {
                    String imageUrl = helper.getImageUrl();

                    if (!TextUtils.isEmpty(imageUrl)) {
                        Core.getPicasso()
                                .load(imageUrl)
                                .placeholder(R.drawable.placeholder_gallery)
                                .error(R.drawable.placeholder_gallery)
                                .into(holder.imageView);
                    }
                }
            } else {
                holder.imageView.setImageResource(R.drawable.placeholder_gallery);
            }

            // Type codes 2 to 5 each have their own label; any other code, including 1, shows the
            // delivery label.
            switch (order.getType().intValue()) {
                case 2:
                    holder.typeView.setText(R.string.order_type_pickup);
                    break;
                case 3:
                    holder.typeView.setText(R.string.order_type_preorder);
                    break;
                case 4:
                    holder.typeView.setText(R.string.order_type_delivery_tc);
                    break;
                case 5:
                    holder.typeView.setText(R.string.order_type_post);
                    break;
                default:
                    holder.typeView.setText(R.string.order_type_delivery);
                    break;
            }

            // When the order has a saved address, its title is added on a second line under the
            // type label.
            Address address = Core.getInstance().getDaoSession().getAddressDao().load(order.getAddressId());
            if (address != null) {
                holder.typeView.setText(String.format(Locale.getDefault(), "%s\n%s", holder.typeView.getText(), address.getTitle()));
            }
            holder.dateView.setText(mDateFormat.format(order.getDate()));
            holder.priceView.setText(StyleHelper.getFormattedPrice(order.getPrice()));

            // Deletes the order's items before the order itself, then queries the table again so
            // that setObjects gets a new list and the whole list redraws.
            holder.removeOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OrderItem orderItem : order.getContents()) {
                        mOrderItemsDao.delete(orderItem);
                    }
                    mOrderDao.delete(order);
                    setObjects(mOrderDao.queryBuilder().orderDesc(OrderDao.Properties.Id).list());
                }
            });

            AppCompatButton button = (AppCompatButton) holder.itemView.findViewById(R.id.button_restore_cart);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cart is cleared before any item is added, so a restore replaces the
                    // current cart contents instead of merging with them.
                    Cart.getInstance().clean();
                    // A new dialog and fresh counters are set up only when no dialog is showing;
                    // the dialog can't be cancelled, so it stays until the counted fetches finish.
                    if (mProgressHUD == null || !mProgressHUD.isShowing()) {
                        mProgressHUD = KProgressHUD.create(getActivity())
                                .setCancellable(false)
                                .show();
                        mProgress = 0;
                        mTotalProgress = 0;
                        // Only type 3 items are counted because only they are fetched remotely;
                        // for example, an order with two type 3 items and one type 1 item waits
                        // for 2 answers.
                        for (OrderItem orderItem : order.getContents()) {
                            if (orderItem.getItemType() == 3)
                                mTotalProgress++;
                        }
                        mProgressHUD.setMaxProgress(mTotalProgress);
                    }

                    // Each item is rebuilt into a PurchasableHelper according to its type and
                    // added with its saved quantity; local types are added right away inside this
                    // loop.
                    for (final OrderItem item : order.getContents()) {
                        PurchasableHelper orderable;
                        Long id = item.getItemId();
                        int type = item.getItemType();
                        switch (type) {
                            case 1:
                                orderable = PurchasableHelper.from(Core.getInstance().getDaoSession().getMenuItemDao().load(id));
                                break;
                            // Type 6 pairs a menu item with a variant whose id is stored as text
                            // in itemAddition; a non-numeric value makes parseLong throw.
                            case 6:
                                orderable = PurchasableHelper.from(
                                        Core.getInstance().getDaoSession().getMenuItemDao().load(item.getItemId()),
                                        Core.getInstance().getDaoSession().getMenuItemVariantDao().load(Long.parseLong(item.getItemAddition())));
                                break;
                            case 3:
                                // A type 3 item reaches the cart only when its fetch answers. Each
                                // answer, success or failure, raises mProgress by one, and
                                // setProgress gets the value from before the increment, so with 2
                                // fetches the bar shows 0 and then 1. The answer that makes
                                // mProgress equal mTotalProgress dismisses the dialog and opens
                                // the cart.
                                mService.getProduct(id, null, null).enqueue(new Callback<ApiResponse>() {
                                    @Override
                                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                        mProgressHUD.setProgress(mProgress++);
                                        if(response.code() == 200 && response.body().isSucceeded()) {
                                            Detail detail = response.body().getPayload(Detail.class);
                                            PurchasableHelper helper = PurchasableHelper.from(detail.element);
                                            Cart.getInstance().modifyOrder(helper, item.getQuantity());
                                        }
                                        if (mTotalProgress == mProgress) {
                                            mProgressHUD.dismiss();

                                            ((BaseActivity) getActivity()).performAction("ab_cart_button", "repeat");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                                        mProgressHUD.setProgress(mProgress++);
                                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                        FirebaseCrashlytics.getInstance().recordException(t);
                                        if (mTotalProgress == mProgress) {
                                            mProgressHUD.dismiss();

                                            ((BaseActivity) getActivity()).performAction("ab_cart_button", "repeat");
                                        }
                                    }
                                });
                                // Skips the shared cart add at the end of the loop, because the
                                // callback adds the item itself.
                                continue;
                            case 7:
                                // the cart adds its compliments itself
                                continue;
                            case 4:
                                // Type 4 is rebuilt by CompositePosition from the text kept in
                                // itemAddition.
                                orderable = PurchasableHelper.from(new CompositePosition(item.getItemAddition()));
                                break;
                            case 10:
                                // Type 10 stores modifier ids as a comma-separated list; for
                                // example, "12,40" gives two menu items, placed as a single step
                                // keyed 1 for the base menu item.
                                List<MenuItem> modifiers = new ArrayList<>();
                                for (String modifierId : TextUtils.split(item.getItemAddition(), ",")) {
                                    modifiers.add(Core.getInstance().getDaoSession().getMenuItemDao().load(Long.parseLong(modifierId)));
                                }
                                Map<Integer, List<MenuItem>> steps = new HashMap<>();
                                steps.put(1, modifiers);
                                orderable = PurchasableHelper.from(Core.getInstance().getDaoSession().getMenuItemDao().load(id), steps);
                                break;
                            default:
                                // Any other type, including 2, is loaded from the price product
                                // table.
                                orderable = PurchasableHelper.from(Core.getInstance().getDaoSession().getPriceProductDao().load(id));
                                break;
                        }
                        // Items that could not be rebuilt, or that are marked deleted, are dropped
                        // without notice.
                        if (orderable != null && !orderable.isDeleted()) {
                            Cart.getInstance().modifyOrder(orderable, item.getQuantity());
                        }
                    }
                    // The alias of the order's type is kept in a static NavigationManager field;
                    // the type must exist in the table, or getAlias is called on null.
                    NavigationManager.HistoryOrderType = Core.getInstance().getDaoSession().getOrderTypeDao()
                            .load(order.getType().longValue()).getAlias();
                    // The counters are equal here only when no remote fetch is pending: an order
                    // with no type 3 items gives 0 and 0, so the cart opens at once. Otherwise the
                    // last callback opens it.
                    if (mTotalProgress == mProgress) {
                        mProgressHUD.dismiss();

                        ((BaseActivity) getActivity()).performAction("ab_cart_button", "repeat");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mObjects.size();
        }

        /**
         * Looks up the row's views once per inflated row, and gives the restore button its
         * secondary-color tinted background here rather than at bind time.
         */
        public class OrderHistoryViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView typeView;
            TextView dateView;
            TextView priceView;
            AppCompatButton button;
            ImageView removeOrder;

            public OrderHistoryViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.order_list_item_image);
                typeView = (TextView) itemView.findViewById(R.id.order_list_item_type);
                dateView = (TextView) itemView.findViewById(R.id.order_list_item_date);
                priceView = (TextView) itemView.findViewById(R.id.order_list_item_price);
                removeOrder = (ImageView) itemView.findViewById(R.id.order_remove);

                button = (AppCompatButton) itemView.findViewById(R.id.button_restore_cart);
                button.setBackgroundDrawable(StyleHelper.getSecondaryColorTintedDrawable(R.drawable.button_with_shadow, R.id.button_with_shadow_primary));
            }
        }
    }

}
