/*
 * Lays out one sideways-scrolling row of SigleBooKViewV cells, each 96 dp wide, inside 9 dp of
 * padding at both ends. bindData reuses cells across bindings. It adds cells only when a template
 * has more books than there are cells, and it hides any surplus with GONE, so the cell list never
 * shrinks. onVisible and onInvisible walk the same list to drive each cell's exposure report.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;

import java.util.ArrayList;
import java.util.List;

import app.presenter.ChannelPresenter2;

/**
 * The Db2 template: the template's books in one row that scrolls sideways. Its cells log their
 * exposure while the page is visible: onVisible logs the bound books again after onInvisible.
 */
public class Db2View extends HorizontalScrollView {

    public ChannelPresenter2 presenter;
    public LinearLayout rowLayout;
    public List<SigleBooKViewV> cells = new ArrayList<>();

    public Db2View(Context context, ChannelPresenter2 presenter) {
        super(context);
        this.presenter = presenter;
        setHorizontalScrollBarEnabled(false);
        rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = DensityUtils.dip2px(context, 9);
        rowLayout.setPadding(pad, 0, pad, 0);
        addView(rowLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindData(TempletInfo templetInfo, int position) {
        // A null template or a null item list binds as empty, which hides every existing cell.
        List<SubTempletInfo> items = templetInfo == null || templetInfo.items == null
                ? new ArrayList<SubTempletInfo>() : templetInfo.items;
        while (cells.size() < items.size()) {
            SigleBooKViewV cell = new SigleBooKViewV(getContext(), presenter);
            rowLayout.addView(cell, new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 96),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            cells.add(cell);
        }
        for (int i = 0; i < cells.size(); i++) {
            SigleBooKViewV cell = cells.get(i);
            if (i < items.size()) {
                cell.setVisibility(VISIBLE);
                // i is the book's place in the row; the cell may still make itself INVISIBLE when
                // the book is null.
                cell.bindData(templetInfo, items.get(i), position, i);
            } else {
                cell.setVisibility(GONE);
            }
        }
        // Puts a reused row back at its first book.
        scrollTo(0, 0);
    }

    public void onVisible() {
        for (SigleBooKViewV cell : cells) {
            // Surplus cells set to GONE and null-book cells set to INVISIBLE are skipped, so only
            // bound books report.
            if (cell.getVisibility() == VISIBLE) {
                cell.reportItemShow();
            }
        }
    }

    public void onInvisible() {
        for (SigleBooKViewV cell : cells) {
            // Every cell is cleared, hidden ones included.
            cell.shown = false;
        }
    }
}
