/*
 * Deprecated String counterpart of DefaultFilter with the same rule: the item is lowercased and
 * matches if it starts with the constraint or if any space-separated word contains it. E.g. item
 * "Green Tea" with constraint "tea" matches through its second word.
 */
package com.priberel.recyclerbindableadapter.library.filter;

@Deprecated
public class SupportDefaultFilter implements SupportBindableAdapterFilter {

    @Override
    public boolean onFilterItem(CharSequence constraint, String nextItem) {
        final String itemValue = nextItem.toLowerCase();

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
