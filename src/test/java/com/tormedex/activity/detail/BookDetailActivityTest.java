package com.tormedex.activity.detail;

import static com.dianzhong.bmsy01.testing.TestApp.openBookDetail;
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
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.activity.reader.ReaderCatelogActivity;
import com.tormedex.database.bean.BookInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.helper.BookDao;

/**
 * D1: the detail page of a catalog book shows its header, introduction, chapters and recommended
 * books, adds it to the shelf and opens the catalog; a book the server lacks or a server that is
 * down shows the page's empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsACatalogBookAndAddsItToTheShelf() {
        BookDetailActivity activity = openBookDetail("10001");
        assertTrue("detail loaded", waitFor(() -> activity.bookDetail != null));

        assertEquals("星河守灯人", activity.topView.nameView.getText().toString());
        assertTrue(activity.topView.authorView.getText().toString().contains("林远舟"));
        assertTrue(activity.introView.getText().toString().startsWith("北境断崖上"));
        assertEquals(6, activity.chaptersLayout.getChildCount());
        assertEquals(3, activity.recommendView.contentLayout.getChildCount());
        // the whole book fits one block: neither neighbour block can be asked for
        assertFalse(activity.prevBlockView.isEnabled());
        assertFalse(activity.nextBlockView.isEnabled());
        assertNull(BookDao.findBook(activity, "10001"));

        activity.addShelfView.performClick();
        assertTrue("added", waitFor(() -> activity.isInShelf));
        BookInfo stored = BookDao.findBook(activity, "10001");
        assertEquals(2, stored.isAddBook);
        assertEquals(6, BookDao.findCatalogs(activity, "10001").size());
        assertFalse(activity.addShelfView.isEnabled());

        // reading opens the reader on the first chapter
        activity.readView.performClick();
        assertTrue("reader opened", waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());

        // the catalog lists the stored chapters of the book
        activity.catalogView.performClick();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderCatelogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10001", started.getStringExtra(ReaderCatelogActivity.EXTRA_BOOK_ID));
    }

    // a block the server no longer gives (the book left its catalog) leaves the chapters as they are, with no
    // network-error message
    @Test
    public void aBlockTheServerCannotGiveLeavesTheChapters() {
        BookDetailActivity activity = openBookDetail("10001");
        assertTrue("detail loaded", waitFor(() -> activity.bookDetail != null));
        server.server.catalog().books.remove(server.server.catalog().book("10001"));
        activity.presenter.loadMoreChapters(activity.chapterList.get(5).chapterId, true, 2, null);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(6, activity.chaptersLayout.getChildCount());
    }

    @Test
    public void aBookTheServerLacksShowsTheEmptyPage() {
        BookDetailActivity activity = openBookDetail("99999");
        assertTrue(waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.contentView.getVisibility());
        assertEquals(activity.getString(R.string.load_data_failed), activity.emptyView.getText().toString());
    }

    @Test
    public void serverDownShowsTheNoNetworkState() {
        server.stop();
        BookDetailActivity activity = openBookDetail("10001");
        assertTrue(waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE));
        assertNull(activity.bookDetail);
        assertEquals(activity.getString(R.string.net_work_notcool), activity.emptyView.getText().toString());
    }
}
