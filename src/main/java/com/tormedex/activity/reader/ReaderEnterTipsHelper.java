package com.tormedex.activity.reader;

import android.text.TextUtils;

import com.tormedex.database.bean.BookInfo;

import java.util.HashSet;

import app.helper.ToastUtils;

/**
 * The tip the server sends with a chapter's business info ("prompt_tips"), shown once a book
 * while the app runs: type "2" as a long toast, any other type as a short one.
 */
public class ReaderEnterTipsHelper {

    private static ReaderEnterTipsHelper instance;

    private final HashSet<String> shownBooks = new HashSet<>();

    public static synchronized ReaderEnterTipsHelper getInstance() {
        if (instance == null) {
            instance = new ReaderEnterTipsHelper();
        }
        return instance;
    }

    public void on322RequestBack(BookInfo bookInfo, String tips, String tipsType) {
        if (bookInfo == null || TextUtils.isEmpty(tips) || !shownBooks.add(bookInfo.bookid)) {
            return;
        }
        if ("2".equals(tipsType)) {
            ToastUtils.showLong(tips);
        } else {
            ToastUtils.show(tips);
        }
    }
}
