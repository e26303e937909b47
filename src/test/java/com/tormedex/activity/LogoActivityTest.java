package com.tormedex.activity;

import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.server.State;
import com.dianzhong.bmsy01.testing.Certificate;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.activity.teenager.TeenagerActivity;
import com.tormedex.bean.MainTabBean;
import com.tormedex.event.EventBus;
import com.tormedex.reader.model.DzFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.api.BookApi;
import app.dialog.AgreementGrantDialog;
import app.helper.BookDao;
import app.helper.MainTabManager2;
import app.helper.UserSettings;
import app.init.AppInitManager;
import ui.main.MainShelfFragment;

/**
 * S1: the start. A fresh install asks for the privacy consent, then goes through the guide to the
 * main screen with the server's tabs and the built-in books; a later start skips the consent, also
 * for an ad-free user; a link opens its page (K1); a book link copied before install opens (S5);
 * teen mode starts the teen host; with the server down the start still reaches the main screen and
 * retries until the server answers, then seeds the shelf (S4).
 */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Context context;
    private Thread.UncaughtExceptionHandler crashHandler;
    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // This certificate is not the app's, so the main screen's signature gate stays shut.
        Certificate.installForeign();
        // The storage card is there, as the start requires.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestApp.freshInstall();
    }

    @After
    public void tearDown() {
        // The consent starts the analytics SDK, whose crash handler ends the process: the tests after
        // these share it.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // The screens stop taking the app's events, which outlive the test.
        for (Activity screen : screens) {
            EventBus.getDefault().unregister(screen);
        }
    }

    @Test
    public void coldStartAsksConsentThenReachesMainWithServerTabsAndBuiltInBooks() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementGrantDialog && dialog.isShowing());
        TestApp.idle(500);
        // Nothing goes on before the consent.
        assertNull(shadowOf(logo).peekNextStartedActivity());
        assertTrue(TextUtils.isEmpty(UserSettings.getInstance().getUserId()));

        dialog.findViewById(R.id.btn_agree).performClick();
        // A new user without a reading preference gets the guide.
        GuideActivity guide = next(logo, GuideActivity.class);
        guide.findViewById(R.id.manBook).performClick();
        Main2Activity main = next(guide, Main2Activity.class);

        assertFalse(TextUtils.isEmpty(UserSettings.getInstance().getUserId()));
        assertEquals(1, UserSettings.getInstance().getKeyPersonReadPref());
        LinearLayout tabBar = main.findViewById(R.id.main_tab_bar);
        assertTrue(tabBar.getChildCount() > 0);
        assertEquals(MainTabManager2.getInstance().getTabs().size(), tabBar.getChildCount());
        // The tabs are the server's (its first is the shelf, with its own title).
        MainTabBean first = MainTabManager2.getInstance().getTab(0);
        assertTrue(UserSettings.getInstance().getStringValue("dz.key_main_tab_json").contains("\"" + first.tab + "\""));
        assertTrue(waitLong(() -> !BookDao.getBookList(context).isEmpty()));
        // The signature gate: this certificate is not the app's, so the main screen asks to quit.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void laterStartSkipsConsent() {
        startedBefore();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AgreementGrantDialog);
        next(logo, Main2Activity.class);
    }

    @Test
    public void laterStartOfAnAdFreeUserReachesMain() {
        startedBefore();
        // the server marked the user ad-free: this start's answer tells the app
        State.User user = server.server.state().register("logo-test-device");
        user.adFree = true;
        UserSettings.getInstance().setUserId(user.id);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        next(logo, Main2Activity.class);
    }

    @Test
    public void aLinkToTheDetailPageOpensIt() {
        startedBefore();
        String bookId = server.server.catalog().books.get(0).id;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("openbook://action.bookdetail?bookId=" + bookId))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // the system hands the link to the launcher screen
        ResolveInfo handler = context.getPackageManager().resolveActivity(link, 0);
        assertEquals(LogoActivity.class.getName(), handler.activityInfo.name);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, link).setup().get();
        Main2Activity main = next(logo, Main2Activity.class);
        BookDetailActivity detail = next(main, BookDetailActivity.class);
        assertEquals(bookId, detail.getIntent().getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void aLocalTextFileIsShelvedAndOpens() throws Exception {
        startedBefore();
        File file = new File(context.getFilesDir(), "我的小说.txt");
        Files.write(file.toPath(), "第一章\n山雨欲来。".getBytes(StandardCharsets.UTF_8));
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
        assertEquals(LogoActivity.class.getName(), context.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, open).setup().get();
        Main2Activity main = next(logo, Main2Activity.class);
        assertEquals("我的小说", BookDao.findBook(context, file.getPath()).bookname);
        ReaderActivity reader = next(main, ReaderActivity.class);
        assertEquals(file.getPath(), ((DzFile) reader.getIntent().getParcelableExtra("docInfo")).bookId);
    }

    @Test
    public void theSignShortcutOpensTheSignInPage() {
        startedBefore();
        // as ShortcutHelper makes the launcher's 签到 shortcut
        Intent shortcut = new Intent(context, LogoActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("openFrom", "short_cut_sign");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, shortcut).setup().get();
        Main2Activity main = next(logo, Main2Activity.class);
        CenterDetailActivity sign = next(main, CenterDetailActivity.class);
        assertEquals("签到", sign.getIntent().getStringExtra("notiTitle"));
    }

    @Test
    public void aBookLinkCopiedBeforeInstallOpensOnFirstStart() {
        // the phone has room for the book
        ShadowStatFs.registerStats(context.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        String bookId = server.server.catalog().books.get(1).id;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "DZ_{\"bookId\":\"" + bookId + "\",\"channelCode\":\"c7\"}"));
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        GuideActivity guide = next(logo, GuideActivity.class);
        // the channel request that waited for a user id went out once the start registered one
        assertFalse(AppInitManager.getInstance().pendingClipRequest);
        guide.findViewById(R.id.manBook).performClick();
        Main2Activity main = next(guide, Main2Activity.class);
        // the book is on the shelf and opens in the reader
        assertNotNull(BookDao.findBook(context, bookId));
        assertTrue(waitLong(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(bookId, ((DzFile) reader.getParcelableExtra("docInfo")).bookId);
    }

    @Test
    public void plainTextOnTheClipboardStaysThere() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "meet at eight"));
        // as the start reads the clipboard (LogoActivity.startInit)
        AppInitManager.getInstance().checkClipBoard();
        assertEquals("meet at eight", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void teenModeStartsTheTeenHost() throws Exception {
        startedBefore();
        // Teen mode was turned on with a password, as the teen-mode page does it.
        assertTrue(BookApi.getInstance().getTeeMode(1, "1234").success());
        UserSettings.getInstance().setTeenagerModeOpen(true);
        // with the night's time unlocked, as the anti-addiction page does it (the limit: TeenagerOpenActivityTest)
        UserSettings.getInstance().setTeenagerNightUsableTime(2400);
        UserSettings.getInstance().setTeenagerNightDeadline();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        next(logo, TeenagerActivity.class);
    }

    @Test
    public void serverDownStillReachesMainAndRetries() throws Exception {
        int port = server.server.port();
        server.stop();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        GuideActivity guide = next(logo, GuideActivity.class);
        guide.findViewById(R.id.manBook).performClick();
        Main2Activity main = next(guide, Main2Activity.class);
        assertTrue(TextUtils.isEmpty(UserSettings.getInstance().getUserId()));

        // The server comes back on its address: the retried start-up call registers the user, and
        // the built-in books come onto the shelf the main screen shows.
        server.server = com.dianzhong.bmsy01.server.StubServer.start(port);
        assertTrue(waitLong(() -> !TextUtils.isEmpty(UserSettings.getInstance().getUserId())));
        MainShelfFragment shelf = TestApp.find(main.getSupportFragmentManager().getFragments(), MainShelfFragment.class);
        assertTrue(waitLong(() -> shelf.shelfAdapter.existBooks()));
    }

    /** The state a first start leaves: consent given, the guide done with a preference. */
    private void startedBefore() {
        UserSettings.getInstance().setAgreeProtocol(true);
        UserSettings.getInstance().putBoolean("isAppInitialized", true);
        UserSettings.getInstance().setKeyPersonReadPref(1);
    }

    /** Waits for the activity to start the next screen, of the given class, and builds it. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        assertTrue("no " + cls.getSimpleName(), waitLong(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        screens.add(screen);
        return screen;
    }
}
