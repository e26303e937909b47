/*
 * Robolectric tests that show the store fragment in a test host and wait until its current channel
 * page has both adapter rows and laid-out children. They then inspect the bound template rows,
 * click book views and check the intent that opens the detail page. Other tests stop the
 * ServerRule's server to check two fallbacks: the cached store when an earlier load succeeded, and
 * the no-network view when it did not. Another test builds the main activity and switches tabs to
 * compare the bar colours of the store and VIP fragments. The helpers currentPage, pageHasBooks
 * and findBookView are shared by the tests.
 */
package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.find;
import static com.dianzhong.bmsy01.testing.TestApp.idle;
import static com.dianzhong.bmsy01.testing.TestApp.show;
import static com.dianzhong.bmsy01.testing.TestApp.views;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.Certificate;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp.Host;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.view.store.Bn3ItemView;
import com.tormedex.view.store.Bn3View;
import com.tormedex.view.store.SigleBooKViewV;
import com.tormedex.view.store.Sj16View;
import com.tormedex.view.store.Sj17View;
import com.tormedex.view.store.Sj3View;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adapters.ChannelAdapter;
import app.channel.ChannelPageFragment;
import app.helper.MainTabManager2;
import app.helper.PaletteCache;
import app.init.AppInitManager;

/**
 * B1: the store tab shows the channels and templates of call "258" with the catalog's books, falls
 * back to the "258" cache when the server is down, opens a book's detail page (from a list or a rank
 * row), and keeps its own bar colour beside the VIP tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStoreFragmentTest {

    /**
     * JUnit applies the rule around each test method, so each test gets its own ServerRule, and
     * stop() affects only the test that calls it; its baseUrl also serves the carousel picture.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Each call shows a new fragment instance, so calling it twice on one host (as the cache test
     * does) gives a second fragment that must load again.
     */
    static MainStoreFragment showStore(Host host) {
        return show(host, new MainStoreFragment());
    }

    static ChannelPageFragment currentPage(MainStoreFragment fragment) {
        // Returns null while the store view is unbuilt or has no pages, so conditions polled by
        // waitLong can run before loading ends without throwing.
        if (fragment.storeView == null || fragment.storeView.pages.isEmpty()) {
            return null;
        }
        return fragment.storeView.pages.get(fragment.storeView.currentIndex);
    }

    static boolean pageHasBooks(MainStoreFragment fragment) {
        ChannelPageFragment page = currentPage(fragment);
        // An adapter with items but a recycler that has not laid out any child still counts as not
        // ready, so clicks and view lookups find bound views.
        return page != null && page.adapter != null && page.adapter.getItemCount() > 0
                && page.recyclerView.getChildCount() > 0;
    }

    /** The first book row or grid cell laid out on the page. */
    static View findBookView(ViewGroup group) {
        // Depth-first in child order: a matching child is returned without searching inside it, a
        // non-matching group is searched, and null means no visible book view exists below the
        // group.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if ((child instanceof Sj3View || child instanceof SigleBooKViewV) && child.getVisibility() == View.VISIBLE) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findBookView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storeShowsServerTemplatesAndOpensABook() {
        Host host = Host.open();
        MainStoreFragment fragment = showStore(host);
        // Loading is asynchronous, so the test polls instead of asserting straight after show.
        assertTrue("store page filled", waitLong(() -> pageHasBooks(fragment)));

        // the channels of the answer become the tabs, and the page shows the real template views
        assertTrue(fragment.storeView.channels.size() >= 2);
        ChannelPageFragment page = currentPage(fragment);
        boolean banner = false;
        boolean books = false;
        // One matching row suffices for each flag; a grid or Sj3 row counts only if it carries at
        // least one book.
        for (ChannelAdapter.Row row : page.adapter.rows) {
            banner |= row.type == ChannelAdapter.TYPE_BN0;
            books |= (row.type == ChannelAdapter.TYPE_GRID || row.type == ChannelAdapter.TYPE_SJ3) && !row.books.isEmpty();
        }
        assertTrue("banner template", banner);
        assertTrue("book templates", books);
        assertEquals(View.GONE, fragment.noNetView.getVisibility());

        // a book opens its detail page
        View bookView = findBookView(page.recyclerView);
        assertNotNull(bookView);
        // The expected id is read before the click, from whichever of the two view types was
        // found.
        SubTempletInfo book = bookView instanceof Sj3View ? ((Sj3View) bookView).bookInfo : ((SigleBooKViewV) bookView).bookInfo;
        bookView.performClick();
        // getNextStartedActivity consumes the intent, so the later call sees only the rank row's
        // intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(book.id, started.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        // so does a row of the rank
        int rank = 0;
        // Unbounded scan: with no TYPE_SJ16 row, rows.get throws IndexOutOfBoundsException rather
        // than failing an assertion.
        while (page.adapter.rows.get(rank).type != ChannelAdapter.TYPE_SJ16) {
            rank++;
        }
        // The rank row may be off screen, so it is scrolled to and the looper idled so it is bound
        // and attached before views() collects it.
        page.recyclerView.scrollToPosition(rank);
        idle(100);
        Sj16View rankRow = views(page.recyclerView, Sj16View.class, new ArrayList<>()).get(0);
        rankRow.performClick();
        started = shadowOf(host).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(rankRow.bookInfo.id, started.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void aScoredListBookWithoutCoverShows() throws Exception {
        Host host = Host.open();
        MainStoreFragment fragment = showStore(host);
        assertTrue(waitLong(() -> pageHasBooks(fragment)));
        ChannelPageFragment page = currentPage(fragment);
        // a list with scores (template 26) whose book has no img_url
        TempletInfo list = new TempletInfo().parseJSON(new JSONObject(
                "{\"id\":\"9\",\"title\":\"高分好书\",\"viewType\":26,\"items\":[{\"id\":\"10001\",\"title\":\"春风渡我\",\"score\":\"9.1\"}]}"));
        // setItems replaces the server rows, so the only Sj17View bound comes from this hand-built
        // template; reading its title shows binding got past the missing cover.
        page.adapter.setItems(Collections.singletonList(list));
        idle(100);
        Sj17View row = views(page.recyclerView, Sj17View.class, new ArrayList<>()).get(0);
        assertEquals("春风渡我", row.titleView.getText().toString());
    }

    // B1, the carousel (Bn3): a template that comes without items binds as an empty carousel.
    @Test
    public void aCarouselWithoutItemsBinds() throws Exception {
        Host host = Host.open();
        MainStoreFragment fragment = showStore(host);
        assertTrue(waitLong(() -> pageHasBooks(fragment)));
        // Built outside the adapter with the loaded page's presenter, which is why the store is
        // loaded first.
        Bn3View carousel = new Bn3View(host, currentPage(fragment).presenter);
        carousel.setData(new TempletInfo().parseJSON(new JSONObject("{\"id\":\"8\",\"title\":\"轮播\",\"viewType\":4}")), 0);
        // The JSON has no "items" key, yet the pager adapter exists and reports zero pages.
        assertEquals(0, carousel.focusView.getAutoscrollviewpager().getAdapter().getCount());
    }

    // B1, the carousel (Bn3): a page is drawn for its colours on the UI thread, once it is laid out; the colours
    // are then stored for its picture.
    @Test
    public void aCarouselPageIsDrawnForItsColoursOnTheUiThread() {
        Host host = Host.open();
        List<Thread> drawnOn = new CopyOnWriteArrayList<>();
        // Records the thread of every draw call so the assertion can count draws and check where
        // they ran.
        Bn3ItemView page = new Bn3ItemView(host) {
            @Override
            public void draw(Canvas canvas) {
                drawnOn.add(Thread.currentThread());
                super.draw(canvas);
            }
        };
        String picture = server.server.baseUrl() + "/carousel-colours.png";
        page.setTag(picture);
        // This call comes before measure and layout; since exactly one draw is expected, only the
        // call after layout at 320 by 128 may draw.
        page.snapshotToCache(picture);
        page.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(128, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 320, 128);
        page.snapshotToCache(picture);
        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), drawnOn);
        PaletteCache colours = PaletteCache.getInstance(host);
        // Colours are stored asynchronously, under a key built from the picture with zero width
        // and height.
        assertTrue(waitLong(() -> colours.getColors(colours.buildCacheKey(picture, 0, 0)) != null));
    }

    /** The colour a bar is painted in. */
    static int barColor(View bar) {
        // Throws ClassCastException if the bar's background is not a plain ColorDrawable.
        return ((ColorDrawable) bar.getBackground()).getColor();
    }

    // B1 + B3: only the shown tab paints its bar: the VIP tab's colour stays off the store, and a store
    // channel change leaves the VIP tab as it was.
    @Test
    public void eachTabKeepsItsOwnBarColour() {
        Certificate.installForeign();
        // the main screen's tabs as the start-up answer gives them
        AppInitManager.getInstance().loadLogoData();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        int purple = main.getResources().getColor(R.color.color_100_475793);
        main.setCurrentTab(MainTabManager2.getInstance().getStoreIndex());
        // Idling runs the pending fragment transaction, so the store fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        MainStoreFragment store = find(main.getSupportFragmentManager().getFragments(), MainStoreFragment.class);
        assertTrue(waitLong(() -> pageHasBooks(store)));

        main.setCurrentTab(MainTabManager2.getInstance().indexOfTab("vip"));
        shadowOf(Looper.getMainLooper()).idle();
        MainVipFragment vip = find(main.getSupportFragmentManager().getFragments(), MainVipFragment.class);
        // The VIP bar turns purple asynchronously; the store bar is checked only after that, so a
        // shared or leaked colour would show.
        assertTrue(waitLong(() -> barColor(vip.titleBar) == purple));
        assertEquals(Color.WHITE, barColor(store.searchBarLayout));

        main.setCurrentTab(MainTabManager2.getInstance().getStoreIndex());
        // Needs at least two channels; switching back to the store and changing channel must
        // repaint neither the store bar nor the VIP bar.
        store.storeView.viewPager.setCurrentItem(1);
        assertTrue(waitLong(() -> pageHasBooks(store)));
        assertEquals(Color.WHITE, barColor(store.searchBarLayout));
        assertEquals(purple, barColor(vip.titleBar));
    }

    @Test
    public void serverDownShowsTheCachedStore() {
        Host host = Host.open();
        MainStoreFragment first = showStore(host);
        assertTrue(waitLong(() -> pageHasBooks(first)));
        int channels = first.storeView.channels.size();

        // The first fragment's successful load left the cache; the second fragment must rebuild
        // the same channel count from it with the no-network view hidden.
        server.stop();
        MainStoreFragment second = showStore(host);
        assertTrue("cached store shown", waitLong(() -> pageHasBooks(second)));
        assertEquals(channels, second.storeView.channels.size());
        assertEquals(View.GONE, second.noNetView.getVisibility());
    }

    @Test
    public void serverDownWithoutCacheShowsTheDefaultView() {
        // Stopped before any fragment has loaded in this test, so there is no store to fall back
        // on and the no-network view must appear with no books.
        server.stop();
        Host host = Host.open();
        MainStoreFragment fragment = showStore(host);
        assertTrue(waitLong(() -> fragment.noNetView.getVisibility() == View.VISIBLE));
        assertFalse(pageHasBooks(fragment));
    }
}
