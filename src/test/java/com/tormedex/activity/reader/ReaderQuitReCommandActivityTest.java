/*
 * Checks the two outcomes of leaving the reader: the exit event that the shelf turns into the
 * recommendation page, and a one-time retain offer that keeps the reader open. The first test
 * registers a listener on the event bus in the shelf's place and captures the exit message. It
 * hands that message's bundle to QuitRecommendPresenter.showQuitRecommend on a bare activity, then
 * builds the recommendation page from the intent that call started. The second test sets presenter
 * state directly and calls onExit twice, on two readers, to see whether the offer dialog appears.
 */
package com.tormedex.activity.reader;

import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static com.tormedex.activity.reader.ReaderActivityTest.openFromShelf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helper.UserSettings;
import app.presenter.QuitRecommendPresenter;
import app.startup.AppContext2;

/**
 * E5: leaving the reader asks the shelf for the exit recommendation; the page lists the server's
 * books for the book just read and brings another on request.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderQuitReCommandActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set in setUp and used to initialise AppContext2.
     */
    private Application app;

    /** Stands in for the shelf, which listens for the reader's exit. */
    public static class ShelfListener {
        /**
         * Stays null until a matching message arrives; the test polls it for that.
         */
        EventMessage exit;

        public void onEventMainThread(EventMessage message) {
            // Only request code 410011 with type MainShelfFragment is kept, so other bus traffic
            // is ignored; a later match overwrites an earlier one.
            if (message.getRequestCode() == 410011 && "MainShelfFragment".equals(message.getType())) {
                exit = message;
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppContext2 is initialised only when it has no context yet, so repeated tests do not
        // initialise it again.
        if (AppContext2.getContext() == null) {
            AppContext2.init(app);
        }
    }

    @Test
    public void leavingTheReaderShowsTheExitRecommendation() {
        ShelfListener shelf = new ShelfListener();
        // Registered before the reader opens so the exit event cannot be missed; the finally block
        // unregisters it even when an assertion fails.
        EventBusUtils.register(shelf);
        try {
            ReaderActivity reader = openFromShelf("10001").get();
            // readCount reaches 1 once the book is open, and that count travels in the bundle as
            // the string "1".
            assertTrue(waitFor(() -> reader.presenter.readCount == 1));
            reader.presenter.onExit(true);
            assertTrue("reader left", waitFor(reader::isFinishing) || reader.isFinishing());
            assertTrue(waitFor(() -> shelf.exit != null));
            assertEquals("1", shelf.exit.getBundle().getString("currentReadCount"));

            // the shelf's handling of the event
            Activity main = Robolectric.buildActivity(Activity.class).setup().get();
            // A plain activity hosts the call, since only its started-activity record is
            // inspected.
            QuitRecommendPresenter.showQuitRecommend(main, shelf.exit.getBundle());
            assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(ReaderQuitReCommandActivity.class.getName(), intent.getComponent().getClassName());

            ReaderQuitReCommandActivity page = Robolectric.buildActivity(ReaderQuitReCommandActivity.class, intent).setup().get();
            ListView list = page.findViewById(R.id.quit_list);
            // The count before asking for more is kept, so the next-book button must raise it by
            // exactly one.
            int shown = list.getAdapter().getCount();
            assertTrue(shown > 0);
            page.findViewById(R.id.quit_next).performClick();
            assertTrue("another book", waitFor(() -> list.getAdapter().getCount() == shown + 1));
            // Clicking the first row must start the book detail page, matched by the end of the
            // class name.
            shadowOf(list).performItemClick(0);
            Intent detail = shadowOf(page).getNextStartedActivity();
            assertNotNull(detail);
            assertTrue(detail.getComponent().getClassName().endsWith("BookDetailActivity"));
        } finally {
            EventBusUtils.unregister(shelf);
        }
    }

    @Test
    public void theOneTimeRetainOfferHoldsTheFirstExit() {
        ReaderActivity reader = openFromShelf("10002").get();
        // Clearing order_retain lets the offer show on this exit; the second exit below expects it
        // not to show again.
        UserSettings.getInstance().putBoolean("order_retain", false);
        // the cell recharge answer offers free reading time
        reader.presenter.readExpireTime = 30;
        reader.presenter.onExit(true);
        assertNotNull(reader.presenter.endDialog);
        assertTrue("offer shown, reader stays", reader.presenter.endDialog.isShowing());
        assertFalse(reader.isFinishing());
        // The offer shows the readExpireTime set above, 30, as its time text.
        assertEquals("30", reader.presenter.endDialog.timeText.getText().toString());

        // Closing the offer declines it, and only then does the reader finish.
        reader.presenter.endDialog.closeButton.performClick();
        assertTrue("declined: the reader closes", reader.isFinishing());

        // once only
        ReaderActivity again = openFromShelf("10002").get();
        // Same book and same free time, yet no offer is shown and the reader finishes directly.
        again.presenter.readExpireTime = 30;
        again.presenter.onExit(true);
        assertTrue(again.presenter.endDialog == null || !again.presenter.endDialog.isShowing());
        assertTrue(again.isFinishing());
    }
}
