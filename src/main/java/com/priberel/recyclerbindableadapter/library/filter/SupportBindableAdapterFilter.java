/*
 * Deprecated form of the filter contract, which receives the item as a String.
 */
package com.priberel.recyclerbindableadapter.library.filter;

@Deprecated
public interface SupportBindableAdapterFilter {

    boolean onFilterItem(CharSequence constraint, String nextItem);
}
