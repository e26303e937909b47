/*
 * Robolectric test of the sub-category book list, opened through its launch method with a title,
 * cid and parent id, just as the category pages open it. The main test checks the server's
 * most-read order, then filtering by the serial status. It then requests a further page, which is
 * empty and must raise a toast while leaving the list in place, and finally opens a book's detail
 * page. A second test stops the server first and expects the retry view instead of books.
 */
package com.tormedex.activity;

import static com.dianzhong.bmsy01.testing.TestApp.findText;
import static com.dianzhong.bmsy01.testing.TestApp.tap;
import static com.dianzhong.bmsy01.testing.TestApp.texts;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.activity.detail.BookDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * C3: a sub-category's books, filtered by status and paged, as the category pages open it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTypeDetailActivityTest {

    /**
     * Stopping this rule's server is how the retry test simulates a network failure.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Launching needs only the application context. The recorded intent carries title, cid and
     * parentId into the activity that is built here.
     */
    static MainTypeDetailActivity open(String title, String cid, String parentId) {
        MainTypeDetailActivity.launch(RuntimeEnvironment.getApplication(), title, cid, parentId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainTypeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheCategoryFilteredByStatusAndPaged() {
        // "202" is the sub-category id and "2" its parent category, matching the ids in the stub
        // catalog.
        MainTypeDetailActivity activity = open("悬疑推理", "202", "2");
        assertTrue("first page", waitLong(() -> texts(activity.pullLayout).contains("橘猫探长")));
        List<String> shown = texts(activity.pullLayout);
        // the server's order: most read first
        assertTrue(shown.indexOf("第九号站台") >= 0 && shown.indexOf("第九号站台") < shown.indexOf("橘猫探长"));
        // The presenter keeps the title passed to launch as the category name.
        assertEquals("悬疑推理", activity.presenter.getCategoryName());

        // status "连载" (serial) keeps the serial book only
        findText(activity.pullLayout, "连载").performClick();
        assertTrue("filtered", waitLong(() -> !texts(activity.pullLayout).contains("橘猫探长")
                && texts(activity.pullLayout).contains("第九号站台")));
        // The subtitle is a comma-joined list of the chosen filters; with this filter set, field 2
        // holds the status "连载".
        assertEquals("连载", activity.presenter.getSubTitle().split(",")[2]);

        // the next page is empty: "no more", and the first page stays
        activity.presenter.onItemExpose(18, activity.filterBean);
        assertTrue("no more", waitLong(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(texts(activity.pullLayout).contains("第九号站台"));

        // a book opens its detail page
        tap(findText(activity.pullLayout, "第九号站台"));
        // The detail intent is started from the activity, so it is read from the activity's own
        // shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10004", started.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void serverDownShowsTheRetryView() {
        // The server is stopped before the activity opens, so the very first list request fails.
        server.stop();
        MainTypeDetailActivity activity = open("悬疑推理", "202", "2");
        // defaultView is the screen's retry view; it becomes visible once the failed request
        // reports back.
        assertTrue(waitLong(() -> activity.defaultView.getVisibility() == View.VISIBLE));
        assertFalse(texts(activity.pullLayout).contains("橘猫探长"));
    }
}
