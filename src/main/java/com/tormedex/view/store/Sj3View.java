/*
 * Shows one book row with a cover, title, author, intro and up to two tag labels, opens the book
 * on a debounced click and logs an exposure when attached to a window. The presenter comes from
 * setTempletPresenter after construction. bindData stores the row, book and positions that the
 * click handler and reportItemShow read. releaseCover and reloadCover let a caller drop and
 * restore the cover image without rebinding.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.view.AdapterImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.ImageLoader;
import app.helper.VersionChecker;

import app.presenter.ChannelPresenter2;

import java.util.List;

public class Sj3View extends RelativeLayout {

    public Context context;
    public AdapterImageView coverView;
    public TextView titleView;
    public TextView introView;
    public TextView authorView;
    public TextView markView1;
    public TextView markView2;

    public TempletInfo templetInfo;
    public SubTempletInfo bookInfo;
    public ChannelPresenter2 templetPresenter;
    public int position;
    public int subPosition;


    public Sj3View(Context context) {

        this(context, null);
    }

    public Sj3View(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews(attrs);
        initData();
        initListeners();
    }

    /**
     * Until this is called, clicks open nothing and no exposure is logged.
     */
    public void setTempletPresenter(ChannelPresenter2 templetPresenter) {
        this.templetPresenter = templetPresenter;
    }

    /**
     * bookInfo must be non-null, since its fields are read directly. index becomes position and
     * subIndex becomes subPosition, and both are passed on by the click and the log.
     */
    public void bindData(TempletInfo templetInfo, SubTempletInfo bookInfo, int count, int index, int subIndex) {
        this.templetInfo = templetInfo;
        this.subPosition = subIndex;
        this.bookInfo = bookInfo;
        this.position = index;
        titleView.setText(bookInfo.title);
        introView.setText(bookInfo.desc);
        authorView.setText(bookInfo.author);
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

        // Only the first URL is used; with no URL no load starts, so the cover keeps what it
        // showed before.
        String imgUrl = "";
        if (bookInfo.img_url != null && bookInfo.img_url.size() > 0) {
            imgUrl = bookInfo.img_url.get(0);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), coverView, imgUrl, -10);
        }

        List<String> bookMarks = bookInfo.book_marks;
        // Two or more tags fill both labels with the first two, one tag fills the first and hides
        // the second, and none hides both.
        if (bookMarks != null && bookMarks.size() > 0) {
            if (bookMarks.size() > 1) {
                markView1.setText(bookMarks.get(0));
                markView1.setVisibility(View.VISIBLE);
                markView2.setText(bookMarks.get(1));
                markView2.setVisibility(View.VISIBLE);
            } else {
                markView1.setText(bookMarks.get(0));
                markView1.setVisibility(View.VISIBLE);
                markView2.setVisibility(View.GONE);
            }
        } else {
            markView1.setVisibility(View.GONE);
            markView2.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any pending Glide load on the cover, then loads a null URL so only the placeholder
     * shows.
     */
    public void releaseCover() {
        if (coverView != null) {
            Glide.with(getContext()).clear(coverView);
            ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), coverView, null, -10);
        }
    }

    public final void initViews(AttributeSet attrs) {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.com_common_item_selector);
        int paddingTop = DensityUtils.dip2px(context, 12);
        int paddingBottom = DensityUtils.dip2px(context, 14);
        int padding = 0;
        // Horizontal padding is 16dp when VersionChecker.isKnownStyle() holds and 20dp otherwise;
        // top is 12dp and bottom 14dp.
        if (VersionChecker.isKnownStyle()) {
            padding = DensityUtils.dip2px(context, 16);
        } else {
            padding = DensityUtils.dip2px(context, 20);
        }
        setPadding(padding, paddingTop, padding, paddingBottom);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_sj3_bak, this);
        coverView = view.findViewById(R.id.imageview);
        titleView = view.findViewById(R.id.textview_title);
        authorView = view.findViewById(R.id.textview_author);
        introView = view.findViewById(R.id.textview_intro);
        markView1 = view.findViewById(R.id.tv_mark_1);
        markView2 = view.findViewById(R.id.tv_mark_2);
    }

    public final void initData() {
    }

    /**
     * Time of the previous click in milliseconds, updated on every click, ignored ones included.
     */
    public long lastClickTime = 0;

    public final void initListeners() {
        setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {

                long currentTime = System.currentTimeMillis();
                // Drops clicks within 500 ms of the previous one. Since lastClickTime starts at 0,
                // the first click always passes. Because it moves on each click, steady tapping
                // stays blocked: taps 300 ms apart open the book only on the first, and a tap 400
                // ms after that is dropped too.
                if (currentTime - lastClickTime > 500) {

                    if (templetInfo != null && templetPresenter != null) {
                        templetPresenter.markClickedBook(bookInfo);
                        templetPresenter.clickBook(templetInfo, subPosition, bookInfo, position, "");
                    }
                }
                lastClickTime = currentTime;
                // Reports the click to the analytics helper whether or not it was dropped.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Nothing is logged without a presenter or a bound book, or when the presenter says to skip;
     * the item is tagged with common type "3" before logging.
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

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportItemShow();
    }

    /**
     * Loads the cover again from the bound book's first URL, for example after releaseCover; it
     * does nothing before bindData.
     */
    public void reloadCover() {
        if (coverView != null && bookInfo != null) {
            String imgUrl = "";
            if (bookInfo.img_url != null && bookInfo.img_url.size() > 0) {
                imgUrl = bookInfo.img_url.get(0);
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), coverView, imgUrl, -10);
            }
        }
    }
}
