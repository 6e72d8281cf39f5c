/*
 * Matches items by their lowercased toString: true if the whole text starts with the constraint,
 * or if any space-separated word contains it. The constraint itself is not lowercased, so a
 * constraint with capitals such as "Pi" matches nothing.
 */
package com.priberel.recyclerbindableadapter.library.filter;

public class DefaultFilter<T> implements BindableAdapterFilter<T> {

    @Override
    public boolean onFilterItem(CharSequence constraint, T nextItem) {
        final String itemValue = nextItem.toString().toLowerCase();

        if (itemValue.startsWith(constraint.toString())) {
            return true;
        }

        // If not startsWith, try contains...
        final String[] nameSplit = itemValue.split(" ");
        for (String value : nameSplit) {
            if (value.contains(constraint)) {
                return true; // Break on first occurrence and return true
            }
        }

        return false;
    }
}
