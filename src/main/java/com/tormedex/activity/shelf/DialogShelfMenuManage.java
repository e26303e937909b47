/*
 * Builds a white drop-down popup with two text items: one to manage shelf books and one to switch
 * the shelf's display mode. Each tap dismisses the popup first and then calls the
 * MainShelfFragment. showAsDropDown refreshes the mode item's label from UserSettings every time
 * the popup opens. A tap on that item flips the stored mode between 1 and 2 through the fragment.
 * The listeners read the shelfUI field at tap time, so setMainShelfUI can change the target after
 * construction.
 */
package com.tormedex.activity.shelf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;

import app.helper.UserSettings;
import ui.main.MainShelfFragment;

/**
 * The shelf's drop-down menu: manage books (select, delete, sort) and switch between covers and
 * rows.
 */
public class DialogShelfMenuManage extends PopupWindow {
    public Activity activity;
    public MainShelfFragment shelfUI;
    public TextView manageView;
    public TextView modeView;

    public DialogShelfMenuManage(Activity activity, MainShelfFragment shelfUI) {
        super(activity);
        this.activity = activity;
        this.shelfUI = shelfUI;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        manageView = createItem(content, R.id.shelf_menu_manage, activity.getString(R.string.shelf_menu_manage));
        modeView = createItem(content, R.id.shelf_menu_mode, "");
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touch and a background drawable together let a tap outside the popup
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (DialogShelfMenuManage.this.shelfUI != null) {
                    DialogShelfMenuManage.this.shelfUI.showMessage("");
                }
            }
        });
        modeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (DialogShelfMenuManage.this.shelfUI != null) {
                    // Flips the mode: 2 becomes 1, and 1 or any other value becomes 2.
                    int mode = UserSettings.init(DialogShelfMenuManage.this.activity).getShelfShowMode();
                    DialogShelfMenuManage.this.shelfUI.setShelfMode(mode == 2 ? 1 : 2);
                }
            }
        });
    }

    public final TextView createItem(LinearLayout content, int id, String text) {
        TextView item = new TextView(activity);
        item.setId(id);
        item.setText(text);
        item.setTextColor(Color.parseColor("#333333"));
        // Padding is 15dp on the left, two thirds of that at top and bottom, and double it on the
        // right. For example, 45px at density 3 gives 30px at top and bottom and 90px on the
        // right.
        int padding = DensityUtils.dip2px(activity, 15);
        item.setPadding(padding, padding * 2 / 3, padding * 2, padding * 2 / 3);
        content.addView(item);
        return item;
    }

    public void setMainShelfUI(MainShelfFragment shelfUI) {
        this.shelfUI = shelfUI;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        int mode = UserSettings.init(activity).getShelfShowMode();
        // Mode 2 shows the grid label; any other mode shows the list label.
        modeView.setText(mode == 2 ? R.string.shelf_menu_grid : R.string.shelf_menu_list);
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
