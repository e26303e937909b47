/*
 * Wraps whatever adapter is set in a HeaderAdapter that lists the header views first and the inner
 * adapter's rows after them, shifting each position by the header count. The parallel lists
 * headerViews and headerTypes share indexes: adding or removing a header changes both at the same
 * index and then refreshes the wrapper, if one exists. The wrapper finds a header by position when
 * RecyclerView asks for a view type, and by type when it asks for a holder.
 */
package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that puts header views before the items of its adapter (position 0 is the first
 * header). Headers can come and go while the adapter stays.
 */
public class HeaderAndFooterRecyclerView extends RecyclerView {
    /**
     * Header types count down from here: the first header gets -10000, the second -10001, and so
     * on.
     */
    public static final int TYPE_HEADER_BASE = -10000;

    public final List<View> headerViews = new ArrayList<>();
    /**
     * Each header view gets its own view type, so a recycled holder never shows another header.
     */
    public final List<Integer> headerTypes = new ArrayList<>();
    /**
     * Only ever decremented, so a type is not reused after a removal, and a recycled holder of a
     * removed header never matches a new header's type.
     */
    public int nextHeaderType = TYPE_HEADER_BASE;
    public HeaderAdapter headerAdapter;

    public HeaderAndFooterRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HeaderAndFooterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // A new wrapper each time; a null adapter leaves no wrapper, and header changes then only
        // update the two lists.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    public void addHeaderView(View view) {
        if (view == null || headerViews.contains(view)) {
            return;
        }
        // A view that still has a parent can't be added by RecyclerView, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        headerViews.add(view);
        headerTypes.add(nextHeaderType--);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        int index = headerViews.indexOf(view);
        if (index < 0) {
            return;
        }
        headerViews.remove(index);
        headerTypes.remove(index);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public class HeaderAdapter extends Adapter<ViewHolder> {
        public final Adapter inner;

        public HeaderAdapter(Adapter inner) {
            this.inner = inner;
            // Only a changed range keeps its positions, shifted by the header count: with 2
            // headers, inner rows 3..4 become 5..6. Inserts, removals and moves redraw the whole
            // list.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return headerTypes.get(position);
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A type found in headerTypes means a header; indexOf gives its view at the same index
            // in headerViews.
            int index = headerTypes.indexOf(viewType);
            if (index >= 0) {
                View header = headerViews.get(index);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // Any layout params the header had are replaced, so it always spans the list
                // width.
                header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(header) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header holders hold the header view itself, so nothing is bound for them.
            if (position >= headerViews.size()) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount();
        }
    }
}
