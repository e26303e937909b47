/*
 * Shows one recommended book as a vertical cell of cover, name and author inflated from a layout,
 * and opens that book's detail page when tapped. The constructor inflates the layout and wires the
 * click. bindData must run before a tap does anything, because onClick returns early while book is
 * null. Each tap logs an analytics event with the book id and then launches the detail page.
 */
package com.tormedex.view.bookdetail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookInfoResBeanInfo;

import analytics.StatisticsManager;

import app.helper.ImageLoader;

/**
 * A recommended book: cover and name. Mode 4 is the fixed-width cell of the detail page's
 * horizontal row. A tap opens the book's own detail page.
 */
public class RecommendBookView extends LinearLayout implements View.OnClickListener {

    public int mode;
    public ImageView coverView;
    public TextView nameView;
    public TextView authorView;
    public BookInfoResBeanInfo.OtherBook book;
    public BookDetailInfoResBean fromDetail;
    public int index;

    public RecommendBookView(Context context, int mode) {
        super(context);
        this.mode = mode;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_recommend_book, this, true);
        coverView = findViewById(R.id.iv_recommend_cover);
        nameView = findViewById(R.id.tv_recommend_name);
        authorView = findViewById(R.id.tv_recommend_author);
        // Only mode 4 gets fixed layout params here: 84dp wide with a 12dp right margin, so cells
        // in a horizontal row keep equal width and spacing. Other modes keep whatever params their
        // parent gives.
        if (mode == 4) {
            LayoutParams params = new LayoutParams(DensityUtils.dip2px(context, 84), LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtils.dip2px(context, 12);
            setLayoutParams(params);
        }
        setOnClickListener(this);
    }

    public void bindData(BookInfoResBeanInfo.OtherBook book, int index, BookDetailInfoResBean fromDetail) {
        this.book = book;
        this.index = index;
        this.fromDetail = fromDetail;
        nameView.setText(book.bookName);
        authorView.setText(book.author);
        // The default icon shows until the cover loads, and stays if it cannot load.
        ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), coverView, book.coverWap, R.drawable.aa_default_icon);
    }

    @Override
    public void onClick(View v) {
        // A tap before bindData, or from a view whose context is not an Activity, does nothing,
        // since the launch needs an Activity.
        if (book == null || !(getContext() instanceof Activity)) {
            return;
        }
        // The event is logged before the launch, so it is recorded even when the tap leaves this
        // page.
        StatisticsManager.getInstance().logEvent("sjxq", "tjsj", book.bookId, null, "");
        BookDetailActivity.launch((Activity) getContext(), book.bookId);
    }
}
