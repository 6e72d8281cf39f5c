/*
 * Shows every stored card upload in a grid, newest first, and swaps the activity's action-bar logo
 * for header text while the fragment is visible. onCreateView sets up the grid and adapter, loads
 * all CardUpload rows from the DAO session and computes the square cell size that getView applies
 * to each image. onDestroyView shows the logo again and hides and clears the header. The adapter
 * keeps a reference to the sorted list it is given rather than a copy.
 */
package com.norradex.inforino.core.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.database.CardUpload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import trikita.log.Log;

public class CardGalleryFragment extends BaseFragment {
    private static final String TAG = "CardGalleryFragment";
    View rootView;
    GridView galleryView;
    GalleryAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_card_gallery, container, false);

        GridView gallery = rootView.findViewById(R.id.card_gallery_grid);
        galleryView = gallery;
        // The 8 dp spacing is converted to px here; calculateImageSize reads it back, so this must
        // run before that call.
        gallery.setHorizontalSpacing(CardFragment.dpToPx(GRID_HORIZONTAL_SPACING_DP));

        mAdapter = new GalleryAdapter(getContext());
        galleryView.setAdapter(mAdapter);

        // fetchCardsData reaches the adapter through galleryView.getAdapter(), so the adapter must
        // be set first.
        fetchCardsData();

        // getView reads gridCellPixelWidth; until this runs the field is 0.
        calculateImageSize();

        setUpCardHeader();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView");

        // Reverses setUpCardHeader, and clears the header text so the next screen does not inherit
        // it.
        getActivity().findViewById(R.id.ab_logo).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.ab_header).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.ab_header)).setText("");
    }


    /**
     * Assumes the host activity's layout contains ab_logo and a TextView with id ab_header.
     */
    private void setUpCardHeader() {
        getActivity().findViewById(R.id.ab_logo).setVisibility(View.GONE);
        getActivity().findViewById(R.id.ab_header).setVisibility(View.VISIBLE);

        ((TextView) getActivity().findViewById(R.id.ab_header)).setText("Категория");
    }

    /**
     * The side length in px of each square image cell, set by calculateImageSize.
     */
    private int gridCellPixelWidth;

    private void fetchCardsData() {
        // loadAll returns every row, with no filtering.
        List<CardUpload> cardUploads = Core.getInstance().getDaoSession()
                .getCardUploadDao()
                .loadAll();

        // Sorting
        Collections.sort(cardUploads, new Comparator<CardUpload>() {
            @Override
            public int compare(CardUpload s1, CardUpload s2) {
                //newest first
                if (s1.getDate().getTime() > s2.getDate().getTime()) {
                    return -1;
                } else if (s1.getDate().getTime() < s2.getDate().getTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        ((GalleryAdapter) galleryView.getAdapter()).setContent(cardUploads);
    }

    /**
     * Backs the GridView with a list of CardUpload; item ids are simply positions.
     */
    class GalleryAdapter extends BaseAdapter {
        private Context mContext;

        List<CardUpload> mCards;

        GalleryAdapter(Context context) {
            mContext = context;
            mCards = new ArrayList<>();
        }

        /**
         * The check is by identity only: passing the same list object again does not notify, even
         * if its contents changed.
         */
        public void setContent(List<CardUpload> cards) {
            if (cards != mCards) {
                mCards = cards;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mCards.size();
        }

        @Override
        public Object getItem(int i) {
            return mCards.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LinearLayout holder;
            // GridView passes back a recycled cell when it has one; a new cell is inflated only
            // when it does not.
            if (view == null) {
                holder = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_item_card_gallery, viewGroup, false);
            } else {
                holder = (LinearLayout) view;
            }

            final CardUpload finalCard = mCards.get(i);
            if (finalCard == null) {
                holder.setVisibility(View.GONE);
                return null;
            }

            ImageView imageView = holder.findViewById(R.id.card_gallery_item_image);
            TextView titleView = holder.findViewById(R.id.card_gallery_item_title);
            TextView descriptionView = holder.findViewById(R.id.card_gallery_item_description);

            // Forces each image into a gridCellPixelWidth square.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(gridCellPixelWidth, gridCellPixelWidth));


            // Only the first image's URL is loaded; centerInside and fit scale it to the view
            // bounds, and the placeholder is shown if the load fails.
            if (finalCard.getImages() != null && finalCard.getImages().size() > 0) {
                Core.getPicasso().load(Uri.parse(finalCard.getImages().get(0).getPhotoUrl())).centerInside().fit()
                        .error(ContextCompat.getDrawable(getContext(), R.drawable.ic_no_image_icon_6))
                        .into(imageView);
            } else {
                // A recycled view may still have a pending load from an earlier item, which would
                // overwrite the placeholder if it were not cancelled.
                Core.getPicasso().cancelRequest(imageView);
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_no_image_icon_6));
            }

            // The title comes from the first param's value if it is not empty, then from the
            // card's own title, then from a placeholder string.
            if (finalCard.getParams() != null && finalCard.getParams().size() > 0 && !finalCard.getParams().get(0).getValue().equals("")) {
                titleView.setText(finalCard.getParams().get(0).getValue());
            } else if (finalCard.getTitle() != null && !finalCard.getTitle().equals("")) {
                titleView.setText(finalCard.getTitle());
            } else {
                titleView.setText(getString(R.string.card_list_item_title_placeholder));
            }


            descriptionView.setText("A42");

            return holder;
        }
    }


    /**
     * The screen width minus a 16 dp margin on each side is shared by two columns and one spacing
     * gap. At density 3 on a 1080 px screen: 1080 - 96 = 984, and (984 - 24) / 2 = 480 px per
     * cell.
     */
    private void calculateImageSize() {
        Log.d(TAG, "gal width: " + getResources().getDisplayMetrics().widthPixels);

        int gridWidth = getResources().getDisplayMetrics().widthPixels - CardFragment.dpToPx(GRID_MARGIN_DP) * 2;
        Log.d(TAG, "grid width: " + gridWidth);

        gridCellPixelWidth = (gridWidth - galleryView.getHorizontalSpacing()) / 2;
        Log.d(TAG, "grid vertical spacing: " + galleryView.getHorizontalSpacing());
        Log.d(TAG, "grid cell pixel width: " + gridCellPixelWidth);
    }

    private final int GRID_HORIZONTAL_SPACING_DP = 8;
    private final int GRID_MARGIN_DP = 16;
}
