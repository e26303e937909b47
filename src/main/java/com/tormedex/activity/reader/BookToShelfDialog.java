/*
 * Dialog built entirely in its constructor, with a title, a message and two buttons, and shown
 * from the reader. Both buttons log a click to StatisticsManager with the book id and the reader's
 * params and then finish the ReaderActivity passed in; the positive one first writes the shelf
 * entry through addToShelf. The message adds the first recommended book only when that book is
 * present and has a name.
 */
package com.tormedex.activity.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.RecommendBookBean;
import com.tormedex.database.bean.BookInfo;

import java.util.HashMap;

import analytics.StatisticsManager;
import app.helper.BookDao;
import app.helper.ToastUtils;

/**
 * Asked when leaving the reader of a book not on the shelf: add it, or leave without it. Either
 * answer closes the reader; the book the server recommends for it is named in the message.
 */
public class BookToShelfDialog extends AlertDialog {

    /**
     * Reader screen that either button closes.
     */
    private final ReaderActivity activity;

    private final BookInfo bookInfo;

    private final HashMap<String, String> readerParams;

    public BookToShelfDialog(ReaderActivity activity, BookInfo bookInfo, String openFrom, HashMap<String, String> readerParams, RecommendBookBean recommendBook) {
        super(activity);
        this.activity = activity;
        this.bookInfo = bookInfo;
        this.readerParams = readerParams;
        setTitle("加入书架");
        String message = "喜欢《" + bookInfo.bookname + "》就加入书架吧，方便下次阅读";
        // Only the first recommended book is looked at; a null bean, null or empty list, null
        // first entry or empty name leaves the plain prompt.
        if (recommendBook != null && recommendBook.books != null && !recommendBook.books.isEmpty()) {
            BookSimpleBean first = recommendBook.books.get(0);
            if (first != null && !TextUtils.isEmpty(first.bookName)) {
                message += "\n读过本书的人还在读《" + first.bookName + "》";
            }
        }
        setMessage(message);
        // A touch outside the dialog does not dismiss it, so closing goes through the buttons or a
        // cancel.
        setCanceledOnTouchOutside(false);
        setButton(BUTTON_POSITIVE, "加入书架", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addToShelf();
                // The click is logged before the reader is finished.
                StatisticsManager.getInstance().logClick("ydq", "jrsj_tc_qd", BookToShelfDialog.this.bookInfo.bookid, BookToShelfDialog.this.readerParams, null);
                BookToShelfDialog.this.activity.finish();
            }
        });
        setButton(BUTTON_NEGATIVE, "暂不加入", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsManager.getInstance().logClick("ydq", "jrsj_tc_qx", BookToShelfDialog.this.bookInfo.bookid, BookToShelfDialog.this.readerParams, null);
                BookToShelfDialog.this.activity.finish();
            }
        });
    }

    private void addToShelf() {
        // A fresh BookInfo carrying only the id, the shelf state and the time goes to
        // BookDao.updateBook, so the reader's own bookInfo object is not changed.
        BookInfo book = new BookInfo();
        book.bookid = bookInfo.bookid;
        book.addBookToShelf();
        // Current time in milliseconds, stored as a string.
        book.time = "" + System.currentTimeMillis();
        BookDao.updateBook(activity, book);
        ToastUtils.show("已加入书架");
    }
}
