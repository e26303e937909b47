/*
 * Drives a channel page through its list. Each test opens a host with showChannel, polls until the
 * hosted ChannelPageFragment has adapter rows, then acts on its recycler view, refresh layout or
 * presenter and checks titles, nextUrl and started intents. Titles come from the server rule's
 * data, and the last test cuts that off by stopping the server. Loading is asynchronous
 * throughout, so every check after an action waits with waitLong instead of reading at once.
 */
package app.channel;

import static com.dianzhong.bmsy01.testing.TestApp.idle;
import static com.dianzhong.bmsy01.testing.TestApp.showChannel;
import static com.dianzhong.bmsy01.testing.TestApp.titles;
import static com.dianzhong.bmsy01.testing.TestApp.views;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp.Host;
import com.tormedex.activity.store.CommonTwoLevelActivity;
import com.tormedex.view.PageView.PageState;
import com.tormedex.view.store.SjMoreTitleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.main.MainVipFragment;

/**
 * B2: a channel page (as a channel tab hosts it) loads the next page when scrolled to its end and
 * reloads its first page on pull-to-refresh; a section's "more" opens the section's own page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageFragmentTest {

    /**
     * JUnit builds a new test object per method, so each test gets its own server, and stopping it
     * in one test leaves the others unaffected.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void scrollsToNextPageAndRefreshesToFirst() throws Exception {
        MainVipFragment fragment = showChannel(Host.open(), "channel", "男生", "11");

        // The channel fragment is created and filled asynchronously, so nothing is read until it
        // exists and has rows.
        assertTrue(waitLong(() -> fragment.channelFragment != null
                && fragment.channelFragment.adapter.getItemCount() > 0));
        ChannelPageFragment page = fragment.channelFragment;
        List<String> firstPage = titles(page);
        assertFalse("a next page is announced", page.nextUrl.isEmpty());
        // That title must be absent from the first page so that its later appearance proves the
        // next page was appended.
        assertFalse(firstPage.contains("完结好书"));

        // scrolling to the end adds the next page's templates
        page.recyclerView.scrollToPosition(page.adapter.getItemCount() - 1);
        assertTrue(waitLong(() -> titles(page).contains("完结好书")));
        assertTrue(titles(page).containsAll(firstPage));
        // One extra page empties nextUrl: the server announced no page after it.
        assertTrue("last page reached", page.nextUrl.isEmpty());

        // pull-to-refresh loads the first page again in place of both
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // SwipeRefreshLayout has no public call that fires its listener, so the private mListener
        // is read and onRefresh called directly, after setRefreshing(true) as a real pull would.
        listener.setAccessible(true);
        page.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.swipeRefreshLayout)).onRefresh();
        // Refresh replaces rather than appends: the titles must equal the first page exactly, the
        // spinner must be off, and nextUrl must be set again for paging.
        assertTrue(waitLong(() -> titles(page).equals(firstPage)));
        assertFalse(page.swipeRefreshLayout.isRefreshing());
        assertFalse(page.nextUrl.isEmpty());
    }

    @Test
    public void aSectionsMoreOpensItsPageWithAllItsBooks() {
        Host host = Host.open();
        MainVipFragment fragment = showChannel(host, "channel", "男生", "11");
        assertTrue(waitLong(() -> fragment.channelFragment != null
                && fragment.channelFragment.adapter.getItemCount() > 0));
        ChannelPageFragment page = fragment.channelFragment;
        page.recyclerView.scrollToPosition(page.adapter.getItemCount() - 1);
        // The section is looked for only after scrolling to the end, since it may arrive with a
        // later page.
        assertTrue(waitLong(() -> titles(page).contains("猜你喜欢")));

        // the section's title says "more" and opens the two-level page of the section
        int row = 0;
        // Finds the section's adapter row; if the title were absent, get would throw
        // IndexOutOfBoundsException.
        while (!"猜你喜欢".equals(page.adapter.rows.get(row).templet.title)) {
            row++;
        }
        page.recyclerView.scrollToPosition(row);
        // Scrolling and then idling 100 ms lets the row's views be bound before the view tree is
        // searched.
        idle(100);
        SjMoreTitleView title = null;
        // Keeps the last shown title view whose templet title matches, or null if none does.
        for (SjMoreTitleView shown : views(page.recyclerView, SjMoreTitleView.class, new ArrayList<>())) {
            title = "猜你喜欢".equals(shown.templetInfo.title) ? shown : title;
        }
        assertNotNull(title);
        assertEquals("更多", title.moreView.getText().toString());
        title.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonTwoLevelActivity.class.getName(), started.getComponent().getClassName());
        // The started page is told which section to show by the id extra, taken from the section's
        // action data_id.
        assertEquals(title.templetInfo.action.data_id, started.getStringExtra("id"));

        CommonTwoLevelActivity more = Robolectric.buildActivity(CommonTwoLevelActivity.class, started).setup().get();
        assertTrue(waitLong(() -> more.mFragment.adapter.getItemCount() > 0));
        assertEquals(Arrays.asList("猜你喜欢"), titles(more.mFragment));
        // The two-level page shows only this section, with more books than the channel section
        // showed.
        assertTrue(more.mFragment.adapter.templets.get(0).items.size() > title.templetInfo.items.size());
    }

    @Test
    public void failedNextPageIsTriedAgain() {
        MainVipFragment fragment = showChannel(Host.open(), "channel", null, "12");
        assertTrue(waitLong(() -> fragment.channelFragment != null
                && fragment.channelFragment.adapter.getItemCount() > 0));
        ChannelPageFragment page = fragment.channelFragment;
        int rows = page.adapter.getItemCount();

        // the page prepared ahead is dropped, then the server goes away: the load fails and the list
        // may page again
        page.presenter.preparedPages.clear();
        server.stop();
        page.presenter.loadNextPage(page.nextUrl);
        assertTrue(waitLong(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        // A failed load adds no rows, keeps nextUrl and leaves the list short of End, so a later
        // scroll can page again.
        assertEquals(rows, page.adapter.getItemCount());
        assertFalse(page.nextUrl.isEmpty());
        assertNotEquals(PageState.End, page.recyclerView.getState());
    }
}
