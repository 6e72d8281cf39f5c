/*
 * Lists every address that is not deleted as a farmer entry with a square photo and a title.
 * onCreateView sets up the list and adapter, each onResume reloads the addresses from the
 * database, and a tap on a row sends that address id, as a string, to the hosting BaseActivity's
 * "farmer" action.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.ui.OverScrollRecyclerView;

public class FarmersFragment extends BaseFragment {
    private OverScrollRecyclerView mRecyclerView;
    private FarmersRecyclerAdapter mAdapter;
    private boolean mResumed;

    public FarmersFragment() {
    }

    public static FarmersFragment newInstance() {
        Bundle args = new Bundle();
        FarmersFragment instance = new FarmersFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_farmers, container, false);

        StyleHelper.setBodyBackground(view);

        mRecyclerView = (OverScrollRecyclerView) view.findViewById(R.id.list_recycler);

        // Lays out 400 extra pixels beyond the visible area, so rows just off screen are built
        // before they scroll in.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()){
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new FarmersRecyclerAdapter();
        mAdapter.setHasStableIds(true);

        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from adding the same addresses twice.
        mAdapter.clear();
        mAdapter.addAll(Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                .where(AddressDao.Properties.Deleted.eq(false))
                .list());
    }

    private void onItemClicked(int position) {
        // The id is passed as text rather than as a Long.
        Address item = mAdapter.getItem(position);
        ((BaseActivity)getActivity()).performAction("farmer", item.getId().toString());
    }

    protected class FarmerEntryViewHolder extends RecyclerView.ViewHolder {
        private final View mRootView;
        private final ImageView mImageView;
        private final TextView mTitleView;
        private final TextView mSubtitleView;
        /**
         * Updated on each bind, because holders are reused for different rows and the listener
         * reads this field at click time.
         */
        private int mPosition;

        public FarmerEntryViewHolder(View rootView) {
            super(rootView);

            mRootView = rootView;
            mImageView = (ImageView)rootView.findViewById(R.id.list_item_image);
            mTitleView = (TextView)rootView.findViewById(R.id.list_item_title);
            mSubtitleView = (TextView)rootView.findViewById(R.id.list_item_subtitle);

            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(mPosition);
                }
            });

        }

        public void bindView(Address entry, int position) {
            // The image is resized to a square of this dimension and center-cropped, with the
            // placeholder also shown on load error.
            int image_sz = getResources().getDimensionPixelSize(R.dimen.image_size_list);
            mPosition = position;
            Core.getPicasso()
                    .load(entry.getPhoto())
                    .resize(image_sz, image_sz)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_gallery)
                    .error(R.drawable.placeholder_gallery)
                    .into(mImageView);
            mTitleView.setText(entry.getTitle());
            // The subtitle is hidden on every bind, so rows show only the photo and title.
            mSubtitleView.setVisibility(View.GONE);
        }

    }

    protected class FarmersRecyclerAdapter extends RecyclerBindableAdapter<Address, FarmerEntryViewHolder> {

        @Override
        protected void onBindItemViewHolder(FarmerEntryViewHolder holder, int position, int type) {
            holder.bindView(getItem(position), position);
        }

        @Override
        protected FarmerEntryViewHolder viewHolder(View view, int type) {
            return new FarmerEntryViewHolder(view);
        }

        @Override
        protected int layoutId(int type) {
            return R.layout.list_item_farmer;
        }
    }

}
