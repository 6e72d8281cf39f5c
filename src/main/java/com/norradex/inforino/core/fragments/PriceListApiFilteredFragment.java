/*
 * Shows products of the live price list chosen by a filter type taken from the arguments. The same
 * type sets the breadcrumb root title and is sent with every page request. The parent's paging
 * starts at page 1 through loadPage and builds each request from getProductsCall.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;

import com.norradex.inforino.core.api.ApiResponse;

import retrofit2.Call;

/**
 * Products of the live price list selected by a server filter ("new", "sale", "actions", "favorable", ...),
 * read page by page from api/product/filter/.
 */
public class PriceListApiFilteredFragment extends PriceListApiFragment {

    private static final String TAG = "PriceListApiFiltered";
    public static final String ARG_FILTER_TYPE = "ARG_FILTER_TYPE";

    private String mType;

    public static PriceListApiFilteredFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(ARG_FILTER_TYPE, type);

        PriceListApiFilteredFragment fragment = new PriceListApiFilteredFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_FILTER_TYPE);
        }
    }

    @Override
    protected String getRootText() {
        // String.valueOf turns a null mType into "null", so the switch cannot throw. Null and
        // unknown types fall back to "Каталог".
        switch (String.valueOf(mType)) {
            case "new":
                return "Новинки";
            case "sale":
                return "Распродажа";
            case "actions":
                return "Акции";
            case "favorable":
                return "Выгодные предложения";
            default:
                return "Каталог";
        }
    }

    @Override
    protected void loadData() {
        loadPage(1);
    }

    @Override
    protected Call<ApiResponse> getProductsCall(int page) {
        // The same mImageSize is passed as both image width and height, so square images are
        // requested.
        return mService.getProductsByType(mType, page, PAGE_SIZE, mImageSize, mImageSize);
    }
}
