/*
 * Lets the user pick an address in two steps: typing searches streets, choosing a street switches
 * to house search, and choosing a house returns it to the caller. Each text change calls
 * performSearch, which asks the shared DaDataProvider, and the provider's callback replaces the
 * adapter's list. The field mAddress decides both which search runs and how rows are labelled. The
 * result goes back with RESULT_OK as a Parcelable extra under "Address", or as RESULT_CANCELED
 * from the cancel button.
 */
package com.norradex.inforino.core.dadata;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.R;
import com.norradex.inforino.core.ui.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DaDataAutocompleteActivity extends AppCompatActivity {

    private AppCompatImageButton mCancelButton;
    private AppCompatEditText mSearchField;

    private RecyclerView mRecyclerView;
    private DaDataAddressAdapter mAdapter;

    /**
     * Null until a street is picked, then that street suggestion. Nothing here sets it back to
     * null, so every later search is a house search.
     */
    private DaDataAddress mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_data_autocomplete);

        mCancelButton = findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        mSearchField = findViewById(R.id.search_field);
        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and also when onItemSelected rewrites the text, which is
                // what starts the house search.
                performSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                this,
                Color.GRAY,
                getResources().getDimensionPixelSize(R.dimen.list_separator_height),
                getResources().getDimensionPixelSize(R.dimen.standard_margin)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new DaDataAddressAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void performSearch(String query) {
        // Queries of three characters or fewer clear the list without a request: "Nev" clears it,
        // "Neva" is sent.
        if (query.length() <= 3) {
            mAdapter.setItems(Collections.emptyList());
            return;
        }

        // Retrofit delivers this on the main thread, so the adapter can be updated directly. An
        // error leaves the current list unchanged.
        DaDataProvider.Result<List<DaDataAddress>> result = new DaDataProvider.Result<List<DaDataAddress>>() {
            @Override
            public void onSuccess(List<DaDataAddress> response) {
                mAdapter.setItems(response);
            }

            @Override
            public void onError(Throwable t) {
            }
        };

        if (mAddress == null) {
            DaDataProvider.getInstance().searchStreet(query, result);
        } else {
            DaDataProvider.getInstance().searchHouse(query, result);
        }
    }

    private void onItemSelected(DaDataAddress item) {
        // A null House marks a street-level item. searchStreet sets House only when a suggestion
        // has one, and searchHouse never returns an item without it.
        if (item.House == null) {
            // This is set before setText so that the text change it triggers already goes to
            // searchHouse. For example, Street "st Main" makes the field "st Main, " with the
            // cursor at the end.
            mAddress = item;
            String result = String.format(Locale.getDefault(), "%s, ", item.Street);

            mSearchField.setText(result);
            mSearchField.setSelection(result.length());
        } else {
            // Any item with a house ends the screen, including a house returned by the street
            // search.
            Intent result = new Intent();
            result.putExtra("Address", item);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Row for one suggestion. It keeps the bound item so that a click reports whatever item the
     * recycled holder currently shows.
     */
    private class DaDataAddressViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView mTitle;
        private DaDataAddress mAddress;

        public DaDataAddressViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(v -> DaDataAutocompleteActivity.this.onItemSelected(mAddress));

            mTitle = itemView.findViewById(R.id.title);
        }

        public void bind(DaDataAddress address) {
            mAddress = address;
            // In street mode only Street is shown, even for items that carry a house. After a
            // street is picked, Street "st Main", House "5" and Block "k 2" show as "st Main, 5 k
            // 2".
            StringBuilder title = new StringBuilder(address.Street);
            // Once a street has been chosen, the list shows houses
            if (DaDataAutocompleteActivity.this.mAddress != null) {
                title.append(", ");
                title.append(address.House);
                if (!TextUtils.isEmpty(address.Block)) {
                    title.append(" ");
                    title.append(address.Block);
                }
            }
            mTitle.setText(title);
        }
    }

    private class DaDataAddressAdapter extends RecyclerView.Adapter<DaDataAddressViewHolder> {

        private List<DaDataAddress> mAddresses = new ArrayList<>();

        /**
         * Stores the given list itself and redraws all rows.
         */
        public void setItems(List<DaDataAddress> addresses) {
            mAddresses = addresses;
            notifyDataSetChanged();
        }

        @Override
        public DaDataAddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_address_suggestion, parent, false);
            return new DaDataAddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DaDataAddressViewHolder holder, int position) {
            holder.bind(mAddresses.get(position));
        }

        @Override
        public int getItemCount() {
            return mAddresses.size();
        }
    }
}
