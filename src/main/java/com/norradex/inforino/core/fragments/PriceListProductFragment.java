/*
 * Shows one price-list product in detail, loaded from the local database by the id passed in its
 * arguments. newInstance stores the id and onCreate reads it back. onCreateView binds the views
 * and registers a cart listener, and onResume loads the product and fills every view each time the
 * fragment comes to the front. The cart total is kept current both by that listener and by reading
 * the cart directly in onCreateView and onResume. The image slider reports loading back through
 * the two listener callbacks at the end, which show and hide the progress bar.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.PriceProduct;
import com.norradex.inforino.core.database.PriceProductProperty;
import com.norradex.inforino.core.database.PriceProperty;
import com.norradex.inforino.core.pravzhizn.Property;
import com.norradex.inforino.core.ui.InforinoCartButton;
import com.norradex.inforino.core.ui.ProductImageSlider;
import com.norradex.inforino.core.ui.PropertiesView;
import com.norradex.inforino.core.ui.TitledTextView;

import java.util.ArrayList;
import java.util.List;

import trikita.log.Log;

/**
 * Acts as the slider's loading listener, so the spinner over the image follows the slider's image
 * loading.
 */
public class PriceListProductFragment extends BaseFragment implements ProductImageSlider.OnImageLoadingListener {

    public static final String ARG_PRODUCT_ID = "ARG_PRODUCT_ID";

    /**
     * Product key read from the arguments; it stays 0 if no arguments were set.
     */
    private long mProductId;

    /**
     * Replaced on every onResume, so the screen always shows the row as it is stored at that
     * moment.
     */
    private PriceProduct mProduct;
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
    private TextView mAvailabilityView;
    private TextView mAvailabilityViewMoscow;
    private TextView mAvailabilityViewSochi;
    private PropertiesView mPropertyView;
    private ProductImageSlider mProductImageSlider;

    /**
     * Tappable group showing the cart total; it is hidden whenever the cart is empty.
     */
    private View mCartTotalView;
    private TextView mTotalInCart;
    /**
     * Kept as a field so the same listener instance is the one handed to the cart.
     */
    private Cart.OnTotalChangeListener mCartOnChangeListener;

    public PriceListProductFragment(){
    }

