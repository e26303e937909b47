/*
 * Builds a white row, at least 48dp tall, of three text views: a cancel label, a centred title
 * that shows a selected count, and a done label. The caller attaches the two click listeners and
 * calls setTitleText with the current count whenever the selection changes.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;

/**
 * The title bar of the shelf's manage mode: cancel, the count of selected books, done.
 */
public class ShelfManagerTitleView extends LinearLayout {
    public TextView cancelView;
    public TextView titleView;
    public TextView okView;

    public ShelfManagerTitleView(Context context) {
        this(context, null);
    }

    public ShelfManagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(DensityUtils.dip2px(context, 48));
        // createText only builds and styles each label, and the constructor adds them itself in
        // cancel, title, done order, which is their left-to-right order.
        cancelView = createText(R.id.shelf_manager_cancel, context.getString(R.string.shelf_manage_cancel));
        titleView = createText(R.id.shelf_manager_title, "");
        okView = createText(R.id.shelf_manager_ok, context.getString(R.string.shelf_manage_ok));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(cancelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the title take all the space the two labels leave, so cancel
        // sits at the left edge and done at the right.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(okView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Runs after titleView exists, so the title starts with a count of 0 rather than the empty
        // text it was created with.
        setTitleText(0);
    }

    public final TextView createText(int id, String text) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        int padding = DensityUtils.dip2px(getContext(), 15);
        // Vertical padding is half the horizontal in integer pixels; for example 45px gives 22px.
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    public void setTitleText(int count) {
        // The count fills the format argument of the title string resource.
        titleView.setText(getContext().getString(R.string.shelf_manage_title, count));
    }

    public void setShelfManagerCacelListener(OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setShelfManagerOkListener(OnClickListener listener) {
        okView.setOnClickListener(listener);
    }
}
