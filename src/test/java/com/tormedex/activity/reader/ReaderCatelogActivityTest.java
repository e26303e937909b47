/*
 * Drives the chapter-list activity through Robolectric and checks which chapter is marked, what
 * picking a row stores and where control goes next. Each test builds the activity from an intent
 * and polls with waitFor until the asynchronous load fills the catalogs list. It then lays the
 * list out through the row helper, so that view holders exist before they are read or clicked. The
 * first and third tests start from the detail-page intent. The second starts a reader, replays its
 * for-result request and hands the catalog's result back through receiveResult.
 */
package com.tormedex.activity.reader;

import static com.dianzhong.bmsy01.testing.TestApp.catalogIntentFromDetail;
import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.view.SingCatalogItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.helper.BookDao;

/**
 * D2: the catalog opened from a book's detail page lists its chapters with the current one marked;
 * picking one makes it the book's current chapter and leaves the page; a paid one goes to its order
 * page first. E2: opened from the reader's menu, the picked chapter goes back to the reader, which
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderCatelogActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own rule; the chapter
     * counts asserted below (five for 10002, six for 10001) depend on what it serves.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The RecyclerView is measured and laid out on a 1080 by 1920 area first so that holders get
     * bound; findViewHolderForAdapterPosition returns null for a position with no bound holder,
     * and the dereference would then throw, so only rows that fit in that area can be fetched, and
     * each must be a SingCatalogItemView or the cast fails.
     */
    static SingCatalogItemView row(ReaderCatelogActivity activity, int position) {
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        return (SingCatalogItemView) activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheChaptersAndOpensOne() {
        Intent intent = catalogIntentFromDetail("10002");
        // setup() runs create, start and resume, but the chapter list fills later, so its size is
        // polled rather than read at once.
        ReaderCatelogActivity activity = Robolectric.buildActivity(ReaderCatelogActivity.class, intent).setup().get();
        assertTrue("chapters listed", waitFor(() -> activity.catalogs.size() == 5));
        assertEquals("剑起青山", activity.titleView.getText().toString());
        // no current chapter yet: the first one is marked
        assertTrue(activity.catalogs.get(0).isSelected);
        assertEquals(View.VISIBLE, row(activity, 0).markView.getVisibility());
        // opened on a current chapter, that one is marked instead
        Intent current = new Intent(intent).putExtra(ReaderCatelogActivity.EXTRA_CATELOG_ID, "10002003");
        ReaderCatelogActivity marked = Robolectric.buildActivity(ReaderCatelogActivity.class, current).setup().get();
        assertTrue(waitFor(() -> marked.catalogs.size() == 5));
        assertEquals(2, marked.presenter.getSelectedIndex());
        assertFalse(marked.catalogs.get(0).isSelected);
        assertEquals(View.VISIBLE, row(marked, 2).markView.getVisibility());
        assertEquals(View.GONE, row(marked, 0).markView.getVisibility());

        // Row 1 of the first activity, which was not marked, is picked, so the stored book's
        // current chapter becomes 10002002 and the page finishes.
        row(activity, 1).performClick();
        assertEquals("10002002", BookDao.findBook(activity, "10002").currentCatelogId);
        assertTrue(activity.isFinishing());
        // not opened for a result: the reader opens on the picked chapter
        assertTrue("reader opened", waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(ReaderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theReadersCatalogPicksAChapterToRead() {
        ReaderActivity reader = ReaderActivityTest.openFromShelf("10001").get();
        reader.findViewById(R.id.reader_catalog).performClick();
        // getNextStartedActivityForResult consumes the for-result record; the next check confirms
        // the same intent is also the next plain started activity.
        ShadowActivity.IntentForResult asked = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(asked.intent, shadowOf(reader).getNextStartedActivity());
        assertEquals(ReaderCatelogActivity.class.getName(), asked.intent.getComponent().getClassName());
        ReaderCatelogActivity catalog = Robolectric.buildActivity(ReaderCatelogActivity.class, asked.intent).setup().get();
        // setCallingActivity records the reader as the caller, as a real for-result launch would,
        // so the pick is expected back as a result rather than as a new reader.
        shadowOf(catalog).setCallingActivity(reader.getComponentName());
        assertTrue(waitFor(() -> catalog.catalogs.size() == 6));
        assertTrue("the chapter being read is marked", catalog.catalogs.get(0).isSelected);

        // Position 2 is the third chapter, 10001003, which the reader must open once the result
        // arrives.
        row(catalog, 2).performClick();
        assertTrue(catalog.isFinishing());
        assertNull("the picked chapter goes back to the reader", shadowOf(catalog).peekNextStartedActivity());
        // receiveResult hands the reader the result code and intent that the catalog set when it
        // finished.
        shadowOf(reader).receiveResult(asked.intent, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
        assertTrue("the reader opens it", waitFor(() -> "10001003".equals(reader.getDocument().chapterId)));
        // The first line of the third chapter's text must show in the reader, which proves it
        // loaded the chapter and did not only change its id.
        String text = server.server.catalog().book("10001").chapters.get(2).text;
        assertTrue(reader.getReader().getText().contains(text.split("\n")[0]));
    }

    @Test
    public void aPaidChapterGoesToItsOrderPageAndUnpaidIsNotOpened() {
        Intent intent = catalogIntentFromDetail("10002");
        ReaderCatelogActivity activity = Robolectric.buildActivity(ReaderCatelogActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> activity.catalogs.size() == 5));
        // the fourth chapter needs ordering, which stays unpaid
        row(activity, 3).performClick();
        // The paid chapter still becomes current before its order page opens.
        assertEquals("10002004", BookDao.findBook(activity, "10002").currentCatelogId);
        // Backing out of the order page leaves the order unpaid, which should produce the toast,
        // no reader and a chapter that stays unavailable.
        ReaderActivityTest.orderPage(activity).get().onBackPressed();
        assertTrue("unpaid told", waitFor(() -> "本章需要付费".equals(ShadowToast.getTextOfLatestToast())));
        assertNull("no reader", shadowOf(activity).getNextStartedActivity());
        assertFalse("unpaid stays locked", BookDao.findCatalog(activity, "10002", "10002004").isAvailable(false));
    }
}
