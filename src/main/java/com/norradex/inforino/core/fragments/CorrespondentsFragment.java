/*
 * Lists all stored correspondents and filters the rows as the user types into a search field. The
 * list is made visible while the field holds text and invisible when it is cleared. The adapter is
 * filled once from the DAO in onCreateView. Each row shows city (country) above the agent name,
 * and tapping one hides the soft keyboard and passes the correspondent's id to the activity's
 * performAction under the key correspondents. The title copied from the navigation manager in
 * onCreate is re-applied on every resume.
 */
package com.norradex.inforino.core.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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
import com.norradex.inforino.core.database.Correspondent;

import java.util.Locale;

public class CorrespondentsFragment extends BaseFragment {

    private RecyclerView mRecycler;
    private CorrespondentAdapter mAdapter;
    private String mTitle;
    private AppCompatEditText mSearchField;

    /**
     * args is ignored; the fragment takes no arguments.
     */
    public static CorrespondentsFragment newInstance(Object[] args) {
        CorrespondentsFragment fragment = new CorrespondentsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copied once at creation, so later changes to the navigation manager's Title do not
        // change the title this fragment sets in onResume.
        mTitle = getBaseActivity().getNavigationManager().Title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_correspondents, container, false);
        StyleHelper.setBodyBackground(rootView);

        mAdapter = new CorrespondentAdapter();
        // Every correspondent is loaded up front; the search filter only narrows this full set.
        mAdapter.addAll(Core.getInstance().getDaoSession().getCorrespondentDao().loadAll());

        mSearchField = (AppCompatEditText) rootView.findViewById(R.id.search_field);
        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter works on itemToString text. Visibility follows the new length:
                // deleting the last character gives length 0 and sets INVISIBLE, which hides the
                // list but keeps its layout space.
                mAdapter.getFilter().filter(s);
                // mRecycler is assigned further down in onCreateView, before any typing can reach
                // this callback.
                mRecycler.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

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

    private void onItemSelected(Long id) {

        // The focused view supplies the window token that hideSoftInputFromWindow needs; when
        // nothing has focus, the keyboard step is skipped and the action still runs.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        getBaseActivity().performAction("correspondents", id);
    }

    private class CorrespondentAdapter extends FilterBindableAdapter<Correspondent, CorrespondentViewHolder> {

        @Override
        protected void onBindItemViewHolder(CorrespondentViewHolder viewHolder, int position, int type) {
            viewHolder.bindView(getItem(position), position);
        }

        @Override
        protected CorrespondentViewHolder viewHolder(View v, int type) {
            return new CorrespondentViewHolder(v);
        }

        @Override
        protected int layoutId(int type) {
            return R.layout.list_item_vessel;
        }

        @Override
        protected String itemToString(Correspondent item) {
            // Text the filter sees for each row: agent name, city and country joined by spaces, so
            // a query can hit any of the three.
            return item.getAgentName() + " " + item.getAddress_city() + " " + item.getAddress_country();
        }
    }

    private class CorrespondentViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitleView;
        private final TextView mSubtitleView;
        /**
         * Set on every bind, so the click listener created once in the constructor reports the id
         * of the item the holder currently shows.
         */
        private Long mItemId;

        public CorrespondentViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(mItemId);
                }
            });
            mTitleView = (TextView) view.findViewById(R.id.list_item_title);
            mSubtitleView = (TextView) view.findViewById(R.id.list_item_subtitle);
        }

        public void bindView(Correspondent item, int position) {
            mItemId = item.getId();
            mTitleView.setText(String.format(Locale.getDefault(),"%s (%s)", item.getAddress_city(), item.getAddress_country()));
            mSubtitleView.setText(item.getAgentName());
        }
    }
}
