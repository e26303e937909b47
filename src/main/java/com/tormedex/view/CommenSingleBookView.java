package com.tormedex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;

import app.helper.ImageLoader;
import app.presenter.ChannelPresenter2;

/**
 * A book row: cover on the left, title, intro and author on the right. A tap opens the book;
 * coming into view logs its exposure once a binding.
 */
public class CommenSingleBookView extends LinearLayout {

    public AdapterImageView coverView;
    public TextView titleView;
    public TextView introView;
    public TextView authorView;
    public ChannelPresenter2 templetPresenter;
    public TempletInfo templetInfo;
    public SubTempletInfo bookInfo;
    public int position;
    public int subPosition;
    public boolean shown;
    public long lastClickTime = 0;

    public CommenSingleBookView(Context context) {
        this(context, (AttributeSet) null);
    }

    public CommenSingleBookView(Context context, ChannelPresenter2 presenter) {
        this(context, (AttributeSet) null);
        this.templetPresenter = presenter;
    }

    public CommenSingleBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = DensityUtils.dip2px(context, 15);
        setPadding(pad, pad / 2, pad, pad / 2);
        coverView = new AdapterImageView(context);
        addView(coverView, new LayoutParams(DensityUtils.dip2px(context, getCoverWidthDp()), DensityUtils.dip2px(context, getCoverWidthDp() * 4 / 3)));
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = pad * 2 / 3;
        addView(textLayout, textParams);
        titleView = newText(context, 16, "#3A4A5A", 1);
        introView = newText(context, 13, "#868686", 2);
        authorView = newText(context, 12, "#A0A0A0", 1);
        textLayout.addView(titleView);
        textLayout.addView(introView);
        textLayout.addView(authorView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if (now - lastClickTime > 500 && templetPresenter != null && bookInfo != null) {
                    templetPresenter.markClickedBook(bookInfo);
                    templetPresenter.clickBook(templetInfo, position, bookInfo, subPosition, "");
                }
                lastClickTime = now;
            }
        });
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

    public void setTempletPresenter(ChannelPresenter2 presenter) {
        this.templetPresenter = presenter;
    }

    public void bindData(TempletInfo templetInfo, SubTempletInfo bookInfo, int position, int subPosition) {
        this.templetInfo = templetInfo;
        this.bookInfo = bookInfo;
        this.position = position;
        this.subPosition = subPosition;
        this.shown = false;
        if (bookInfo == null) {
            return;
        }
        titleView.setText(bookInfo.title);
        introView.setText(bookInfo.desc);
        authorView.setText(bookInfo.author);
        coverView.setMark(bookInfo.isVipBook() ? "VIP" : "");
        coverView.setSingBook(bookInfo.isSingBook());
        reloadCover();
        reportItemShow();
    }

    public void releaseCover() {
        if (coverView != null) {
            Glide.with(getContext()).clear(coverView);
            ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), coverView, null, -10);
        }
    }

    public void reloadCover() {
        if (coverView != null && bookInfo != null && bookInfo.img_url != null && bookInfo.img_url.size() > 0
                && !TextUtils.isEmpty(bookInfo.img_url.get(0))) {
            ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), coverView, bookInfo.img_url.get(0), -10);
        }
    }

    public final void reportItemShow() {
        if (shown || templetPresenter == null || bookInfo == null || !isAttachedToWindow()
                || templetPresenter.shouldSkipLog()) {
            return;
        }
        shown = true;
        bookInfo.setCommonType("3");
        templetPresenter.logItemShow(templetInfo, position, bookInfo, subPosition);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportItemShow();
    }
}
