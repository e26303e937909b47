/*
 * Rebuilds its row on each bindData call. Every call removes the old items, then inflates one grid
 * item for each of at most the first three books. Each item gets the book's title, author and
 * cover, and a tap on it opens the book's detail page.
 */
package com.tormedex.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.classify.ClassifyBook;

import java.util.List;

import app.helper.ImageLoader;
import app.presenter.ClassifyFilter;

/**
 * The first three books of a category list, side by side with their covers; a tap opens the book.
 */
public class ClassifyChannelTop3View extends LinearLayout {

    private final Activity activity;

    public ClassifyChannelTop3View(Activity activity, ClassifyFilter filter) {
        super(activity);
        this.activity = activity;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void bindData(List<ClassifyBook> books) {
        removeAllViews();
        if (books == null) {
            return;
        }
        // Fewer than three books gives fewer items; a null list leaves the row empty.
        for (int i = 0; i < books.size() && i < 3; i++) {
            // Final so that the click listener can read this book's id.
            final ClassifyBook book = books.get(i);
            View item = LayoutInflater.from(activity).inflate(R.layout.item_category_grid, this, false);
            ImageView cover = item.findViewById(R.id.imageview_item_cover);
            TextView title = item.findViewById(R.id.textview_item_title);
            TextView sub = item.findViewById(R.id.textview_item_sub);
            title.setText(book.bookName);
            sub.setText(book.author);
            ImageLoader.getInstance().loadImage(activity, cover, book.coverWap);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailActivity.launch(activity, book.bookId);
                }
            });
            // Zero width with weight 1 splits the row equally, so one, two or three items each
            // take all, a half or a third of it.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