    /**
     * Always create through this factory so the id travels in the arguments bundle and is restored
     * with the fragment; putLong unboxes the Long, so a null id throws here.
     */
    public static PriceListProductFragment newInstance(Long productId) {
        Bundle args = new Bundle();
        args.putLong(ARG_PRODUCT_ID, productId);
        PriceListProductFragment fragment = new PriceListProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mProductId = getArguments().getLong(ARG_PRODUCT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the view; the container
        // only supplies layout parameters.
        View v = inflater.inflate(R.layout.fragment_price_list_product, container, false);
        StyleHelper.setBodyBackground(v);

        mTitleView = v.findViewById(R.id.product_title);

        mProductImageOverlay = (ImageView) v.findViewById(R.id.product_image_overlay);
        mProductImageOverlayNew = (ImageView) v.findViewById(R.id.product_image_overlay_new);

        mProductImageSlider = (ProductImageSlider) v.findViewById(R.id.product_image);
        // The slider gets this fragment as both parent and loading listener, so its loads drive
        // onLoadingStarted and onLoadingFinished below.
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
        mAvailabilityView = v.findViewById(R.id.product_availability);
        mAvailabilityViewMoscow = v.findViewById(R.id.product_availability_moscow);
        mAvailabilityViewSochi = v.findViewById(R.id.product_availability_sochi);
        mPropertyView = v.findViewById(R.id.product_properties);
        // Availability lines are shown only for one specific app; the others show the properties list
        if (Core.getInstance().getInforinoAppsId() != 74437){
            mAvailabilityView.setVisibility(View.GONE);
            mAvailabilityViewMoscow.setVisibility(View.GONE);
            mAvailabilityViewSochi.setVisibility(View.GONE);
            mPropertyView.setVisibility(View.VISIBLE);
        }

        mCartButton = (InforinoCartButton) v.findViewById(R.id.product_cart_button);

        mCartTotalView = v.findViewById(R.id.product_cart_total);

        // The total_group view is the one kept in the field and wired up; a tap asks the host
        // activity to run the "ab_cart_button" action, so the host must be a BaseActivity or the
        // cast throws.
        mCartTotalView = v.findViewById(R.id.total_group);
        mCartTotalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).performAction("ab_cart_button");
            }
        });
        mTotalInCart = v.findViewById(R.id.dialog_dish_total);

        // The cart passes its item count and total; the count, not the amount, decides visibility,
        // e.g. size 2 with total 0 still shows the group.
        mCartOnChangeListener = new Cart.OnTotalChangeListener() {
            @Override
            public void onTotalChange(int size, float total) {
                Log.d("DialogDish -> onTotalChange");
                mTotalInCart.setText(StyleHelper.getFormattedPrice(total));
                if (size > 0){
                    mCartTotalView.setVisibility(View.VISIBLE);
                } else {
                    mCartTotalView.setVisibility(View.GONE);
                }
            }
        };

        Cart.getInstance().setOnTotalChangeListener(mCartOnChangeListener);

        // Seeds the total from the cart's current state instead of waiting for a change callback;
        // here the amount decides visibility, so a total of 0 hides the group.
        float totalPrice = Cart.getInstance().getTotalPrice();
        if (totalPrice > 0){
            mTotalInCart.setText(StyleHelper.getFormattedPrice(totalPrice));
            mCartTotalView.setVisibility(View.VISIBLE);
        } else {
            mCartTotalView.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loaded by primary key on every resume, so edits made while the fragment was off screen
        // are picked up.
        mProduct = Core.getInstance().getDaoSession().getPriceProductDao().load(mProductId);

        mTitleView.setText(mProduct.getTitle());

        // Raw List cast hands the product's image list to the slider without converting the
        // element type.
        mProductImageSlider.setImages((List) mProduct.getImages());

        mPriceView.setText(StyleHelper.getFormattedPrice(mProduct.getPrice()));
        mArticleView.setText(mProduct.getArticle());
        mCountryView.setText(mProduct.getCountry());
        // The description is stored as HTML markup and shown as styled text.
        mDescriptionView.setText(Html.fromHtml(mProduct.getDescription()));
        mAmountView.setText(mProduct.getIncrementAmount());
        mPackageView.setText(mProduct.getPackageDescription());

        // The yes/no answer at the end of each availability line is coloured
        SpannableString ccc = new SpannableString("В Москве: " + (mProduct.getInMoscow() ? "да" : "нет"));
        ForegroundColorSpan foregroundSpanColor = new ForegroundColorSpan(Core.getInstance().getApplicationStyle().getColor2());
        // The last three characters get the colour: for "нет" that is the whole word, for "да" it
        // is the space plus the word, e.g. "В Москве: да" has length 12, so the span covers
        // indices 9 to 12.
        ccc.setSpan(foregroundSpanColor, ccc.length() - 3, ccc.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString sss = new SpannableString("В Сочи: " + (mProduct.getInSochi() ? "да" : "нет"));
        sss.setSpan(foregroundSpanColor, sss.length() - 3, sss.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // BufferType.SPANNABLE keeps the colour spans when the text is set.
        mAvailabilityViewMoscow.setText(ccc, TextView.BufferType.SPANNABLE);
        mAvailabilityViewSochi.setText(sss, TextView.BufferType.SPANNABLE);
        List<Property> properties = new ArrayList<>();
        List<PriceProductProperty> ppp = mProduct.getProperties();
        // Only properties that are not hidden and have a non-empty value become title/value rows;
        // the rest are dropped before the list reaches the view.
        for (PriceProductProperty prop : ppp){
            PriceProperty pp = prop.getProperty();
            if (!pp.getHidden() && !TextUtils.isEmpty(prop.getValue()))
                properties.add(new Property(pp.getTitle(), prop.getValue()));
        }
        mPropertyView.setProperties(properties);

        // Two exact overlay texts pick a region drawable; any other non-empty text leaves the
        // overlay image as it already was, and null or empty text clears it with resource 0.
        if (!TextUtils.isEmpty(mProduct.getOverlay())){
            if (mProduct.getOverlay().equals("Только в Москве")){
                mProductImageOverlay.setImageResource(R.drawable.overlay_only_in_moscow_big);
            }
            if (mProduct.getOverlay().equals("Только в Сочи")){
                mProductImageOverlay.setImageResource(R.drawable.overlay_only_in_sochi_big);
            }
        } else {
            mProductImageOverlay.setImageResource(0);
        }
        // Resource id 0 removes the "new" badge for products not flagged as new.
        if (mProduct.getIsNew()){
            mProductImageOverlayNew.setImageResource(R.drawable.overlay_new);
        } else {
            mProductImageOverlayNew.setImageResource(0);
        }

        // Re-reads the cart on each resume so the total matches its current state.
        float totalPrice = Cart.getInstance().getTotalPrice();
        if (totalPrice > 0){
            mTotalInCart.setText(StyleHelper.getFormattedPrice(totalPrice));
            mCartTotalView.setVisibility(View.VISIBLE);
        } else {
            mCartTotalView.setVisibility(View.GONE);
        }

        // Without a cart the button is hidden, but it still receives the product below.
        if (!Core.getInstance().hasCart()){
            mCartButton.setVisibility(View.GONE);
        }
        mCartButton.setPurchasable(PurchasableHelper.from(mProduct));
    }


    @Override
    public void onLoadingStarted()
    {
        // Shown while the slider loads an image and hidden again in onLoadingFinished.
        mProductImageProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFinished()
    {
        mProductImageProgress.setVisibility(View.GONE);
    }
}
