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
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.Certificate;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.tormedex.activity.teenager.TeenagerActivity;
import com.tormedex.bean.MainTabBean;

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

import app.api.BookApi;
import app.dialog.AgreementGrantDialog;
import app.helper.BookDao;
import app.helper.MainTabManager2;
import app.helper.UserSettings;

/**
 * S1: the start. A fresh install asks for the privacy consent, then goes through the guide to the
 * main screen with the server's tabs and the built-in books; a later start skips the consent; teen
 * mode starts the teen host; with the server down the start still reaches the main screen and
 * retries until the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Context context;
    private Thread.UncaughtExceptionHandler crashHandler;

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
        next(guide, Main2Activity.class);
        assertTrue(TextUtils.isEmpty(UserSettings.getInstance().getUserId()));

        // The server comes back on its address: the retried start-up call registers the user.
        server.server = com.dianzhong.bmsy01.server.StubServer.start(port);
        assertTrue(waitLong(() -> !TextUtils.isEmpty(UserSettings.getInstance().getUserId())));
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
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
