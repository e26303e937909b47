/*
 * Collects a star score and text for a book comment and submits them through CommentSendPresenter.
 * launch packs the book, earlier text, score and comment details into the intent; initData turns
 * the score into stars and fills the text and title; the send tap converts stars back and submits.
 * notifyBookDetailRefresh, called back through BookDetailView, sets an OK result carrying the book
 * id.
 */
package com.tormedex.activity.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.iss.app.IssActivity;
import com.tormedex.bean.comment.BookCommentInfo;
import com.tormedex.view.comment.CommentRatingBarView;

import java.util.ArrayList;

import app.presenter.CommentSendPresenter;
import app.view.BookDetailView;

/**
 * Writing a comment on a book: a score of one to five stars (sent as 2 to 10) and the text.
 * CommentSendPresenter sends it; the server's answer decides whether it is taken.
 */
public class BookCommentSendActivity extends IssActivity implements BookDetailView {

    public String bookId;
    public String bookName;
    public String commentId;
    public int commentType;
    public CommentSendPresenter presenter;
    public CommentRatingBarView ratingBar;
    public EditText contentView;
    public TextView sendView;

    /**
     * score is on the server's scale, 0 to 10; 0 (no earlier comment) starts at five stars.
     */
    public static void launch(Context context, String bookId, String content, float score, String bookName, String commentId, int commentType) {
        Intent intent = new Intent(context, BookCommentSendActivity.class);
        intent.putExtra("tag_book_id", bookId);
        intent.putExtra("tag_content", content);
        intent.putExtra("tag_score", score);
        intent.putExtra("tag_book_name", bookName);
        intent.putExtra("tag_comment_id", commentId);
        intent.putExtra("tag_comment_type", commentType);
        // A context that is not an Activity has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK to start the page.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_comment_send);
    }

    @Override
    public void initView() {
        ratingBar = findViewById(R.id.ratingbar_comment_send);
        contentView = findViewById(R.id.et_comment_content);
        sendView = findViewById(R.id.tv_comment_send);
        // Stars are 30dp, converted to pixels for the view.
        ratingBar.setStarSize(DensityUtils.dip2px(this, 30));
        ratingBar.setClickable(true);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("tag_book_id");
        bookName = intent.getStringExtra("tag_book_name");
        commentId = intent.getStringExtra("tag_comment_id");
        // Defaults to 1 when the launcher gave no type.
        commentType = intent.getIntExtra("tag_comment_type", 1);
        float score = intent.getFloatExtra("tag_score", 0);
        // Server scale to stars by halving: a score of 7 shows 3.5 stars, 10 shows 5.
        ratingBar.setStar(score > 0 ? score / 2 : CommentRatingBarView.STAR_COUNT);
        String content = intent.getStringExtra("tag_content");
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            // Puts the cursor after an earlier comment's text so editing continues at its end.
            contentView.setSelection(content.length());
        }
        TextView titleView = findViewById(R.id.tv_comment_send_title);
        if (!TextUtils.isEmpty(bookName)) {
            // The book name goes inside 《》 title marks; without a name the layout's own title
            // stays.
            titleView.setText("《" + bookName + "》");
        }
        presenter = new CommentSendPresenter(this);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_comment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.hideKeyboard(contentView);
                // Stars back to the server scale, rounded: 3.5 stars give 7, 4 give 8.
                int score = Math.round(ratingBar.getStar() * 2);
                // The text goes as typed, empty or not; the presenter and the server's answer
                // decide what happens with it.
                presenter.submitComment(bookId, bookName, score, contentView.getText().toString(), commentType, "");
            }
        });
    }

    @Override
    public String getTagName() {
        return "BookCommentSendActivity";
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The pages that show the book's comments load them again when they come back; the result
     * tells a page that opened this one for a result.
     */
    @Override
    public void notifyBookDetailRefresh(ArrayList<BookCommentInfo> comments, String bookId) {
        // Only the book id is put in the result.
        Intent data = new Intent();
        data.putExtra("tag_book_id", bookId);
        setResult(RESULT_OK, data);
    }
}
