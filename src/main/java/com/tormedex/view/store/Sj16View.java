/*
 * Shows one book card with a cover badge, title, click count, intro and up to two tags. A click
 * opens the book through the presenter, and an exposure is logged each time the view is attached
 * to a window. bindData stores the row and book data that both the click handler and
 * reportItemShow read later, so an unbound view neither opens nor logs anything.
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
import app.helper.ViewUtils;

import app.presenter.ChannelPresenter2;

import java.util.List;

public class Sj16View extends RelativeLayout {

    public Context context;
    public AdapterImageView coverView;
    public TextView titleView;
    public TextView introView;
    public TextView markView;
    public TextView numView;

    public SubTempletInfo bookInfo;

    public ChannelPresenter2 templetPresenter;
    public int position;
    public TempletInfo templetInfo;
    public int subPosition;

    /**
     * Chains to the layout constructor first, so the views and click listener exist before the
     * presenter is stored; both read the presenter only when they fire.
     */
    public Sj16View(ChannelPresenter2 templetPresenter, Context context) {
        this(context, null);
        this.templetPresenter = templetPresenter;
    }

    public Sj16View(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
        initData();
        initListeners();
    }

    /**
     * A null book leaves all earlier state and content untouched.
     */
    public void bindData(TempletInfo templetInfo, SubTempletInfo bookInfo, int position, int subPosition) {
        if (bookInfo == null) {
            return;
        }
        this.subPosition = subPosition;
        this.templetInfo = templetInfo;
        this.bookInfo = bookInfo;
        this.position = position;

        // Badge precedence is VIP, then free, then limited-time free with its own label and
        // colour. Otherwise the mark is cleared, so a reused view shows no stale badge.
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
        numView.setText(bookInfo.clickNum);
        introView.setText(bookInfo.desc);
        // The brackets are escaped because the pattern is a regular expression; each match of the
        // bracketed tag in the intro gets the highlight colour.
        ViewUtils.highlightMatches(introView, "\\[主编说\\]", getResources().getColor(R.color.color_100_d9a746));

        List<String> list = bookInfo.book_marks;
        // A null list hides markView and returns early; an empty list hides it too.
        if (list == null) {
            markView.setVisibility(View.GONE);
            return;
        }
        // Two or more tags show the first two joined by " | ", for example ["A","B","C"] as "A |
        // B"; further tags are dropped.
        if (list.size() >= 2) {
            String strB = list.get(0) + " | " + list.get(1);
            markView.setText(strB);
            markView.setVisibility(View.VISIBLE);
        } else if (list.size() == 1) {
            markView.setText(list.get(0));
            markView.setVisibility(View.VISIBLE);
        } else {
            markView.setVisibility(View.GONE);
        }
    }

    public final void initViews() {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 15dp on the sides and top, none at the bottom.
        int padding = DensityUtils.dip2px(context, 15);
        setPadding(padding, padding, padding, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.view_store_sj16, this);

        coverView = (AdapterImageView) view.findViewById(R.id.imageview);
        titleView = (TextView) view.findViewById(R.id.textview_title);
        introView = (TextView) view.findViewById(R.id.textview_intro);
        markView = (TextView) view.findViewById(R.id.textview_mark);
        numView = (TextView) view.findViewById(R.id.textview_num);
    }

    public final void initData() {
    }

    /**
     * A book opens as in the other rows, through the presenter the view was given (read at the click).
     */
    public final void initListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (templetPresenter != null && bookInfo != null) {
                    templetPresenter.markClickedBook(bookInfo);
                    templetPresenter.clickBook(templetInfo, position, bookInfo, subPosition, "");
                }
            }
        });
    }

    /**
     * Nothing is logged without a presenter or a bound book, or when the presenter says to skip.
     * Otherwise the item is tagged with common type "3" before logging.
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
     * Logs on every attach, so a view scrolled out and back in logs again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportItemShow();
    }


}
