/*
 * Builds a vertical cell in code: a cover 112 dp high, a title of up to two lines and a
 * single-line second text, all inside 6 dp of padding. bindData sets the cell's visibility from
 * whether a book is given, then hands over to BaseSingleBookView.bindData. showBook fills the
 * texts and picks the cover badge. getSubText supplies the second line, which is the author here.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.view.AdapterImageView;
import com.tormedex.view.BaseSingleBookView;

import app.presenter.ChannelPresenter2;

/**
 * One cell of a book grid: the cover with its badge above the title and a second line (the
 * author here).
 */
public class SigleBooKViewV extends BaseSingleBookView {

    public TextView titleView;
    public TextView subView;

    public SigleBooKViewV(Context context) {
        this(context, (AttributeSet) null);
    }

    public SigleBooKViewV(Context context, ChannelPresenter2 presenter) {
        this(context, (AttributeSet) null);
        // The presenter is set after the shared constructor has built the views.
        this.templetPresenter = presenter;
    }

    public SigleBooKViewV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = DensityUtils.dip2px(context, 6);
        setPadding(pad, pad, pad, pad);
        coverView = new AdapterImageView(context);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 112)));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTextColor(Color.parseColor("#3A4A5A"));
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The padding value is reused as the gap between the cover and the title.
        titleParams.topMargin = pad;
        addView(titleView, titleParams);
        subView = new TextView(context);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        subView.setTextColor(Color.parseColor("#868686"));
        subView.setSingleLine(true);
        subView.setEllipsize(TextUtils.TruncateAt.END);
        addView(subView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void bindData(TempletInfo templetInfo, SubTempletInfo bookInfo, int position, int subPosition) {
        // INVISIBLE rather than GONE keeps the cell's space, so a row keeps its shape. Db2View's
        // onVisible then skips this cell.
        setVisibility(bookInfo == null ? INVISIBLE : VISIBLE);
        super.bindData(templetInfo, bookInfo, position, subPosition);
    }

    @Override
    protected void showBook(SubTempletInfo bookInfo) {
        titleView.setText(bookInfo.title);
        subView.setText(getSubText(bookInfo));
        // VIP comes first, then the limited-free text badge in its own colour, so a book that is
        // both shows only VIP.
        if (bookInfo.isVipBook()) {
            coverView.setMark("VIP");
        } else if (bookInfo.isLimitFree()) {
            coverView.setBookMark("限免", "#FF5C10");
        } else {
            // The mark is cleared because a cell can be rebound to another book.
            coverView.setMark("");
        }
    }

    /**
     * The second line under the title.
     */
    public String getSubText(SubTempletInfo bookInfo) {
        // A null author leaves the line empty, since TextView shows null as no text.
        return bookInfo.author;
    }
}
