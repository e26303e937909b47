package com.tormedex.view.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.comment.BookCommentSendActivity;
import com.tormedex.bean.comment.BookCommentInfo;

import app.helper.ImageLoader;

/**
 * One comment: the writer's avatar and name, the score as stars, the time and the text. With
 * showBookName the row also names the book (the "my comments" page).
 */
public class CommentItemView extends LinearLayout {

    public ImageView avatarView;
    public TextView nameView;
    public CommentRatingBarView ratingBar;
    public TextView timeView;
    public TextView contentView;
    public TextView bookNameView;
    public TextView praiseView;

    public BookCommentInfo commentInfo;

    public CommentItemView(Context context) {
        this(context, null);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_comment_item, this, true);
        avatarView = findViewById(R.id.iv_comment_avatar);
        nameView = findViewById(R.id.tv_comment_name);
        ratingBar = findViewById(R.id.ratingbar_comment);
        timeView = findViewById(R.id.tv_comment_time);
        contentView = findViewById(R.id.tv_comment_content);
        bookNameView = findViewById(R.id.tv_comment_book_name);
        praiseView = findViewById(R.id.tv_comment_praise);
    }

    public void bindData(BookCommentInfo info, boolean showBookName) {
        this.commentInfo = info;
        nameView.setText(info.nickName);
        timeView.setText(info.time);
        contentView.setText(info.content);
        // scores are 0 to 10, two points a star
        ratingBar.setStar(normalizeStar(info.score / 2.0f));
        praiseView.setText(String.valueOf(info.praiseNum));
        if (showBookName && !TextUtils.isEmpty(info.bookName)) {
            bookNameView.setText("《" + info.bookName + "》");
            bookNameView.setVisibility(VISIBLE);
        } else {
            bookNameView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(info.avatar)) {
            ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), avatarView, info.avatar, R.drawable.ic_default_head_picture);
        } else {
            avatarView.setImageResource(R.drawable.ic_default_head_picture);
        }
    }

    /**
     * Rounds a star level to the nearest half star within 0 to 5: 3.3 gives 3.5, 3.2 gives 3.0.
     */
    public static float normalizeStar(float star) {
        if (star <= 0) {
            return 0;
        }
        if (star >= CommentRatingBarView.STAR_COUNT) {
            return CommentRatingBarView.STAR_COUNT;
        }
        return Math.round(star * 2) / 2.0f;
    }

    /**
     * Opens the writing page on a comment, with its text and score filled in.
     */
    public static void openComment(Activity activity, BookCommentInfo info, int commentType) {
        if (activity == null || info == null) {
            return;
        }
        BookCommentSendActivity.launch(activity, info.bookId, info.content, info.score, info.bookName, info.commentId, commentType);
    }
}
