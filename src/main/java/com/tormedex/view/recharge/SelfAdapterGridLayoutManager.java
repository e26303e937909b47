package com.tormedex.view.recharge;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Vertical grid that measures to its content (for lists inside dialogs and scroll views);
 * scrolling can be turned off, leaving the content to size the list.
 */
public class SelfAdapterGridLayoutManager extends GridLayoutManager {

    private final boolean scrollEnabled;

    public SelfAdapterGridLayoutManager(Context context, int spanCount, boolean scrollEnabled) {
        super(context, spanCount);
        this.scrollEnabled = scrollEnabled;
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
