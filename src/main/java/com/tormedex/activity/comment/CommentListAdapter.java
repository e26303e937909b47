/*
 * Feeds a RecyclerView with one CommentItemView per BookCommentInfo. setItems replaces or extends
 * the shared items list and redraws every row. onBindViewHolder binds each row with the adapter's
 * fixed showBookName flag. A tap hands that row's comment to listener, which is read at tap time,
 * so it can be set after the rows are bound.
 */
package com.tormedex.activity.comment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormedex.bean.comment.BookCommentInfo;
import com.tormedex.view.comment.CommentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the comment pages, one CommentItemView a comment.
 */
public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(BookCommentInfo info);
    }

    public final List<BookCommentInfo> items = new ArrayList<>();
    public final boolean showBookName;
    /**
     * Optional; rows are still drawn without it, and taps then do nothing.
     */
    public OnItemClickListener listener;

    public CommentListAdapter(boolean showBookName) {
        this.showBookName = showBookName;
    }

    /**
     * With append false the list is cleared first, so a null list empties the page; with append
     * true a null list leaves items unchanged. notifyDataSetChanged redraws all rows, not only the
     * added ones.
     */
    public void setItems(List<BookCommentInfo> list, boolean append) {
        if (!append) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CommentItemView itemView = new CommentItemView(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; the holder
        // keeps only the item view.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final BookCommentInfo info = items.get(position);
        ((CommentItemView) holder.itemView).bindData(info, showBookName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
