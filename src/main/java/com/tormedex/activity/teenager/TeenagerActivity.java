/*
 * Hosts a bottom tab bar built from MainTabManager's tabs and swaps the fragment area as tabs are
 * tapped. initView creates the manage bar, and initData fills the tab bar and opens tab 0.
 * setCurrentFragment hands the actual swap to Main2Activity.showTab with the current and the new
 * index. setBottomViewStatus lets the shelf trade the tab bar for its manage bar.
 */
package com.tormedex.activity.teenager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.activity.Main2Activity;
import com.tormedex.bean.MainTabBean;
import com.tormedex.view.shelf.ShelfManagerBottomView;

import java.util.List;

import app.helper.MainTabManager;

/**
 * The teen-mode host: the shelf, store and settings tabs of MainTabManager. Launching it clears
 * the screens of the normal app.
 */
public class TeenagerActivity extends IssActivity {
    private LinearLayout tabBar;
    private FrameLayout manageBar;
    /**
     * The teen shelf's manage-mode bar, shown in manageBar.
     */
    public ShelfManagerBottomView mShelfManagerBottomView;
    private List<MainTabBean> tabs;
    /**
     * One slot per tab, sized in initData; showTab receives the array along with the indexes.
     */
    private Fragment[] fragments;
    /**
     * -1 means nothing is shown yet, so the first setCurrentFragment(0) passes the same-tab check.
     */
    private int currentTab = -1;

    public static void launch(Context context) {
        Intent intent = new Intent(context, TeenagerActivity.class);
        // NEW_TASK lets a Context that is not an activity start this screen, and CLEAR_TASK drops
        // every activity already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenager);
    }

    @Override
    public void initView() {
        tabBar = findViewById(R.id.tee_tab_bar);
        manageBar = findViewById(R.id.tee_manage_bar);
        mShelfManagerBottomView = new ShelfManagerBottomView(this);
        manageBar.addView(mShelfManagerBottomView);
    }

    @Override
    public void initData() {
        // The tabs are initialised before they are read, so the list matches the manager's current
        // setup.
        MainTabManager.getInstance().initTabs();
        tabs = MainTabManager.getInstance().getTabs();
        fragments = new Fragment[tabs.size()];
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final MainTabBean tab : tabs) {
            View item = inflater.inflate(R.layout.item_main_tab, tabBar, false);
            TextView title = item.findViewById(R.id.tv_main_tab);
            title.setText(tab.title);
            title.setCompoundDrawablesWithIntrinsicBounds(0, tab.iconRes, 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches by the bean's own index, not by the loop position.
                    setCurrentFragment(tab.index);
                }
            });
            tabBar.addView(item);
        }
        // With no tabs, the range check in setCurrentFragment makes this call do nothing.
        setCurrentFragment(0);
    }

    @Override
    public void setListener() {
    }

    /**
     * Shows the fragment of the tab at index, creating it the first time.
     */
    public void setCurrentFragment(int index) {
        // Tapping the current tab, or passing an index outside the tab list, does nothing.
        if (index < 0 || index >= tabs.size() || index == currentTab) {
            return;
        }
        Main2Activity.showTab(getSupportFragmentManager(), R.id.tee_content, tabBar, tabs, fragments, currentTab, index);
        currentTab = index;
    }

    /**
     * The shelf's manage mode: the manage bar takes the tab bar's place while visible.
     */
    public void setBottomViewStatus(int visibility) {
        manageBar.setVisibility(visibility);
        // INVISIBLE rather than GONE keeps the tab bar's space. For example, VISIBLE hides the tab
        // bar, while GONE or INVISIBLE for the manage bar brings the tab bar back.
        tabBar.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    public void statusBarColor(int colorRes) {
        getImmersionBar().statusBarColor(colorRes).statusBarDarkFont(true).init();
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public String getTagName() {
        return "TeenagerActivity";
    }
}
