/*
 * Builds the shelf's RecyclerView content from the shelf books, the recommended books and the tab
 * state. It produces a flat list of Item entries, which refreshItems rebuilds whenever the books,
 * tab mode, manager mode, sort order or recommendations change. Each Item's view type combines its
 * kind with the shelf mode, so grid and row layouts never share recycled views. getSpanSize tells
 * the layout which items take FULL_SPAN and which take 1. Selection is kept as a set of book ids,
 * separate from the items, and is pruned when the books are replaced; each selection change is
 * announced through EventBusUtils.
 */
package com.tormedex.activity.shelf;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.ShelfBookUpdateBean;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.bean.ShelfRecBookBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.view.shelf.ShelfBottomGridItemView;
import com.tormedex.view.shelf.ShelfBottomListItemView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.helper.ImageLoader;
import app.presenter.MainShelfPresenter;

/**
 * The shelf list: the books (as covers in a grid, mode 1, or as rows, mode 2) followed by the
 * "add book" entry; with recommend tabs, the tabs come first and the recommend tab shows the
 * recommended books. Manager mode 1001 is normal (a tap opens the book, a long press starts
 * selecting), 1002 selects books.
 */
public class ShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int MODE_NORMAL = 1001;
    public static final int MODE_SELECT = 1002;
    /**
     * Item kinds. getItemViewType multiplies every kind except TYPE_TAB by 10 and adds the shelf
     * mode.
     */
    public static final int TYPE_TAB = 1;
    public static final int TYPE_BOOK = 2;
    public static final int TYPE_REC = 3;
    public static final int TYPE_ADD = 4;
    /**
     * Span of a full-width item; a book or add entry in grid mode takes 1.
     */
    public static final int FULL_SPAN = 3;

    /**
     * One list entry; book is null for the tab row and for the add entry.
     */
    public static class Item {
        public int type;
        public BookInfo book;

        public Item(int type, BookInfo book) {
            this.type = type;
            this.book = book;
        }
    }

    public Activity activity;
    public MainShelfPresenter presenter;
    /**
     * The shelf books in display order. sortShelfData reorders this list, and refreshItems derives
     * items from it.
     */
    public final List<BookInfo> shelfDatas = new ArrayList<>();
    /**
     * What the RecyclerView shows; positions index into this list, not into shelfDatas.
     */
    public final List<Item> items = new ArrayList<>();
    /**
     * Selected books by bookid, so the selection survives reordering and rebuilding of items.
     */
    public final Set<String> selectedIds = new LinkedHashSet<>();
    public List<BookInfo> recBooks;
    public ShelfSelectTabView outTabView;
    public int managerMode = MODE_NORMAL;
    public int tabMode = 0;
    public int shelfMode = 1;

    public ShelfAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setMainShelfPresenter(MainShelfPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Replaces the books, then keeps only the selected ids that still belong to a book; for
     * example, removing a selected book drops its id. A null list empties the shelf.
     */
    public void addItems(List<BookInfo> list) {
        shelfDatas.clear();
        if (list != null) {
            shelfDatas.addAll(list);
        }
        Set<String> ids = new LinkedHashSet<>();
        for (BookInfo book : shelfDatas) {
            ids.add(book.bookid);
        }
        selectedIds.retainAll(ids);
        refreshItems();
    }

    public boolean existBooks() {
        return !shelfDatas.isEmpty();
    }

    public List<BookInfo> getShelfDatas() {
        // Returns a copy, so callers cannot change the adapter's list through it.
        return new ArrayList<>(shelfDatas);
    }

    /**
     * Follows shelf order, not the order of selection.
     */
    public List<BookInfo> getAllSelectedBooks() {
        List<BookInfo> list = new ArrayList<>();
        for (BookInfo book : shelfDatas) {
            if (selectedIds.contains(book.bookid)) {
                list.add(book);
            }
        }
        return list;
    }

    /**
     * True while select-all is what the manage bar offers: some book is not selected yet.
     */
    public boolean isAllSelect() {
        // Example: 5 books with 5 selected gives false; 4 selected, or no books at all, gives
        // true.
        return shelfDatas.isEmpty() || getAllSelectedBooks().size() != shelfDatas.size();
    }

    /**
     * Only item contents change here, so a redraw is enough without rebuilding items.
     */
    public void setAllItemSelectStatus(boolean selected) {
        selectedIds.clear();
        if (selected) {
            for (BookInfo book : shelfDatas) {
                selectedIds.add(book.bookid);
            }
        }
        notifyDataSetChanged();
        // Sends the same notice, code 110056 with the MainShelfFragment tag, that a tap in select
        // mode sends.
        EventBusUtils.sendMessage(110056, "MainShelfFragment", null);
    }

    public int getCurrentManagerMode() {
        return managerMode;
    }

    /**
     * Entering mode 1002 with a book id (diaTitle) starts with that book selected.
     */
    public void setCurrentManagerMode(int mode, String diaTitle, boolean refresh) {
        // Every mode change clears the selection. The preselected id is added only when a shelf
        // book has it.
        managerMode = mode;
        selectedIds.clear();
        if (mode == MODE_SELECT && !TextUtils.isEmpty(diaTitle)) {
            for (BookInfo book : shelfDatas) {
                if (TextUtils.equals(book.bookid, diaTitle)) {
                    selectedIds.add(diaTitle);
                }
            }
        }
        // Items are rebuilt because the tab row and the add entry appear only in mode 1001.
        refreshItems();
    }

    public int getCurrentTabMode() {
        return tabMode;
    }

    /**
     * 0 no tabs, 1 the recommend tab, 2 my shelf.
     */
    public void setCurrentTabMode(int tabMode) {
        this.tabMode = tabMode;
        refreshItems();
    }

    /**
     * 1 covers in a grid, 2 rows.
     */
    public void setCurrentShelfMode(int shelfMode) {
        this.shelfMode = shelfMode;
        // Only notifies: shelfMode is part of every view type, and getSpanSize reads it at layout
        // time.
        notifyDataSetChanged();
    }

    public void setOutTabView(ShelfSelectTabView tabView) {
        outTabView = tabView;
        notifyDataSetChanged();
    }

    public void setRecBookBean(ShelfRecBookBean bean) {
        recBooks = bean == null ? null : bean.bookList;
        // A null bean or null book list leaves the recommend tab with no book items.
        refreshItems();
    }

    // The book statuses, style 3's banner flag, marquee notices and top recharge cell are handed in by the shelf,
    // but no shelf item shows them: the list keeps nothing of them.
    public void setShelfBookStatus(List<ShelfBookUpdateBean.ShelfBookStatus> list) {
    }

    public void setIsStyle3Banner(boolean isStyle3Banner) {
    }

    public void setShelfNotificationes(ArrayList<ShelfNotificationBean.ShelfNotification> list) {
    }

    public void setTopCellRechargeBean(CellRechargeBean bean) {
    }

    /**
     * 0 by reading time (latest first), 1 by book name.
     */
    public void sortShelfData(int sortType) {
        // Names compare with the Collator for Locale.CHINA, and a null name counts as an empty
        // string. Any other sortType sorts by time.
        if (sortType == 1) {
            final Collator collator = Collator.getInstance(Locale.CHINA);
            Collections.sort(shelfDatas, new Comparator<BookInfo>() {
                @Override
                public int compare(BookInfo o1, BookInfo o2) {
                    return collator.compare(o1.bookname == null ? "" : o1.bookname, o2.bookname == null ? "" : o2.bookname);
                }
            });
        } else {
            Collections.sort(shelfDatas, new Comparator<BookInfo>() {
                @Override
                public int compare(BookInfo o1, BookInfo o2) {
                    // Newest first. For example, times 300, 100 and an unreadable one end up as
                    // 300, 100, then the unreadable one as 0.
                    return Long.compare(parseTime(o2.time), parseTime(o1.time));
                }
            });
        }
        refreshItems();
    }

    /**
     * A null or non-numeric time becomes 0, which sorts after every positive time.
     */
    public static long parseTime(String time) {
        try {
            return Long.parseLong(time);
        } catch (Exception e) {
            return 0L;
        }
    }

    public int getSpanSize(int position) {
        // Out-of-range positions get the full span instead of failing in items.get.
        if (position < 0 || position >= items.size()) {
            return FULL_SPAN;
        }
        // Rows mode puts every item on its own line; in grid mode only the tab row spans the
        // width.
        if (shelfMode == 2 || items.get(position).type == TYPE_TAB) {
            return FULL_SPAN;
        }
        return 1;
    }

    public final void refreshItems() {
        items.clear();
        // Example: tab mode 2, mode 1001 and 4 books give the tab, the 4 books and the add entry,
        // 6 items in all. Mode 1002 in tab mode 1 gives just the 4 books, with no tab and no add
        // entry.
        boolean normal = managerMode == MODE_NORMAL;
        if (tabMode != 0 && normal) {
            items.add(new Item(TYPE_TAB, null));
        }
        // The recommend tab replaces the shelf books only outside select mode; select mode always
        // works on the shelf books.
        if (tabMode == 1 && normal) {
            if (recBooks != null) {
                for (BookInfo book : recBooks) {
                    items.add(new Item(TYPE_REC, book));
                }
            }
        } else {
            for (BookInfo book : shelfDatas) {
                items.add(new Item(TYPE_BOOK, book));
            }
            if (normal) {
                items.add(new Item(TYPE_ADD, null));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a book in rows mode gives 22, the add entry in grid mode gives 41, the tab
        // stays 1, and recommended books give 31 or 32.
        int type = items.get(position).type;
        // Grid and list rows are different views.
        return type == TYPE_TAB ? type : type * 10 + shelfMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Decodes the type built in getItemViewType: the tens digit is the kind, and a units digit
        // of 2 means rows.
        if (viewType == TYPE_TAB) {
            view = new ShelfSelectTabView(activity);
        } else if (viewType / 10 == TYPE_ADD) {
            if (viewType % 10 == 2) {
                ShelfBottomListItemView addView = new ShelfBottomListItemView(activity);
                addView.setMainShelfPresenter(presenter);
                view = addView;
            } else {
                ShelfBottomGridItemView addView = new ShelfBottomGridItemView(activity);
                addView.setMainShelfPresenter(presenter);
                view = addView;
            }
        } else {
            // Shelf books and recommended books share BookItemView.
            view = new BookItemView(viewType % 10 == 2);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final Item item = items.get(position);
        if (item.type == TYPE_TAB) {
            ShelfSelectTabView inner = (ShelfSelectTabView) holder.itemView;
            // The inner tab row is linked both ways with outTabView and takes its click listener
            // and a copy of its tab data. Without outTabView only the tab status is set.
            inner.itemPosition = holder.getAdapterPosition();
            if (outTabView != null) {
                outTabView.bindOtherTabView = inner;
                inner.bindOtherTabView = outTabView;
                inner.setTabChangeClickListener(outTabView.tabChangeClickListener);
                inner.bindData(new ArrayList<>(outTabView.getTabData()), -1);
            }
            inner.refreshTabStatus(tabMode);
            return;
        }
        if (item.type == TYPE_ADD) {
            // The add entry in rows mode gets no bind call; it only has the presenter given at
            // creation.
            if (holder.itemView instanceof ShelfBottomGridItemView) {
                ((ShelfBottomGridItemView) holder.itemView).onBindItem(item);
            }
            return;
        }
        ((BookItemView) holder.itemView).bind(item);
    }

    /**
     * A book: its cover (with the selection mark in mode 1002 and an "updated" mark) and name.
     */
    public class BookItemView extends LinearLayout {
        public ImageView coverView;
        public ImageView checkView;
        public TextView updateView;
        public TextView nameView;
        public Item item;

        /**
         * With list true, cover and name sit side by side and the name takes the rest of the
         * width; with false they are stacked and centered.
         */
        public BookItemView(boolean list) {
            super(activity);
            setOrientation(list ? HORIZONTAL : VERTICAL);
            setGravity(list ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
            int padding = DensityUtils.dip2px(activity, 8);
            setPadding(padding, padding, padding, padding);
            FrameLayout coverLayout = new FrameLayout(activity);
            coverView = new ImageView(activity);
            coverView.setId(R.id.shelf_book_cover);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // The cover is 60dp wide in rows and 90dp in the grid, and four thirds as tall; for
            // example, 90dp wide gives 120dp high.
            int width = DensityUtils.dip2px(activity, list ? 60 : 90);
            coverLayout.addView(coverView, new FrameLayout.LayoutParams(width, width * 4 / 3));
            updateView = new TextView(activity);
            updateView.setId(R.id.shelf_book_update);
            updateView.setText(R.string.shelf_updated);
            updateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            updateView.setTextColor(Color.WHITE);
            updateView.setBackgroundColor(Color.parseColor("#FF5213"));
            coverLayout.addView(updateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            checkView = new ImageView(activity);
            checkView.setId(R.id.shelf_book_check);
            coverLayout.addView(checkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
            addView(coverLayout);
            nameView = new TextView(activity);
            nameView.setId(R.id.shelf_book_name);
            nameView.setMaxLines(2);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setPadding(list ? padding * 2 : 0, padding / 2, 0, 0);
            addView(nameView, new LayoutParams(list ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    list ? 1 : 0));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is read at tap time, so a click reports whatever was bound last. Before
                    // any bind it is null, and onItemClick ignores it.
                    onItemClick(item, coverView);
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only shelf books in mode 1001 start the long-press action; returning false
                    // in every other case leaves the press unconsumed.
                    if (item != null && item.type == TYPE_BOOK && managerMode == MODE_NORMAL && presenter != null) {
                        presenter.onBookLongClick(item.book);
                        return true;
                    }
                    return false;
                }
            });
        }

        public void bind(Item item) {
            this.item = item;
            BookInfo book = item.book;
            nameView.setText(book.bookname);
            // The old cover is cleared first, so a recycled view whose book has an empty coverurl
            // shows the grey background instead of another book's cover.
            coverView.setImageDrawable(null);
            if (!TextUtils.isEmpty(book.coverurl)) {
                ImageLoader.getInstance().loadImageWithContext(activity, coverView, book.coverurl);
            }
            // The updated mark shows only for shelf books whose isUpdate is 2.
            updateView.setVisibility(item.type == TYPE_BOOK && book.isUpdate == 2 ? VISIBLE : GONE);
            // Recommended books never show a check box, even in select mode.
            if (managerMode == MODE_SELECT && item.type == TYPE_BOOK) {
                checkView.setVisibility(VISIBLE);
                checkView.setImageResource(selectedIds.contains(book.bookid)
                        ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
            } else {
                checkView.setVisibility(GONE);
            }
        }
    }

    public final void onItemClick(Item item, ImageView cover) {
        if (item == null || item.book == null) {
            return;
        }
        // Recommended books open the detail page in any mode.
        if (item.type == TYPE_REC) {
            BookDetailActivity.launch(activity, item.book.bookid);
            return;
        }
        if (managerMode == MODE_SELECT) {
            // Toggles the selection: remove fails for an unselected id, which is then added.
            if (!selectedIds.remove(item.book.bookid)) {
                selectedIds.add(item.book.bookid);
            }
            // The whole list is redrawn so the check box changes.
            notifyDataSetChanged();
            EventBusUtils.sendMessage(110056, "MainShelfFragment", null);
        } else if (presenter != null) {
            presenter.openBook(item.book, cover);
        }
    }
}
