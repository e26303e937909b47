/*
 * Gives the marquee base view its content: one text view that fills the width, stays on a single
 * line and ends in an ellipsis when the notice is too long. It then marks itself as type 1.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dz.lib.utils.DensityUtils;

/**
 * The plain shelf marquee: one line of notice text in the notice's own colour (type 1).
 */
public class ShelfMarqueeView extends ShelfMarqueeBaseView {

    public ShelfMarqueeView(Context context) {
        super(context);
    }

    public ShelfMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateLayout(AttributeSet attrs) {
        setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(getContext());
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(Color.parseColor("#666666"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = DensityUtils.dip2px(getContext(), 15);
        // Horizontal padding is 15dp, and vertical padding is a third of it in integer pixels; for
        // example 45px gives 15px.
        text.setPadding(padding, padding / 3, padding, padding / 3);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Stored in the inherited contentView field before setType(1) runs.
        contentView = text;
        setType(1);
    }
}
