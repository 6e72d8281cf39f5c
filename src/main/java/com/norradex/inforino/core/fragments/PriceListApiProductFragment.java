/*
 * Shows the product card for one live price list item. If the whole Item arrived in the arguments,
 * its basic fields are shown as soon as the view exists. loadDetails then always requests the full
 * record by id. On success mProduct is replaced, photos and non-empty properties are added, and
 * the views are bound again if they still exist. A cart total bar follows changes to the cart
 * through a listener that is registered on each resume. The image slider reports its loading state
 * to switch the progress bar.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.pravzhizn.Api;
import com.norradex.inforino.core.pravzhizn.Detail;
import com.norradex.inforino.core.pravzhizn.Item;
import com.norradex.inforino.core.pravzhizn.Property;
import com.norradex.inforino.core.ui.InforinoCartButton;
import com.norradex.inforino.core.ui.ProductImageSlider;
import com.norradex.inforino.core.ui.PropertiesView;
import com.norradex.inforino.core.ui.TitledTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

/**
 * Product card of the live price list: shows the product passed in (or only its id) at once,
 * then its full details (photos, description, properties) from api/product/view/.
 */
public class PriceListApiProductFragment extends BaseFragment implements ProductImageSlider.OnImageLoadingListener {

    private static final String TAG = "PriceListApiProduct";
    public static final String ARG_PRODUCT = "ARG_PRODUCT";
    public static final String ARG_PRODUCT_ID = "ARG_PRODUCT_ID";

    /**
     * Both factories store this id, and it is the key for the details request.
     */
    private long mProductId;
    private Item mProduct;
    /**
     * Holds only the properties with a non-empty value from the latest successful details
     * response. It stays empty until then, so the first bind shows no properties.
     */
    private List<Property> mProperties = new ArrayList<>();
    private Api mService;

    private TextView mTitleView;
    private ImageView mProductImageOverlay;
    private ImageView mProductImageOverlayNew;
    private ProgressBar mProductImageProgress;
    private TextView mPriceView;
    private InforinoCartButton mCartButton;
    private TitledTextView mArticleView;
    private TitledTextView mCountryView;
    private TitledTextView mDescriptionView;
    private TitledTextView mAmountView;
    private TitledTextView mPackageView;
    private PropertiesView mPropertyView;
    private ProductImageSlider mProductImageSlider;

    private View mCartTotalView;
    private TextView mTotalInCart;
    private Cart.OnTotalChangeListener mCartOnChangeListener;

