/*
 * Header of the book-detail screen showing the cover, title, author, score stars, comment count
 * and an optional VIP tip banner. The constructor inflates the layout and wires click handling.
 * setPresenter must be called before bindData whenever the bean has vipTips, because bindData then
 * calls presenter.isVip() without a null check. bindData fills the views from a
 * BookDetailInfoResBean and logs a VIP exposure when the banner is visible. onClick dispatches by
 * view id and passes the click to Sensors tracking.
 */
package com.tormedex.view.bookdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.view.comment.CommentItemView;
import com.tormedex.view.comment.CommentRatingBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;

import app.api.BookApi;
import app.helper.Analytics;
import app.helper.ImageLoader;
import app.helper.PinyinInitial;
import presenter.BookInfoConverter;
import app.presenter.CommentSendPresenter;
import app.startup.AppContext2;

import app.helper.ThreadHelper;

import java.util.HashMap;

public class DetailTopViewStyle12 extends DetailTopViewBase implements View.OnClickListener {

    public ImageView coverView;

    public TextView authorView;

    public TextView nameView;

    public TextView scoreView;
    public CommentRatingBarView ratingBar;
    public TextView commentCountView;

    public RelativeLayout vipTipsLayout;
    public TextView vipTipsView;

    /**
     * Last bound bean. onClick null-checks it because a click can arrive before bindData.
     */
    public BookDetailInfoResBean bookDetail;
    /**
     * Supplied through setPresenter. It is used for the VIP check in bindData and for cover
     * clicks.
     */
    public BookInfoConverter presenter;

    public boolean liked = false;
    /**
     * Copied from the bean in bindData and used as the book key in every log call and in the like
     * handler.
     */
    public String bookId;
    public TextView comicView;
    public View lineView;

    public Context context;

    public DetailTopViewStyle12(Context context) {
        this(context, null);
    }

