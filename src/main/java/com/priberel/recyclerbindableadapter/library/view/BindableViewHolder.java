/*
 * Base RecyclerView holder that binds one item. When a listener is supplied, it passes row clicks
 * on to that listener together with the bound position and item. Subclasses can extend bindView to
 * fill in their own views.
 */
package com.priberel.recyclerbindableadapter.library.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BindableViewHolder<T, I extends BindableViewHolder.ActionListener<T>> extends RecyclerView.ViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public void bindView(int position, final T item, final I actionListener) {
        if (actionListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemClickListener(position, item);
                }
            });
        }
    }


    public interface ActionListener<T> {

        void onItemClickListener(int position, T item);
    }
}
