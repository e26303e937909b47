/*
 * Lists a book's comments using the paged list of BookCommentListActivity, with
 * CommentListPresenter fetching pages by book id. Every return to the page reloads the first page,
 * and the write button hands the book to CommentSendPresenter.checkAndSendComment.
 */
package com.tormedex.activity.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;

import app.presenter.CommentListPresenter;
import app.presenter.CommentSendPresenter;
import app.view.CommentListView;

/**
 * All comments of a book, 20 a page (CommentListPresenter); scrolling to the end loads the next
 * page. The write button goes through the login gate of CommentSendPresenter.
 */
public class BookCommentMoreActivity extends BookCommentListActivity implements CommentListView {

    /**
     * Read from the intent in initData; both are passed on to the write flow, and bookId to every
     * page load.
     */
    public String bookId;
    public String bookName;
    public CommentListPresenter presenter;

    public static void launch(Activity activity, String bookId, String bookName) {
        Intent intent = new Intent(activity, BookCommentMoreActivity.class);
        intent.putExtra("tag_book_id", bookId);
        intent.putExtra("tag_book_name", bookName);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_comment_more);
    }

    @Override
    public void initView() {
        initList(false);
    }

    @Override
    public void initData() {
        bookId = getIntent().getStringExtra("tag_book_id");
        bookName = getIntent().getStringExtra("tag_book_name");
        presenter = new CommentListPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the first page again, so a comment just written shows
        load(LOAD_FIRST);
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.tv_comment_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentSendPresenter.checkAndSendComment(BookCommentMoreActivity.this, bookId, bookName, 1);
            }
        });
    }

    @Override
    public void load(int loadType) {
        // loading stays true until the base class's stopLoad or onError clears it, which keeps
        // scrolling from asking for the same page twice.
        loading = true;
        // A first-page load, as on each onResume, resets hasMore so a list that had run out can
        // page again; a next-page load keeps it.
        if (loadType != LOAD_MORE) {
            hasMore = true;
        }
        presenter.loadComments(bookId, loadType);
    }

    @Override
    public String getTagName() {
        return "BookCommentMoreActivity";
    }
}
