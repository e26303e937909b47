/*
 * Builds a row with a weighted title and two 40dp icons, search then menu. Both icons pass through
 * one shared one-second click guard. Search opens the search screen, and the menu opens the manage
 * dialog only after setMainShelfUI has supplied the shelf fragment. refreshTitle shows or hides
 * the search icon from a style check and a stored user setting, and it can be called again to
 * re-apply them.
 */
package com.tormedex.view.shelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.activity.shelf.DialogShelfMenuManage;

import app.helper.UserSettings;
import app.helper.VersionChecker;
import ui.main.MainShelfFragment;

/**
 * The shelf's title bar: the title, the search entry and the shelf menu (manage books, grid or
 * list).
 */
public class ShelfTitleView extends LinearLayout {
    public TextView titleView;
    public ImageView searchView;
    public ImageView menuView;
    public MainShelfFragment shelfUI;
    /**
     * Time of the last accepted icon tap in ms; it starts at 0, so the first tap is always
     * accepted.
     */
    public long lastClickTime = 0L;

    public ShelfTitleView(Context context) {
        this(context, null);
    }

    public ShelfTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(context, 15);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(DensityUtils.dip2px(context, 48));
        titleView = new TextView(context);
        titleView.setText(R.string.shelf_title);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // createIcon adds each icon as it is made, so creation order is the on-screen order after
        // the title.
        searchView = createIcon(R.id.shelf_title_search, android.R.drawable.ic_menu_search);
        menuView = createIcon(R.id.shelf_title_menu, android.R.drawable.ic_menu_more);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickAllowed()) {
                    // Casts the context, so the view must be created with an Activity context.
                    SearchActivity.launch((Activity) getContext());
                }
            }
        });
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check runs first, so a tap while no fragment is set does not use up the
                // click guard.
                if (shelfUI != null && clickAllowed()) {
                    DialogShelfMenuManage menu = new DialogShelfMenuManage((Activity) getContext(), shelfUI);
                    menu.setMainShelfUI(shelfUI);
                    menu.showAsDropDown(menuView, 0, 10);
                }
            }
        });
        // Must run after searchView is created, since it sets that icon's visibility.
        refreshTitle();
    }

    public final ImageView createIcon(int id, int res) {
        ImageView icon = new ImageView(getContext());
        icon.setId(id);
        icon.setImageResource(res);
        int size = DensityUtils.dip2px(getContext(), 40);
        addView(icon, new LayoutParams(size, size));
        return icon;
    }

    public final boolean clickAllowed() {
        long now = System.currentTimeMillis();
        // Shared by both icons: a search tap at 5000 ms blocks a menu tap at 5800 ms, while a tap
        // at 6100 ms passes and becomes the new last time.
        if (now - lastClickTime > 1000L) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public void setMainShelfUI(MainShelfFragment shelfUI) {
        this.shelfUI = shelfUI;
    }

    /**
     * The search entry hides in the styles that allow it while the server asks so.
     */
    public void refreshTitle() {
        // Hidden only when both checks hold; otherwise it is made visible again, so a later call
        // can bring it back.
        boolean hidden = VersionChecker.isSearchHideStyle() && UserSettings.init(getContext()).isShelfSearchHidden();
        searchView.setVisibility(hidden ? GONE : VISIBLE);
    }
}
