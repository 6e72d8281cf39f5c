// Stand-in for com.codewaves.stickyheadergrid (StickyHeaderGridLayoutManager): the library is not served by the
// package registries reachable here. Only the members the app calls, written from its callers.
package com.codewaves.stickyheadergrid;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical grid for a StickyHeaderGridAdapter: section headers span the full width, items take the spans
 * the SpanSizeLookup gives them. Headers scroll with their section (they are not pinned); a header is
 * reported STICKY while its section is the top one and the header has reached or left the top edge.
 */
public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    public enum HeaderState {
        NORMAL,
        STICKY
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int section, int position);
    }

    public interface SmoothScrollListener {
        void onStart();
    }

    public interface HeaderStateChangeListener {
        void onHeaderStateChanged(int section, View headerView, HeaderState state, int pushOffset);
    }

    private RecyclerView mRecyclerView;
    private SpanSizeLookup mSpanSizeLookup;
    private SmoothScrollListener mSmoothScrollListener;
    private HeaderStateChangeListener mHeaderStateChangeListener;
    private final SparseArray<HeaderState> mHeaderStates = new SparseArray<>();
    private final SparseArray<View> mHeaderViews = new SparseArray<>();

    public StickyHeaderGridLayoutManager(int spanCount) {
        super(null, spanCount);
        super.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                StickyHeaderGridAdapter adapter = getAdapter();
                if (adapter.isHeader(position)) {
                    return getSpanCount();
                }
                if (mSpanSizeLookup == null) {
                    return 1;
                }
                return mSpanSizeLookup.getSpanSize(adapter.getAdapterPositionSection(position),
                        adapter.getItemPosition(position));
            }
        });
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    public void setSmoothScrollListener(SmoothScrollListener listener) {
        mSmoothScrollListener = listener;
    }

    public void setHeaderStateChangeListener(HeaderStateChangeListener listener) {
        mHeaderStateChangeListener = listener;
    }

    /**
     * Adapter position of the first child on screen; headers are skipped unless visibleHeaders.
     * RecyclerView.NO_POSITION when there is none.
     */
    public int getFirstVisibleItemPosition(boolean visibleHeaders) {
        StickyHeaderGridAdapter adapter = getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if ((visibleHeaders || !adapter.isHeader(position)) && getDecoratedBottom(child) > getPaddingTop()) {
                return position;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private StickyHeaderGridAdapter getAdapter() {
        return (StickyHeaderGridAdapter) mRecyclerView.getAdapter();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (mSmoothScrollListener != null) {
            mSmoothScrollListener.onStart();
        }
        super.smoothScrollToPosition(recyclerView, state, position);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        updateHeaderStates();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateHeaderStates();
        return scrolled;
    }

    /** Works out each section header's state and reports the changes. */
    private void updateHeaderStates() {
        if (mHeaderStateChangeListener == null || getChildCount() == 0) {
            return;
        }
        StickyHeaderGridAdapter adapter = getAdapter();
        int firstPosition = getFirstVisibleItemPosition(true);
        int topSection = firstPosition == RecyclerView.NO_POSITION ? -1 : adapter.getAdapterPositionSection(firstPosition);

        SparseArray<View> attachedHeaders = new SparseArray<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (adapter.isHeader(position)) {
                attachedHeaders.put(adapter.getAdapterPositionSection(position), child);
            }
        }

        for (int section = 0; section < adapter.getSectionCount(); section++) {
            View header = attachedHeaders.get(section);
            HeaderState state;
            if (header != null) {
                mHeaderViews.put(section, header);
                state = section == topSection && getDecoratedTop(header) < getPaddingTop()
                        ? HeaderState.STICKY : HeaderState.NORMAL;
            } else {
                // off screen: above the top while its section is still on screen, otherwise away from it
                state = section == topSection ? HeaderState.STICKY : HeaderState.NORMAL;
            }

            View headerView = mHeaderViews.get(section);
            HeaderState oldState = mHeaderStates.get(section, HeaderState.NORMAL);
            if (state != oldState && headerView != null) {
                mHeaderStates.put(section, state);
                mHeaderStateChangeListener.onHeaderStateChanged(section, headerView, state, 0);
            }
        }
    }
}
