/*
 * Shows a quote from the reader with its book's title and sends both as plain text through the
 * system chooser. launch passes the text and the book id; initData looks the book up with BookDao
 * and keeps the quote and title in fields that the send button reuses.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.AbsSkinActivity;
import com.tormedex.database.bean.BookInfo;

import app.helper.BookDao;

/**
 * Sharing a selection of the reader's text: the quote with its book, sent through the system's
 * share sheet.
 */
public class ReaderShareActivity extends AbsSkinActivity {

    private String shareText;

    private String bookName;

    public static void launch(Activity activity, String text, String bookId) {
        Intent intent = new Intent(activity, ReaderShareActivity.class);
        intent.putExtra("shareText", text);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_share);
    }

    @Override
    public void initData() {
        shareText = getIntent().getStringExtra("shareText");
        BookInfo book = BookDao.findBook(this, getIntent().getStringExtra("bookId"));
        // A book that is not found leaves an empty title, shown as ——《》 below.
        bookName = book != null ? book.bookname : "";
        ((TextView) findViewById(R.id.share_quote)).setText(shareText);
        ((TextView) findViewById(R.id.share_book)).setText("——《" + bookName + "》");
    }

    @Override
    public void setListener() {
        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sent text puts the quote in quotation marks before the title: quote ABC from
                // book X is sent as “ABC”——《X》. createChooser lets the user pick the app each
                // time.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, "“" + shareText + "”——《" + bookName + "》");
                startActivity(Intent.createChooser(send, "分享到"));
            }
        });
    }

    @Override
    public String getTagName() {
        return "ReaderShareActivity";
    }
}
