/*
 * The presenter reads the recommendation from the launch intent and fills the page through
 * bindData, which resets the title, the book list and the adapter. addBook keeps books and the
 * adapter's strings in step, one entry each in the same order, so a tapped list position indexes
 * straight into books. The next-book button sends the last book's id, and the presenter's answer
 * is appended through changeBookSuccess; a failure shows the error view and hides that button. The
 * presenter is released in onDestroy.
 */
package com.tormedex.activity.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.AbsSkinActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.QuitReCommandBean;

import java.util.ArrayList;
import java.util.List;

import app.presenter.QuitRecommendPresenter;
import app.view.QuitRecommendView;

/**
 * The recommendation shown after leaving the reader: the books the server picks for the book
 * just read; "换一本" asks for another, a book opens its detail page.
 */
public class ReaderQuitReCommandActivity extends AbsSkinActivity implements QuitRecommendView {

    private QuitRecommendPresenter presenter;

    /**
     * Parallel to the adapter's rows; only addBook and bindData change it, and they always change
     * both together.
     */
    private final List<QuitReCommandBean.BookInfo> books = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    public static void launch(QuitReCommandBean bean, Activity activity) {
        Intent intent = new Intent(activity, ReaderQuitReCommandActivity.class);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_quit_recommend);
    }

    @Override
    public void initData() {
        // Starts empty; rows arrive only through addBook, never by handing a list to the adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.quit_list)).setAdapter(adapter);
        presenter = new QuitRecommendPresenter(this);
        presenter.bindIntentData(getIntent());
    }

    @Override
    public void setListener() {
        findViewById(R.id.quit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.quit_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last book shown is the one to follow; with no books yet an empty id is sent
                // instead of failing on index -1.
                presenter.requestNextBook(books.isEmpty() ? "" : books.get(books.size() - 1).bookId);
            }
        });
        ((ListView) findViewById(R.id.quit_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works only because books and the adapter rows share positions, e.g. the third
                // row is books.get(2).
                BookDetailActivity.launch(ReaderQuitReCommandActivity.this, books.get(position).bookId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void bindData(QuitReCommandBean data) {
        ((TextView) findViewById(R.id.quit_title)).setText(TextUtils.isEmpty(data.title) ? "为你推荐" : data.title);
        // Both lists are cleared together so positions stay aligned when a new recommendation
        // replaces the old one.
        books.clear();
        adapter.clear();
        for (QuitReCommandBean.BookInfo b : data.books) {
            addBook(b);
        }
    }

    @Override
    public void changeBookSuccess(QuitReCommandBean.BookInfo bookInfo) {
        addBook(bookInfo);
    }

    @Override
    public void showError() {
        findViewById(R.id.quit_error).setVisibility(View.VISIBLE);
        findViewById(R.id.quit_next).setVisibility(View.GONE);
    }

    @Override
    public void showLoadProgress() {
        showDialog();
    }

    private void addBook(QuitReCommandBean.BookInfo b) {
        // A null book is skipped in both lists, which keeps them aligned.
        if (b == null) {
            return;
        }
        books.add(b);
        // Each row shows the name in book-title marks and then the author, or only the name when
        // the author is null.
        adapter.add("《" + b.bookName + "》 " + (b.author == null ? "" : b.author));
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getTagName() {
        return "ReaderQuitReCommandActivity";
    }
}
