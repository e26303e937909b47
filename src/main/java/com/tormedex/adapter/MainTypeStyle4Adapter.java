/*
 * Shows one category's sub-categories as grid cells in the shared Holder of
 * CategoryBookListAdapter. bindData replaces the list and remembers the parent category id. Each
 * cell's tap opens the sub-category's detail page with that id.
 */
package com.tormedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.MainTypeDetailActivity;
import com.tormedex.bean.MainTypeBean;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CategoryBookListAdapter.Holder;

/**
 * A grid of one category's sub-categories (cover, name, book count); a tap opens the
 * sub-category's book list.
 */
public class MainTypeStyle4Adapter extends RecyclerView.Adapter<Holder> {

    private final Context context;
    private final List<MainTypeBean.CategoryDetailItemBean> list = new ArrayList<>();
    private String categoryId;

    public MainTypeStyle4Adapter(Context context) {
        this.context = context;
    }

    public void bindData(ArrayList<MainTypeBean.CategoryDetailItemBean> data, String categoryId, String categoryTitle, String categoryPos) {
        // Kept so that taps can pass the parent category to the detail page; it is read when the
        // tap happens, not when the cell is bound.
        this.categoryId = categoryId;
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final MainTypeBean.CategoryDetailItemBean item = list.get(position);
        // An empty or missing count leaves the text blank; "8" shows as "8本".
        holder.bind(item.imgUrl, item.title, item.bookNum == null || item.bookNum.isEmpty() ? "" : item.bookNum + "本", null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTypeDetailActivity.launch(context, item.title, item.cid, categoryId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
