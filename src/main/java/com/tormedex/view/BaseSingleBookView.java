/*
 * Holds the binding of one store book: its template, the book and both positions. bindData stores
 * the binding, has the subclass fill its texts, sets the cover's play sign, loads the first cover
 * image and tries to log an exposure. The shown flag keeps exposure logging to at most once per
 * binding. onAttachedToWindow retries the log, so a view bound while detached logs when it
 * appears. Subclasses must create coverView in their constructor, because bindData uses it without
 * a null check.
 */
package com.tormedex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;

import app.helper.ImageLoader;
import app.presenter.ChannelPresenter2;

/**
 * A store book with its cover. A tap opens the book; coming into view logs its exposure once a
 * binding. Subclasses lay out the cover and the texts and show a bound book in them.
 */
public abstract class BaseSingleBookView extends LinearLayout {

    public AdapterImageView coverView;
    public ChannelPresenter2 templetPresenter;
    public TempletInfo templetInfo;
    public SubTempletInfo bookInfo;
    public int position;
    public int subPosition;
    public boolean shown;
    public long lastClickTime = 0;

    public BaseSingleBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Taps less than 500 ms after the previous tap are dropped. lastClickTime is
                // updated even for a dropped tap, so taps at 0, 400 and 800 ms open the book only
                // once.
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
        // Cleared before the null check, so that every new binding, even an empty one, may log
        // again.
        this.shown = false;
        // With no book, the texts and the cover keep whatever the previous binding showed.
        if (bookInfo == null) {
            return;
        }
        showBook(bookInfo);
        coverView.setSingBook(bookInfo.isSingBook());
        reloadCover();
        reportItemShow();
    }

    /**
     * Shows the texts and the cover's mark of a bound book (never null).
     */
    protected abstract void showBook(SubTempletInfo bookInfo);

    public void releaseCover() {
        if (coverView != null) {
            // Cancels any pending Glide load into the cover before the loader is called with a
            // null address.
            Glide.with(getContext()).clear(coverView);
            ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), coverView, null, -10);
        }
    }

    public void reloadCover() {
        // Only the first image address is used. A missing list, an empty list or an empty first
        // address leaves the current picture in place.
        if (coverView != null && bookInfo != null && bookInfo.img_url != null && bookInfo.img_url.size() > 0
                && !TextUtils.isEmpty(bookInfo.img_url.get(0))) {
            ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), coverView, bookInfo.img_url.get(0), -10);
        }
    }

    public final void reportItemShow() {
        // Skips when the exposure is already logged, when no presenter or book is bound, when the
        // view is detached, or when the presenter asks to skip. shown is set only when the log
        // call is actually made.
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
