/*
 * Shows one book on the teenager-mode shelf as a vertical cell built from an inflated layout.
 * bindData fills it from a BookInfo and keeps that book for getBookInfo, and the check box appears
 * only in manage mode.
 */
package com.tormedex.view.teenager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.database.bean.BookInfo;

import app.helper.ImageLoader;

/**
 * 青少年模式书架的一本书：封面、书名，管理模式下的勾选框。
 */
public class TeeShelfItemBookView extends LinearLayout {

    public ImageView coverView;
    public TextView nameView;
    public CheckBox checkBox;
    public BookInfo bookInfo;

    public TeeShelfItemBookView(Context context) {
        this(context, null);
    }

    public TeeShelfItemBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The same 8 dp padding goes on all four sides, converted to pixels for this screen.
        int pad = DensityUtils.dip2px(context, 8);
        setPadding(pad, pad, pad, pad);
        // Passing true attaches the layout's views to this view, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.view_tee_shelf_item_book, this, true);
        coverView = findViewById(R.id.tee_book_cover);
        nameView = findViewById(R.id.tee_book_name);
        checkBox = findViewById(R.id.tee_book_check);
    }

    public void bindData(BookInfo bookInfo, boolean manageMode, boolean selected) {
        this.bookInfo = bookInfo;
        nameView.setText(bookInfo.bookname);
        // The cover is loaded only for a non-empty URL; otherwise coverView is left as it was.
        if (!TextUtils.isEmpty(bookInfo.coverurl)) {
            ImageLoader.getInstance().loadImageWithContext(getContext(), coverView, bookInfo.coverurl);
        }
        // GONE rather than INVISIBLE, so the box takes no room outside manage mode; its checked
        // state is set either way so it is correct once shown.
        checkBox.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selected);
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public ImageView getImageViewBookCover() {
        return coverView;
    }
}
