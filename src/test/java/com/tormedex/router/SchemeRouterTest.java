package com.tormedex.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.kotlin.CommentMarketActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.helper.BookDao;

/**
 * K1: a dz:// route names a page and its extras; the router opens that page (PageRouter).
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        TestApp.freshSettings();
    }

    static Uri route(String action, String paramJson) {
        // Uri.encode escapes the JSON's braces and quotes so the whole object stays one query
        // value. For example, {"bookId":"10001"} becomes %7B%22bookId%22%3A%2210001%22%7D.
        return Uri.parse("dz://android?action=" + action + "&param=" + Uri.encode(paramJson));
    }

    static Intent waitForStarted(ShadowActivity shadow) {
        // Up to 250 rounds with a 20 ms sleep each, about 5 seconds in total. It returns the first
        // started intent, or null on timeout or on interruption.
        for (int i = 0; i < 250; i++) {
            // The main looper is idled before each check so that work posted to it has run and can
            // have started the activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadow.getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    @Test
    public void aDeepLinkWithABookOpensItInTheReader() {
        CommentMarketActivity host = Robolectric.buildActivity(CommentMarketActivity.class).setup().get();
        SchemeRouter.route(host, route("14", "{\"bookId\":\"10001\"}"));
        Intent started = waitForStarted(shadowOf(host));
        // A null intent or a null component fails the assertion instead of throwing, and the
        // reader is matched by its class name string.
        assertTrue("reader opened", started != null && started.getComponent() != null
                && "com.tormedex.activity.reader.ReaderActivity".equals(started.getComponent().getClassName()));
    }

    @Test
    public void parsesThePageAndItsExtras() {
        SchemeRouter.UriInfo info = SchemeRouter.parseUri(route("3", "{\"bookId\":\"10002\",\"push_id\":\"7\"}"));
        assertEquals("3", info.getAppPage());
        assertEquals("10002", info.getExtras().getString("bookId"));
        assertEquals("7", info.getExtras().getString("push_id"));
        // A route with no param yields a page but null extras, and a null Uri yields no info at
        // all.
        SchemeRouter.UriInfo bare = SchemeRouter.parseUri(Uri.parse("dz://android?action=m"));
        assertEquals("m", bare.getAppPage());
        assertNull(bare.getExtras());
        assertNull(SchemeRouter.parseUri(null));
    }

    @Test
    public void opensTheDetailPageAndWebAddresses() {
        CommentMarketActivity host = Robolectric.buildActivity(CommentMarketActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(host);
        SchemeRouter.open(host, route("3", "{\"bookId\":\"10001\"}").toString());
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // getStatSource reads the same route and names action "3" as "书籍详情页".
        assertEquals("书籍详情页", SchemeRouter.getStatSource(host, route("3", "{\"bookId\":\"10001\"}").toString()));

        // A plain https address is not a dz route; it opens CenterDetailActivity with the address
        // passed as the "url" extra.
        SchemeRouter.open(host, "https://example.invalid/page.html");
        Intent web = shadow.getNextStartedActivity();
        assertEquals(CenterDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.invalid/page.html", web.getStringExtra("url"));
    }

    // a book push (action c) opens the book's detail page, also for a book already on the shelf
    @Test
    public void aBookPushOpensTheDetailPageOfABookOnTheShelf() {
        BookInfo book = new BookInfo();
        book.bookid = "10001";
        book.bookname = "星河守灯人";
        book.isAddBook = 2;
        // The shelf row is stored before the host is built, so the push is routed while the book
        // is already on the shelf.
        BookDao.insertBook(RuntimeEnvironment.getApplication(), book);
        CommentMarketActivity host = Robolectric.buildActivity(CommentMarketActivity.class).setup().get();
        SchemeRouter.open(host, route("c", "{\"bookId\":\"10001\"}").toString());
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10001", detail.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void aRouteWithoutAPageOpensNothing() {
        CommentMarketActivity host = Robolectric.buildActivity(CommentMarketActivity.class).setup().get();
        // Both calls start nothing: one route has only a param and no action, and the other call
        // passes an empty string.
        SchemeRouter.open(host, "dz://android?param=" + Uri.encode("{\"bookId\":\"10001\"}"));
        SchemeRouter.open(host, "");
        assertNull(shadowOf(host).getNextStartedActivity());
        // A route with no action gives an empty statistics source, not null.
        assertEquals("", SchemeRouter.getStatSource(host, "dz://android"));
    }
}
