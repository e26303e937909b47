/*
 * Builds the row in code: a cover getCoverWidthDp() dp wide and four thirds as tall, then a
 * vertical column of three text lines that takes the remaining width. showBook, called from the
 * base class's bindData, fills the three texts and either sets a VIP badge on the cover or clears
 * it.
 */
package com.tormedex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;

import app.presenter.ChannelPresenter2;

/**
 * A book row: cover on the left, title, intro and author on the right.
 */
public class CommenSingleBookView extends BaseSingleBookView {

    public TextView titleView;
    public TextView introView;
    public TextView authorView;

    public CommenSingleBookView(Context context) {
        this(context, (AttributeSet) null);
    }

    public CommenSingleBookView(Context context, ChannelPresenter2 presenter) {
        this(context, (AttributeSet) null);
        // Set after the chained constructor, so the presenter is in place before any bindData; the
        // base class's tap and exposure checks depend on it.
        this.templetPresenter = presenter;
    }

    public CommenSingleBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = DensityUtils.dip2px(context, 15);
        setPadding(pad, pad / 2, pad, pad / 2);
        coverView = new AdapterImageView(context);
        // With the default width the cover is 60 dp by 80 dp, since 60 * 4 / 3 is 80 in integer
        // math.
        addView(coverView, new LayoutParams(DensityUtils.dip2px(context, getCoverWidthDp()), DensityUtils.dip2px(context, getCoverWidthDp() * 4 / 3)));
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        // The gap between cover and text is two thirds of the 15 dp pad, rounded down in pixels.
        // For example, a 30 px pad gives a 20 px gap.
        textParams.leftMargin = pad * 2 / 3;
        addView(textLayout, textParams);
        titleView = newText(context, 16, "#3A4A5A", 1);
        introView = newText(context, 13, "#868686", 2);
        authorView = newText(context, 12, "#A0A0A0", 1);
        textLayout.addView(titleView);
        textLayout.addView(introView);
        textLayout.addView(authorView);
    }

    /**
     * Width of the cover in dp; the height is 4/3 of it.
     */
    public int getCoverWidthDp() {
        return 60;
    }

    private static TextView newText(Context context, int sp, String color, int lines) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(Color.parseColor(color));
        textView.setMaxLines(lines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(0, DensityUtils.dip2px(context, 2), 0, DensityUtils.dip2px(context, 2));
        return textView;
    }

    @Override
    protected void showBook(SubTempletInfo bookInfo) {
        titleView.setText(bookInfo.title);
        introView.setText(bookInfo.desc);
        authorView.setText(bookInfo.author);
        // An empty mark clears the badge, so a view reused for a non-VIP book drops the previous
        // badge.
        coverView.setMark(bookInfo.isVipBook() ? "VIP" : "");
    }
}
