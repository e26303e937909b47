package com.tormedex.view.PageView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.LoadMoreListener;
import listener.ScrollListener;

/**
 * RecyclerView that asks for the next page when its last rows come into view. New rows from the
 * adapter end a pending load; setState(End) stops paging until the rows are replaced.
 */
public class PageRecyclerView extends RecyclerView {

    /**
     * Rows left below the last visible one when the next page is asked for. The store list asks a
     * little earlier so the page is there before the end is reached.
     */
    public static final int STORE_PRELOAD_ROWS = 2;

    public PageState state = PageState.Normal;
    public boolean store = false;
    public LoadMoreListener loadNextListener;
    public ScrollListener scrollViewListener;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A new set of rows (a refresh) may page again from the start.
            state = PageState.Normal;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onRowsChanged();
        }
    };

    public PageRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollStateChanged(recyclerView, newState);
                }
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadNext();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (scrollViewListener != null) {
                    scrollViewListener.onScrolled(recyclerView, dx, dy);
                }
                checkLoadNext();
            }
        });
    }

    public void setStore(boolean store) {
        this.store = store;
    }

    public void setState(PageState state) {
        this.state = state;
    }

    public PageState getState() {
        return state;
    }

    public void setLoadNextListener(LoadMoreListener listener) {
        this.loadNextListener = listener;
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * Appended rows end the pending load; a finished list stays finished.
     */
    private void onRowsChanged() {
        if (state == PageState.Loading || state == PageState.Failed) {
            state = PageState.Normal;
        }
    }

    /**
     * Asks the listener for the next page once, when the last visible row is within reach of the
     * end and no load is pending or finished.
     */
    public void checkLoadNext() {
        if (loadNextListener == null || state == PageState.Loading || state == PageState.End) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int rest = store ? STORE_PRELOAD_ROWS : 0;
        if (last != NO_POSITION && last >= adapter.getItemCount() - 1 - rest) {
            state = PageState.Loading;
            loadNextListener.onLoadNext();
        }
    }
}
