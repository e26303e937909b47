/*
 * Lays out a padded horizontal strip of two empty text views with fixed ids, so code elsewhere can
 * find them by id and set their text; the strip shows nothing until then.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;

/**
 * Style7's strip under the shelf title: today's reading minutes (tv_minus) and the sign text
 * (tv_sign), which the shelf fills in.
 */
public class ShelfStyle7TittleBottomView extends LinearLayout {

    public ShelfStyle7TittleBottomView(Context context) {
        this(context, null);
    }

    public ShelfStyle7TittleBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(context, 15);
        setPadding(padding, padding / 3, padding, padding / 3);
        TextView minus = new TextView(context);
        minus.setId(R.id.tv_minus);
        // Weight 1 gives tv_minus all the width that tv_sign does not need, which pushes tv_sign
        // to the right end.
        addView(minus, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView sign = new TextView(context);
        sign.setId(R.id.tv_sign);
        addView(sign, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
