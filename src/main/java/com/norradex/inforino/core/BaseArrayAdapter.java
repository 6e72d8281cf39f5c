/*
 * Lists DatabaseEntity rows from a list the adapter holds itself rather than ArrayAdapter's own
 * storage. Count, items, ids and sorting all read that list, and getView only inflates the row
 * layout.
 */
package com.norradex.inforino.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseArrayAdapter<T extends DatabaseEntity> extends ArrayAdapter<T> {

    private static final String TAG = "BaseArrayAdapter";

    protected int mLayoutId;
    /**
     * Stores the caller's list itself, not a copy, so sort() and any outside change act on the
     * same list.
     */
    protected List<T> mObjects = new ArrayList<>();

    public BaseArrayAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mLayoutId = layoutId;
    }

    public void setObjects(List<T> objects) {
        // Checks reference identity only: passing the same list object again after changing its
        // contents does not notify the view.
        if (objects != mObjects) {
            mObjects = objects;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the entity's getId, so the list must not hold null entries.
        return mObjects.get(position).getId();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise inflates mLayoutId with no parent,
        // and no data is bound here.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayoutId, null);
        }
        return convertView;
    }

    @Override
    public void sort(Comparator<? super T> comparator) {
        Collections.sort(mObjects, comparator);
        notifyDataSetChanged();
    }
}
