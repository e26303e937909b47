/*
 * Adapts a list of BookShelfBannerBean to a RecyclerView and picks each row view by whether its
 * bean is an H5 page. addItems replaces the whole list and redraws it. Each row view receives both
 * its position and its bean.
 */
package com.tormedex.activity.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormedex.bean.BookShelfBannerBean;
import com.tormedex.view.ShelfTopListItemView1;
import com.tormedex.view.ShelfTopListItemView2;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the shelf header's opened banner list: books with their tags, H5 pages as plain
 * rows.
 */
public class ShelfTopViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes picked by isH5: H5 beans get ShelfTopListItemView2 and all others get
     * ShelfTopListItemView1.
     */
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_H5 = 2;

    public Context context;
    public List<BookShelfBannerBean> items = new ArrayList<>();

    public ShelfTopViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void addItems(ArrayList<BookShelfBannerBean> list) {
        // Replaces the list rather than appending to it; a null list leaves the adapter empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isH5() ? TYPE_H5 : TYPE_BOOK;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == TYPE_H5 ? new ShelfTopListItemView2(context) : new ShelfTopListItemView1(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch follows the view class, which matches the type chosen in onCreateViewHolder.
        if (holder.itemView instanceof ShelfTopListItemView2) {
            ((ShelfTopListItemView2) holder.itemView).bindData(position, items.get(position));
        } else {
            ((ShelfTopListItemView1) holder.itemView).bindData(position, items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
