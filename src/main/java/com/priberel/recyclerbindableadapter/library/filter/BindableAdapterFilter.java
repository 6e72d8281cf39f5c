/*
 * Decides for each item whether it passes a filter constraint; returning true keeps the item.
 */
package com.priberel.recyclerbindableadapter.library.filter;

public interface BindableAdapterFilter<T> {

    boolean onFilterItem(CharSequence constraint, T nextItem);
}
