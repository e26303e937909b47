package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.Certificate;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.tormedex.activity.Main2Activity;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.dialog.DialogCommonWithButton;

import app.dialog.WebViewDialog;
import app.init.AppInitManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * K4: back on the main screen. The day's first exit offers the page the start named, or with an
 * empty shelf the store instead; after that, one back says "press again" and a second within two
 * seconds leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitAppManagerTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        TestApp.freshSettings();
        // the main screen's signature gate stays shut (its dialog shows) and the screen still runs
        Certificate.installForeign();
        ExitAppManager.instance = new ExitAppManager();
    }

    private static Main2Activity launch() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void backTwiceLeavesAfterTheEmptyShelfOffer() {
        Main2Activity activity = launch();
        activity.onBackPressed();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DialogCommonWithButton && offer.isShowing());
        offer.findViewById(R.id.tv_confirm_ok).performClick();
        assertFalse(offer.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withABookOnTheShelfBackAsksAgainThenLeaves() {
        // the store offer is only for an empty shelf: with a book the first back asks to press again
        BookInfo book = new BookInfo();
        book.bookid = "10001";
        book.bookname = "Night Harbor";
        book.isAddBook = 2;
        BookDao.insertBook(RuntimeEnvironment.getApplication(), book);
        Main2Activity activity = launch();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondBackAfterTwoSecondsAsksAgain() {
        UserSettings.getInstance().putInt("app.exit.time.max", 0);
        Main2Activity activity = launch();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        ExitAppManager.getInstance().lastBackPressTime -= 2500;
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOffersTheExitPageTheStartNamed() {
        // the start-up answer ("230") names the exit offer page; the main screen loads it at start
        AppInitManager.getInstance().loadLogoData();
        Main2Activity activity = launch();
        activity.onBackPressed();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof WebViewDialog && offer.isShowing());
        assertTrue(shadowOf(((WebViewDialog) offer).webView).getLastLoadedUrl()
                .startsWith(server.server.baseUrl() + "/h5/exit_app.html"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theOfferCancelLeavesAtOnce() {
        Main2Activity activity = launch();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
