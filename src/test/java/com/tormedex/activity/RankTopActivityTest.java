/*
 * Robolectric test of the rank screen, started through RankTopActivity.lauch from a plain host
 * activity with a top rank id and a second rank id. The tests wait for the pager of rank tops,
 * then read the current tab's fragment to check the books' server order and that a tap opens the
 * detail page. Other cases cover picking another second rank, which reloads the list, and a
 * catalog whose tops have no second ranks. With the server stopped, the screen must show its retry
 * view.
 */
package com.tormedex.activity;

import static com.dianzhong.bmsy01.testing.TestApp.findText;
import static com.dianzhong.bmsy01.testing.TestApp.tap;
import static com.dianzhong.bmsy01.testing.TestApp.texts;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.tormedex.activity.detail.BookDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.bratelin.RankTopDetailStyle6Fragment;

/**
 * C4: the rank tops as tabs and a rank's books in the server's order, as the store's rank entry
 * and rank links open the rank screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RankTopActivityTest {

    /**
     * The rule's stub catalog provides the tops, categories and ranked books. One test clears its
     * categories before opening the screen.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * lauch needs an Activity to start from, so an empty host Activity is built. The intent it
     * records is then used to build the rank screen with the extras lauch sets.
     */
    static RankTopActivity open(String topId, String secondId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RankTopActivity.lauch(from, topId, secondId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(RankTopActivity.class, intent).setup().get();
    }

    /**
     * Returns the fragment of the pager's current tab, or null before the adapter is set, so
     * polling conditions can call it safely early on.
     */
    static RankTopDetailStyle6Fragment page(RankTopActivity activity) {
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) activity.viewPager.getAdapter();
        return adapter == null ? null : (RankTopDetailStyle6Fragment) adapter.getPage(activity.viewPager.getCurrentItem());
    }

    @Test
    public void showsTheRankTopsAndARanksBooksInOrder() {
        // the "好评榜" (by score) of the category "古代言情"
        RankTopActivity activity = open("2", "3");
        assertTrue("tabs", waitLong(() -> activity.viewPager.getAdapter() != null));
        // Four rank tops make four tabs, and the pager opens on the one for topId "2", whose title
        // is "好评榜".
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        assertEquals("好评榜", activity.viewPager.getAdapter().getPageTitle(activity.viewPager.getCurrentItem()));

        // The wait ends once at least four texts are shown, enough for the order check below.
        assertTrue("books", waitLong(() -> page(activity) != null && texts(page(activity).pullLoadMoreLayout).size() >= 4));
        List<String> shown = texts(page(activity).pullLoadMoreLayout);
        // Each shown title carries its rank number and two spaces, so "1  春风渡我" must precede "2
        // 锦绣药铺".
        assertTrue(shown.indexOf("1  春风渡我") >= 0 && shown.indexOf("1  春风渡我") < shown.indexOf("2  锦绣药铺"));
        // The page fragment keeps the second rank id it was opened with.
        assertEquals("3", page(activity).secondId);

        tap(findText(page(activity).pullLoadMoreLayout, "1  春风渡我"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        // "10005" is the stub catalog's id for the book ranked first here.
        assertEquals("10005", started.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void anotherSecondRankReloadsTheList() {
        RankTopActivity activity = open("2", "3");
        assertTrue(waitLong(() -> page(activity) != null && texts(page(activity).pullLoadMoreLayout).contains("1  春风渡我")));
        // "现代言情" in the left list
        findText(page(activity).recyclerView, "现代言情").performClick();
        // The list is reloaded from the server for the new second rank, and its books are numbered
        // from 1 again.
        assertTrue(waitLong(() -> texts(page(activity).pullLoadMoreLayout).contains("1  晴天的约定")));
        assertTrue(texts(page(activity).pullLoadMoreLayout).contains("2  她的咖啡馆"));
    }

    @Test
    public void aRankTopWithoutSecondRanksOpens() {
        // a catalog without categories: each top comes with an empty list of second ranks
        server.server.catalog().categories.clear();
        // An empty secondId, together with the empty second-rank list, must still give a page with
        // books.
        RankTopActivity activity = open("2", "");
        assertTrue(waitLong(() -> page(activity) != null));
        // Checked before the wait below, so a missing adapter fails with a message here instead of
        // a NullPointerException inside the polling lambda.
        assertNotNull("the page's book list", page(activity).bookListAdapter);
        assertTrue(waitLong(() -> page(activity).bookListAdapter.getItemCount() > 0));
    }

    @Test
    public void serverDownShowsTheRetryView() {
        server.stop();
        // Empty ids are enough here, since the request fails before any rank matters.
        RankTopActivity activity = open("", "");
        assertTrue(waitLong(() -> activity.defaultView.getVisibility() == View.VISIBLE));
    }
}
