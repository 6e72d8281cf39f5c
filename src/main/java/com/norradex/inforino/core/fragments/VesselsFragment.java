/*
 * Provides a searchable list of ships. Every ship with a non-empty name is loaded into a
 * filterable adapter, and each keystroke re-filters it on a "name IMO" string. The list is visible
 * only while the search field holds text. Tapping a row hides the keyboard and asks the activity
 * to perform the "vessels" action with that ship's id. The screen title is taken from the
 * navigation manager at creation and reapplied on every resume.
 */
package com.norradex.inforino.core.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.FilterBindableAdapter;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Ship;
import com.norradex.inforino.core.database.ShipDao;

public class VesselsFragment extends BaseFragment {
    private String mTitle;
    private AppCompatEditText mSearchField;
    private RecyclerView mRecycler;
    private VesselAdapter mAdapter;

    public static VesselsFragment newInstance(Object[] args) {
        VesselsFragment fragment = new VesselsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is captured once here, and onResume sets it again each time the fragment comes
        // back to the foreground.
        mTitle = getBaseActivity().getNavigationManager().Title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vessels, container, false);

        StyleHelper.setBodyBackground(rootView);

        mSearchField = (AppCompatEditText) rootView.findViewById(R.id.search_field);
        // The watcher uses mAdapter and mRecycler, which are assigned further down; this works
        // because it runs only on later text changes.
        mSearchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAdapter.getFilter().filter(s);
                // Clearing the field hides the list. INVISIBLE keeps its layout space, unlike
                // GONE.
                mRecycler.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });


        mAdapter = new VesselAdapter();

        // The comparison drops ships with an empty name; under SQL rules, rows whose name is NULL
        // also fail a <> comparison.
        mAdapter.addAll(Core.getInstance().getDaoSession().getShipDao().queryBuilder()
                .where(ShipDao.Properties.Vessel.notEq("")).list());

        mRecycler = (RecyclerView) rootView.findViewById(R.id.simple_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().setTitle(mTitle);
    }

    /**
     * Hides the soft keyboard first, if a view has focus, then hands the ship id to the activity.
     */
    private void onItemSelected(Long id) {
        // Закрываем клавиатуру
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The activity decides where the "vessels" action leads, using the ship id as its
        // argument.
        getBaseActivity().performAction("vessels", id);
    }

    public class VesselAdapter extends FilterBindableAdapter<Ship,ShipViewHolder> {

        public VesselAdapter() {
            super();
        }

        @Override
        protected void onBindItemViewHolder(ShipViewHolder holder, int position, int viewType) {
            holder.bindView(this.getItem(position), position);
        }

        @Override
        protected ShipViewHolder viewHolder(View v, int viewType) {
            return new ShipViewHolder(v);
        }

        @Override
        protected int layoutId(int viewType) {
            return R.layout.list_item_vessel;
        }

        @Override
        public long getItemId(int position) {
            // Stable ids come from the ship's database id, which is unboxed here.
            return this.getItem(position).getId();
        }

        @Override
        protected String itemToString(Ship item) {
            // Builds the text the filter searches; for example, name "Aurora" with IMO "9123456"
            // gives "Aurora 9123456", so either part can be typed.
            return item.getVessel() + " " + item.getImo();
        }
    }

    private class ShipViewHolder extends RecyclerView.ViewHolder {
        private final TextView mAdditionalView;
        private final TextView mSubtitleView;
        private final TextView mTitleView;
        /**
         * Reassigned on every bind, so the click listener set once in the constructor always
         * reports the ship currently shown in this row.
         */
        private Long mItemId;

        public ShipViewHolder(final View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemSelected(mItemId);
                }
            });
            mTitleView = (TextView) itemView.findViewById(R.id.list_item_title);
            mSubtitleView = (TextView) itemView.findViewById(R.id.list_item_subtitle);
            mAdditionalView = (TextView) itemView.findViewById(R.id.list_item_additional);
        }

        public void bindView(Ship item, int position) {
            mItemId = item.getId();
            mTitleView.setText(item.getVessel());
            mSubtitleView.setText(item.getOperator());
            mAdditionalView.setVisibility(View.VISIBLE);
            // A ship with no IMO shows the "not available" string inside the IMO label.
            mAdditionalView.setText(getString(R.string.vessel_imo_arg,
                    TextUtils.isEmpty(item.getImo()) ? getString(R.string.not_available) : item.getImo()));
        }

    }


}
