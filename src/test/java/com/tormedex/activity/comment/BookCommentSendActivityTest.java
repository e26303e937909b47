package com.tormedex.activity.comment;

import static com.dianzhong.bmsy01.testing.TestApp.openBookDetail;
import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.AccountOperateBeanInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.helper.UserSettings;
import app.presenter.CommentSendPresenter;

/**
 * D3: a logged-in user writes a comment from a book's detail page and finds it in the book's
 * comment list and in "my comments"; an empty comment is refused; without login the writing page
 * is not reached.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCommentSendActivityTest {

    static final String PHONE = "13800001234";

    @Rule
    public ServerRule server = new ServerRule();

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the 2 s debounce of the comment entry is shared by the whole process
        CommentSendPresenter.lastClickTime = 0;
    }

    /** Logs in through the server's phone login, as the login screen does, and keeps the user. */
    void loginByPhone() throws Exception {
        UserSettings settings = UserSettings.getInstance(context);
        settings.setUserId("comment-user");
        AccountOperateBeanInfo account = TestApp.loginByPhone(server, PHONE);
        settings.setUserId(account.userId);
        settings.setBindAccountLoginStatus(true);
    }

    BookDetailActivity openDetail(String bookId) {
        BookDetailActivity detail = openBookDetail(bookId);
        assertTrue(waitFor(() -> detail.bookDetail != null));
        return detail;
    }

    @Test
    public void aSentCommentAppearsAndAnEmptyOneIsRefused() throws Exception {
        loginByPhone();
        BookDetailActivity detail = openDetail("10003");
        detail.writeCommentView.performClick();
        assertTrue("writing page opened", waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent sendIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookCommentSendActivity.class.getName(), sendIntent.getComponent().getClassName());

        // an empty comment: the server refuses it and the page stays
        BookCommentSendActivity send = Robolectric.buildActivity(BookCommentSendActivity.class, sendIntent).setup().get();
        send.sendView.performClick();
        assertTrue(waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(send.isFinishing());

        // four stars and a text: sent, and the page closes
        send.ratingBar.setStar(4);
        send.contentView.setText("灯照的是路，写得真好");
        send.sendView.performClick();
        assertTrue("sent", waitFor(send::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // the book's comment list shows it with its score
        Intent listIntent = new Intent(context, BookCommentMoreActivity.class);
        listIntent.putExtra("tag_book_id", "10003");
        BookCommentMoreActivity list = Robolectric.buildActivity(BookCommentMoreActivity.class, listIntent).setup().get();
        assertTrue(waitFor(() -> list.adapter.getItemCount() == 1));
        assertEquals("灯照的是路，写得真好", list.adapter.items.get(0).content);
        assertEquals(8, list.adapter.items.get(0).score);

        // and so does "my comments", with the book's name
        BookCommentPersonCenterActivity mine = Robolectric.buildActivity(BookCommentPersonCenterActivity.class).setup().get();
        assertTrue(waitFor(() -> mine.adapter.getItemCount() == 1));
        assertEquals("10003", mine.adapter.items.get(0).bookId);
    }

    @Test
    public void withoutLoginTheWritingPageIsNotOpened() {
        BookDetailActivity detail = openDetail("10003");
        detail.writeCommentView.performClick();
        assertTrue(waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tormedex.activity.LoginActivity", started.getComponent().getClassName());
        assertEquals("10003", started.getStringExtra("tag_book_id"));
    }

    @Test
    public void aBookWithoutCommentsShowsTheEmptyList() {
        Intent listIntent = new Intent(context, BookCommentMoreActivity.class);
        listIntent.putExtra("tag_book_id", "10004");
        BookCommentMoreActivity list = Robolectric.buildActivity(BookCommentMoreActivity.class, listIntent).setup().get();
        assertTrue(waitFor(() -> list.emptyView.getVisibility() == android.view.View.VISIBLE));
        assertEquals(0, list.adapter.getItemCount());
    }
}
