/*
 * Reads the book, the chapter and an optional recommendation from the intent, closing if the book
 * or chapter is missing, and shows which chapter is missing plus the first recommended book. The
 * retry button runs retry, which fetches the chapter on a ThreadHelper thread. On success,
 * saveContent writes the text to the chapter's file and catalog row, and back on the UI thread the
 * reader opens on the reloaded chapter and this screen closes; otherwise a message is shown.
 * showDialog and dissMissDialog bracket the whole fetch.
 */
package com.tormedex.activity.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.AbsSkinActivity;
import com.tormedex.bean.MissContentBeanInfo;
import com.tormedex.bean.RecommendBookBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.api.BookApi;
import app.helper.BookDao;
import app.helper.ThreadHelper;

/**
 * Shown instead of the reader for a chapter whose content is missing (deleted or empty on the
 * server's side when it was loaded): asks the server for the chapter again and, when it comes,
 * opens it in the reader.
 */
public class MissingContentActivity extends AbsSkinActivity {

    /**
     * Set from the intent in initData; the screen shows nothing and closes when it is missing.
     */
    private BookInfo bookInfo;

    /**
     * Set from the intent in initData; retry and saveContent take the book id, chapter id and path
     * from it.
     */
    private CatelogInfo catelogInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missing_content);
    }

    @Override
    public void initData() {
        bookInfo = (BookInfo) getIntent().getSerializableExtra("bookInfo");
        catelogInfo = (CatelogInfo) getIntent().getSerializableExtra("catelogInfo");
        RecommendBookBean recommend = (RecommendBookBean) getIntent().getSerializableExtra("reader_reccommend_singlebook");
        if (bookInfo == null || catelogInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.missing_title)).setText(catelogInfo.catelogname);
        ((TextView) findViewById(R.id.missing_message)).setText("《" + bookInfo.bookname + "》" + catelogInfo.catelogname + " 内容暂时缺失");
        // Each part is checked in turn, so a null bean, null list, empty list or null first entry
        // leaves the recommendation view as laid out.
        if (recommend != null && recommend.books != null && !recommend.books.isEmpty() && recommend.books.get(0) != null) {
            ((TextView) findViewById(R.id.missing_recommend)).setText("推荐阅读：《" + recommend.books.get(0).bookName + "》");
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.missing_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.missing_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    /**
     * Asks the server for the chapter; its text is stored as the chapter's file and the reader
     * opened on it, else the server's reason is shown.
     */
    public void retry() {
        showDialog();
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Default text, kept when the call throws, returns null or returns no server
                // message.
                String error = "获取失败，请稍后重试";
                CatelogInfo loaded = null;
                try {
                    MissContentBeanInfo bean = BookApi.getInstanceFor(MissingContentActivity.this).getMissContent(catelogInfo.bookid, catelogInfo.catelogid);
                    // Success needs both the success flag and non-empty content; a successful
                    // reply with empty content falls to the next branch.
                    if (bean != null && bean.isSuccess() && !TextUtils.isEmpty(bean.content)) {
                        // Runs on the worker thread, so the file and database writes stay off the
                        // UI thread; an IOException lands in the catch below, leaving loaded null
                        // and the default error.
                        loaded = saveContent(bean.content);
                    } else if (bean != null && bean.publicBean != null && !TextUtils.isEmpty(bean.publicBean.getMsg())) {
                        error = bean.publicBean.getMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into finals for the UI-thread Runnable.
                final CatelogInfo result = loaded;
                final String message = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is dismissed on both outcomes before anything else.
                        dissMissDialog();
                        if (result != null) {
                            // The reader gets the chapter row read back from the database, which
                            // carries the new path, rather than the in-memory catelogInfo.
                            ReaderUtils.intoReader(MissingContentActivity.this, result, 0L);
                            finish();
                        } else {
                            showMessage(message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the chapter's stored path if it has one, else books/<bookid>/<catelogid>.txt under the
     * app's files directory; for example, bookid "b1" and catelogid "c9" give .../books/b1/c9.txt.
     * Parent folders are created when absent, and an existing file is overwritten with the UTF-8
     * bytes of content.
     */
    private CatelogInfo saveContent(String content) throws IOException {
        File file = TextUtils.isEmpty(catelogInfo.path) ? new File(getFilesDir(), "books/" + catelogInfo.bookid + "/" + catelogInfo.catelogid + ".txt") : new File(catelogInfo.path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closed in finally, so the stream is closed even when the write throws; the exception
            // still reaches retry.
            out.close();
        }
        // A new row with only the keys, path and isdownload set is passed to insertCatalog, and
        // then the stored row is read back with findCatalog and returned.
        CatelogInfo update = new CatelogInfo(catelogInfo.bookid, catelogInfo.catelogid);
        update.path = file.getAbsolutePath();
        update.isdownload = "0";
        BookDao.insertCatalog(this, update);
        return BookDao.findCatalog(this, catelogInfo.bookid, catelogInfo.catelogid);
    }

    @Override
    public String getTagName() {
        return "MissingContentActivity";
    }
}
