package com.tormedex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.AbsLoadActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.ResetChannelBean;

import org.json.JSONObject;

import app.helper.UserSettings;

/**
 * Offers the book the user came to the app for (the channel's OCPC book): "read" opens its page.
 * The pending offer kept in the settings is used up either way.
 */
public class OcpcBookDialog extends AbsLoadActivity {
    public ResetChannelBean.Book book;

    public static void launch(Context context, String bookJson) {
        Intent intent = new Intent(context, OcpcBookDialog.class);
        intent.putExtra("book", bookJson);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launch(Context context, ResetChannelBean.Book book) {
        Intent intent = new Intent(context, OcpcBookDialog.class);
        intent.putExtra("ocpcBook", book);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shelf_common);
    }

    @Override
    public void initData() {
        book = (ResetChannelBean.Book) getIntent().getSerializableExtra("ocpcBook");
        String json = getIntent().getStringExtra("book");
        if (book == null && !TextUtils.isEmpty(json)) {
            try {
                book = new ResetChannelBean.Book().parseJSON(new JSONObject(json));
            } catch (Exception e) {
                book = null;
            }
        }
        UserSettings.getInstance().setVipOrderInfo("");
        if (book == null || TextUtils.isEmpty(book.bookId)) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.dialog_shelf_title)).setText("为你找到这本书");
        ((TextView) findViewById(R.id.dialog_shelf_content)).setText("《" + book.bookName + "》");
        ((TextView) findViewById(R.id.dialog_shelf_cancel)).setText("关闭");
        ((TextView) findViewById(R.id.dialog_shelf_confirm)).setText("立即阅读");
    }

    @Override
    public void setListener() {
        findViewById(R.id.dialog_shelf_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.dialog_shelf_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (book != null) {
                    BookDetailActivity.launch(OcpcBookDialog.this, book.bookId);
                }
                finish();
            }
        });
    }

    @Override
    public String getTagName() {
        return "OcpcBookDialog";
    }
}