    /**
     * product must be non-null, because its id is read here. The Item is stored as a Parcelable,
     * and its id is also stored so loadDetails works the same way for both factories.
     */
    public static PriceListApiProductFragment newInstance(Item product) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PRODUCT, product);
        args.putLong(ARG_PRODUCT_ID, product.getId());

        PriceListApiProductFragment fragment = new PriceListApiProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PriceListApiProductFragment newInstance(Long productId) {
        Bundle args = new Bundle();
        args.putLong(ARG_PRODUCT_ID, productId);

        PriceListApiProductFragment fragment = new PriceListApiProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getLong returns 0 when the key is missing. getParcelable returns null for the
            // id-only factory, which leaves the card empty until the details arrive.
            mProductId = getArguments().getLong(ARG_PRODUCT_ID);
            mProduct = getArguments().getParcelable(ARG_PRODUCT);
        }
        // Each card creates its own Api service through the live price list's factory.
        mService = PriceListApiFragment.createService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_price_list_product, container, false);
        StyleHelper.setBodyBackground(v);

        mTitleView = v.findViewById(R.id.product_title);
        mProductImageOverlay = (ImageView) v.findViewById(R.id.product_image_overlay);
        mProductImageOverlayNew = (ImageView) v.findViewById(R.id.product_image_overlay_new);

        mProductImageSlider = (ProductImageSlider) v.findViewById(R.id.product_image);
        mProductImageSlider.setParentFragment(this);
        mProductImageSlider.setOnLoadingListener(this);

        mProductImageProgress = (ProgressBar) v.findViewById(R.id.product_image_progress);
        mPriceView = v.findViewById(R.id.product_price);
        mPriceView.setTextColor(Core.getInstance().getApplicationStyle().getColor2());
        mArticleView = v.findViewById(R.id.product_article);
        mCountryView = v.findViewById(R.id.product_country);
        mDescriptionView = v.findViewById(R.id.product_description);
        mAmountView = v.findViewById(R.id.product_package_amount);
        mPackageView = v.findViewById(R.id.product_package);
        // The live price list has no availability lines, only the properties list
        v.findViewById(R.id.product_availability).setVisibility(View.GONE);
        v.findViewById(R.id.product_availability_moscow).setVisibility(View.GONE);
        v.findViewById(R.id.product_availability_sochi).setVisibility(View.GONE);
        mPropertyView = v.findViewById(R.id.product_properties);
        mPropertyView.setVisibility(View.VISIBLE);

        mCartButton = (InforinoCartButton) v.findViewById(R.id.product_cart_button);

        mCartTotalView = v.findViewById(R.id.total_group);
        // Tapping the total bar opens the cart through the "ab_cart_button" action.
        mCartTotalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().performAction("ab_cart_button");
            }
        });
        mTotalInCart = v.findViewById(R.id.dialog_dish_total);

        // Keeps the total text current on every cart change and hides the bar when the cart has no
        // lines.
        mCartOnChangeListener = new Cart.OnTotalChangeListener() {
            @Override
            public void onTotalChange(int size, float total) {
                mTotalInCart.setText(StyleHelper.getFormattedPrice(total));
                mCartTotalView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            }
        };

        // bindProduct reads mProduct directly, so the early bind happens only when a product was
        // passed in.
        if (mProduct != null) {
            bindProduct();
        }
        // Runs on every view creation, so a recreated view fetches the details again.
        loadDetails();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration happens on each resume so that this screen's views receive cart updates
        // while it is shown. Here the bar's visibility depends on the total price, while the
        // listener uses the line count.
        Cart.getInstance().setOnTotalChangeListener(mCartOnChangeListener);
        float totalPrice = Cart.getInstance().getTotalPrice();
        if (totalPrice > 0) {
            mTotalInCart.setText(StyleHelper.getFormattedPrice(totalPrice));
            mCartTotalView.setVisibility(View.VISIBLE);
        } else {
            mCartTotalView.setVisibility(View.GONE);
        }
    }

    private void loadDetails() {
        // Photos are requested as squares as wide as the display.
        int imageSize = StyleHelper.getDisplayWidth();
        mService.getProduct(mProductId, imageSize, imageSize).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Success needs HTTP 200, a body, and a succeeded flag; anything else shows the
                // "not available" dialog.
                if (response.code() == 200 && response.body() != null && response.body().isSucceeded()) {
                    Detail detail = response.body().getPayload(Detail.class);
                    // The detail element replaces any product passed in the arguments, and the
                    // photos are added onto the new element.
                    mProduct = detail.element;
                    if (detail.photos != null) {
                        mProduct.addPhotos(detail.photos);
                    }
                    // A fresh list on each response keeps properties from an earlier load from
                    // building up. Properties arrive as a map and keep its iteration order.
                    mProperties = new ArrayList<>();
                    if (detail.properties != null) {
                        for (Property property : detail.properties.values()) {
                            if (!TextUtils.isEmpty(property.value)) {
                                mProperties.add(property);
                            }
                        }
                    }
                    // When the view has been destroyed, the state is still updated, so the next
                    // onCreateView binds it at once.
                    if (getView() != null) {
                        bindProduct();
                    }
                } else if (getContext() != null) {
                    Log.d(TAG, "Product " + mProductId + " not loaded: " + response.code());
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.error)
                            .content(R.string.not_available)
                            .positiveText(R.string.ok)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // The request URL and the exception go to Crashlytics even when the fragment is
                // detached. Only the dialog needs a context.
                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
                if (getContext() != null) {
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.error)
                            .content(R.string.error_internet)
                            .positiveText(R.string.ok)
                            .show();
                }
            }
        });
    }

    private void bindProduct() {
        // Requires a non-null mProduct. Both callers check for it, directly or through a
        // successful response.
        mTitleView.setText(mProduct.getTitle());
        mProductImageSlider.setImages(mProduct.getImages());

        mPriceView.setText(StyleHelper.getFormattedPrice(mProduct.getPrice()));
        mArticleView.setText(mProduct.getArticle());
        mCountryView.setText(mProduct.getCountry());
        // The brief is parsed as HTML, so its markup is rendered instead of shown as text.
        mDescriptionView.setText(Html.fromHtml(mProduct.getBrief()));
        mAmountView.setText(mProduct.getPackageAmount());
        mPackageView.setText(mProduct.getPackageDescription());
        mPropertyView.setProperties(mProperties);

        // Only two overlay texts have drawables: "Только в Москве" and "Только в Сочи". Any other
        // non-empty text leaves the current overlay image unchanged, and an empty text clears it
        // with resource 0.
        if (!TextUtils.isEmpty(mProduct.getOverlay())) {
            if (mProduct.getOverlay().equals("Только в Москве")) {
                mProductImageOverlay.setImageResource(R.drawable.overlay_only_in_moscow_big);
            }
            if (mProduct.getOverlay().equals("Только в Сочи")) {
                mProductImageOverlay.setImageResource(R.drawable.overlay_only_in_sochi_big);
            }
        } else {
            mProductImageOverlay.setImageResource(0);
        }
        // Resource 0 clears the "new" badge for products that are not new.
        mProductImageOverlayNew.setImageResource(mProduct.getIsNew() ? R.drawable.overlay_new : 0);

        // The button is only ever hidden here and never shown again, but it still receives the
        // purchasable wrapper below.
        if (!Core.getInstance().hasCart()) {
            mCartButton.setVisibility(View.GONE);
        }
        mCartButton.setPurchasable(PurchasableHelper.from(mProduct));
    }

    @Override
    public void onLoadingStarted() {
        mProductImageProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFinished() {
        mProductImageProgress.setVisibility(View.GONE);
    }
}
