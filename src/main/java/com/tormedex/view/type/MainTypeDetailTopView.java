/*
 * Builds three rows of tappable text entries: sort, sub-category and status, each in its own
 * horizontal scroll view. Each row is filled from a list of FilterBean marks, and the entry whose
 * value matches the shared filterBean is drawn as chosen and its title remembered. A tap re-marks
 * the row, writes that row's value into filterBean, resets the presenter's adapter and passes the
 * updated filter to the presenter. setFilterBean and setTypeDetailPresenter must be set before
 * taps do anything.
 */
package com.tormedex.view.type;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormedex.bean.MainTypeDetailBean;

import java.util.ArrayList;

import app.presenter.TypeDetailPresenter;

/**
 * The filter rows above a category's books: sort, sub-category and status (the last one can be
 * hidden). A tap on an entry puts its value into the filter and reloads the first page.
 */
public class MainTypeDetailTopView extends LinearLayout {

    /**
     * Chooses the presenter call a tap makes: onItemExpose when true, onItemClick when false, both
     * with 19 and the filter.
     */
    private final boolean isFull;
    /**
     * The filter shared with the presenter; taps change its fields in place.
     */
    private MainTypeDetailBean.FilterBean filterBean;
    private TypeDetailPresenter presenter;
    private final LinearLayout sortRow;
    private final LinearLayout categoryRow;
    private final LinearLayout statusRow;
    /**
     * The scroll view holding statusRow, so hiding it hides the whole status row.
     */
    private final View statusScroll;
    /**
     * Default titles, kept until fill finds a chosen entry or the user taps one.
     */
    private String sortTitle = "热门";
    private String categoryTitle = "全部";
    private String statusTitle = "全部";
    private int viewType;

    public MainTypeDetailTopView(Context context, boolean isFull) {
        super(context);
        this.isFull = isFull;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        sortRow = addRow();
        categoryRow = addRow();
        statusRow = addRow();
        // getParent is the scroll view because addRow puts each row inside one before returning
        // it.
        statusScroll = (View) statusRow.getParent();
    }

    private LinearLayout addRow() {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        scrollView.addView(row);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; rows stack in call order: sort, category,
        // status.
        addView(scrollView, new LayoutParams(-1, -2));
        return row;
    }

    /**
     * Set this before the set...Marks calls: fill asks isChosen, which marks nothing while this is
     * null.
     */
    public void setFilterBean(MainTypeDetailBean.FilterBean filterBean) {
        this.filterBean = filterBean;
    }

    public void setTypeDetailPresenter(TypeDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSortMarks(ArrayList<MainTypeDetailBean.FilterBean> marks) {
        fill(sortRow, marks, 0);
    }

    public void setCategoryMarks(ArrayList<MainTypeDetailBean.FilterBean> marks) {
        fill(categoryRow, marks, 1);
    }

    public void setStatusMarks(ArrayList<MainTypeDetailBean.FilterBean> marks) {
        fill(statusRow, marks, 2);
    }

    public void setStatueGone() {
        statusScroll.setVisibility(View.GONE);
    }

    /**
     * 1 while the rows sit in the list's header, 2 while they float above the list.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * The chosen sub-category's name.
     */
    public String getCurrentGHInfo() {
        return categoryTitle;
    }

    /**
     * The chosen sort, sub-category and status names, e.g. "热门,全部,全部".
     */
    public String getSubTitleStr() {
        return sortTitle + "," + categoryTitle + "," + statusTitle;
    }

    /**
     * Kind 0 compares sort, 1 compares categoryId, anything else compares status; TextUtils.equals
     * counts two nulls as equal.
     */
    private boolean isChosen(MainTypeDetailBean.FilterBean mark, int kind) {
        if (filterBean == null) {
            return false;
        }
        switch (kind) {
            case 0:
                return TextUtils.equals(mark.sort, filterBean.sort);
            case 1:
                return TextUtils.equals(mark.categoryId, filterBean.categoryId);
            default:
                return TextUtils.equals(mark.status, filterBean.status);
        }
    }

    private void fill(final LinearLayout row, ArrayList<MainTypeDetailBean.FilterBean> marks, final int kind) {
        // Clearing first makes each call replace the row; null marks leave it empty and keep the
        // stored title.
        row.removeAllViews();
        if (marks == null) {
            return;
        }
        for (final MainTypeDetailBean.FilterBean mark : marks) {
            final TextView entry = new TextView(getContext());
            // 8 dp vertical padding and 16 dp horizontal.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            entry.setPadding(padding * 2, padding, padding * 2, padding);
            entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            entry.setText(mark.title);
            boolean chosen = isChosen(mark, kind);
            select(entry, chosen);
            // If several entries match, the last one's title is what getSubTitleStr reports.
            if (chosen) {
                remember(kind, mark.title);
            }
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a filter or presenter the tap changes nothing, not even the
                    // highlight.
                    if (filterBean == null || presenter == null) {
                        return;
                    }
                    // Every child of a row is a TextView made by fill, so the cast holds.
                    for (int i = 0; i < row.getChildCount(); i++) {
                        select((TextView) row.getChildAt(i), row.getChildAt(i) == entry);
                    }
                    remember(kind, mark.title);
                    // Only the field of the tapped row changes; the other two keep their values.
                    if (kind == 0) {
                        filterBean.sort = mark.sort;
                    } else if (kind == 1) {
                        filterBean.categoryId = mark.categoryId;
                    } else {
                        filterBean.status = mark.status;
                    }
                    // The adapter is reset before the request, so the list holds only results for
                    // the new filter.
                    presenter.resetAdapter();
                    if (isFull) {
                        presenter.onItemExpose(19, filterBean);
                    } else {
                        presenter.onItemClick(19, filterBean);
                    }
                }
            });
            row.addView(entry);
        }
    }

    private void remember(int kind, String title) {
        if (kind == 0) {
            sortTitle = title;
        } else if (kind == 1) {
            categoryTitle = title;
        } else {
            statusTitle = title;
        }
    }

    /**
     * Sets the selected state as well as the colour, orange when chosen and grey otherwise.
     */
    private static void select(TextView entry, boolean selected) {
        entry.setSelected(selected);
        entry.setTextColor(selected ? Color.parseColor("#FF6A3F") : Color.parseColor("#666666"));
    }
}