    public DetailTopViewStyle12(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_book_detail_top_style12, this, true);
        coverView = findViewById(R.id.imageView_cover);
        authorView = findViewById(R.id.textView_author);
        nameView = findViewById(R.id.tv_bookName);
        PinyinInitial.setChineseFont(nameView);
        scoreView = findViewById(R.id.tv_score);
        commentCountView = findViewById(R.id.textView_CommentCount);
        // Only the comment count and the cover get listeners here. The banner gets one in
        // bindData, and only in the non-VIP clickable case.
        commentCountView.setOnClickListener(this);
        ratingBar = findViewById(R.id.ratingbar);
        vipTipsLayout = findViewById(R.id.relative_open_vip_tips);
        vipTipsView = findViewById(R.id.tv_detail_vip_tips);
        comicView = findViewById(R.id.tv_comic);
        lineView = findViewById(R.id.view_line_size);
        // The banner stays hidden until bindData finds non-empty vipTips.
        vipTipsLayout.setVisibility(GONE);
        coverView.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    public void bindData(BookDetailInfoResBean detailInfoResBean) {

        bookId = detailInfoResBean.getBookId();
        this.bookDetail = detailInfoResBean;
        detailInfoResBean.getTagList();
        // The banner shows the tip for VIP and non-VIP users alike. Only non-VIP users with
        // vipClickable == 1 get a click listener, and nothing here removes that listener on a
        // later bind.
        if (!TextUtils.isEmpty(detailInfoResBean.vipTips)) {
//            判断是不是vip

            if (presenter.isVip()) {
                vipTipsLayout.setVisibility(VISIBLE);
                vipTipsView.setText(detailInfoResBean.vipTips);
            } else {
                vipTipsLayout.setVisibility(VISIBLE);
                vipTipsView.setText(detailInfoResBean.vipTips);
                if (detailInfoResBean.vipClickable == 1) {
                    vipTipsLayout.setOnClickListener(this);
                }
            }
        }
        if (detailInfoResBean.resFormat == 3) {
//            漫画
            comicView.setVisibility(VISIBLE);
            lineView.setVisibility(GONE);

            // Example: cartoonAuthorName "A" and author "B" give "A | B". An empty author gives
            // just "A".
            authorView.setText(detailInfoResBean.cartoonAuthorName + (TextUtils.isEmpty(detailInfoResBean.author) ? "" : (" | " + detailInfoResBean.author)));
        } else {
            // Outside the resFormat 3 case, the author goes through the str_book_detail_author
            // format string. An empty author leaves the previous text.
            if (!TextUtils.isEmpty(detailInfoResBean.getAuthor())) {
                String authorText = String.format(getContext().getResources().getString(R.string.str_book_detail_author), detailInfoResBean.getAuthor());
                authorView.setText(authorText);
                // This listener only records the click with Sensors tracking.
                authorView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }


        String coverWap = detailInfoResBean.getCoverWap();

        // An empty cover URL leaves coverView as it was.
        if (!TextUtils.isEmpty(coverWap)) {
            ImageLoader.getInstance().loadImageFromContext(getContext(), coverView, coverWap);
        }

        if (!TextUtils.isEmpty(detailInfoResBean.bookName)) {
            nameView.setText(detailInfoResBean.bookName);
        }

        float scoref = 0;
        try {
            scoref = Float.parseFloat(detailInfoResBean.score);
        } catch (Exception e) {
            // an unparsable score counts as zero
        }

        // Adding 0.5 and truncating rounds to the nearest whole score. For example, "7.6" becomes
        // 8 and then 4.0 stars, and "7.4" becomes 7 and then 3.5 stars, before normalizeStar
        // adjusts the value. The text view still shows the raw score string.
        int score = (int) (scoref + 0.5);
        scoreView.setText(detailInfoResBean.score);
        float starLevel = score / 2.0f;
        starLevel = CommentItemView.normalizeStar(starLevel);
        ratingBar.setStar(starLevel);


        // An empty count, like a zero or negative one below, shows a placeholder string. The
        // string is chosen by AppContext2.commentDisabled.
        if (TextUtils.isEmpty(detailInfoResBean.bookCommentNum)) {
            commentCountView.setText(context.getString(AppContext2.commentDisabled ? R.string.str_comment_empty : R.string.str_comment_qx));
        } else {
            // A non-numeric count makes parseInt throw NumberFormatException out of bindData.
            int count = Integer.parseInt(detailInfoResBean.bookCommentNum);
            if (count > 0) {
                // Integer division groups counts by ten thousand. 25000 shows "2万+评论" because of
                // the 5000 remainder, 20000 shows "2万条评论", and 9999 shows "9999条评论".
                if (count / 10000 >= 1 && count % 10000 > 0) {
                    commentCountView.setText(count / 10000 + "万+评论");
                } else if (count / 10000 >= 1) {
                    commentCountView.setText(count / 10000 + "万条评论");
                } else {
                    commentCountView.setText(count + "条评论");
                }
            } else {
                commentCountView.setText(context.getString(AppContext2.commentDisabled ? R.string.str_comment_empty : R.string.str_comment_qx));
            }
        }

        // The exposure is logged only while the banner is visible, which happens only after a bind
        // that had non-empty vipTips.
        if (vipTipsLayout != null && vipTipsLayout.getVisibility() == VISIBLE) {
            String bookName = bookDetail != null ? bookDetail.bookName : "";
            trackVipExposure(bookId, bookName);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A null view skips the dispatch but still reaches the tracking call at the end.
        if (v != null) {
            int vId = v.getId();
            // Both banner ids route to onVipClick, with an empty name if nothing is bound yet.
            if (vId == R.id.relative_open_vip_tips_style7) {
                String bookname = bookDetail != null ? bookDetail.bookName : "";
                onVipClick(bookId, bookname);
            } else if (vId == R.id.relative_open_vip_tips) {
                String bookname = bookDetail != null ? bookDetail.bookName : "";
                onVipClick(bookId, bookname);
            } else if (vId == R.id.layout_like) {
                StatisticsManager.getInstance().logEvent("sjxq", "dz", bookId, null, "");
                Analytics.onEventDuration(getContext(), "b_detail", "book_detail_zan_value", 1L);
                Analytics.onEvent(getContext(), "d006");

                // Each like click flips the flag.
                if (liked) {
                    liked = false;
                } else {
                    liked = true;
                }
                
                // The removal runs on a ThreadHelper worker so it stays off the UI thread. Any
                // exception is only logged.
                ThreadHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BookApi.getInstanceFor(getContext()).removeItem(bookId);
                        } catch (Exception e) {
                            ALog.printStackTrace(e);
                        }
                    }
                });
            } else if (vId == R.id.textView_CommentCount) {
                // When comments are disabled, the click is tracked here because the early return
                // skips the shared tracking call below.
                if (AppContext2.commentDisabled) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (bookDetail != null) {
                    CommentSendPresenter.checkAndSendComment(context, bookDetail.bookId, bookDetail.bookName,
                            1);
                }

                // The comment-entry event is logged with type "0", even when bookDetail is null
                // and no comment flow starts.
                HashMap<String, String> map = new HashMap<>();
                map.put("type", 0 + "");
                StatisticsManager.getInstance().logEvent("sjxq", "qxpl", bookId, map, "");
            } else if (vId == R.id.imageView_cover) {
                // Cover clicks are ignored until a presenter has been set.
                if (presenter != null) {
                    presenter.onCoverClick();
                }
            }
        }
        // Reached by every path except the disabled-comment return, which tracks the click itself,
        // so each click is tracked exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPresenter(BookInfoConverter presenter) {
        this.presenter = presenter;
    }
}
