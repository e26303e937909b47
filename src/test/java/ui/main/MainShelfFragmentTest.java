/*
 * Robolectric tests of the shelf tab inside Main2Activity, backed by ServerRule's server and
 * catalog. Each test first seeds state, through BookDao rows, UserSettings values or State.User
 * fields. It then builds the screen with launch or startAgainAs, finds MainShelfFragment with
 * shelf, and polls with waitFor or waitLong because server answers arrive asynchronously. Clicks
 * need a laid-out window, so layout() sizes the decor view before findBookView or findText search
 * it. Started activities are taken one at a time from the activity's shadow. tearDown unregisters
 * the screen from EventBus without destroying it.
 */
package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.findText;
import static com.dianzhong.bmsy01.testing.TestApp.views;
import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.server.Catalog;
import com.dianzhong.bmsy01.server.State;
import com.dianzhong.bmsy01.testing.Certificate;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.tormedex.activity.LogoActivity;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.activity.shelf.ShelfAdapter;
import com.tormedex.bean.BookShelfBannerBean;
import com.tormedex.bean.BookShelfOperation;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.dialog.CustomDialogNew;
import com.tormedex.dialog.SexGuideDialog;
import com.tormedex.net.WebManager;
import com.tormedex.event.EventBus;
import com.tormedex.utils.H5ActivityManager;
import com.tormedex.view.ScrollerViewpager;
import com.tormedex.view.shelf.ShelfBannerItemImageView;
import com.tormedex.view.shelf.ShelfMarqueeView;
import com.tormedex.view.shelf.ShelfTopViewLayout;
import com.tormedex.view.shelf.ShelfTopViewPagerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dialog.AdFreeTipDialog;
import app.dialog.ImageDialog;
import app.dialog.LosingUserDialog;
import app.dialog.ShelfNoticeDialog;
import app.dialog.WebViewDialog;
import app.helper.BookDao;
import app.helper.MainTabManager2;
import app.helper.UserSettings;
import app.init.AppInitManager;
import app.init.ResetChannelManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The bookshelf tab as the main screen hosts it (A1–A6), with the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShelfFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        TestApp.freshInstall();
        Certificate.installForeign();
    }

    /** The screen of the test; it stops taking the app's events after the test. */
    public Main2Activity screen;

    @After
    public void tearDown() {
        // Not destroyed: that would cut its requests still under way short.
        if (screen != null) {
            // Each fragment and then the screen are unregistered so that later events do not reach
            // a screen left alive. screen stays null in the pager tests, which never build one.
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                EventBus.getDefault().unregister(f);
            }
            EventBus.getDefault().unregister(screen);
        }
    }

    /** Puts a catalog book with its first chapter on the local shelf. */
    public Catalog.Book seedBook(int index) {
        // The index selects a catalog book, and an index outside the catalog throws.
        Catalog.Book b = server.server.catalog().books.get(index);
        BookInfo book = new BookInfo();
        book.bookid = b.id;
        book.bookname = b.name;
        // The book starts at its first chapter. format 1 is used for text books here, while the
        // comic in aDoubleTapOpensOneReader uses 3.
        book.currentCatelogId = b.chapters.get(0).id;
        book.isAddBook = 2;
        book.format = 1;
        // Subtracting the index keeps two books seeded in the same millisecond from sharing a read
        // time.
        book.time = String.valueOf(System.currentTimeMillis() - index);
        BookDao.insertBook(RuntimeEnvironment.getApplication(), book);
        // A catalog row for the first chapter, with its title, lets the reader open that chapter.
        CatelogInfo catalog = new CatelogInfo(b.id, b.chapters.get(0).id);
        catalog.catelogname = b.chapters.get(0).title;
        BookDao.insertCatalog(RuntimeEnvironment.getApplication(), catalog);
        return b;
    }

    public Catalog.Book textBook(int from) {
        // The scan starts at index from and returns the first book whose type is "text"; if there
        // is none, the AssertionError fails the test.
        for (int i = from; i < server.server.catalog().books.size(); i++) {
            if ("text".equals(server.server.catalog().books.get(i).type)) {
                return server.server.catalog().books.get(i);
            }
        }
        throw new AssertionError("no text book");
    }

    public Main2Activity launch() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The screen is recorded so that tearDown can unregister it.
        screen = activity;
        activity.setCurrentTab(MainTabManager2.getInstance().getShelfIndex());
        // The tab switch posts work to the main looper; idling runs it before the caller looks up
        // the shelf fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static MainShelfFragment shelf(Main2Activity activity) {
        MainShelfFragment shelf = TestApp.find(activity.getSupportFragmentManager().getFragments(), MainShelfFragment.class);
        assertNotNull("no shelf tab", shelf);
        return shelf;
    }

    public static View findBookView(RecyclerView list, String bookName) {
        // Only the children currently laid out are searched, so callers lay out the window first.
        // The method returns null when the book's row is not among them.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof ShelfAdapter.BookItemView
                    && ((ShelfAdapter.BookItemView) child).item.book.bookname.equals(bookName)) {
                return child;
            }
        }
        return null;
    }

    public static void layout(View view) {
        // EXACTLY specs fix the size at 1080×1920, so the RecyclerView lays out its rows whatever
        // the default display size is.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    // A1: the shelf shows its books, pull refresh asks the server ("231"), a book never read opens the reader at its
    // chapter text, the recommend tab lists the server's books.
    @Test
    public void showsRefreshesAndOpensBooks() {
        final Catalog.Book first = textBook(0);
        seedBook(server.server.catalog().books.indexOf(first));
        Main2Activity activity = launch();
        final MainShelfFragment fragment = shelf(activity);
        assertTrue(waitFor(() -> fragment.shelfAdapter.getShelfDatas().size() == 1));
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());

        // "231_data" holds the shelf server answer. Clearing it before loadShelfData(-1) means a
        // non-empty value afterwards proves a fresh answer arrived.
        UserSettings.getInstance().putString("231_data", "");
        fragment.loadShelfData(-1);
        assertTrue(waitFor(() -> !UserSettings.getInstance().getStringValue("231_data").isEmpty()));

        layout(activity.getWindow().getDecorView());
        View item = findBookView(fragment.recyclerView, first.name);
        assertNotNull(item);
        item.performClick();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> !reader.presenter.openedChapterIds.isEmpty()));
        // Only the chapter text's first line, split on "\n", is compared with what the reader
        // shows.
        assertTrue(reader.getReader().getText().contains(first.chapters.get(0).text.split("\n")[0]));

        // the server's recommend tab: catalog books not on the shelf, each opening its page
        assertTrue(fragment.hasTabs);
        // The recommend tab is reached by clicking its label in the list. Its first book must come
        // from the catalog and must differ from the seeded one.
        findText(fragment.recyclerView, "为你推荐").performClick();
        layout(activity.getWindow().getDecorView());
        BookInfo recommended = fragment.shelfAdapter.recBooks.get(0);
        assertNotNull(server.server.catalog().book(recommended.bookid));
        assertFalse(recommended.bookid.equals(first.id));
        findBookView(fragment.recyclerView, recommended.bookname).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().endsWith("BookDetailActivity"));
        assertEquals(recommended.bookid, detail.getStringExtra("bookId"));
    }

    // A1: back from the reader the shelf asks the server again while its last request is still out; that one
    // ends, failed, into the observer the shelf let go. The app goes on: nothing reaches the crash handler.
    @Test
    public void aRequestTheShelfLetGoEndsWithoutACrash() throws Throwable {
        // crashesDuring returns every throwable that reached the default handler, so an empty list
        // means no crash.
        assertEquals(new ArrayList<Throwable>(), crashesDuring(() -> {
            MainShelfFragment fragment = shelf(launch());
            assertTrue(waitFor(() -> !UserSettings.getInstance().getStringValue("231_data").isEmpty()));
            int port = server.server.port();
            // The server is stopped and a ServerSocket with backlog 10 is bound to its port but
            // never reads. Requests connect and hang until the socket closes at the end of the try
            // block. The second load starts 300 ms after the first, while the first is still
            // pending.
            server.stop();
            // on the server's address the requests go out and get no answer until it goes away
            try (ServerSocket silent = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"))) {
                fragment.loadShelfData(-1);
                Thread.sleep(300);
                fragment.loadShelfData(-1);
                Thread.sleep(300);
            }
        }));
    }

    // A1: a stored sort other than by read time ("0") or by name ("1"): the shelf reads it as "0", and the server's
    // shelf refresh, which reads the stored value as it is, goes on: nothing reaches the crash handler.
    @Test
    public void aStoredSortOfAnotherValueRefreshesWithoutACrash() throws Throwable {
        // A one-element array carries the fragment out of the lambda, since captured locals must
        // be effectively final.
        MainShelfFragment[] fragment = new MainShelfFragment[1];
        assertEquals(new ArrayList<Throwable>(), crashesDuring(() -> {
            seedBook(0);
            // "2" is neither of the two sorts the shelf knows.
            UserSettings.getInstance().putString("books_sort", "2");
            fragment[0] = shelf(launch());
            assertTrue(waitFor(() -> !UserSettings.getInstance().getStringValue("231_data").isEmpty()));
        }));
        // This is checked after crashesDuring has returned and restored the previous handler.
        assertEquals(1, fragment[0].shelfAdapter.getShelfDatas().size());
    }

    /** What reaches the crash handler while steps run and the app settles after them. */
    static List<Throwable> crashesDuring(ThrowingRunnable steps) throws Throwable {
        // CopyOnWriteArrayList lets the handler add crashes from any thread while the test thread
        // reads the list.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            steps.run();
            // Idling for 1000 ms after the steps lets failures that arrive late still be caught
            // before the list is returned.
            TestApp.idle(1000);
            return crashes;
        } finally {
            // The previous handler is restored in finally, so a failing step does not leave the
            // collector installed.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** How many readers the screen has started since last asked. */
    public static int readersStarted(Main2Activity activity) {
        int readers = 0;
        // Each call to getNextStartedActivity removes an intent, so the loop drains the queue: a
        // second call right away returns 0. Intents of other activities are consumed but not
        // counted.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (ReaderActivity.class.getName().equals(next.getComponent().getClassName())) {
                readers++;
            }
        }
        return readers;
    }

    // A1: a second tap on a book before the reader has come up opens no second reader; back from the reader, and
    // after a comic that no reader opens, a tap opens the book again.
    @Test
    public void aDoubleTapOpensOneReader() {
        final Catalog.Book text = textBook(0);
        seedBook(server.server.catalog().books.indexOf(text));
        // Catalog index 8 must be a comic; the assertion fails the test if the catalog changes.
        Catalog.Book comic = server.server.catalog().books.get(8);
        assertEquals("comic", comic.type);
        BookInfo comicBook = new BookInfo();
        comicBook.bookid = comic.id;
        comicBook.bookname = comic.name;
        comicBook.currentCatelogId = comic.chapters.get(0).id;
        comicBook.isAddBook = 2;
        comicBook.format = 3;
        BookDao.insertBook(RuntimeEnvironment.getApplication(), comicBook);
        ComicCatalogInfo comicChapter = new ComicCatalogInfo();
        comicChapter.bookid = comic.id;
        comicChapter.catalogid = comic.chapters.get(0).id;
        List<ComicCatalogInfo> comicChapters = new ArrayList<>();
        comicChapters.add(comicChapter);
        BookDao.insertComicCatalogs(RuntimeEnvironment.getApplication(), comicChapters);

        // The controller is kept so that pause and resume can be driven later; the remaining steps
        // match launch.
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity activity = controller.get();
        screen = activity;
        activity.setCurrentTab(MainTabManager2.getInstance().getShelfIndex());
        shadowOf(Looper.getMainLooper()).idle();
        final MainShelfFragment fragment = shelf(activity);
        assertTrue(waitFor(() -> fragment.shelfAdapter.getShelfDatas().size() == 2));
        layout(activity.getWindow().getDecorView());
        findBookView(fragment.recyclerView, text.name).performClick();
        // Both taps land before any idling, so the second one comes before the reader has started.
        findBookView(fragment.recyclerView, text.name).performClick();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        TestApp.idle(1000);
        // After a second of settling, exactly one ReaderActivity intent was queued.
        assertEquals(1, readersStarted(activity));

        // the reader has covered the shelf and is closed again
        controller.pause().resume();
        layout(activity.getWindow().getDecorView());
        findBookView(fragment.recyclerView, comic.name).performClick();
        // The comic tap starts no reader and only shows the toast "暂不支持阅读漫画".
        assertTrue(waitFor(() -> "暂不支持阅读漫画".equals(ShadowToast.getTextOfLatestToast())));
        layout(activity.getWindow().getDecorView());
        findBookView(fragment.recyclerView, text.name).performClick();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The queue was drained at the earlier count, so 1 here means the text book's tap after
        // the comic opened exactly one new reader.
        assertEquals(1, readersStarted(activity));
    }

    // A1: an empty shelf shows its empty page.
    @Test
    public void emptyShelfShowsEmptyPage() {
        Main2Activity activity = launch();
        final MainShelfFragment fragment = shelf(activity);
        // Nothing was seeded, so the empty view has to appear.
        assertTrue(waitFor(() -> fragment.emptyView.getVisibility() == View.VISIBLE));
        assertFalse(fragment.shelfAdapter.existBooks());
    }

    // A2: manage mode, select two, delete after the confirm; they stay gone.
    @Test
    public void manageModeDeletesAfterConfirm() {
        seedBook(0);
        seedBook(1);
        Main2Activity activity = launch();
        final MainShelfFragment fragment = shelf(activity);
        assertTrue(waitFor(() -> fragment.shelfAdapter.getShelfDatas().size() == 2));

        // With an empty message, showMessage puts the tab into manage mode and shows the manage
        // bar, as the next two assertions check.
        fragment.showMessage("");
        assertTrue(fragment.isInManagerMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_manage_bar).getVisibility());
        activity.mShelfManagerBottomView.deleteView.performClick();
        // With nothing selected, the delete tap opens no confirm dialog.
        assertNull(fragment.deleteDialog);

        TextView all = activity.mShelfManagerBottomView.allView;
        assertEquals(activity.getString(R.string.shelf_select_all), all.getText().toString());
        // Select-all picks both books, switches the label to "select none" and enables delete.
        all.performClick();
        assertEquals(2, fragment.shelfAdapter.getAllSelectedBooks().size());
        assertEquals(activity.getString(R.string.shelf_select_none), all.getText().toString());
        assertTrue(activity.mShelfManagerBottomView.deleteView.isEnabled());
        activity.mShelfManagerBottomView.deleteView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialogNew && dialog.isShowing());
        // Both rows stay in the database until the dialog is confirmed.
        assertEquals(2, BookDao.getBookList(activity).size());
        ((CustomDialogNew) dialog).confirmView.performClick();
        assertTrue(waitFor(() -> BookDao.getBookList(activity).isEmpty()));
        assertTrue(waitFor(() -> !fragment.isInManagerMode() && !fragment.shelfAdapter.existBooks()));
    }

    // A2: the sort picked in manage mode ("1": by name) orders the shelf.
    @Test
    public void shelfFollowsThePickedSort() {
        List<String> readOrder = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            readOrder.add(seedBook(i).name);
        }
        List<String> byName = new ArrayList<>(readOrder);
        java.util.Collections.sort(byName);
        // The seed order must differ from the name order; otherwise a shelf that ignored the sort
        // could still pass.
        assertFalse(byName.equals(readOrder));
        // The sort is stored before launch, so the shelf reads "1" on its first load.
        UserSettings.getInstance().putString("books_sort", "1");
        Main2Activity activity = launch();
        final MainShelfFragment fragment = shelf(activity);
        assertTrue(waitFor(() -> fragment.shelfAdapter.getShelfDatas().size() == 4));
        List<String> shown = new ArrayList<>();
        for (BookInfo b : fragment.shelfAdapter.getShelfDatas()) {
            shown.add(b.bookname);
        }
        assertEquals(byName, shown);
    }

    // A3: the server's marketing: the header's banner and the marquee's rotating notices open their books,
    // the sign entry its page.
    @Test
    public void serverMarketingShowsAndOpens() {
        Main2Activity activity = launch();
        final MainShelfFragment fragment = shelf(activity);
        // marqueeView stays null until the marketing answer arrives, hence the null check inside
        // the wait.
        assertTrue(waitFor(() -> fragment.marqueeView != null && fragment.marqueeView.hasNotifications()));
        ShelfTopViewLayout header = fragment.topViewLayout;
        assertNull(fragment.topViewLayout2);
        assertEquals(View.VISIBLE, header.bannerView.getVisibility());
        layout(activity.getWindow().getDecorView());

        final ShelfMarqueeView marquee = fragment.marqueeView;
        assertTrue(waitFor(() -> marquee.contentView.getText().length() > 0));
        final String first = marquee.contentView.getText().toString();
        // Waiting for the text to change proves the marquee rotates between notices.
        assertTrue(waitFor(() -> !marquee.contentView.getText().toString().equals(first)));
        marquee.performClick();
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertTrue(notice.getComponent().getClassName().endsWith("BookDetailActivity"));
        assertNotNull(server.server.catalog().book(notice.getStringExtra("bookId")));

        views(header.bannerView, ShelfBannerItemImageView.class, new ArrayList<>()).get(0).imageView.performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertTrue(book.getComponent().getClassName().endsWith("BookDetailActivity"));

        header.signStatusText.performClick();
        Intent sign = shadowOf(activity).getNextStartedActivity();
        assertTrue(sign.getComponent().getClassName().endsWith("CenterDetailActivity"));
    }

    // A3, style3's header: the banner pager starts mid-loop on its first page, so it swipes back too; a new
    // bind leaves one listener and one scroll thread, the old one ending, as it does when the pager leaves the
    // window; an empty list shows no page.
    @Test
    public void theHeaderPagerLoopsBothWaysAndKeepsOneThread() throws Exception {
        TestApp.Host host = TestApp.Host.open();
        ViewGroup root = host.findViewById(android.R.id.content + 1);
        ScrollerViewpager pager = new ScrollerViewpager(host);
        root.addView(pager, new ViewGroup.LayoutParams(1080, 400));
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> firstHeard = new ArrayList<>();
        // The banner gets three pages, the value 60 and firstHeard as its listener. The current
        // item ends up above 0 and a multiple of 3, so it is a copy of page 0 with earlier pages
        // to swipe back to.
        pager.initBanner(Arrays.asList(new View(host), new View(host), new View(host)), 60, firstHeard::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pager.getCurrentItem() > 0);
        assertEquals(0, pager.getCurrentItem() % 3);
        // The auto-scroll thread starts asynchronously, so the test waits before reading it.
        assertTrue(waitFor(() -> pager.autoScrollThread != null));
        Thread first = pager.autoScrollThread;

        List<Integer> heard = new ArrayList<>();
        // A second bind must end the first thread within 2 seconds. It must also leave only the
        // new listener, which hears page 1 when the item moves by one, since the new item is 1
        // more than a multiple of 3.
        pager.initBanner(Arrays.asList(new View(host), new View(host), new View(host)), 60, heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        first.join(2000);
        assertFalse(first.isAlive());
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals(Collections.singletonList(1), heard);
        assertEquals(new ArrayList<Integer>(), firstHeard);

        assertTrue(waitFor(() -> pager.autoScrollThread != null));
        Thread second = pager.autoScrollThread;
        // Removing the pager from the window ends the second thread as well.
        root.removeView(pager);
        second.join(2000);
        assertFalse(second.isAlive());

        // An empty banner list gives an adapter with 0 pages.
        pager.initBanner(new ArrayList<View>(), 60, heard::add);
        assertEquals(0, pager.getAdapter().getCount());
    }

    // A3, style3's header with two banners: the pages left and right of the shown one both show a banner.
    @Test
    public void theHeaderPagerWithTwoBannersFillsBothNeighbours() {
        TestApp.Host host = TestApp.Host.open();
        ShelfTopViewPagerLayout header = new ShelfTopViewPagerLayout(host);
        ((ViewGroup) host.findViewById(android.R.id.content + 1)).addView(header);
        BookShelfOperation operation = new BookShelfOperation();
        operation.bookShelfBannerBeans = new ArrayList<>();
        // The first two catalog books become the two banners.
        for (Catalog.Book book : server.server.catalog().books.subList(0, 2)) {
            BookShelfBannerBean banner = new BookShelfBannerBean();
            banner.id = book.id;
            banner.name = book.name;
            operation.bookShelfBannerBeans.add(banner);
        }
        header.bindOperation(operation);
        shadowOf(Looper.getMainLooper()).idle();
        ScrollerViewpager pager = header.pager;
        Set<Integer> places = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each child's left edge minus the scroll offset is its place on screen. For a width
            // of 1080 the set must be exactly {-1080, 0, 1080}, so both neighbours of the shown
            // page hold a banner.
            places.add(pager.getChildAt(i).getLeft() - pager.getScrollX());
        }
        assertEquals(new HashSet<>(Arrays.asList(-pager.getWidth(), 0, pager.getWidth())), places);
    }

    // A3 + A4: an ad-free user gets the ad-free tip once and no marketing; others get the popup.
    @Test
    public void adFreeUserGetsTipAndNoMarketing() {
        State.User user = server.server.state().register("shelf-test-device");
        user.adFree = true;
        UserSettings.getInstance().setUserId(user.id);
        // The ad-free state is set both on the server user and locally before launch.
        UserSettings.getInstance().setAdFreeUser(1);
        Main2Activity activity = launch();
        MainShelfFragment fragment = shelf(activity);
        // The tip dialog is already showing once launch returns.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof AdFreeTipDialog && tip.isShowing());
        ((AdFreeTipDialog) tip).confirmView.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dismiss listener runs from the looper
        assertTrue(UserSettings.getInstance().isAdFreeUserTip());
        assertTrue(waitFor(() -> !UserSettings.getInstance().getStringValue("231_data").isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();
        // For this user the marketing views stay null; topViewLayout2 is used instead, with its
        // sign view gone and kept out of the list's header views.
        assertNull(fragment.topViewLayout);
        assertNull(fragment.marqueeView);
        assertEquals(View.GONE, fragment.topViewLayout2.signView.getVisibility());
        assertFalse("no tab row in the list", fragment.recyclerView.headerViews.contains(fragment.topViewLayout2));

        // A popup notice handed straight to showNotifications still leaves imageDialog null for an
        // ad-free user.
        fragment.showNotifications(notices(), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.imageDialog);
    }

    /** Starts the app again as a user the server knows: the logo (start-up, "230"), then the main screen's shelf. */
    public MainShelfFragment startAgainAs(State.User user) {
        // These values let the logo screen go on to the main screen: the user is registered, the
        // protocol is accepted, the app is marked initialized, and storage is reported as mounted.
        user.registered = true;
        UserSettings.getInstance().setUserId(user.id);
        UserSettings.getInstance().setAgreeProtocol(true);
        UserSettings.getInstance().putBoolean("isAppInitialized", true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertTrue(waitLong(() -> shadowOf(logo).peekNextStartedActivity() != null));
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the logo's own intent and recorded as screen for tearDown.
        screen = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        return shelf(screen);
    }

    // A4: a user the server knows, back without a reading preference, is asked for it on the shelf.
    @Test
    public void aReturningUserWithoutPreferenceIsAskedOnTheShelf() {
        MainShelfFragment fragment = startAgainAs(server.server.state().register("shelf-test-device"));
        assertTrue(waitLong(() -> fragment.sexGuideDialog != null && fragment.sexGuideDialog.isShowing()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SexGuideDialog);

        // Calling onConfirm directly stores a reading preference of 1.
        fragment.sexGuideDialog.onConfirm();
        assertEquals(1, UserSettings.getInstance().getKeyPersonReadPref());
        // S4: the books of the picked preference come on the shelf
        assertTrue(waitLong(() -> fragment.shelfAdapter.existBooks()));
    }

    // A4: a user last seen eight days ago, whom the server marks free, is welcomed back on the shelf with the
    // book the server offers, and told of the free reading.
    @Test
    public void aLapsedFreeUserIsWelcomedAndToldOfFreeReading() {
        State.User user = server.server.state().register("shelf-test-device");
        user.sex = 1;
        // lastVisit moves back 8 × 24 × 3600 × 1000 = 691,200,000 ms, the eight days the test
        // describes.
        user.lastVisit -= 8 * 24 * 3600 * 1000L;
        user.freeFrom = "test";
        MainShelfFragment fragment = startAgainAs(user);
        assertTrue(waitLong(() -> ShadowDialog.getLatestDialog() instanceof LosingUserDialog));
        LosingUserDialog welcome = (LosingUserDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        assertNotNull(server.server.catalog().book(welcome.bookInfo.getBookId()));
        assertTrue(fragment.freeUserGuideDialog != null && fragment.freeUserGuideDialog.isShowing());
    }

    @Test
    public void userWithAdsGetsNoticePopup() {
        // one who has had the start's H5 activities (their popup would come first)
        State.User user = server.server.state().register("shelf-test-device");
        // Acts "1" and "3" are marked as seen, so their popups do not come before the notice.
        user.seenActs.add("1");
        user.seenActs.add("3");
        UserSettings.getInstance().setUserId(user.id);
        Main2Activity activity = launch();
        final MainShelfFragment fragment = shelf(activity);
        assertTrue(waitFor(() -> fragment.marqueeView != null && fragment.marqueeView.hasNotifications()));
        // lastPopupTime is zeroed so the direct call starts with no earlier popup on record.
        fragment.lastPopupTime = 0;
        fragment.showNotifications(notices(), true);
        assertTrue(waitFor(() -> fragment.imageDialog != null && fragment.imageDialog.isShowing()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShelfNoticeDialog);
    }

    public static ArrayList<ShelfNotificationBean.ShelfNotification> notices() {
        // One notice of type "2" with an empty url. Both tests that call showNotifications use it.
        ShelfNotificationBean.ShelfNotification popup = new ShelfNotificationBean.ShelfNotification();
        popup.id = "n1";
        popup.type = "2";
        popup.title = "活动";
        popup.noticeInfo = "限时免费";
        popup.url = "";
        ArrayList<ShelfNotificationBean.ShelfNotification> list = new ArrayList<>();
        list.add(popup);
        return list;
    }

    // A5: after a login, the server's cloud shelf comes onto the local shelf.
    @Test
    public void cloudShelfComesOnShelfAfterLogin() {
        final Catalog.Book cloudBook = textBook(0);
        State.User user = server.server.state().register("shelf-test-device");
        user.loggedIn = true;
        user.shelf.add(cloudBook.id);
        UserSettings.getInstance().setUserId(user.id);
        // The server user is logged in and owns one shelf book, and the local bound-login flag is
        // set, so launch pulls the cloud shelf. Afterwards the per-user key built from the user id
        // must be true.
        UserSettings.getInstance().putBoolean("sp.bind.account.login.status", true);

        Main2Activity activity = launch();
        final MainShelfFragment fragment = shelf(activity);
        assertTrue(waitFor(() -> BookDao.findBook(activity, cloudBook.id) != null));
        assertTrue(waitFor(() -> {
            for (BookInfo b : fragment.shelfAdapter.getShelfDatas()) {
                if (b.bookid.equals(cloudBook.id)) {
                    return true;
                }
            }
            return false;
        }));
        assertTrue(UserSettings.getInstance().getBoolValue("sp.is.already.show.cloud.dialog" + user.id));
    }

    // A6: the side menu opens and each entry reaches its page, or the login screen where the code asks for it.
    @Test
    public void sideMenuEntriesOpenTheirPages() {
        State.User user = server.server.state().register("shelf-test-device");
        UserSettings.getInstance().setUserId(user.id);
        // as the start-up answer ("230") leaves it
        UserSettings.getInstance().putString("dz.award.url", server.server.baseUrl() + "/h5/award_center.html");
        // Each menu title maps to the suffix of the class it must open. Several titles share a
        // target, and "签到|任务" is one literal title.
        Map<String, String> pages = new HashMap<>();
        pages.put("登录", "LoginActivity");
        pages.put("我的钱包", "PersonAccountActivity");
        pages.put("我的账户", "PersonAccountActivity");
        pages.put("我的VIP", "RightsCenterActivity");
        pages.put("成长中心", "CenterDetailActivity");
        pages.put("签到|任务", "CenterDetailActivity");
        pages.put("我的优惠券", "CouponActivity");
        pages.put("我的消息", "CenterDetailActivity");
        pages.put("阅读记录", "CloudBookShelfActivity");
        pages.put("礼品中心", "CenterDetailActivity");
        pages.put("账户与安全", "LoginActivity");
        pages.put("系统设置", "PersonSetActivity");

        final Main2Activity activity = launch();
        activity.showMineMenu();
        ViewGroup menu = activity.findViewById(R.id.main_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        RecyclerView list = (RecyclerView) menu.getChildAt(0);
        Set<String> opened = new HashSet<>();
        // Every position is scrolled into view and the window laid out again before its TextViews
        // are scanned.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layout(activity.getWindow().getDecorView());
            for (TextView entry : views(menu, TextView.class, new ArrayList<>())) {
                String title = entry.getText().toString();
                // Entries without a listener or with an unknown title are skipped. opened.add
                // returns false for a title already clicked, so each title is tapped once even
                // when it stays visible across scroll positions.
                if (!entry.hasOnClickListeners() || !pages.containsKey(title) || !opened.add(title)) {
                    continue;
                }
                entry.performClick();
                // The result of waitFor is ignored; assertNotNull then names the title whose tap
                // started nothing.
                waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertNotNull(title, next);
                assertTrue(title + " opened " + next.getComponent(), next.getComponent().getClassName().endsWith(pages.get(title)));
            }
        }
        // Every title in the map must have been found and opened.
        assertEquals(pages.keySet(), opened);
    }

    // K5: the main screen loads the start's H5 activities; the shelf takes act 3: its popup, and its recharge cell.
    @Test
    public void startActivityShowsItsRechargeCell() throws Exception {
        Main2Activity activity = launch();
        final MainShelfFragment fragment = shelf(activity);
        // The recharge cell, its float item and the shown-dialog flag all come from the start's
        // act 3.
        assertTrue(waitFor(() -> fragment.rechargeCellView.getVisibility() == View.VISIBLE));
        assertNotNull(fragment.rechargeCellView.floatItem);
        assertTrue(H5ActivityManager.getInstance().isDialogShown());

        // the act's popup loads its page, which comes up once the page tells the bridge it is ready
        WebViewDialog popup = new WebViewDialog(activity, true);
        popup.showWithUrl(server.server.baseUrl() + "/h5/act_3.html", "", "", "", "书架");
        TestApp.idle(100);
        // The popup stays hidden after its page loads, until the bridge hears that the page is
        // ready.
        assertFalse(popup.isShowing());
        Object bridge = shadowOf(popup.webView).getJavascriptInterface(WebManager.BRIDGE_NAME);
        // The bridge object is taken from the WebView's shadow under BRIDGE_NAME. Its ready method
        // is called by reflection, with setAccessible so that the object's class need not be
        // public.
        Method ready = bridge.getClass().getMethod("ready");
        ready.setAccessible(true);
        ready.invoke(bridge);
        TestApp.idle(100);
        assertTrue(popup.isShowing());
    }

    // K2: a device that came from an OCPC link (its landing page copied the book for the app) is matched by the
    // re-attribution the app then asks for every 3 minutes; the shelf offers the book, whose page the confirm opens.
    @Test
    public void ocpcLinkBookIsOfferedOnTheShelf() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Computation work is moved onto a TestScheduler so that a 3-minute interval can fire by
        // advancing virtual time. The reset in finally restores the real schedulers.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // The singleton is cleared so that getInstance builds a new manager that runs on the test
        // scheduler.
        ResetChannelManager.instance = null;
        try {
            Catalog.Book book = server.server.catalog().books.get(1);
            // The server's /ocpc page for the book is fetched, and its body is put on the
            // clipboard as plain text.
            try (InputStream in = new URL(server.server.baseUrl() + "/ocpc?bookId=" + book.id).openStream()) {
                ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("", new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            State.User user = server.server.state().register("shelf-ocpc-device");
            UserSettings.getInstance().setUserId(user.id);
            Main2Activity activity = launch();
            // as the start reads the clipboard
            AppInitManager.getInstance().checkClipBoard();
            // A non-null disposable shows that the periodic re-attribution has been scheduled.
            // Advancing 3 minutes then runs it once.
            assertTrue(waitFor(() -> ResetChannelManager.getInstance().disposable != null));
            clock.advanceTimeBy(3, TimeUnit.MINUTES);
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageDialog));
            ImageDialog prompt = (ImageDialog) ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            assertTrue(prompt.titleText.getText().toString().contains(book.name));
            // Confirming the prompt, whose title names the book, opens that book's detail page
            // with its id.
            prompt.confirmButton.performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertTrue(detail.getComponent().getClassName().endsWith("BookDetailActivity"));
            assertEquals(book.id, detail.getStringExtra("bookId"));
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
