/*
 * Shows one book entry in the search screen and opens that book's detail page when tapped. The
 * constructor inflates item_search_mark_itemview and installs the click handler. The owner must
 * assign book and the presenter before a tap does anything. Taps less than a second after the
 * previous tap are ignored.
 */
package com.tormedex.view.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.SimpleBookInfo;

import app.presenter.SearchView;

public class SearchMarkItemView extends RelativeLayout {


    /**
     * Assigned only from outside; while it is null or has an empty id, taps do nothing.
     */
    public SimpleBookInfo book;
    public SearchView presenter;
    public long lastClickTime = 0;

    public SearchMarkItemView(Context context) {
        this(context, null);
    }

    public void setSearchPresenter(SearchView searchPresenter) {
        this.presenter = searchPresenter;
    }

    public SearchMarkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildViews();
        initData();
        bindClick();
    }

    public final void initData() {

    }

    public final void initChildViews() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_search_mark_itemview, this);
        ImageView itemMarkView = (ImageView) layout.findViewById(R.id.imageview_label_book1);
        TextView bookNameTextView01 = (TextView) layout.findViewById(R.id.textview_label_book_name1);
    }

    public final void bindClick() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // The time is stored on every tap, ignored ones included, so a steady run of taps
                // under one second apart never opens the book.
                if (time - lastClickTime > 1000) {
                    if (book != null && !TextUtils.isEmpty(book.getBookId())) {
                        // The presenter is told about the result before the detail page opens, and
                        // the context is cast to Activity, so this view needs an Activity context.
                        presenter.showKeywordResult(book.getBookId(), 2);
                        BookDetailActivity.launch((Activity) getContext(),book.getBookId());
                    }
                }
                lastClickTime = time;


            }
        });
    }

}
