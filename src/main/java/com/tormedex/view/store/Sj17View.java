/*
 * Shows one book card with a cover badge, title, score, intro and author, and logs an exposure
 * each time it is attached to a window. The presenter constructor chains to the layout constructor
 * and then stores the presenter. bindData stores the book and positions that reportItemShow reads
 * later. The card sets no click handling of its own.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.view.AdapterImageView;

import app.helper.ImageLoader;

import app.presenter.ChannelPresenter2;

public class Sj17View extends RelativeLayout {

    public Context context;
    public AdapterImageView coverView;
    public TextView titleView;
    public TextView introView;
    public TextView authorView;
    public TextView scoreView;

    public SubTempletInfo bookInfo;

    public ChannelPresenter2 templetPresenter;
    public int position;
    public TempletInfo templetInfo;
    public int subPosition;

    public Sj17View(ChannelPresenter2 templetPresenter, Context context) {
        this(context, null);
        this.templetPresenter = templetPresenter;
    }

    public Sj17View(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
        initData();
        initListeners();
    }

    /**
     * A null book leaves earlier content in place; otherwise the positions and data are stored for
     * logging before the views are filled.
     */
    public void bindData(TempletInfo templetInfo, SubTempletInfo bookInfo, int position, int subPosition) {
        if (bookInfo == null) {
            return;
        }
        this.subPosition = subPosition;
        this.templetInfo = templetInfo;
        this.bookInfo = bookInfo;
        this.position = position;

        // Badge precedence is VIP, then free, then limited-time free, else the mark is cleared so
        // a reused card shows no stale badge.
        if (this.bookInfo.isVipBook()) {
            coverView.setMark("VIP");
        } else if (this.bookInfo.isFreeBookOrUser()) {
            coverView.setBookMark(getContext().getString(R.string.free), getContext().getString(R.string.color_book_free_tag));
        } else if (this.bookInfo.isLimitFree()) {
            coverView.setBookMark("限免", "#FF5C10");
        } else {
            coverView.setMark("");
        }
        coverView.setSingBook(this.bookInfo.isSingBook());
        // Only the first URL is used; the cover is not loaded when img_url is null or empty.
        if (bookInfo.img_url != null && !bookInfo.img_url.isEmpty()) {
            ImageLoader.getInstance().loadImageFromContext(context, coverView, bookInfo.img_url.get(0));
        }

        titleView.setText(bookInfo.title);
        scoreView.setText(bookInfo.score);
        introView.setText(bookInfo.desc);
        authorView.setText(bookInfo.author);
    }

    public final void initViews() {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 15dp padding on the sides and top, none below.
        int padding = DensityUtils.dip2px(context, 15);
        setPadding(padding, padding, padding, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.view_store_sj17, this);

        coverView = (AdapterImageView) view.findViewById(R.id.imageview);
        titleView = (TextView) view.findViewById(R.id.textview_title);
        introView = (TextView) view.findViewById(R.id.textview_intro);
        authorView = (TextView) view.findViewById(R.id.textview_author);
        scoreView = (TextView) view.findViewById(R.id.textview_score);
    }

    public final void initData() {
    }

    public final void initListeners() {
    }

    /**
     * Nothing is logged without a presenter or a bound book, or when the presenter asks to skip;
     * otherwise the item is tagged with common type "3" first.
     */
    public final void reportItemShow() {
        if (templetPresenter == null) {
            return;
        }

        if (bookInfo == null) {
            return;
        }

        if (templetPresenter.shouldSkipLog()) {
            return;
        }
        bookInfo.setCommonType("3");
        templetPresenter.logItemShow(templetInfo, subPosition, bookInfo, position);
    }

    /**
     * Runs on every attach, so re-attaching after scrolling away logs the item again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportItemShow();
    }


}
