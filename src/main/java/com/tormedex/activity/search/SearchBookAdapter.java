/*
 * Shows books as RecyclerView rows of cover, name, author and introduction. Callers turn either
 * bean type into a flat Row with Row.of and pass the list to setRows, which replaces or extends
 * the content. Taps arrive through the public listener field, which is read at tap time and may be
 * null. BookHolder looks up the four views once per inflated row, and onBindViewHolder fills them
 * from the Row at that position.
 */
package com.tormedex.activity.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookSimpleBean;

import java.util.ArrayList;
import java.util.List;

import app.helper.ImageLoader;

/**
 * Book rows of the search results and of the "more" list: cover, name, author and introduction.
 */
public class SearchBookAdapter extends RecyclerView.Adapter<SearchBookAdapter.BookHolder> {

    /**
     * Receives the tapped Row together with the adapter position it had when the row was bound.
     */
    public interface OnBookClickListener {
        void onBookClick(Row row, int position);
    }

    /**
     * Copies the five displayed fields out of a bean, so the adapter binds both bean types the
     * same way.
     */
    public static class Row {
        public String bookId;
        public String bookName;
        public String author;
        public String introduction;
        public String coverWap;

        public static Row of(BookDetailInfoResBean bean) {
            Row row = new Row();
            row.bookId = bean.bookId;
            row.bookName = bean.bookName;
            row.author = bean.author;
            row.introduction = bean.introduction;
            row.coverWap = bean.coverWap;
            return row;
        }

        public static Row of(BookSimpleBean bean) {
            Row row = new Row();
            row.bookId = bean.bookId;
            row.bookName = bean.bookName;
            row.author = bean.author;
            row.introduction = bean.introduction;
            row.coverWap = bean.coverWap;
            return row;
        }
    }

    /**
     * Read directly by getItemCount and onBindViewHolder; a change made from outside shows only
     * after a notify call on the adapter.
     */
    public final List<Row> rows = new ArrayList<>();
    public OnBookClickListener listener;

    /**
     * With append false the list is replaced; with true the rows go after the existing ones. A
     * null list makes addAll throw NullPointerException. Every call redraws the whole list.
     */
    public void setRows(List<Row> list, boolean append) {
        if (!append) {
            rows.clear();
        }
        rows.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_book, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookHolder holder, final int position) {
        // The click listener is set again on each bind, so a recycled row reports its new Row and
        // position instead of the previous ones.
        final Row row = rows.get(position);
        holder.nameView.setText(row.bookName);
        holder.authorView.setText(row.author);
        holder.introView.setText(row.introduction);
        // The placeholder icon shows until the cover loads.
        ImageLoader.getInstance().loadImageWithContextPlaceholder(holder.itemView.getContext(), holder.coverView, row.coverWap, R.drawable.aa_default_icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBookClick(row, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class BookHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView authorView;
        TextView introView;

        BookHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_search_book_cover);
            nameView = itemView.findViewById(R.id.tv_search_book_name);
            authorView = itemView.findViewById(R.id.tv_search_book_author);
            introView = itemView.findViewById(R.id.tv_search_book_intro);
        }
    }
}
