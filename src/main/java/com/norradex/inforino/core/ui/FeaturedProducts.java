/*
 * Shows a title and a horizontally scrolling list of menu categories, and reports the tapped
 * category to an optional listener. The constructor inflates the layout, finds the title and list
 * views, and attaches a horizontal layout manager and the adapter. setItems replaces the adapter's
 * contents. Each view holder remembers the position it was last bound to, and its click handler
 * passes that position back to onItemClicked, which looks the category up in the adapter.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.database.MenuCategory;

import java.util.List;

public class FeaturedProducts extends LinearLayout {
	private TextView mTitleView;
	private OverScrollRecyclerView mRecyclerView;
	private ProductsAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	
	public interface OnItemClickListener {
		void onItemClicked(MenuCategory category);
	}
	
	public FeaturedProducts(Context context) {
		this(context, null);
	}

	public FeaturedProducts(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FeaturedProducts(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.component_featured_products, this);
		
		mTitleView = (TextView) findViewById(R.id.featured_title);
		mRecyclerView = (OverScrollRecyclerView) findViewById(R.id.list_recycler);
		MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mAdapter = new ProductsAdapter();
		// Stable ids come from getItemId, which uses the category id, so two categories with the
		// same id would break the adapter's item tracking.
		mAdapter.setHasStableIds(true);
		mRecyclerView.setAdapter(mAdapter);
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
	
	/**
	 * Clears the list before adding, so each call replaces the shown categories instead of
	 * appending to them.
	 */
	public void setItems(List<MenuCategory> items) {
		mAdapter.clear();
		mAdapter.addAll(items);
	}
	
	/**
	 * The position comes from the view holder's last bind; with no listener registered the click
	 * is ignored.
	 */
	private void onItemClicked(int position) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClicked(mAdapter.getItem(position));
		}
	}
	
	public void setTitle(String title) {
		mTitleView.setText(title);
	}
	
	protected class ProductsAdapter extends RecyclerBindableAdapter<MenuCategory, ProductViewHolder> {
		@Override
		protected ProductViewHolder viewHolder(View view, int viewType) {
			return new ProductViewHolder(view);
		}
		@Override
		protected int layoutId(int position) {
			return R.layout.list_item_product;
		}
		@Override
		protected void onBindItemViewHolder(ProductViewHolder viewHolder, int position, int type) {
			MenuCategory category = getItem(position);
			viewHolder.bindView(category, position);
		}

		@Override
		public long getItemId(int position) {
			MenuCategory category = getItem(position);
			return category.getId();
		}
	}
	
	protected class ProductViewHolder extends RecyclerView.ViewHolder {
		private final ImageView mImageView;
		private final TextView mTitleView, mPriceView;
		private final View mRootView;
		/**
		 * Updated on every bind because the holder is reused for other positions as the list
		 * scrolls.
		 */
		private int mPosition;
	    public ProductViewHolder(View view) {
	        super(view);
	        mRootView = view;
	        mImageView = (ImageView) view.findViewById(R.id.product_image);
	        mTitleView = (TextView) view.findViewById(R.id.product_title);
	        mPriceView = (TextView) view.findViewById(R.id.product_price);
	        mRootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClicked(mPosition);
				}
			});
	    }
	    
	    public void bindView(MenuCategory category, int position) {
	    	// The image is resized to a square of the list image size and center-cropped; the same
	    	// placeholder shows while it loads and if loading fails.
	    	int dimension = getResources().getDimensionPixelSize(R.dimen.image_size_list);
	    	mPosition = position;
	    	Core.getPicasso()
	    		.load(category.getImage())
	    		.resize(dimension, dimension)
	    		.centerCrop()
	    		.placeholder(R.drawable.placeholder_gallery)
	    		.error(R.drawable.placeholder_gallery)
	    		.into(mImageView);
	    	
	    	mTitleView.setText(category.getTitle());
	    }
	}
}
