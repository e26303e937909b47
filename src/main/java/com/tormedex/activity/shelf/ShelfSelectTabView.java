/*
 * Draws a horizontal row of text tabs from a list of ShelfTabBean and marks selected tabs by their
 * tabMode, not by their index. bindData copies the beans and picks the selected mode, and rebuild
 * recreates every tab view from tabData and currentTabMode. A tap goes through refreshTabStatus,
 * which redraws this view and pushes the new mode to the bound copy before the listener hears of
 * it. Two copies stay in step only when bindOtherTabView is set.
 */
package com.tormedex.activity.shelf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.lib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's two tabs, "recommend" and "my shelf". One copy floats over the list; a second one is
 * an item inside the list (bindOtherTabView, at itemPosition) so the floating one can show when
 * the inner one scrolls away.
 */
public class ShelfSelectTabView extends LinearLayout {

    public interface TabChangeClickListener {
        void onTabChanged(int position, ShelfTabBean tabBean);
    }

    public static class ShelfTabBean {
        public String tabName;
        public int tabImage;
        public int tabMode;

        public ShelfTabBean(String tabName, int tabImage, int tabMode) {
            this.tabName = tabName;
            this.tabImage = tabImage;
            this.tabMode = tabMode;
        }

        public int getTabMode() {
            return tabMode;
        }

        public void setTabMode(int tabMode) {
            this.tabMode = tabMode;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public void setTabImage(int tabImage) {
            this.tabImage = tabImage;
        }
    }

    /**
     * Owned by this view: bindData copies into it and rebuild reads it, so a direct change to the
     * list shows only after the next rebuild.
     */
    public final List<ShelfTabBean> tabData = new ArrayList<>();
    public TabChangeClickListener tabChangeClickListener;
    /**
     * The other copy of the tabs (for the floating bar: the one inside the list).
     */
    public ShelfSelectTabView bindOtherTabView;
    /**
     * The list position of the inner copy.
     */
    public int itemPosition = -1;
    /**
     * Mode of the selected tab, -1 until bindData or refreshTabStatus sets one. Every tab whose
     * mode equals it is drawn selected, so two beans with the same mode both light up.
     */
    public int currentTabMode = -1;

    public ShelfSelectTabView(Context context) {
        this(context, null);
    }

    public ShelfSelectTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Sets 10dp of side padding and half that above and below. The halving is integer
        // division, so 15px sides give 7px top and bottom.
        int padding = DensityUtils.dip2px(context, 10);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public List<ShelfTabBean> getTabData() {
        return tabData;
    }

    public void setTabChangeClickListener(TabChangeClickListener listener) {
        tabChangeClickListener = listener;
    }

    /**
     * Shows the tabs with the one at position selected.
     */
    public void bindData(List<ShelfTabBean> list, int position) {
        // The copy is skipped when the caller passes tabData itself, as from getTabData. Clearing
        // first would empty the very list that addAll then reads.
        if (list != tabData) {
            tabData.clear();
            tabData.addAll(list);
        }
        // An out-of-range position keeps the previous selection; for example, position 2 with two
        // tabs leaves currentTabMode as it was.
        if (position >= 0 && position < tabData.size()) {
            currentTabMode = tabData.get(position).getTabMode();
        }
        rebuild();
    }

    /**
     * Marks the tab of the given mode selected.
     */
    public void refreshTabStatus(int tabMode) {
        currentTabMode = tabMode;
        rebuild();
        // The mode check ends the mutual call. A sets mode 2 and calls B; B sets 2 and, if bound
        // back to A, finds A already at 2 and stops.
        if (bindOtherTabView != null && bindOtherTabView.currentTabMode != tabMode) {
            bindOtherTabView.refreshTabStatus(tabMode);
        }
    }

    public final void rebuild() {
        // All tabs are thrown away and recreated, so the selection styling is never patched in
        // place.
        removeAllViews();
        for (int i = 0; i < tabData.size(); i++) {
            final int position = i;
            final ShelfTabBean bean = tabData.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(bean.tabName);
            tab.setGravity(Gravity.CENTER);
            boolean selected = bean.getTabMode() == currentTabMode;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 17 : 15);
            tab.setTextColor(selected ? Color.parseColor("#222222") : Color.parseColor("#999999"));
            tab.setSelected(selected);
            // An id of zero or less means no icon; a positive id is drawn on the tab's right side.
            if (bean.tabImage > 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, bean.tabImage, 0);
            }
            int padding = DensityUtils.dip2px(getContext(), 10);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state changes in both copies before the listener runs. The listener runs
                    // even when the tapped tab was already selected.
                    refreshTabStatus(bean.getTabMode());
                    if (tabChangeClickListener != null) {
                        tabChangeClickListener.onTabChanged(position, bean);
                    }
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
