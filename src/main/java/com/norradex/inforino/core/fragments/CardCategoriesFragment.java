/*
 * Shows a vertical list of card category names in a RecyclerView and, while its view exists,
 * replaces the action bar logo with a header text. onCreateView builds the adapter and the list
 * with row dividers, calls fetchCardsData and sets the header. onDestroyView shows the logo again
 * and clears the header. The adapter keeps the names in its own list, and addCardItems appends to
 * it.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.ui.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import trikita.log.Log;

public class CardCategoriesFragment extends BaseFragment {
    /**
     * Created fresh in every onCreateView, so items added to an earlier adapter do not carry over
     * when the view is recreated.
     */
    CardCategoriesAdapter mAdapter;
    private static final String TAG = "CardCategoriesFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_card_categories, container, false);
        StyleHelper.setBodyBackground(view);
        mAdapter = new CardCategoriesAdapter();

        RecyclerView recyclerView = view.findViewById(R.id.card_categories_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));
        // Draws the line_divider drawable between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat
                .getDrawable(getContext(), R.drawable.line_divider)));
        recyclerView.setAdapter(mAdapter);

        fetchCardsData();
        setUpCardHeader();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Undoes setUpCardHeader on the host activity's ab_logo and ab_header views, which that
        // activity's layout must contain.
        getActivity().findViewById(R.id.ab_logo).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.ab_header).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.ab_header)).setText("");
    }

    /**
     * Hides the logo and shows the header with fixed text. It works on the activity's views, so it
     * is called from onCreateView while the fragment is attached.
     */
    private void setUpCardHeader() {
        getActivity().findViewById(R.id.ab_logo).setVisibility(View.GONE);
        getActivity().findViewById(R.id.ab_header).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(R.id.ab_header)).setText("Категория");
    }

    private void fetchCardsData() {
    }

    private class CardCategoriesAdapter
            extends RecyclerView.Adapter<CardCategoriesAdapter.CardCategoriesViewHolder> {

        List<String> mCategories;

        CardCategoriesAdapter() {
            mCategories = new ArrayList<>();
        }

        /**
         * A null list is ignored. Items are appended, never replaced, so duplicates stay, and
         * notifyDataSetChanged redraws every row.
         */
        void addCardItems(List<String> cardList) {
            if (cardList == null) return;

            mCategories.addAll(cardList);
            notifyDataSetChanged();
        }

        @Override
        public CardCategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_category, parent, false);
            return new CardCategoriesViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CardCategoriesViewHolder holder, int position) {
            // The position indexes straight into mCategories; this holds because getItemCount
            // reports that list's size.
            String categoryName = mCategories.get(position);
            holder.textView.setText(categoryName);
        }

        @Override
        public int getItemCount() {
            return mCategories.size();
        }

        class CardCategoriesViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up once per holder and reused each time the row is rebound.
             */
            TextView textView;

            CardCategoriesViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.card_category_text);
            }
        }
    }
}
