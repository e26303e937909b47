/*
 * Vertical container that inflates a titled, horizontally scrolling row and fills it with one
 * RecommendBookView per book. The constructor runs initView, which reads an optional title from
 * the styled attributes and keeps the inner content layout. fillBooks then depends on that layout:
 * it clears it, adds one card per book in list order and scrolls back to the start.
 */
package com.tormedex.view.bookdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookInfoResBeanInfo;

import app.helper.ListUtils;

import java.util.List;

/**
 * 横向列表控件
 */
public class DetailHorizonPeopleView extends LinearLayout {

    /**
     * Row inside the horizontal scroll view that receives the book cards. It is set in initView
     * and replaced wholesale by each fillBooks call.
     */
    public LinearLayout contentLayout;

    public DetailHorizonPeopleView(Context context) {
        this(context, null);
    }
    public DetailHorizonPeopleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_book_detail_people_horizon, this, true);
        HorizontalScrollView scrollview = findViewById(R.id.hs_people_layout);
        // fillViewport stretches the content to at least the scroll view's width, so a short list
        // still spans the full row.
        scrollview.setFillViewport(true);
        contentLayout = findViewById(R.id.ll_people_content);
        // The styleable comes from a different R class than the layout. getString(0) reads the
        // attribute at index 0 of that styleable.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.ishugui.R.styleable.DetailHorizonPeopleView, 0, 0);
        if (typedArray != null) {
            String name = typedArray.getString(0);
            typedArray.recycle();
            // A missing or empty title keeps whatever text the inflated layout already shows.
            if (!TextUtils.isEmpty(name)) {
                TextView textView = findViewById(R.id.textView_title);
                textView.setText(name);
            }
        }
    }

    public void fillBooks(List<BookInfoResBeanInfo.OtherBook> books, BookDetailInfoResBean detailInfoResBean) {
        // Clearing happens before the empty check, so a null or empty list leaves an empty row
        // rather than stale cards.
        contentLayout.removeAllViews();
        if (ListUtils.isEmpty(books)) {
            return;
        }
        int size = books.size();
        for (int i = 0; i < size; i++) {
            BookInfoResBeanInfo.OtherBook book = books.get(i);
            RecommendBookView recommendBookView = new RecommendBookView(getContext(), 4);
            // Each card gets its position in the list (0 for the first book) together with the
            // shared detail bean.
            recommendBookView.bindData(book, i, detailInfoResBean);
            contentLayout.addView(recommendBookView);
        }
        // Resets the horizontal scroll view's offset to the origin after refilling.
        ((HorizontalScrollView) findViewById(R.id.hs_people_layout)).scrollTo(0, 0);
    }
}
