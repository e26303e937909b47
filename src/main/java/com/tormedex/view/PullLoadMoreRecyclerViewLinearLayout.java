/*
 * Builds its own SwipeRefreshLayout holding a RecyclerView and shows the caller's adapter through
 * an inner HeaderAdapter, which lists the header views first and shifts every adapter position by
 * the header count. The lists headers and headerTypes share indexes and change together. A pull
 * calls listener.onRefresh; a downward scroll that shows the last row calls listener.onLoadMore
 * and sets isLoadMore, which blocks further calls until setPullLoadMoreCompleted or
 * setIsLoadMore(false) clears it, while setHasMore(false) stops them altogether.
 */
package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with pull-to-refresh, header views and "load more" when scrolled to its end.
 */
public class PullLoadMoreRecyclerViewLinearLayout extends LinearLayout {

    /**
     * Told when the user pulls to refresh or reaches the end of the list.
     */
    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final List<View> headers = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    /**
     * Header types count down from -10000, one per header, and are never reused.
     */
    private int nextHeaderType = -10000;
    /**
     * One wrapper for the view's whole life; setAdapter only swaps the adapter it wraps.
     */
    private final HeaderAdapter headerAdapter = new HeaderAdapter();
    private RecyclerView.Adapter adapter;
    private PullLoadMoreListener listener;
    private boolean hasMore = true;
    private boolean isLoadMore;

    public PullLoadMoreRecyclerViewLinearLayout(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // -1 is MATCH_PARENT: the list fills the refresh layout, which fills this view.
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(-1, -1));
        addView(refreshLayout, new LayoutParams(-1, -1));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Only a downward scroll (dy > 0) can ask for more, and only when more exists, no
                // load is pending and a listener is set.
                if (!hasMore || isLoadMore || listener == null || dy <= 0) {
                    return;
                }
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // The layout manager's count includes headers: with 2 headers and 10 rows the
                // count is 12, so showing position 11 triggers the load.
                if (lm instanceof LinearLayoutManager
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
                    // Set before the call so a scroll during the load does not ask again.
                    isLoadMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setLinearLayout() {
        // A new manager replaces any grid set before, along with its header span lookup.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * A grid's span lookup sees the positions of the wrapped adapter: header rows take a whole row.
     */
    public void setLayoutManager(final GridLayoutManager layoutManager) {
        // The grid's current lookup is kept and called with positions less the headers: with 1
        // header, position 3 asks it for position 2.
        final GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < headers.size()) {
                    return layoutManager.getSpanCount();
                }
                return lookup.getSpanSize(position - headers.size());
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            // The shared observer moves from the old adapter to the new one, so only the current
            // adapter drives the wrapper.
            this.adapter.unregisterAdapterDataObserver(headerAdapter.observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(headerAdapter.observer);
        }
        recyclerView.setAdapter(headerAdapter);
        headerAdapter.notifyDataSetChanged();
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void addHeaderView(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
            headerTypes.add(nextHeaderType--);
            // Every header change redraws the whole list, since all later positions shift.
            headerAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        int index = headers.indexOf(view);
        if (index >= 0) {
            headers.remove(index);
            headerTypes.remove(index);
            headerAdapter.notifyDataSetChanged();
        }
    }

    public void removeAllHeaderViews() {
        headers.clear();
        headerTypes.clear();
        headerAdapter.notifyDataSetChanged();
    }

    public void removeHeaderViews() {
        removeAllHeaderViews();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Whether pull-to-refresh is on.
     */
    public void setAllReference(boolean enable) {
        // Only the pull gesture is turned off; load-more on scroll works either way.
        refreshLayout.setEnabled(enable);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setPullLoadMoreCompleted() {
        // Clears both the load-more flag and the refresh spinner, so one call ends either kind of
        // load.
        isLoadMore = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * The screen the list is scrolled to, counted from 1.
     */
    public int getScreenIndex() {
        int height = recyclerView.getHeight();
        // A list not yet laid out has no height; 1 is returned rather than dividing by zero.
        if (height <= 0) {
            return 1;
        }
        // Offset over height, plus 1: height 1000 and offset 2500 give 3.
        return recyclerView.computeVerticalScrollOffset() / height + 1;
    }

    /**
     * Shows the header views above the wrapped adapter's rows.
     */
    private class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // Changes, inserts and removals keep their range, shifted by the header count:
                // with 2 headers, an insert at 0 becomes one at 2.
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // A move is passed on as a full refresh.
                notifyDataSetChanged();
            }
        };

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return headerTypes.get(position);
            }
            // Only reached when an adapter is set, since without one getItemCount counts headers
            // alone.
            return adapter.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A type found in headerTypes marks a header, and indexOf gives its view at the same
            // index; anything else goes to the wrapped adapter.
            int index = headerTypes.indexOf(viewType);
            if (index >= 0) {
                View header = headers.get(index);
                // A view that still has a parent can't be added to the list, so it is detached
                // first.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // Params set by the caller are kept; a header without any gets full width and its
                // own height (-1, -2).
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                }
                return new RecyclerView.ViewHolder(header) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position >= headers.size()) {
                adapter.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            return headers.size() + (adapter == null ? 0 : adapter.getItemCount());
        }
    }
}
