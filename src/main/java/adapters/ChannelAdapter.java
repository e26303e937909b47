/*
 * Turns a channel page's templates into a flat list of rows for a RecyclerView laid out by a
 * VirtualLayoutManager. setItems and addItems store the templates, rebuildRows passes each one
 * through addRows to make zero or more Row entries, and getItemViewType hands each row's type to
 * onCreateViewHolder and onBindViewHolder, which build and fill the matching view. The rows list
 * alone decides item count, type and binding, so it must only change together with a notify call.
 * Sj9 change clicks and tag clicks edit rows or book flags in place and notify just the rows they
 * touch.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.bumptech.glide.Glide;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.view.store.BannnerStoreAdView;
import com.tormedex.view.store.Bn0View;
import com.tormedex.view.store.Bn3View;
import com.tormedex.view.store.Db1View;
import com.tormedex.view.store.Db2View;
import com.tormedex.view.store.SigleBooKViewV;
import com.tormedex.view.store.SigleBooKViewVSj9;
import com.tormedex.view.store.Sj13View;
import com.tormedex.view.store.Sj16View;
import com.tormedex.view.store.Sj17View;
import com.tormedex.view.store.Sj3View;
import com.tormedex.view.store.SjChangeTitleView;
import com.tormedex.view.store.SjMoreTitleView;
import com.tormedex.view.store.VipStoreView;
import com.tormedex.view.store.Xm0HTItemView;

import java.util.ArrayList;
import java.util.List;

import app.presenter.ChannelPresenter2;

/**
 * The rows of a store channel page, made from its templates. Each template's viewType (set by the
 * server) says which template views show it; a template becomes one row (banners, carousel, VIP
 * card, book strip, tags) or a title row followed by one row per book or per grid line. Unknown
 * types and the "load more" template (20) show nothing.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.RowHolder> {

    // Template types (TempletInfo.viewType); a template view type is also the row type of its main row.
    /** Banner (Bn0). */
    public static final int TYPE_BN0 = 3;
    /** Banner on the channel colour (Bn3). */
    public static final int TYPE_BN3 = 4;
    /** Carousel of covers (Sj13); needs three books, with fewer it shows as a list. */
    public static final int TYPE_SJ13 = 7;
    /** The user's VIP card (VipStoreView). */
    public static final int TYPE_VIP = 8;
    /** Title and a sideways strip of books (Db2). */
    public static final int TYPE_DB2 = 9;
    /** Title and a row of tags (Xm0), e.g. categories. */
    public static final int TYPE_XM0 = 10;
    /** Title and a list of books (Sj3). */
    public static final int TYPE_SJ3 = 17;
    /** Title and a grid of books, four a line (SigleBooKViewV). */
    public static final int TYPE_GRID = 18;
    /** Load more: its action url is the next page. */
    public static final int TYPE_LOAD_MORE = 20;
    /** Title and a ranked list with click counts (Sj16). */
    public static final int TYPE_SJ16 = 24;
    /** Title and featured books (Db1). */
    public static final int TYPE_DB1 = 25;
    /** Title and a list with scores (Sj17). */
    public static final int TYPE_SJ17 = 26;
    /** Title with "change" and a grid of six books, three a line (Sj9); "change" shows the next six. */
    public static final int TYPE_SJ9 = 27;
    /** Banner ad. */
    public static final int TYPE_AD = 63;

    // Row types that are not template types.
    public static final int ROW_TITLE_MORE = 5;
    /**
     * ROW_TITLE_MORE (5) and ROW_TITLE_CHANGE (6) share the view-type space with the template
     * types, so they must stay distinct from every TYPE_ value; a clash would make
     * onCreateViewHolder build the wrong view for one of them.
     */
    public static final int ROW_TITLE_CHANGE = 6;

    /**
     * Books per grid line; addLines splits a grid template by it and onCreateViewHolder puts this
     * many cells in a grid line, so the two always agree.
     */
    public static final int GRID_COLUMNS = 4;
    /**
     * Books per Sj9 line, used in the same two places as GRID_COLUMNS.
     */
    public static final int SJ9_COLUMNS = 3;
    /**
     * Books shown at once in an Sj9 template; more than this gives the title a change action, and
     * changeBooks moves on by this many. Six books in lines of three fill two lines.
     */
    public static final int SJ9_PAGE = 6;

    public final VirtualLayoutManager layoutManager;
    public final boolean store;
    public final Context context;
    public final ChannelPresenter2 presenter;
    /**
     * Templates in server order; a template's index here is the templetPosition of its rows, and
     * null entries keep their index although they make no rows.
     */
    public final List<TempletInfo> templets = new ArrayList<>();
    /**
     * The rows shown, one per adapter position; rebuilt from templets by rebuildRows and edited in
     * place by changeBooks.
     */
    public final List<Row> rows = new ArrayList<>();
    /**
     * Passed to the presenter with each tag click; it is never null, since setChannelTitle turns
     * null into an empty string.
     */
    public String channelTitle = "";
    /**
     * Rows made from the first page; back-to-top shows once the list is scrolled past them.
     */
    public int firstPageRows = 0;

    public ChannelAdapter(VirtualLayoutManager layoutManager, boolean store, Context context, ChannelPresenter2 presenter) {
        this.layoutManager = layoutManager;
        this.store = store;
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * One row: its type, its template and the template's place, and the books it shows.
     */
    public static class Row {
        /**
         * A template type or one of the two title row types; it also serves as the adapter view
         * type.
         */
        public final int type;
        public final TempletInfo templet;
        public final int templetPosition;
        /**
         * Index of the row's first book in the template's items, or 0 for title rows and rows
         * showing a whole template; line rows add each cell's index to it.
         */
        public final int subPosition;
        /**
         * A one-book list for single-book rows, a copied slice for line rows, and for
         * whole-template rows the template's own items list, so selection flags set on these books
         * are set on the template's books.
         */
        public final List<SubTempletInfo> books;

        Row(int type, TempletInfo templet, int templetPosition, int subPosition, List<SubTempletInfo> books) {
            this.type = type;
            this.templet = templet;
            this.templetPosition = templetPosition;
            this.subPosition = subPosition;
            this.books = books;
        }
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A null list empties the page. firstPageRows is measured right after this rebuild, before any
     * addItems, so later pages never move it.
     */
    public void setItems(List<TempletInfo> list) {
        templets.clear();
        if (list != null) {
            templets.addAll(list);
        }
        rebuildRows();
        firstPageRows = rows.size();
        notifyDataSetChanged();
    }

    /**
     * rebuildRows recreates every row, but only the tail past the old row count is reported as
     * inserted; this holds while the earlier templates yield as many rows as before, which an Sj9
     * change keeps, since it swaps two lines for two lines. Null or empty pages do nothing.
     */
    public void addItems(List<TempletInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = rows.size();
        templets.addAll(list);
        rebuildRows();
        notifyItemRangeInserted(start, rows.size() - start);
    }

    /**
     * Binds every row again (the VIP state or the user changed).
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle == null ? "" : channelTitle;
    }

    /**
     * Marks the chosen tag in the tag rows holding it.
     */
    public void setSubTemplet(SubTempletInfo subTempletInfo) {
        if (subTempletInfo == null) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            // contains matches by equals, while the loop below compares by identity, so only the
            // very object passed is marked and every other tag in the row is cleared; each row
            // holding it is rebound.
            if (row.type == TYPE_XM0 && row.books.contains(subTempletInfo)) {
                for (SubTempletInfo item : row.books) {
                    item.isXm0Selected = item == subTempletInfo;
                }
                notifyItemChanged(i);
            }
        }
    }

    /**
     * The adapter position just past the first page; a first page of 12 rows gives 12.
     */
    public int getFastScrollPosition() {
        return firstPageRows;
    }

    /**
     * Covers stop loading while the list flings and start again when it rests.
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only SETTLING pauses; IDLE and DRAGGING both resume, so covers still load while a finger
        // drags the list.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(context).pauseRequests();
        } else {
            Glide.with(context).resumeRequests();
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Rows log their own shows when they are attached; nothing to do per scroll step.
    }

    /**
     * Positions come from the loop index, so a null template still takes up its index and later
     * templates keep positions equal to their index in templets.
     */
    private void rebuildRows() {
        rows.clear();
        for (int i = 0; i < templets.size(); i++) {
            addRows(templets.get(i), i);
        }
    }

    private void addRows(TempletInfo templet, int position) {
        if (templet == null) {
            return;
        }
        // A null items list counts as empty, so the cases below can call size and isEmpty without
        // a null check.
        List<SubTempletInfo> items = templet.items == null ? new ArrayList<SubTempletInfo>() : templet.items;
        switch (templet.viewType) {
            case TYPE_BN0:
            case TYPE_BN3:
            case TYPE_AD:
                // Banners need at least one item, while the ad row is added even with none; its
                // bind only calls refreshAd and reads no items.
                if (templet.viewType == TYPE_AD || !items.isEmpty()) {
                    rows.add(new Row(templet.viewType, templet, position, 0, items));
                }
                break;
            case TYPE_VIP:
                // Added whatever its items hold; its bind only refreshes the view.
                rows.add(new Row(TYPE_VIP, templet, position, 0, items));
                break;
            case TYPE_SJ13:
                // With fewer than three books the carousel falls back to a title and one Sj3 row
                // per book: two books give a title row, if the template has a title, then Sj3 rows
                // with subPosition 0 and 1.
                if (items.size() >= 3) {
                    rows.add(new Row(TYPE_SJ13, templet, position, 0, items));
                } else {
                    addTitle(templet, position);
                    addEach(TYPE_SJ3, templet, position, items);
                }
                break;
            case TYPE_DB2:
            case TYPE_XM0:
                // An empty strip or tag row is dropped together with its title.
                if (!items.isEmpty()) {
                    addTitle(templet, position);
                    rows.add(new Row(templet.viewType, templet, position, 0, items));
                }
                break;
            case TYPE_SJ3:
            case TYPE_SJ16:
            case TYPE_DB1:
            case TYPE_SJ17:
                if (!items.isEmpty()) {
                    addTitle(templet, position);
                    addEach(templet.viewType, templet, position, items);
                }
                break;
            case TYPE_GRID:
                if (!items.isEmpty()) {
                    addTitle(templet, position);
                    // Ten books make lines starting at 0, 4 and 8 that hold 4, 4 and 2 books.
                    addLines(TYPE_GRID, templet, position, items, GRID_COLUMNS);
                }
                break;
            case TYPE_SJ9:
                if (!items.isEmpty()) {
                    // The header row is added whether or not the template has a title; with more
                    // than six books it is a change title. Only the first page is laid out: eight
                    // books give a change title and lines at 0 and 3 holding books 0 to 5.
                    rows.add(new Row(items.size() > SJ9_PAGE ? ROW_TITLE_CHANGE : ROW_TITLE_MORE, templet, position, 0, items));
                    addLines(TYPE_SJ9, templet, position, items.subList(0, Math.min(SJ9_PAGE, items.size())), SJ9_COLUMNS);
                }
                break;
            // Types not listed, TYPE_LOAD_MORE among them, add no rows.
            default:
                break;
        }
    }

    private void addTitle(TempletInfo templet, int position) {
        // A blank or whitespace-only title gives no title row; the title row carries an empty book
        // list, since its bind passes only the template.
        if (templet.title != null && templet.title.trim().length() > 0) {
            rows.add(new Row(ROW_TITLE_MORE, templet, position, 0, new ArrayList<SubTempletInfo>()));
        }
    }

    private void addEach(int type, TempletInfo templet, int position, List<SubTempletInfo> items) {
        for (int i = 0; i < items.size(); i++) {
            // Each book gets its own row, whose subPosition is the book's index in the template's
            // items.
            List<SubTempletInfo> one = new ArrayList<>();
            one.add(items.get(i));
            rows.add(new Row(type, templet, position, i, one));
        }
    }

    private void addLines(int type, TempletInfo templet, int position, List<SubTempletInfo> items, int columns) {
        for (int i = 0; i < items.size(); i += columns) {
            // The slice is copied into a new list, so the row keeps its books if the source list
            // changes later; subPosition is the index of the line's first book.
            rows.add(new Row(type, templet, position, i, new ArrayList<>(items.subList(i, Math.min(i + columns, items.size())))));
        }
    }

    /**
     * "Change" of an Sj9 template: its next six books take the place of the ones shown.
     */
    public void changeBooks(TempletInfo templet) {
        // With six books or fewer one page already shows them all, so there is nothing to change.
        if (templet == null || templet.items == null || templet.items.size() <= SJ9_PAGE) {
            return;
        }
        int first = -1;
        int count = 0;
        int shownFrom = 0;
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            // Rows are matched by identity with the templet the click captured, so rows made from
            // another object with equal content are left alone.
            if (row.templet == templet && row.type == TYPE_SJ9) {
                if (first < 0) {
                    first = i;
                    // The first shown book's index in items tells which page is showing; indexOf
                    // uses equals, so a duplicate of that book earlier in the list would give the
                    // earlier index.
                    shownFrom = templet.items.indexOf(row.books.get(0));
                }
                count++;
            }
        }
        if (first < 0) {
            return;
        }
        int size = templet.items.size();
        // The next page starts six books on and wraps past the end: with eight books showing 0 to
        // 5, from is 6 and the next six are 6, 7, 0, 1, 2, 3; the press after that starts at 4.
        int from = (shownFrom + SJ9_PAGE) % size;
        List<SubTempletInfo> next = new ArrayList<>();
        for (int i = 0; i < SJ9_PAGE && i < size; i++) {
            next.add(templet.items.get((from + i) % size));
        }
        // The old lines lie together from first onwards, so removing at that same index count
        // times drops exactly them.
        for (int i = 0; i < count; i++) {
            rows.remove(first);
        }
        // indexOf uses equals, so an equal template earlier in the list would give its position
        // instead.
        int position = templets.indexOf(templet);
        List<Row> lines = new ArrayList<>();
        for (int i = 0; i < next.size(); i += SJ9_COLUMNS) {
            lines.add(new Row(TYPE_SJ9, templet, position, from + i, new ArrayList<>(next.subList(i, Math.min(i + SJ9_COLUMNS, next.size())))));
        }
        rows.addAll(first, lines);
        // Reported as a change, not a remove and insert; a full page gives two old lines and two
        // new ones, so the range covers exactly the swapped lines.
        notifyItemRangeChanged(first, Math.max(count, lines.size()));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type doubles as the view type, so holders are recycled only between rows of the
        // same type.
        return rows.get(position).type;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_BN0:
                view = new Bn0View(context, presenter);
                break;
            case TYPE_BN3:
                view = new Bn3View(context, presenter);
                break;
            case TYPE_AD:
                view = new BannnerStoreAdView(context);
                break;
            case TYPE_VIP:
                VipStoreView vipStoreView = new VipStoreView(context);
                vipStoreView.setTempletPresenter(presenter);
                view = vipStoreView;
                break;
            case TYPE_SJ13:
                view = new Sj13View(context, presenter);
                break;
            case TYPE_DB2:
                view = new Db2View(context, presenter);
                break;
            case TYPE_XM0:
                // The tag row is a sideways scroller holding one horizontal LinearLayout; the tag
                // views are added later by bindTags, which finds that layout as the scroller's
                // first child.
                HorizontalScrollView scrollView = new HorizontalScrollView(context);
                scrollView.setHorizontalScrollBarEnabled(false);
                LinearLayout tagLayout = new LinearLayout(context);
                tagLayout.setOrientation(LinearLayout.HORIZONTAL);
                int pad = DensityUtils.dip2px(context, 10);
                tagLayout.setPadding(pad, 0, pad, 0);
                scrollView.addView(tagLayout);
                view = scrollView;
                break;
            case TYPE_SJ3:
                Sj3View sj3View = new Sj3View(context);
                sj3View.setTempletPresenter(presenter);
                view = sj3View;
                break;
            case TYPE_SJ16:
                view = new Sj16View(presenter, context);
                break;
            case TYPE_SJ17:
                view = new Sj17View(presenter, context);
                break;
            case TYPE_DB1:
                view = new Db1View(context, presenter);
                break;
            case TYPE_GRID:
            case TYPE_SJ9:
                LinearLayout line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                int side = DensityUtils.dip2px(context, 9);
                line.setPadding(side, 0, side, 0);
                // A line gets a fixed number of equal-width cells (width 0, weight 1), four for a
                // grid and three for Sj9; cells without a book are still laid out and get a null
                // book on bind.
                int columns = viewType == TYPE_GRID ? GRID_COLUMNS : SJ9_COLUMNS;
                for (int i = 0; i < columns; i++) {
                    SigleBooKViewV cell = viewType == TYPE_GRID ? new SigleBooKViewV(context, presenter)
                            : new SigleBooKViewVSj9(context, presenter);
                    line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
                view = line;
                break;
            case ROW_TITLE_CHANGE:
                view = new SjChangeTitleView(context, presenter);
                break;
            case ROW_TITLE_MORE:
            // Any type not listed, ROW_TITLE_MORE included, gets a more-title view.
            default:
                view = new SjMoreTitleView(context, presenter);
                break;
        }
        // Every row gets VirtualLayoutManager layout params that span the full width and wrap the
        // height.
        view.setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        final Row row = rows.get(position);
        View view = holder.itemView;
        // The casts rely on onCreateViewHolder having built the view for the same type, which
        // holds because both switch on the row type.
        switch (row.type) {
            case TYPE_BN0:
                ((Bn0View) view).setData(row.templet, row.templetPosition);
                break;
            case TYPE_BN3:
                ((Bn3View) view).setData(row.templet, row.templetPosition);
                break;
            case TYPE_AD:
                ((BannnerStoreAdView) view).refreshAd();
                break;
            case TYPE_VIP:
                ((VipStoreView) view).refreshView();
                break;
            case TYPE_SJ13:
                ((Sj13View) view).bindData(row.templet, row.templetPosition);
                break;
            case TYPE_DB2:
                ((Db2View) view).bindData(row.templet, row.templetPosition);
                break;
            case TYPE_XM0:
                bindTags((LinearLayout) ((HorizontalScrollView) view).getChildAt(0), row);
                break;
            case TYPE_SJ3:
                ((Sj3View) view).bindData(row.templet, row.books.get(0), row.templet.items.size(), row.templetPosition, row.subPosition);
                break;
            case TYPE_SJ16:
                ((Sj16View) view).bindData(row.templet, row.books.get(0), row.templetPosition, row.subPosition);
                break;
            case TYPE_SJ17:
                ((Sj17View) view).bindData(row.templet, row.books.get(0), row.templetPosition, row.subPosition);
                break;
            case TYPE_DB1:
                ((Db1View) view).bindData(row.templet, row.books.get(0), row.templetPosition, row.subPosition);
                break;
            case TYPE_GRID:
            case TYPE_SJ9:
                LinearLayout line = (LinearLayout) view;
                for (int i = 0; i < line.getChildCount(); i++) {
                    // Cells past the line's books get null: a grid line with two books binds cells
                    // 2 and 3 with null. Each cell's index in the template is subPosition plus i.
                    SubTempletInfo book = i < row.books.size() ? row.books.get(i) : null;
                    ((SigleBooKViewV) line.getChildAt(i)).bindData(row.templet, book, row.templetPosition, row.subPosition + i);
                }
                break;
            case ROW_TITLE_CHANGE:
                SjChangeTitleView changeTitleView = (SjChangeTitleView) view;
                changeTitleView.bindData(row.templet);
                // The listener is set again on every bind and captures this row's templet, so a
                // recycled title view always changes the template it shows now.
                changeTitleView.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeBooks(row.templet);
                    }
                });
                break;
            case ROW_TITLE_MORE:
            default:
                ((SjMoreTitleView) view).bindData(row.templet, row.templetPosition, 0);
                break;
        }
    }

    private void bindTags(LinearLayout tagLayout, final Row row) {
        // Tag views are only added, never removed: the layout grows to the largest tag count bound
        // so far, and the views beyond this row's tags are hidden with GONE.
        while (tagLayout.getChildCount() < row.books.size()) {
            tagLayout.addView(new Xm0HTItemView(context));
        }
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            Xm0HTItemView tagView = (Xm0HTItemView) tagLayout.getChildAt(i);
            if (i >= row.books.size()) {
                tagView.setVisibility(View.GONE);
                continue;
            }
            final SubTempletInfo tag = row.books.get(i);
            // The tag's place in the row, captured for the click log.
            final int index = i;
            tagView.setVisibility(View.VISIBLE);
            tagView.bindData(tag);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is marked selected before the click is logged with the channel title
                    // and before the presenter handles the tag's action.
                    setSubTemplet(tag);
                    presenter.logItemClick(row.templet, row.templetPosition, tag, index, channelTitle, row.templet.type);
                    presenter.handleItemClick(tag.action, tag.type, tag.title, channelTitle);
                }
            });
        }
    }
}
