/*
 * Tests attach DiscoverFragment to a TestApp host and poll with waitLong until the server's answer
 * has filled the list, or until the fragment shows its fallback view because the server is down.
 */
package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.show;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp.Host;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.discover.DiscoverStyle11View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * B5: the discover tab shows the server's tiles and a tile opens its book.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsTheTilesAndOpensOne() {
        Host host = Host.open();
        DiscoverFragment tab = show(host, new DiscoverFragment());
        // The test waits for both adapter items and laid-out children, because the tile it clicks
        // is read from the RecyclerView's children.
        assertTrue("tiles", waitLong(() -> tab.adapter.getItemCount() > 0 && tab.recyclerView.getChildCount() > 0));
        assertEquals(6, tab.adapter.getItemCount());
        assertEquals(View.GONE, tab.defaultView.getVisibility());

        // the first tile is the most read book
        View tile = tab.recyclerView.getChildAt(0);
        assertTrue(tile instanceof DiscoverStyle11View);
        tile.findViewById(com.dianzhong.bmsy01.R.id.imageview).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        // The first tile's image opens BookDetailActivity with book id "10002" in the book-id
        // extra.
        assertEquals("10002", started.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void serverDownShowsTheRetryView() {
        // The server is stopped before the fragment is shown, so its first request fails and the
        // retry view replaces the list.
        server.stop();
        Host host = Host.open();
        DiscoverFragment tab = show(host, new DiscoverFragment());
        assertTrue(waitLong(() -> tab.defaultView.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, tab.recyclerView.getVisibility());
    }
}
