/*
 * Feeds one grid that mixes three kinds of RankBookItem, told apart only by their runtime class:
 * books, headings, and grid cells for topics and sub-categories. getItemViewType picks the kind
 * and onCreateViewHolder inflates a layout for it. getSpanSize lets a two-column grid layout give
 * books and headings a full row and grid cells half a row. Every kind shares the Holder of
 * CategoryBookListAdapter. Pages of items arrive through setData and either replace the list or
 * are appended to it.
 */
package com.tormedex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.bean.RankBookItem;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CategoryBookListAdapter.Holder;

/**
 * The right grid of the new category page: a rank's books one a row, or the category's topics and
 * sub-categories two a row under their headings. A tap on an item tells the listener.
 */
public class MainTypeNewRightAdapter extends RecyclerView.Adapter<Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, RankBookItem item, int position);
    }

    /**
     * View type codes; getSpanSize, onCreateViewHolder and getItemViewType all branch on these
     * values.
     */
    private static final int TYPE_BOOK = 1;
    private static final int TYPE_GRID = 2;
    private static final int TYPE_TITLE = 3;

    private final Activity activity;
    private final List<RankBookItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public MainTypeNewRightAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * isClear replaces the items, otherwise the page is appended.
     */
    public void setData(List<RankBookItem> list, MainTypeBean.RankTypeBean rankTypeBean, String categoryId, String categoryName,
                        String categoryPos, boolean isClear, int leftPosition) {
        // With isClear false and a null list, the current items are redrawn unchanged.
        if (isClear) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Books and headings fill the row of two; topics and sub-categories take half of it.
     */
    public int getSpanSize(int position) {
        // Example: a heading at 0 and two sub-categories at 1 and 2 give spans 2, 1, 1, so the two
        // cells sit side by side under the full-width heading.
        return getItemViewType(position) == TYPE_GRID ? 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        RankBookItem item = items.get(position);
        if (item instanceof BookSimpleBean) {
            return TYPE_BOOK;
        }
        if (item instanceof MainTypeBean.TypeTitleBean) {
            return TYPE_TITLE;
        }
        // Anything that is neither a book nor a heading, such as a topic or a sub-category,
        // becomes a grid cell.
        return TYPE_GRID;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Headings reuse the plain text row layout that the left lists use.
        int layout = viewType == TYPE_BOOK ? R.layout.item_category_book
                : viewType == TYPE_TITLE ? R.layout.item_category_text : R.layout.item_category_grid;
        return new Holder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final RankBookItem item = items.get(position);
        final int index = position;
        if (item instanceof MainTypeBean.TypeTitleBean) {
            // beanType 4 heads the topics, any other the categories
            holder.title.setText(item.getBeanType() == 4 ? "专题" : "分类");
            // The listener is cleared because views are recycled, and a heading may reuse a view
            // that last held a clickable cell.
            holder.itemView.setOnClickListener(null);
            return;
        }
        if (item instanceof BookSimpleBean) {
            BookSimpleBean book = (BookSimpleBean) item;
            holder.bind(book.coverWap, book.bookName, book.author, book.introduction);
        } else if (item instanceof MainTypeBean.CategoryDetailItemBean) {
            MainTypeBean.CategoryDetailItemBean detail = (MainTypeBean.CategoryDetailItemBean) item;
            // A missing or empty count shows nothing; otherwise the suffix 本 is appended, so "12"
            // shows as "12本".
            holder.bind(detail.imgUrl, detail.title, detail.bookNum == null || detail.bookNum.isEmpty() ? "" : detail.bookNum + "本", null);
        } else if (item instanceof MainTypeBean.CategoryTopicBean) {
            MainTypeBean.CategoryTopicBean topic = (MainTypeBean.CategoryTopicBean) item;
            // Topics carry no count, so the third slot is left blank.
            holder.bind(topic.imgUrl, topic.actionTitle, "", null);
        }
        // index is captured at bind time, so the listener receives the position the item had when
        // it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, item, index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
