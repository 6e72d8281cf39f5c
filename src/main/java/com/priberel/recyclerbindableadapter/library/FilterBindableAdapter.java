/*
 * Adds a text filter on top of the base adapter's item list by swapping in a second list.
 * ItemsFilter builds that list on the Filter's worker thread from a copy of mItems and publishes
 * it into mFilteredItems. getItemCount and getItem read it whenever it is set, and fall back to
 * the full list when it is null.
 */
package com.priberel.recyclerbindableadapter.library;

import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.filter.SupportBindableAdapterFilter;
import com.priberel.recyclerbindableadapter.library.filter.SupportDefaultFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerBindableAdapter whose items can be filtered by text: an item is kept when the search text
 * starts its itemToString() or one of its words (SupportDefaultFilter). An empty text shows all items.
 */
public abstract class FilterBindableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerBindableAdapter<T, VH> implements Filterable {

    private final SupportBindableAdapterFilter mItemFilter = new SupportDefaultFilter();
    /**
     * Null means no filter is active; only publishResults sets it.
     */
    private List<T> mFilteredItems;
    private ItemsFilter mFilter;

    @Override
    public int getItemCount() {
        return mFilteredItems != null ? mFilteredItems.size() : super.getItemCount();
    }

    @Override
    public T getItem(int position) {
        return mFilteredItems != null ? mFilteredItems.get(position) : super.getItem(position);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ItemsFilter();
        }
        return mFilter;
    }

    protected abstract String itemToString(T item);

    private class ItemsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Iterates a copy, so changes to mItems during the worker-thread pass do not affect
            // this loop.
            List<T> values = new ArrayList<>(mItems);
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                results.values = null;
                results.count = values.size();
                return results;
            }

            // The search text is lower-cased once here, while itemToString results are passed to
            // the item filter as they are.
            String text = constraint.toString().toLowerCase();
            List<T> filtered = new ArrayList<>();
            for (T item : values) {
                if (mItemFilter.onFilterItem(text, itemToString(item))) {
                    filtered.add(item);
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mFilteredItems = (List<T>) results.values;
            // The whole list is redrawn, since the filtered list can differ from the previous one
            // at any position.
            notifyDataSetChanged();
        }
    }
}
