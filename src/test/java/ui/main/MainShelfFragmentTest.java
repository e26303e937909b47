package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.views;
import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.shelf.ShelfAdapter;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.dialog.CustomDialogNew;
import com.tormedex.event.EventBus;
import com.tormedex.view.shelf.ShelfBannerItemImageView;
import com.tormedex.view.shelf.ShelfMarqueeView;
import com.tormedex.view.shelf.ShelfTopViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dialog.AdFreeTipDialog;
import app.dialog.ShelfNoticeDialog;
import app.helper.BookDao;
import app.helper.MainTabManager2;
import app.helper.UserSettings;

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
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                EventBus.getDefault().unregister(f);
            }
            EventBus.getDefault().unregister(screen);
        }
    }

    /** Puts a catalog book with its first chapter on the local shelf. */
    public Catalog.Book seedBook(int index) {
        Catalog.Book b = server.server.catalog().books.get(index);
        BookInfo book = new BookInfo();
        book.bookid = b.id;
        book.bookname = b.name;
        book.currentCatelogId = b.chapters.get(0).id;
        book.isAddBook = 2;
        book.format = 1;
        book.time = String.valueOf(System.currentTimeMillis() - index);
        BookDao.insertBook(RuntimeEnvironment.getApplication(), book);
        CatelogInfo catalog = new CatelogInfo(b.id, b.chapters.get(0).id);
        catalog.catelogname = b.chapters.get(0).title;
        BookDao.insertCatalog(RuntimeEnvironment.getApplication(), catalog);
        return b;
    }

    public Catalog.Book textBook(int from) {
        for (int i = from; i < server.server.catalog().books.size(); i++) {
            if ("text".equals(server.server.catalog().books.get(i).type)) {
                return server.server.catalog().books.get(i);
            }
        }
        throw new AssertionError("no text book");
    }

    public Main2Activity launch() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        screen = activity;
        activity.setCurrentTab(MainTabManager2.getInstance().getShelfIndex());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static MainShelfFragment shelf(Main2Activity activity) {
        MainShelfFragment shelf = TestApp.find(activity.getSupportFragmentManager().getFragments(), MainShelfFragment.class);
        assertNotNull("no shelf tab", shelf);
        return shelf;
    }

    public static View findBookView(RecyclerView list, String bookName) {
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
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    // A1: the shelf shows its books, pull refresh asks the server ("231"), a book opens the reader.
    @Test
    public void showsRefreshesAndOpensBooks() {
        final Catalog.Book first = textBook(0);
        seedBook(server.server.catalog().books.indexOf(first));
        Main2Activity activity = launch();
        final MainShelfFragment fragment = shelf(activity);
        assertTrue(waitFor(() -> fragment.shelfAdapter.getShelfDatas().size() == 1));
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());

        UserSettings.getInstance().putString("231_data", "");
        fragment.loadShelfData(-1);
        assertTrue(waitFor(() -> !UserSettings.getInstance().getStringValue("231_data").isEmpty()));

        layout(activity.getWindow().getDecorView());
        View item = findBookView(fragment.recyclerView, first.name);
        assertNotNull(item);
        item.performClick();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertTrue(reader.getComponent().getClassName().contains("Reader"));
    }

    // A1: back from the reader the shelf asks the server again while its last request is still out; that one
    // ends, failed, into the observer the shelf let go. The app goes on: nothing reaches the crash handler.
    @Test
    public void aRequestTheShelfLetGoEndsWithoutACrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MainShelfFragment fragment = shelf(launch());
            assertTrue(waitFor(() -> !UserSettings.getInstance().getStringValue("231_data").isEmpty()));
            int port = server.server.port();
            server.stop();
            // on the server's address the requests go out and get no answer until it goes away
            try (ServerSocket silent = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"))) {
                fragment.loadShelfData(-1);
                Thread.sleep(300);
                fragment.loadShelfData(-1);
                Thread.sleep(300);
            }
            TestApp.idle(1000);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    // A1: an empty shelf shows its empty page.
    @Test
    public void emptyShelfShowsEmptyPage() {
        Main2Activity activity = launch();
        final MainShelfFragment fragment = shelf(activity);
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

        fragment.showMessage("");
        assertTrue(fragment.isInManagerMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_manage_bar).getVisibility());
        activity.mShelfManagerBottomView.deleteView.performClick();
        assertNull(fragment.deleteDialog);

        activity.mShelfManagerBottomView.allView.performClick();
        assertEquals(2, fragment.shelfAdapter.getAllSelectedBooks().size());
        assertTrue(activity.mShelfManagerBottomView.deleteView.isEnabled());
        activity.mShelfManagerBottomView.deleteView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialogNew && dialog.isShowing());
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
        assertFalse(byName.equals(readOrder));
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
        assertTrue(waitFor(() -> fragment.marqueeView != null && fragment.marqueeView.hasNotifications()));
        ShelfTopViewLayout header = fragment.topViewLayout;
        assertNull(fragment.topViewLayout2);
        assertEquals(View.VISIBLE, header.bannerView.getVisibility());
        layout(activity.getWindow().getDecorView());

        final ShelfMarqueeView marquee = fragment.marqueeView;
        assertTrue(waitFor(() -> marquee.contentView.getText().length() > 0));
        final String first = marquee.contentView.getText().toString();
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

    // A3 + A4: an ad-free user gets the ad-free tip once and no marketing; others get the popup.
    @Test
    public void adFreeUserGetsTipAndNoMarketing() {
        State.User user = server.server.state().register("shelf-test-device");
        user.adFree = true;
        UserSettings.getInstance().setUserId(user.id);
        UserSettings.getInstance().setAdFreeUser(1);
        Main2Activity activity = launch();
        MainShelfFragment fragment = shelf(activity);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof AdFreeTipDialog && tip.isShowing());
        ((AdFreeTipDialog) tip).confirmView.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dismiss listener runs from the looper
        assertTrue(UserSettings.getInstance().isAdFreeUserTip());
        assertTrue(waitFor(() -> !UserSettings.getInstance().getStringValue("231_data").isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.topViewLayout);
        assertNull(fragment.marqueeView);
        assertEquals(View.GONE, fragment.topViewLayout2.signView.getVisibility());

        fragment.showNotifications(notices(), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.imageDialog);
    }

    @Test
    public void userWithAdsGetsNoticePopup() {
        Main2Activity activity = launch();
        final MainShelfFragment fragment = shelf(activity);
        assertTrue(waitFor(() -> fragment.marqueeView != null && fragment.marqueeView.hasNotifications()));
        fragment.lastPopupTime = 0;
        fragment.showNotifications(notices(), true);
        assertTrue(waitFor(() -> fragment.imageDialog != null && fragment.imageDialog.isShowing()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShelfNoticeDialog);
    }

    public static ArrayList<ShelfNotificationBean.ShelfNotification> notices() {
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
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layout(activity.getWindow().getDecorView());
            for (TextView entry : views(menu, TextView.class, new ArrayList<>())) {
                String title = entry.getText().toString();
                if (!entry.hasOnClickListeners() || !pages.containsKey(title) || !opened.add(title)) {
                    continue;
                }
                entry.performClick();
                waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertNotNull(title, next);
                assertTrue(title + " opened " + next.getComponent(), next.getComponent().getClassName().endsWith(pages.get(title)));
            }
        }
        assertEquals(pages.keySet(), opened);
    }
}
