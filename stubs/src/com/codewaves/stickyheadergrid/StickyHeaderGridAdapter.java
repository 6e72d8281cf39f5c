// Stand-in for com.codewaves.stickyheadergrid (StickyHeaderGridAdapter): the library is not served by the
// package registries reachable here. Only the members the app calls or overrides, written from its callers.
package com.codewaves.stickyheadergrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over sections: each section is a header followed by its items. Adapter positions run
 * header 0, items of section 0, header 1, items of section 1, ... Subclasses work in (section, position).
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    // RecyclerView view type = section view type * 2 + kind
    private static final int KIND_HEADER = 0;
    private static final int KIND_ITEM = 1;

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public int getSectionHeaderViewType(int section) {
        return 0;
    }

    public int getSectionItemViewType(int section, int position) {
        return 0;
    }

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder holder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder holder, int section, int position);

    /** Section of an adapter position (its header or one of its items), -1 past the end. */
    public int getAdapterPositionSection(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            start += 1 + getSectionItemCount(section);
            if (position < start) {
                return section;
            }
        }
        return -1;
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    /** Rebinds one item; a position outside the section (e.g. an indexOf miss) changes nothing. */
    public void notifySectionItemChanged(int section, int position) {
        // An out-of-range position is silently ignored in this stub, unlike the library, which
        // throws IndexOutOfBoundsException.
        if (position >= 0 && position < getSectionItemCount(section)) {
            notifyItemChanged(getSectionStart(section) + 1 + position);
        }
    }

    /** Adapter position of the section's header. */
    private int getSectionStart(int section) {
        int start = 0;
        for (int i = 0; i < section; i++) {
            start += 1 + getSectionItemCount(i);
        }
        return start;
    }

    boolean isHeader(int position) {
        return getItemPosition(position) < 0;
    }

    /** Position of the item within its section, -1 for the header. */
    int getItemPosition(int position) {
        return position - getSectionStart(getAdapterPositionSection(position)) - 1;
    }

    @Override
    public final int getItemCount() {
        return getSectionStart(getSectionCount());
    }

    @Override
    public final int getItemViewType(int position) {
        int section = getAdapterPositionSection(position);
        int itemPosition = getItemPosition(position);
        if (itemPosition < 0) {
            return getSectionHeaderViewType(section) * 2 + KIND_HEADER;
        }
        return getSectionItemViewType(section, itemPosition) * 2 + KIND_ITEM;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType % 2 == KIND_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType / 2);
        }
        return onCreateItemViewHolder(parent, viewType / 2);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        int itemPosition = getItemPosition(position);
        if (itemPosition < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, itemPosition);
        }
    }
}
