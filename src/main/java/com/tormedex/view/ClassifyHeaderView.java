/*
 * Builds four horizontally scrolling rows of selectable text entries. The category and
 * sub-category rows sit directly in the header; the sort and status rows sit inside filterView at
 * its bottom. Each setter clears its row and adds one entry per item. A tap recolours the row so
 * only the tapped entry is selected, then passes the row's type key, id and title to the
 * presenter.
 */
package com.tormedex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormedex.bean.classify.ClassifyLevelThree;
import com.tormedex.bean.classify.ClassifyLevelTwo;
import com.tormedex.bean.classify.ClassifyRank;
import com.tormedex.bean.classify.ClassifyStatus;

import java.util.ArrayList;

import app.presenter.ClassifyPresenter;

/**
 * The filter header of a category list: a row of categories, a row of the chosen category's
 * sub-categories, and the filter bar (sort and status rows) that the list can lift out to float
 * above it while scrolling. A tap on an entry selects it and has the presenter reload the list.
 */
public class ClassifyHeaderView extends LinearLayout {

    private ClassifyPresenter presenter;
    private String categoryId;
    private final LinearLayout levelTwoRow;
    private final LinearLayout markRow;
    /**
     * Holds rankRow and statusRow. It may have another parent while lifted out, so the methods
     * below test its parent before acting.
     */
    private final LinearLayout filterView;
    private final LinearLayout rankRow;
    private final LinearLayout statusRow;

    public ClassifyHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // The order of these calls is the vertical order on screen; filterView is added last, so
        // it is the bottom child.
        levelTwoRow = addRow(this);
        markRow = addRow(this);
        filterView = new LinearLayout(context);
        filterView.setOrientation(VERTICAL);
        filterView.setBackgroundColor(Color.WHITE);
        rankRow = addRow(filterView);
        statusRow = addRow(filterView);
        addView(filterView, new LayoutParams(-1, -2));
    }

    /**
     * Wraps a new horizontal row in a scroll view, adds the scroll view to parent with full width
     * and wrapped height, and returns the row that entries go into.
     */
    private LinearLayout addRow(ViewGroup parent) {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        scrollView.addView(row);
        parent.addView(scrollView, new LayoutParams(-1, -2));
        return row;
    }

    public void setPresenter(ClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Must be set before setLevelTwos, which preselects the category whose id equals it. A tap on
     * a category entry also updates it.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setLevelTwos(ArrayList<ClassifyLevelTwo> levelTwos) {
        levelTwoRow.removeAllViews();
        if (levelTwos == null) {
            return;
        }
        for (ClassifyLevelTwo levelTwo : levelTwos) {
            addEntry(levelTwoRow, "cid", levelTwo.id, levelTwo.title, TextUtils.equals(levelTwo.id, categoryId));
        }
    }

    public void setCategoryMarks(ArrayList<ClassifyLevelThree> marks) {
        markRow.removeAllViews();
        if (marks == null) {
            return;
        }
        // Unlike categories, sub-categories, sorts and statuses always preselect their first
        // entry.
        for (int i = 0; i < marks.size(); i++) {
            ClassifyLevelThree mark = marks.get(i);
            addEntry(markRow, "tid", mark.id, mark.title, i == 0);
        }
    }

    public void setRanks(ArrayList<ClassifyRank> ranks) {
        rankRow.removeAllViews();
        if (ranks == null) {
            return;
        }
        for (int i = 0; i < ranks.size(); i++) {
            addEntry(rankRow, "sort", ranks.get(i).id, ranks.get(i).title, i == 0);
        }
    }

    public void setStatusList(ArrayList<ClassifyStatus> statusList) {
        statusRow.removeAllViews();
        if (statusList == null) {
            return;
        }
        for (int i = 0; i < statusList.size(); i++) {
            addEntry(statusRow, "status", statusList.get(i).id, statusList.get(i).title, i == 0);
        }
    }

    private void addEntry(final LinearLayout row, final String type, final String id, final String title, boolean selected) {
        final TextView entry = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        entry.setPadding(padding * 2, padding, padding * 2, padding);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        entry.setText(title);
        entry.setTag(id);
        select(entry, selected);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only entries in the same row change selection. Every child of a row is an entry
                // made here, so the cast holds.
                for (int i = 0; i < row.getChildCount(); i++) {
                    select((TextView) row.getChildAt(i), row.getChildAt(i) == entry);
                }
                if ("cid".equals(type)) {
                    categoryId = id;
                }
                // Without a presenter the tap still changes the selection but reloads nothing.
                if (presenter != null) {
                    presenter.applyFilter(type, id, title);
                }
            }
        });
        row.addView(entry);
    }

    private static void select(TextView entry, boolean selected) {
        entry.setSelected(selected);
        entry.setTextColor(selected ? Color.parseColor("#FF6A3F") : Color.parseColor("#666666"));
    }

    /**
     * The height of the rows above the filter bar: scrolled past it, the bar floats.
     */
    public int getAllRecyclerViewHeight() {
        // While the bar is inside the header its height is subtracted; once lifted out, the
        // header's own height no longer includes it. Example: a 300 px header with a 100 px bar
        // gives 200 in both cases.
        return Math.max(0, getHeight() - (filterView.getParent() == this ? filterView.getHeight() : 0));
    }

    /**
     * Takes the filter bar out of the header, for the list to show it floating.
     */
    public View getFilterView() {
        // Removes the bar from whichever parent holds it, the header or a floating container,
        // because a view can have only one parent.
        if (filterView.getParent() instanceof ViewGroup) {
            ((ViewGroup) filterView.getParent()).removeView(filterView);
        }
        return filterView;
    }

    /**
     * Puts the filter bar back at the bottom of the header.
     */
    public void restoreFilterView() {
        // If the bar is already in the header, a second call leaves it where it is.
        if (filterView.getParent() == this) {
            return;
        }
        if (filterView.getParent() instanceof ViewGroup) {
            ((ViewGroup) filterView.getParent()).removeView(filterView);
        }
        // Appended after the other rows, which puts it back at the bottom.
        addView(filterView, new LayoutParams(-1, -2));
    }
}
