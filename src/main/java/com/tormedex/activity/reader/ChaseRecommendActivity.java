/*
 * End-of-book page. initData reads the book from the intent and closes at once if it is absent,
 * then fills the heading and the status line. Recommendations come from the intent or, when those
 * are missing, from a BookApi call on a ThreadHelper thread whose result is posted back to the UI
 * thread. showBooks rebuilds books and the adapter together, so a tap on row i opens the detail
 * page of books.get(i). Subclasses change only the list heading through getListTitle, and the tag.
 */
package com.tormedex.activity.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.AbsSkinActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.RecommendBookBean;
import com.tormedex.database.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

import app.api.BookApi;
import app.helper.ThreadHelper;

/**
 * The page after a book's last chapter: whether the book is finished or still being written, and
 * books to read next (the reader's recommendation, else asked of the server). A book opens its
 * detail page.
 */
public class ChaseRecommendActivity extends AbsSkinActivity {

    /**
     * Read from the intent; showBooks also uses its id to leave the book out of its own
     * recommendations.
     */
    protected BookInfo bookInfo;

    /**
     * Holds the same books as the adapter rows, at the same indices.
     */
    protected final List<BookSimpleBean> books = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chase_recommend);
    }

    @Override
    public void initData() {
        bookInfo = (BookInfo) getIntent().getSerializableExtra("chase_recommend_bookinfo");
        // Without the book nothing can be drawn, and the return skips the rest of initData.
        if (bookInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.chase_title)).setText(bookInfo.bookname);
        // bookstatus 2 is a book still being written.
        ((TextView) findViewById(R.id.chase_message)).setText(bookInfo.bookstatus == 2
                ? "已读到最新章节，作者正在努力更新中" : "全书完，感谢阅读");
        ((TextView) findViewById(R.id.chase_list_title)).setText(getListTitle());
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.chase_list)).setAdapter(adapter);
        // Recommendations passed in are used first; the server is asked only when they are null or
        // empty.
        RecommendBookBean recommend = (RecommendBookBean) getIntent().getSerializableExtra("chase_recommend_singlebookinfo");
        if (recommend != null && recommend.books != null && !recommend.books.isEmpty()) {
            showBooks(recommend.books);
        } else {
            loadBooks();
        }
    }

    /**
     * Overridden by the newer page style to change only this heading.
     */
    protected String getListTitle() {
        return "看过这本书的人还在看";
    }

    @Override
    public void setListener() {
        findViewById(R.id.chase_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ListView) findViewById(R.id.chase_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookDetailActivity.launch(ChaseRecommendActivity.this, books.get(position).bookId);
            }
        });
    }

    private void loadBooks() {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // If the call throws, bean stays null and the list is left as it was, with no
                // message shown.
                RecommendBookBean bean = null;
                try {
                    bean = BookApi.getInstanceFor(ChaseRecommendActivity.this).getRecommendBooks(bookInfo.bookid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final RecommendBookBean result = bean;
                // The adapter is touched only on the UI thread, so the result is handed back
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result or a null book list leaves the current rows unchanged.
                        if (result != null && result.books != null) {
                            showBooks(result.books);
                        }
                    }
                });
            }
        });
    }

    protected void showBooks(List<BookSimpleBean> list) {
        books.clear();
        adapter.clear();
        for (BookSimpleBean b : list) {
            // Skips null entries, entries without an id and the current book. Example: [current
            // book, X, null] keeps only X, so row 0 opens X.
            if (b != null && b.bookId != null && !b.bookId.equals(bookInfo.bookid)) {
                books.add(b);
                // A null author shows as nothing; a null bookName prints as "null" through
                // concatenation.
                adapter.add("《" + b.bookName + "》 " + (b.author == null ? "" : b.author));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getTagName() {
        return "ChaseRecommendActivity";
    }
}
