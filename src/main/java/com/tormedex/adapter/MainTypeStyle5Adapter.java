/*
 * Flattens categories into one list of text rows, where each category header, drawn bold, is
 * followed by its own topics and sub-categories. The caller fills a List<Object>, and the row kind
 * is found by instanceof on each bind. Sub-category rows find their parent category by scanning
 * upward for the nearest header, so the caller must put every header before its children. Topic
 * taps go through MainTypeRightAdapter.openTopic.
 */
package com.tormedex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.MainTypeDetailActivity;
import com.tormedex.bean.MainTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The flat category list of style 5: each category's name (bold), its topics and its
 * sub-categories, one a cell. A sub-category opens its book list, a book topic the book.
 */
public class MainTypeStyle5Adapter extends RecyclerView.Adapter<MainTypeStyle5Adapter.Holder> {

    private final Context context;
    private final List<Object> items = new ArrayList<>();

    public MainTypeStyle5Adapter(Context context) {
        this.context = context;
    }

    /**
     * Item order carries meaning here, because each child's parent is found by its position
     * relative to the headers.
     */
    public void setItems(List<Object> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object item = items.get(position);
        // the category a sub-category belongs to is the nearest header above it
        String categoryId = "";
        // The scan starts at the position itself, so a header finds its own id. Example: header A
        // at 0, rows at 1–2, header B at 3, a row at 4; row 4 gets B's id and row 2 gets A's. With
        // no header above, the id stays empty.
        for (int i = position; i >= 0; i--) {
            if (items.get(i) instanceof MainTypeBean.CategoryIndexBean) {
                categoryId = ((MainTypeBean.CategoryIndexBean) items.get(i)).categoryId;
                break;
            }
        }
        final String parentId = categoryId;
        // Reset first because headers get no listener, and a recycled view may still carry the
        // listener of a clickable row.
        holder.itemView.setOnClickListener(null);
        if (item instanceof MainTypeBean.CategoryIndexBean) {
            holder.title.setText(((MainTypeBean.CategoryIndexBean) item).categoryName);
            // The typeface is set in every branch so that a recycled header's bold does not carry
            // over into a child row.
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (item instanceof MainTypeBean.CategoryDetailItemBean) {
            final MainTypeBean.CategoryDetailItemBean detail = (MainTypeBean.CategoryDetailItemBean) item;
            holder.title.setText(detail.title);
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainTypeDetailActivity.launch(context, detail.title, detail.cid, parentId);
                }
            });
        } else if (item instanceof MainTypeBean.CategoryTopicBean) {
            final MainTypeBean.CategoryTopicBean topic = (MainTypeBean.CategoryTopicBean) item;
            holder.title.setText(topic.actionTitle);
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainTypeRightAdapter.openTopic(context, topic);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.textview_item_title);
        }
    }
}
