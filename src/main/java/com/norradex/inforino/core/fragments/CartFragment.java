/*
 * Shows the shopping cart as a list, with an order-type header, an order summary and a checkout
 * button, and keeps them in step with the shared Cart singleton. onCreateView picks an order type
 * alias, stores it in Core.OrderAlias and passes it to the summary and to the checkout button's
 * tags. It then registers the fragment as the cart's total-change listener. Each cart change
 * refreshes the summary and the rows and toggles the empty view. The adapter reads rows straight
 * from the cart's order list, so every cart change needs a notifyDataSetChanged. A repeat-order
 * flag hides editing controls and clears the cart when the screen is force-exited.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.AnalyticsManager;
import com.norradex.inforino.core.AppType;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.CompositePosition;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.OnPreExitFragmentListener;
import com.norradex.inforino.core.OrderHelper;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.MenuCategoryParamValueDao;
import com.norradex.inforino.core.database.MenuPositionParamValue;
import com.norradex.inforino.core.database.OrderType;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.OrderSummary;
import com.norradex.inforino.core.ui.RoundPlusMinusControl;
import com.norradex.inforino.core.ui.SimpleDividerItemDecoration;

import java.util.Locale;

public class CartFragment extends BaseFragment implements OnPreExitFragmentListener, Cart.OnTotalChangeListener {

    private static final String TAG = "CartFragment";

    private static final String ARG_REPEAT_ORDER = "ARG_REPEAT_ORDER";
    private static final String ARG_ORDER_TYPE = "ARG_ORDER_TYPE";

    /**
     * Set from arguments in onCreate and false when the one-argument factory was used, since that
     * factory never stores ARG_REPEAT_ORDER.
     */
    private boolean mRepeatOrder;

    private RecyclerView mRecycler;
    private View mEmptyView;
    private CartAdapter mAdapter;
    private TextView mCurrentAddressView;
    private OrderSummary mOrderSummary;
    private InforinoButton mCheckoutDelivery;
    /**
     * String form of the OrderTypeEnum passed to a factory; it is only used as the alias when
     * ExtendedCartEnabled is on.
     */
    private String mOrderType;
    private View mOrderTypeGroup;
    private View mOrderTypeLine;
    private View mOrderTypeLine2;

    public static CartFragment newInstance(boolean repeatOrder, BaseCheckoutFragment.OrderTypeEnum orderType) {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_REPEAT_ORDER, repeatOrder);
        args.putString(ARG_ORDER_TYPE, orderType.toString());
        fragment.setArguments(args);
        return fragment;
    }

    public static CartFragment newInstance(BaseCheckoutFragment.OrderTypeEnum orderType) {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_TYPE, orderType.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRepeatOrder = getArguments().getBoolean(ARG_REPEAT_ORDER, false);
            mOrderType = getArguments().getString(ARG_ORDER_TYPE, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        StyleHelper.setBodyBackground(view);

        mCurrentAddressView = view.findViewById(R.id.current_address);

        mCheckoutDelivery = view.findViewById(R.id.cart_checkout);

        // BaseActivity.onClick receives this button, with its action name tag and the action
        // argument tag set further down.
        if (Core.getInstance().getApplicationStyle().getApplicationType() == AppType.BeautyShop) {
            mCheckoutDelivery.setTag(R.id.inforino_action_name, "create_appointment");
        } else {
            mCheckoutDelivery.setTag(R.id.inforino_action_name, "checkout_select");
        }

        mOrderSummary = view.findViewById(R.id.order_summary);
        String orderTypeAlias = "";

        // The alias is chosen by the first rule that matches. If ExtendedCartEnabled is on and
        // mOrderType is "pickup", the alias is "pickup". Otherwise an alias already in
        // Core.OrderAlias is reused, then TC delivery, pickup, preorder and post delivery are
        // tried in turn, with "delivery" as the fallback. The result is written back to
        // Core.OrderAlias so later screens see the same choice.
        if (OrderHelper.hasOnlyOneService() || Core.getInstance().getApplicationStyle().ExtendedCartEnabled) {
            if (Core.getInstance().getApplicationStyle().ExtendedCartEnabled && !TextUtils.isEmpty(mOrderType)) {
                orderTypeAlias = mOrderType;
            } else if (!TextUtils.isEmpty(Core.getInstance().OrderAlias)) {
                orderTypeAlias = Core.getInstance().OrderAlias;
            } else if (Core.getInstance().hasTCDelivery()) {
                orderTypeAlias = "delivery_tc";
            } else if (Core.getInstance().hasPickup()) {
                orderTypeAlias = "pickup";
            } else if (Core.getInstance().hasPreorder()) {
                orderTypeAlias = "preorder";
            } else if (Core.getInstance().hasPostDelivery()) {
                orderTypeAlias = "delivery_post";
            } else {
                orderTypeAlias = "delivery";
            }

            Core.getInstance().OrderAlias = orderTypeAlias;

            mCheckoutDelivery.setTag(R.id.inforino_action_argument, orderTypeAlias);
            mOrderSummary.setOrderTypeAlias(orderTypeAlias);
            mOrderSummary.setShortSummary(false);
        } else {
            // With several services and no extended cart, the alias already stored in
            // Core.OrderAlias is used as is, and it may be empty.
            orderTypeAlias = Core.getInstance().OrderAlias;
            mOrderSummary.setOrderTypeAlias(orderTypeAlias);
            mOrderSummary.setShortSummary(false);
            mCheckoutDelivery.setTag(R.id.inforino_action_argument, orderTypeAlias);
        }

        mOrderTypeGroup = view.findViewById(R.id.cart_order_type_group);
        mOrderTypeLine = view.findViewById(R.id.cart_order_type_line);
        mOrderTypeLine2 = view.findViewById(R.id.cart_order_type_line2);

        if (Core.getInstance().getApplicationStyle().ExtendedCartEnabled && !TextUtils.isEmpty(orderTypeAlias)) {
            OrderType orderType = OrderHelper.getOrderType(orderTypeAlias);
            ImageView imageView = view.findViewById(R.id.order_type_image);
            // The drawable name is built from the alias, so "pickup" looks up
            // "ic_order_type_pickup".
            imageView.setImageResource(StyleHelper.getDrawableWithString(String.format(Locale.getDefault(), "ic_order_type_%s", orderTypeAlias)));
            TextView textView = view.findViewById(R.id.order_type_title);
            textView.setText(orderType.getTitle());
            mOrderTypeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the stored alias before reopening the cart means the chain above
                    // stops reusing the old choice and picks the alias again.
                    Core.getInstance().OrderAlias = null;

                    getBaseActivity().performAction("ab_cart_button");
                }
            });
        } else {
            mOrderTypeGroup.setVisibility(View.GONE);
            mOrderTypeLine.setVisibility(View.GONE);
            mOrderTypeLine2.setVisibility(View.GONE);
        }

        mRecycler = view.findViewById(R.id.simple_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new CartAdapter();
        mRecycler.setAdapter(mAdapter);

        // Dividers are drawn between rows, using the light gray colour, the line-border thickness
        // and the standard padding as the inset.
        mRecycler.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), ContextCompat.getColor(getActivity(), R.color.light_gray), StyleHelper.getDimension(R.dimen.line_border), StyleHelper.getDimension(R.dimen.standard_padding)));

        mEmptyView = view.findViewById(R.id.simple_recycler_empty);

        mCheckoutDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).onClick(v);
            }
        });

        if (Core.getInstance().hasDelivery()) {
            mCheckoutDelivery.setVisibility(View.VISIBLE);
        }

        // Warns at once that the cart is empty when the view is built with no items in it.
        if (Cart.getInstance().isEmpty()) {
            BaseDialog.show(CartFragment.this, "Ваша корзина пуста", "Вы можете начать делать Заказ.", new String[]{"ОК"});
        }

        // From here on, every cart total change calls onTotalChange, which touches mAdapter and
        // mRecycler, so both must be set before this line.
        Cart.getInstance().setOnTotalChangeListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the views it hides already exist. For a repeat order where
        // repeating is disabled, the screen only lists the items.
        if (mRepeatOrder && Core.getInstance().getApplicationStyle().isOrderRepeatDisabled()) {
            mOrderTypeGroup.setVisibility(View.GONE);
            mOrderSummary.setVisibility(View.GONE);
            mCheckoutDelivery.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs OrderStarted on every resume, not only on the first.
        Core.getAnalytics().logEvent(AnalyticsManager.Event.OrderStarted);

        // The current address line only appears in separate-address mode when a positive address
        // id is stored. Otherwise it is hidden.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode() && Core.getInstance().getAddressId() > 0) {
            Address address = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
            mCurrentAddressView.setText(address.getTitle());
            mCurrentAddressView.setVisibility(View.VISIBLE);
        } else {
            mCurrentAddressView.setVisibility(View.GONE);
        }

        // Refreshes on each resume so the totals reflect cart changes made on other screens.
        mOrderSummary.refresh(null);

        if (mRepeatOrder) {
            // In repeat mode the toolbar cart button's parent frame and the badge are hidden,
            // which keeps the user from opening the regular cart.
            FrameLayout frameLayout = (FrameLayout) getBaseActivity().getCartButton().getParent();
            frameLayout.setVisibility(View.GONE);
            Cart.getInstance().getBadgeView().hide();
        }
    }

    @Override
    public boolean onPreExitFragment(boolean force) {
        // Only a forced exit from a repeat order empties the cart. The return value is always
        // true, whichever branch runs.
        if (mRepeatOrder && force) {
            Cart.getInstance().clean();
        }

        return true;
    }

    @Override
    public void onTotalChange(int count, float sum) {
        mOrderSummary.refresh(null);

        // The adapter keeps no copy of the items, so this full rebind is what brings the rows in
        // line with the cart.
        mAdapter.notifyDataSetChanged();

        // The list and the empty view are exact opposites: with zero items only the empty view
        // shows.
        mRecycler.setVisibility(mAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Indexes directly into Cart.getInstance().getOrderList(), so positions are valid only until
     * the cart changes and notifyDataSetChanged runs.
     */
    private class CartAdapter extends RecyclerBindableAdapter<PurchasableHelper, CartViewHolder> {
        @Override
        protected CartViewHolder viewHolder(View view, int viewType) {
            return new CartViewHolder(view);
        }

        @Override
        protected int layoutId(int viewType) {
            return R.layout.list_item_cart;
        }

        @Override
        protected void onBindItemViewHolder(CartViewHolder viewHolder, int position, int viewType) {
            viewHolder.bindView(getItem(position), position);
        }

        @Override
        public PurchasableHelper getItem(int position) {
            return Cart.getInstance().getOrderList().get(position);
        }

        @Override
        public int getItemCount() {
            return Cart.getInstance().getOrderList().size();
        }

        @Override
        public long getItemId(int position) {
            // Each row's id comes from the entry's own id, not from its position.
            return getItem(position).getId();
        }
    }

    private class CartViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mItemImage;
        private final ImageView mItemImageOverlay;
        private final TextView mItemTitle;
        private final TextView mItemSubtitle;
        private final ImageView mItemRemove;
        private final ImageView mItemNoDiscount;
        private final TextView mItemPrice;
        private final RoundPlusMinusControl mItemControl;
        /**
         * The row's current entry. The remove listeners read this field at click time, so they act
         * on whatever entry the recycled holder shows then.
         */
        private PurchasableHelper mEntry;
        private int mPosition;

        public CartViewHolder(View itemView) {
            super(itemView);
            mItemImage = itemView.findViewById(R.id.cart_item_image);
            mItemImageOverlay = itemView.findViewById(R.id.cart_item_image_overlay);
            mItemTitle = itemView.findViewById(R.id.cart_item_title);
            mItemSubtitle = itemView.findViewById(R.id.cart_item_subtitle);
            mItemRemove = itemView.findViewById(R.id.cart_item_remove);
            mItemNoDiscount = itemView.findViewById(R.id.cart_item_nodiscount);
            mItemPrice = itemView.findViewById(R.id.cart_item_price);
            mItemControl = itemView.findViewById(R.id.cart_item_plusminus);

            // When the app id is 74629 the plus/minus control stays hidden for the holder's whole
            // life, and bindView leaves its visibility alone.
            mItemControl.setVisibility(Core.getInstance().getInforinoAppsId() == 74629 ? View.GONE : View.VISIBLE);
            mItemControl.setZeroMode(false);
        }

        public void bindView(PurchasableHelper purchasableHelper, int position) {
            mEntry = purchasableHelper;
            mPosition = position;

            // Holders are recycled, so the offer overlay from an earlier row is cleared first and
            // set again only for personal offers.
            mItemImageOverlay.setImageDrawable(null);

            if (TextUtils.isEmpty(mEntry.getImageUrl())) {
                mItemImage.setImageResource(R.drawable.placeholder_gallery);
            } else {
                Core.getPicasso()
                        .load(mEntry.getImageUrl())
                        .placeholder(R.drawable.placeholder_gallery)
                        .error(R.drawable.placeholder_gallery)
                        .into(mItemImage);
            }

            // The HTML entity for a double quote is replaced so titles show a plain quote
            // character.
            mItemTitle.setText(mEntry.getTitle().replace("&quot;", "\""));

            // Only the first matching case sets the subtitle, in this order: compliment, personal
            // offer, composite, variant, modifiers, provider address.
            if (mEntry.getType().equals(PurchasableHelper.Type.Compliment.getValue())) {
                mItemSubtitle.setText(mEntry.getArticle());
                mItemSubtitle.setVisibility(View.VISIBLE);
            } else if (mEntry.isPersonalOffer()) {
                mItemSubtitle.setText("Ваш подарок");
                mItemSubtitle.setVisibility(View.VISIBLE);
                mItemImageOverlay.setImageResource(R.drawable.overlay_offer);
            } else if (mEntry.getType().equals(PurchasableHelper.Type.Composite.getValue())) {
                mItemSubtitle.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                CompositePosition compositePosition = (CompositePosition) mEntry.getInternal();
                MenuCategoryParamValueDao menuCategoryParamValueDao = Core.getInstance().getDaoSession().getMenuCategoryParamValueDao();
                // Joins the titles of the chosen parameter values, looked up by value id. For
                // params A and B the subtitle becomes "A, B"; null params are skipped.
                for (int i = 0; i < compositePosition.getParams().size(); i++) {
                    MenuPositionParamValue v = compositePosition.getParams().get(i);
                    if (v != null) {
                        builder.append(menuCategoryParamValueDao.load(v.getValueId()).getTitle());
                        if (i < compositePosition.getParams().size() - 1) builder.append(", ");
                    }
                }
                mItemSubtitle.setText(builder.toString());
            } else if (mEntry.getType().equals(PurchasableHelper.Type.Variant.getValue())) {
                mItemSubtitle.setText(mEntry.getVariant().getTitle());
                mItemSubtitle.setVisibility(View.VISIBLE);
            } else if (mEntry.getModifiers() != null) {
                mItemSubtitle.setText(mEntry.getArticle());
                mItemSubtitle.setVisibility(View.VISIBLE);
            } else {
                // For plain items the subtitle shows the provider's address, but only when
                // separate providers are enabled and the address row exists.
                Address address = Core.getInstance().getDaoSession().getAddressDao().load(mEntry.getAddressId());
                if (Core.getInstance().getApplicationStyle().hasSeparateProviders() && address != null) {
                    mItemSubtitle.setText(address.getTitle());
                    mItemSubtitle.setVisibility(View.VISIBLE);
                } else {
                    mItemSubtitle.setVisibility(View.GONE);
                }
            }

            if (mEntry.isPersonalOffer()) {
                // A personal offer is cleared through the cart's offer slot rather than removed as
                // a line, and the list is rebound here directly.
                mItemRemove.setOnClickListener(view -> {
                    Cart.getInstance().setPersonalOffer(null);
                    mAdapter.notifyDataSetChanged();
                });
            } else {
                // Removes every unit of this entry, not just one.
                mItemRemove.setOnClickListener(view -> Cart.getInstance().removeAll(mEntry));
            }
            // Compliments can't be removed, so their remove icon is hidden.
            mItemRemove.setVisibility(mEntry.getType().equals(PurchasableHelper.Type.Compliment.getValue()) ? View.GONE : View.VISIBLE);

            // The no-discount icon shows when the entry ignores discounts, unless the app id is
            // 74788. Otherwise it is GONE for compliments and INVISIBLE for all other rows, which
            // keeps its space reserved.
            int ndv = mEntry.isDiscountIgnored() && Core.getInstance().getInforinoAppsId() != 74788 ? View.VISIBLE : mEntry.getType().equals(PurchasableHelper.Type.Compliment.getValue()) ? View.GONE : View.INVISIBLE;
            mItemNoDiscount.setVisibility(ndv);

            mItemPrice.setText(StyleHelper.getFormattedPrice(mEntry.getPrice()));
            // Compliments and personal offers show no price.
            mItemPrice.setVisibility(mEntry.getType().equals(PurchasableHelper.Type.Compliment.getValue()) || mEntry.isPersonalOffer() ? View.GONE : View.VISIBLE);

            mItemControl.setPurchasable(mEntry);

            if (Core.getInstance().getInforinoAppsId() != 74629) {
                // Skipped when the app id is 74629, because the constructor already hid the
                // control for good.
                mItemControl.setVisibility(mEntry.getType().equals(PurchasableHelper.Type.Compliment.getValue()) || mEntry.isPersonalOffer() ? View.GONE : View.VISIBLE);
            }

            // Runs last so it overrides the visibility set above. In a repeat order with repeating
            // disabled, quantities show but can't be edited, and items can't be removed.
            if (mRepeatOrder && Core.getInstance().getApplicationStyle().isOrderRepeatDisabled()) {
                mItemRemove.setVisibility(View.GONE);
                mItemControl.setControlsHidden(true);
            }
        }
    }
}
