package app.channel;

import static com.dianzhong.bmsy01.testing.TestApp.showChannel;
import static com.dianzhong.bmsy01.testing.TestApp.titles;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp.Host;
import com.tormedex.view.PageView.PageState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import ui.main.MainVipFragment;

/**
 * B2: a channel page (as a channel tab hosts it) loads the next page when scrolled to its end and
 * reloads its first page on pull-to-refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void scrollsToNextPageAndRefreshesToFirst() throws Exception {
        MainVipFragment fragment = showChannel(Host.open(), "channel", "男生", "11");

        assertTrue(waitLong(() -> fragment.channelFragment != null
                && fragment.channelFragment.adapter.getItemCount() > 0));
        ChannelPageFragment page = fragment.channelFragment;
        List<String> firstPage = titles(page);
        assertFalse("a next page is announced", page.nextUrl.isEmpty());
        assertFalse(firstPage.contains("完结好书"));

        // scrolling to the end adds the next page's templates
        page.recyclerView.scrollToPosition(page.adapter.getItemCount() - 1);
        assertTrue(waitLong(() -> titles(page).contains("完结好书")));
        assertTrue(titles(page).containsAll(firstPage));
        assertTrue("last page reached", page.nextUrl.isEmpty());

        // pull-to-refresh loads the first page again in place of both
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        page.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.swipeRefreshLayout)).onRefresh();
        assertTrue(waitLong(() -> titles(page).equals(firstPage)));
        assertFalse(page.swipeRefreshLayout.isRefreshing());
        assertFalse(page.nextUrl.isEmpty());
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
        assertEquals(rows, page.adapter.getItemCount());
        assertFalse(page.nextUrl.isEmpty());
        assertNotEquals(PageState.End, page.recyclerView.getState());
    }
}
