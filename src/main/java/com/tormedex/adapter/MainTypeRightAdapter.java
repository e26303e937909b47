/*
 * Lists one category's topics followed by its sub-categories in a single grid, all drawn with the
 * shared Holder of CategoryBookListAdapter and the grid layout. setData rebuilds the list and
 * stores the category id, which sub-category taps pass on when they open the detail page.
 * openTopic is also called by MainTypeStyle5Adapter, so both lists open topics the same way.
 */
package com.tormedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.MainTypeDetailActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.bean.RankBookItem;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CategoryBookListAdapter.Holder;

/**
 * The right pane of the category page: the chosen category's topics, then its sub-categories
 * (cover, name, book count). A sub-category opens its book list; a book topic opens the book.
 */
public class MainTypeRightAdapter extends RecyclerView.Adapter<Holder> {

    private final Context context;
    private final List<RankBookItem> items = new ArrayList<>();
    private String categoryId;

    public MainTypeRightAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<MainTypeBean.CategoryDetailItemBean> details, ArrayList<MainTypeBean.CategoryTopicBean> topics,
                        String categoryId, String categoryName, String categoryPosition) {
        // Stored so that each sub-category tap can hand its parent category to the detail page;
        // each setData replaces it.
        this.categoryId = categoryId;
        items.clear();
        // Topics are added first, so they come before the sub-categories: two topics and three
        // details fill positions 0–1 with topics and 2–4 with details.
        if (topics != null) {
            items.addAll(topics);
        }
        if (details != null) {
            items.addAll(details);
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
        final RankBookItem item = items.get(position);
        if (item instanceof MainTypeBean.CategoryDetailItemBean) {
            final MainTypeBean.CategoryDetailItemBean detail = (MainTypeBean.CategoryDetailItemBean) item;
            holder.bind(detail.imgUrl, detail.title,
                    detail.bookNum == null || detail.bookNum.isEmpty() ? "" : detail.bookNum + "本", null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // categoryId is read from the field when the tap happens, so a setData between
                    // bind and tap sends the newer id.
                    MainTypeDetailActivity.launch(context, detail.title, detail.cid, categoryId);
                }
            });
        } else {
            // Any item that is not a sub-category is cast to a topic, because setData puts only
            // topics and sub-categories into the list.
            final MainTypeBean.CategoryTopicBean topic = (MainTypeBean.CategoryTopicBean) item;
            holder.bind(topic.imgUrl, topic.actionTitle, "", null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTopic(context, topic);
                }
            });
        }
    }

    /**
     * A topic of type 3 is a book and opens its detail page.
     */
    static void openTopic(Context context, MainTypeBean.CategoryTopicBean topic) {
        // Other topic types, and any context that is not an Activity, make the tap do nothing.
        if (topic.type == 3 && context instanceof Activity) {
            BookDetailActivity.launch((Activity) context, topic.actionId);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
