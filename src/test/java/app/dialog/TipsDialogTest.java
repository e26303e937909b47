package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.TestApp;
import com.dz.lib.utils.ActivityStack;
import com.tormedex.kotlin.CommentMarketActivity;
import com.tormedex.router.SchemeRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * K2: a route to the free-reading app that asks for confirmation shows the tips dialog; its
 * cancel closes it, its confirm tries the link and, when nothing opens it, offers the app store.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsDialogTest {

    private CommentMarketActivity host;

    @Before
    public void setUp() {
        TestApp.freshSettings();
        // Registers the activity stack with the application before the host starts, so the router
        // can find a current activity.
        ActivityStack.getInstance().register(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(CommentMarketActivity.class).setup().get();
    }

    /**
     * Idles the main looper for the given virtual milliseconds, running posted and delayed tasks,
     * then returns the latest shown dialog.
     */
    private static Dialog latestAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aHapRouteAsksFirstAndCancelCloses() {
        // The dzclient_show_dialog=1 parameter is what makes the route ask first.
        SchemeRouter.route(host, Uri.parse("hap://app/free?dzclient_show_dialog=1&dzclient_from=shelf"));
        Dialog dialog = latestAfter(300);
        assertTrue(dialog instanceof TipsDialog && dialog.isShowing());
        assertEquals("看书不花一分钱", ((TextView) dialog.findViewById(R.id.tips_title)).getText().toString());
        assertEquals("立即前往", ((TextView) dialog.findViewById(R.id.button_click)).getText().toString());
        dialog.findViewById(R.id.bt_refuse).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmWithNothingToOpenTheLinkOffersTheStore() {
        SchemeRouter.route(host, Uri.parse("hap://app/free?dzclient_show_dialog=1"));
        Dialog ask = latestAfter(300);
        ask.findViewById(R.id.button_click).performClick();
        // A longer wait of 1600 ms covers the delayed attempt to open the link before the store
        // offer.
        Dialog fail = latestAfter(1600);
        assertNotNull(fail);
        assertTrue(fail != ask && fail instanceof TipsDialog && fail.isShowing());
    }
}
