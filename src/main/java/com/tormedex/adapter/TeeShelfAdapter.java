/*
 * Keeps selection as a set of book ids, separate from the book list, so that it survives reloads
 * and sorting. Each book is drawn by a TeeShelfItemBookView, given the book, the manage flag and
 * whether its id is selected. In normal mode, taps and long presses go to the TeeShelfPresenter
 * set through setPresenter. Mode changes, select-all and reloads reset or prune the id set and
 * then redraw.
 */
package com.tormedex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormedex.database.bean.BookInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.view.teenager.TeeShelfItemBookView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.presenter.TeeShelfPresenter;

/**
 * 青少年模式书架：三列书籍。普通模式点击打开书，长按进入管理模式；管理模式点击勾选，勾选变化发
 * 110056 给书架页。
 */
public class TeeShelfAdapter extends RecyclerView.Adapter<TeeShelfAdapter.BookHolder> {

    public Context context;
    public TeeShelfPresenter presenter;
    public List<BookInfo> books = new ArrayList<>();
    /**
     * Ids are used rather than positions so that selection follows a book when the list is sorted;
     * books sharing an id share a selection.
     */
    public Set<String> selectedIds = new HashSet<>();
    public boolean manageMode;

    public TeeShelfAdapter(Context context) {
        this.context = context;
    }

    public void setPresenter(TeeShelfPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Replaces the shown books; selections of books no longer present are dropped.
     */
    public void addItems(List<BookInfo> list) {
        books.clear();
        if (list != null) {
            books.addAll(list);
        }
        // Example: with ids {a, b} selected, a reload holding only b and c leaves {b}, so a
        // removed book no longer counts as selected.
        Set<String> kept = new HashSet<>();
        for (BookInfo book : books) {
            if (selectedIds.contains(book.bookid)) {
                kept.add(book.bookid);
            }
        }
        selectedIds = kept;
        notifyDataSetChanged();
    }

    public List<BookInfo> getAllSelectedBooks() {
        List<BookInfo> selected = new ArrayList<>();
        for (BookInfo book : books) {
            if (selectedIds.contains(book.bookid)) {
                selected.add(book);
            }
        }
        return selected;
    }

    /**
     * True while select-all is what the manage bar offers: some book is not selected yet.
     */
    public boolean isAllSelect() {
        // Example: 3 books with 2 selected returns true, 3 with 3 returns false, and an empty
        // shelf returns true. Only the sizes are compared.
        return books.isEmpty() || selectedIds.size() != books.size();
    }

    public boolean isManageMode() {
        return manageMode;
    }

    public void setAllItemSelectStatus(boolean select) {
        selectedIds.clear();
        if (select) {
            for (BookInfo book : books) {
                selectedIds.add(book.bookid);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sort 0 orders by last read time (newest first), 1 by book name.
     */
    public void sortShelfData(int sortType) {
        // Any sortType other than 1 falls through to the read-time order.
        if (sortType == 1) {
            Collections.sort(books, new Comparator<BookInfo>() {
                @Override
                public int compare(BookInfo a, BookInfo b) {
                    // String.valueOf turns a null name into the text "null", which then sorts as
                    // that text instead of throwing.
                    return String.valueOf(a.bookname).compareTo(String.valueOf(b.bookname));
                }
            });
        } else {
            Collections.sort(books, new Comparator<BookInfo>() {
                @Override
                public int compare(BookInfo a, BookInfo b) {
                    // Comparing b to a reverses the order, so the largest time comes first. Times
                    // are compared as text, so "9" sorts ahead of "10".
                    return String.valueOf(b.time).compareTo(String.valueOf(a.time));
                }
            });
        }
        notifyDataSetChanged();
    }

    /**
     * Enters or leaves manage mode; entering with a book id selects that book.
     */
    public void updateManageMode(boolean manage, String bookId, boolean isStartEdit) {
        manageMode = manage;
        // Selection always resets on a mode change, so entering manage mode starts with only the
        // given book selected.
        selectedIds.clear();
        if (manage && !TextUtils.isEmpty(bookId)) {
            selectedIds.add(bookId);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TeeShelfItemBookView view = new TeeShelfItemBookView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BookHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookHolder holder, int position) {
        final BookInfo book = books.get(position);
        final TeeShelfItemBookView view = (TeeShelfItemBookView) holder.itemView;
        view.bindData(book, manageMode, selectedIds.contains(book.bookid));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manageMode) {
                    // remove returns false when the id was not selected, so this one test both
                    // unselects a selected book and, on false, selects an unselected one.
                    if (!selectedIds.remove(book.bookid)) {
                        selectedIds.add(book.bookid);
                    }
                    notifyDataSetChanged();
                    // Posted after the set changes, so a handler reading the selection sees the
                    // new state.
                    EventBusUtils.sendMessage(110056);
                } else if (presenter != null) {
                    presenter.onOpenBook(book, view.getImageViewBookCover());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!manageMode && presenter != null) {
                    presenter.showMessage(book.bookid);
                    // Returning true consumes the long press so no click follows; in manage mode,
                    // or without a presenter, false lets the press pass on.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Holds one book view.
     */
    public static class BookHolder extends RecyclerView.ViewHolder {
        public BookHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
