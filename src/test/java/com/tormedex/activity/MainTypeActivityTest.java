/*
 * Robolectric test of the category screen against the rule's stub server. The activity is started
 * from the intent its own launch method records, and the test then polls the screen's pager until
 * the categories arrive. It checks the tab count and first title, the first rank's book order, and
 * that tapping a book opens the detail page with its id. It also checks that switching to the
 * sub-category list and tapping one opens the sub-category book list with its cid.
 */
package com.tormedex.activity;

import static com.dianzhong.bmsy01.testing.TestApp.findText;
import static com.dianzhong.bmsy01.testing.TestApp.tap;
import static com.dianzhong.bmsy01.testing.TestApp.texts;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.tormedex.activity.detail.BookDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.bratelin.MainTypeContentFragment2;
import ui.main.MainTypeFragment2;

/**
 * C2: the new category screen: a tab a category, its ranks' books and its sub-categories.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTypeActivityTest {

    /**
     * The stub server's catalog supplies every category name, book title, id and cid asserted
     * below.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Looked up again on each call rather than cached, because pages only exist once the
     * categories have loaded. Returns null while the pager has no adapter, so the waitLong
     * conditions can call it safely before the tabs arrive.
     */
    static MainTypeContentFragment2 page(MainTypeFragment2 screen) {
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) screen.viewPager.getAdapter();
        return adapter == null ? null : (MainTypeContentFragment2) adapter.getPage(screen.viewPager.getCurrentItem());
    }

    @Test
    public void showsTheCategoriesRanksAndSubCategories() {
        // launch only records an intent on the application. Fetching that intent and building from
        // it runs the activity with exactly the extras launch puts in.
        MainTypeActivity.launch(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainTypeActivity activity = Robolectric.buildActivity(MainTypeActivity.class, intent).setup().get();
        // The screen is the fragment hosted in fragment_container. Its pager has no adapter until
        // the server's categories come back, which the next line waits for.
        MainTypeFragment2 screen = (MainTypeFragment2) activity.getSupportFragmentManager().findFragmentById(com.dianzhong.bmsy01.R.id.fragment_container);
        assertTrue("tabs", waitLong(() -> screen.viewPager.getAdapter() != null));
        assertEquals(4, screen.viewPager.getAdapter().getCount());
        assertEquals("玄幻", screen.viewPager.getAdapter().getPageTitle(0));

        // the first rank (most read) of the first category
        assertTrue("books", waitLong(() -> page(screen) != null && texts(page(screen).pullLoadLayout).contains("山海夜话")));
        List<String> shown = texts(page(screen).pullLoadLayout);
        // Checks the rank's order: the most-read book comes first, ahead of "山海夜话".
        assertTrue(shown.indexOf("星河守灯人") < shown.indexOf("山海夜话"));
        tap(findText(page(screen).pullLoadLayout, "星河守灯人"));
        // The book tap starts the detail page from the activity, so its intent is read from the
        // activity's shadow.
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("10001", book.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        // "分类": the category's sub-categories, which open their book lists (after the page's
        // one-second guard against double taps)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Advancing both the main looper's clock and the real clock by 1100 ms gets past the
        // page's one-second tap guard, whichever of the two clocks it reads.
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // "分类" in the page's top list switches the lower list from rank books to sub-categories.
        findText(page(screen).recyclerView, "分类").performClick();
        assertTrue(waitLong(() -> texts(page(screen).pullLoadLayout).contains("仙侠修真")));
        tap(findText(page(screen).pullLoadLayout, "仙侠修真"));
        // This intent is read from the application's queue rather than the activity's, the same
        // way MainTypeDetailActivityTest's open helper finds its intent.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainTypeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // "102" is the stub catalog's cid for "仙侠修真"; it travels as the "cid" extra.
        assertEquals("102", detail.getStringExtra("cid"));
    }
}
