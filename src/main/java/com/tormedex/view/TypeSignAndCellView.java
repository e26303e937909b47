/*
 * Builds two 12sp orange text views in a row, the gift cell first and the sign-in text after it.
 * The constructor calls neither e() nor g(), so the sign text stays empty and the cell hidden
 * until the owner calls them.
 */
package com.tormedex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormedex.bean.CellRechargeBean;

import org.json.JSONObject;

import app.helper.UserSettings;

/**
 * The sign-in entry and the gift cell in the category title bar. e() refreshes the sign-in state
 * (signed today or not), g() the gift cell from the saved "GIFT_CELL" data (hidden when none).
 */
public class TypeSignAndCellView extends LinearLayout {

    private final TextView signView;
    private final TextView cellView;

    public TypeSignAndCellView(Context context) {
        this(context, null);
    }

    public TypeSignAndCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        cellView = new TextView(context);
        cellView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cellView.setTextColor(Color.parseColor("#FF6A3F"));
        // Hidden until g() finds a title.
        cellView.setVisibility(View.GONE);
        addView(cellView);
        signView = new TextView(context);
        signView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        signView.setTextColor(Color.parseColor("#FF6A3F"));
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        signView.setPadding(padding, 0, padding, 0);
        addView(signView);
    }

    public void e() {
        // Reads the signed-today flag on each call; nothing is cached here.
        signView.setText(UserSettings.getInstance().isTodaySigned() ? "已签到" : "签到");
    }

    public void g() {
        // Saved JSON under GIFT_CELL; an empty or missing value skips the parsing.
        String cellStr = UserSettings.init(getContext()).getStringValue("GIFT_CELL");
        String title = null;
        if (!TextUtils.isEmpty(cellStr)) {
            try {
                title = new CellRechargeBean().parseJSON(new JSONObject(cellStr)).title;
            } catch (Exception e) {
                title = null;
            }
        }
        cellView.setText(title);
        // An empty title hides the cell just as a missing one does.
        cellView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}
