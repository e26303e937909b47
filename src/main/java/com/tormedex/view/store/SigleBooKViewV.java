package com.tormedex.view.store;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.view.AdapterImageView;

import app.helper.ImageLoader;
import app.presenter.ChannelPresenter2;

/**
 * One cell of a book grid: the cover with its badge above the title and a second line (the
 * author here). A tap opens the book; coming into view logs its exposure once a binding.
 */
public class SigleBooKViewV extends LinearLayout {

    public AdapterImageView coverView;
    public TextView titleView;
    public TextView subView;
    public ChannelPresenter2 templetPresenter;
    public TempletInfo templetInfo;
    public SubTempletInfo bookInfo;
    public int position;
    public int subPosition;
    public boolean shown;
    public long lastClickTime = 0;

    public SigleBooKViewV(Context context) {
        this(context, (AttributeSet) null);
    }

    public SigleBooKViewV(Context context, ChannelPresenter2 presenter) {
        this(context, (AttributeSet) null);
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
        titleParams.topMargin = pad;
        addView(titleView, titleParams);
        subView = new TextView(context);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        subView.setTextColor(Color.parseColor("#868686"));
        subView.setSingleLine(true);
        subView.setEllipsize(TextUtils.TruncateAt.END);
        addView(subView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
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
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(bookInfo.title);
        subView.setText(getSubText(bookInfo));
        if (bookInfo.isVipBook()) {
            coverView.setMark("VIP");
        } else if (bookInfo.isLimitFree()) {
            coverView.setBookMark("限免", "#FF5C10");
        } else {
            coverView.setMark("");
        }
        coverView.setSingBook(bookInfo.isSingBook());
        reloadCover();
        reportItemShow();
    }

    /**
     * The second line under the title.
     */
    public String getSubText(SubTempletInfo bookInfo) {
        return bookInfo.author;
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
