/*
 * Shows the application style's cities in a vertical list, stores the tapped city's id in Core,
 * flags the activity for a data reload and goes back. A city counts as chosen when Core's city id
 * is non-zero. While no city was chosen at view creation, the activity's action bar controls are
 * hidden from onStart until onStop. onPreExitFragment reports true only once a non-zero city id is
 * stored.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.OnPreExitFragmentListener;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.dto.City;

import java.util.List;

public class CitySelectFragment extends BaseFragment implements OnPreExitFragmentListener {

    /**
     * Snapshot of cityIsSet() taken in onCreateView; onStart and onStop both read it, so the hide
     * and the restore of the action bar controls stay paired even when a city is picked in
     * between.
     */
    private boolean mCityIsSet;

    public static CitySelectFragment newInstance() {
        CitySelectFragment fragment = new CitySelectFragment();
        return fragment;
    }

    /**
     * A city id of 0 means no city has been chosen yet.
     */
    private boolean cityIsSet() {
        return Core.getInstance().getCityId() != 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_simple_list, container, false);
        StyleHelper.setBodyBackground(rootView);

        mCityIsSet = cityIsSet();

        RecyclerView recycler = (RecyclerView) rootView.findViewById(android.R.id.list);
        // The adapter keeps the style's list reference as given; getItemCount calls size on it, so
        // it must not be null.
        CityAdapter adapter = new CityAdapter(Core.getInstance().getApplicationStyle().getCities());
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mCityIsSet) {
            ((BaseActivity) getActivity()).toggleActionBarControls(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the controls hidden in onStart; it tests the snapshot and not the live id,
        // which is already non-zero after a tap and would leave the controls hidden.
        if (!mCityIsSet) {
            ((BaseActivity) getActivity()).toggleActionBarControls(View.VISIBLE);
        }
    }

    @Override
    public boolean onPreExitFragment(boolean userInitiated) {
        // Re-reads Core instead of mCityIsSet, so a city picked during this visit counts.
        return cityIsSet();
    }

    private class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

        List<City> mObjects;

        public CityAdapter(List<City> objects) {
            mObjects = objects;
        }

        /**
         * Rows are refreshed only when a different list object is passed; new contents in the same
         * list instance do not call notifyDataSetChanged.
         */
        public void setObjects(List<City> objects) {
            if (objects != mObjects) {
                mObjects = objects;
                notifyDataSetChanged();
            }
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new CityViewHolder(inflater.inflate(R.layout.list_item_address, parent, false));
        }

        @Override
        public int getItemCount() {
            return mObjects.size();
        }

        @Override
        public void onBindViewHolder(CityViewHolder holder, int position) {
            final City city = mObjects.get(position);
            // A null entry skips binding entirely, so the holder keeps whatever it showed before.
            if (city != null) {
                holder.title.setText(city.getTitle());
                // With an image URL, Picasso shows the wide placeholder while loading and on
                // failure; with none, the city placeholder is set directly.
                if (!TextUtils.isEmpty(city.getImageUrl())) {
                    Core.getPicasso().load(city.getImageUrl())
                            .placeholder(R.drawable.placeholder_wide)
                            .error(R.drawable.placeholder_wide)
                            .into(holder.image);
                } else {
                    holder.image.setImageResource(R.drawable.placeholder_city);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is stored before onBackPressed, so any cityIsSet() check made
                        // during the back press, such as onPreExitFragment, already returns true.
                        Core.getInstance().setCityId(city.getCityId());
                        BaseActivity activity = (BaseActivity) getActivity();
                        activity.setDataReloadNeeded(true);
                        activity.onBackPressed();
                    }
                });
            }
        }

        public class CityViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            ImageView image;

            public CityViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.list_item_title);
                image = (ImageView) itemView.findViewById(R.id.list_item_image);
            }
        }
    }
}
