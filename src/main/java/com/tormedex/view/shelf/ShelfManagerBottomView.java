package com.tormedex.view.shelf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;

import app.helper.UserSettings;
import app.view.ShelfEditView;
import ui.main.MainShelfFragment;

/**
 * The main screen's bar in the shelf's manage mode, in place of the tabs: select all, sort (by
 * reading time or name; the shelf's "done" keeps it), delete the selected books.
 */
public class ShelfManagerBottomView extends LinearLayout {
    public TextView allView;
    public TextView sortView;
    public TextView deleteView;
    public MainShelfFragment shelfUI;
    /**
     * The teen-mode shelf, when the bar serves the teen host.
     */
    public ShelfEditView teeShelfUI;
    /**
     * True while the select-all button offers to select every book, false while it offers to clear.
     */
    public boolean offersSelectAll = true;
    /**
     * The sort picked here ("0" reading time, "1" name), "" while none was picked.
     */
    public String sortType = "";

    public ShelfManagerBottomView(Context context) {
        this(context, null);
    }

    public ShelfManagerBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(DensityUtils.dip2px(context, 56));
        allView = createButton(R.id.shelf_bottom_all);
        sortView = createButton(R.id.shelf_bottom_sort);
        deleteView = createButton(R.id.shelf_bottom_delete);
        deleteView.setText(R.string.shelf_delete);
        allView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shelfUI != null) {
                    shelfUI.setAllSelected(shelfUI.shelfAdapter.isAllSelect());
                } else if (teeShelfUI != null) {
                    teeShelfUI.setAllChecked(offersSelectAll);
                }
            }
        });
        sortView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String current = sortType.isEmpty() ? UserSettings.init(getContext()).getBooksSort() : sortType;
                sortType = "1".equals(current) ? "0" : "1";
                showSort();
                if (shelfUI != null) {
                    shelfUI.sortShelf(Integer.parseInt(sortType));
                } else if (teeShelfUI != null) {
                    teeShelfUI.sortShelf(Integer.parseInt(sortType));
                }
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shelfUI != null) {
                    shelfUI.deleteSelectedBooks();
                } else if (teeShelfUI != null) {
                    teeShelfUI.deleteSelected();
                }
            }
        });
        resetView();
    }

    public final TextView createButton(int id) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#333333"));
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    public final void showSort() {
        String sort = sortType.isEmpty() ? UserSettings.init(getContext()).getBooksSort() : sortType;
        sortView.setText("1".equals(sort) ? R.string.shelf_sort_name : R.string.shelf_sort_time);
    }

    public void setMainShelfUI(MainShelfFragment shelfUI) {
        this.shelfUI = shelfUI;
    }

    public void setTeeShelfUI(ShelfEditView teeShelfUI) {
        this.teeShelfUI = teeShelfUI;
    }

    public String getShelfSortType() {
        return sortType;
    }

    public void resetView() {
        sortType = "";
        showSort();
        setAllSelectViewStatus(true);
    }

    public void resetStatus() {
        resetView();
    }

    /**
     * True (entering manage mode, or some book not selected) offers to select all; false, with
     * every book selected, offers to clear the selection.
     */
    public void setAllSelectViewStatus(boolean offersSelectAll) {
        this.offersSelectAll = offersSelectAll;
        allView.setText(offersSelectAll ? R.string.shelf_select_all : R.string.shelf_select_none);
    }

    public void setManageMenuSelectState(boolean enabled) {
        sortView.setEnabled(enabled);
        sortView.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setDeleteManageEnable(boolean enabled) {
        deleteView.setEnabled(enabled);
        deleteView.setTextColor(enabled ? Color.parseColor("#FF5213") : Color.parseColor("#999999"));
    }
}
