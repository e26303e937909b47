package com.dz.module.ui.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's RecyclerView for lists such as the rights goods list (GoodsListCallback).
 */
public class DzRecyclerView extends RecyclerView {

    public DzRecyclerView(Context context) {
        super(context);
    }

    public DzRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DzRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
