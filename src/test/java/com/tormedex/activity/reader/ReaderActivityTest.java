/*
 * Exercises the reader against the test server: it opens a shelf book, turns chapters and resumes,
 * sends paid chapters to their order page, caches in batches, keeps notes, leads a finished book
 * to its recommendation page and reopens a chapter with missing content. openFromShelf is the
 * shared way in. It makes sure the book and its current chapter are stored locally, starts the
 * reader through the shelf entry point and waits for the presenter to open a chapter. orderPage
 * and wentToRecharge each consume the next activity a page started, so each must follow the action
 * that starts it. Expected chapter text comes from the server catalog.
 */
package com.tormedex.activity.reader;

import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.BookNote;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.reader.model.DzFile;
import com.tormedex.reader.model.DzSelection;
import com.tormedex.recharge.order.SingleOrderActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.helper.BookDao;
import app.helper.BookLoader;
import app.helper.UserSettings;
import app.startup.AppContext2;

/**
 * E1–E3: a shelf book opens in the reader on the server's text, turns chapters and resumes where
 * it was left; a paid chapter goes to its order page and, unpaid, stays locked; a note on a
 * selection is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set anew in setUp before each test and used for the DAO lookups.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The context is initialised only when none is set yet, so later tests in the same process
        // reuse it.
        if (AppContext2.getContext() == null) {
            AppContext2.init(app);
        }
    }

    /** The shelf's way in: the book on the shelf with its current chapter loaded, opened from the shelf screen. */
    public static ActivityController<ReaderActivity> openFromShelf(String bookId) {
        // The helper is static, so it takes the application from Robolectric rather than from the
        // test's field.
        Application app = RuntimeEnvironment.getApplication();
        BookInfo book = BookDao.findBook(app, bookId);
        // Without a stored book it loads the whole book from the server, asserts that the load
        // succeeded, and then reads the stored row again.
        if (book == null) {
            assertTrue(BookLoader.getInstance().loadBook(app, bookId, true).isSuccess());
            book = BookDao.findBook(app, bookId);
        }
        CatelogInfo current = BookDao.findCatalog(app, bookId, book.currentCatelogId);
        // The current chapter is loaded when it has no stored row or is not available for the
        // book's isSing value. After that, current is non-null for the steps below.
        if (current == null || !current.isAvailable(book.isSing())) {
            assertTrue(BookLoader.getInstance().loadBook(app, bookId, book.currentCatelogId, true).isSuccess());
            current = BookDao.findCatalog(app, bookId, book.currentCatelogId);
        }
        // intoReaderForShelf needs an activity to start from. The intent it starts is taken from
        // the shadow and used to build a real ReaderActivity.
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderUtils.intoReaderForShelf(shelf, current, current.currentPos);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        // The boolean from waitFor is not asserted here, so a reader that never opens a chapter
        // shows up only in the caller's own checks.
        waitFor(() -> false == controller.get().presenter.openedChapterIds.isEmpty());
        return controller;
    }

    /**
     * Index 0 is the book's first chapter in the server catalog. For 10001 that is the chapter the
     * reader reports as 10001001.
     */
    private String chapterText(String bookId, int index) {
        return server.server.catalog().book(bookId).chapters.get(index).text;
    }

    /**
     * Only the text before the first newline is matched, so the check does not depend on how the
     * rest of the chapter is laid out.
     */
    private static String firstLine(String text) {
        return text.split("\n")[0];
    }

    @Test
    public void opensAShelfBookTurnsChaptersAndResumes() {
        ActivityController<ReaderActivity> controller = openFromShelf("10001");
        ReaderActivity reader = controller.get();
        DzFile doc = reader.getDocument();
        assertEquals("10001001", doc.chapterId);
        assertTrue(reader.getReader().getText().contains(firstLine(chapterText("10001", 0))));
        // the server knows this book under no other id: reading it puts no other book on the shelf
        assertTrue(waitFor(() -> UserSettings.getInstance().getH5AddState("10001") > 1));
        // Once the add state is above 1, the shelf must hold exactly one book, and it must be
        // 10001.
        assertEquals(1, BookDao.getBookList(app).size());
        assertEquals("10001", BookDao.getBookList(app).get(0).bookid);

        // Chapter ids are the book id followed by a three-digit index, so the next chapter after
        // 10001001 is 10001002.
        reader.presenter.nextChapter();
        assertTrue("next chapter", waitFor(() -> "10001002".equals(reader.getDocument().chapterId)));
        assertTrue(reader.getReader().getText().contains(firstLine(chapterText("10001", 1))));

        reader.presenter.previousChapter();
        assertTrue("previous chapter", waitFor(() -> "10001001".equals(reader.getDocument().chapterId)));
        // paging back opens the chapter on its last page
        assertEquals(reader.getReader().getPageCount() - 1, reader.getReader().getPageIndex());

        // Moving forward again makes 10001002 the chapter whose progress must survive the
        // shutdown.
        reader.presenter.nextChapter();
        assertTrue(waitFor(() -> "10001002".equals(reader.getDocument().chapterId)));
        // The activity goes through pause, stop and destroy so that the stored book's
        // currentCatelogId shows the reader's last chapter.
        controller.pause().stop().destroy();
        assertTrue("progress kept", waitFor(() -> "10001002".equals(BookDao.findBook(app, "10001").currentCatelogId)));

        // This time the book is already stored, so openFromShelf skips the book load and opens the
        // chapter recorded at shutdown.
        ReaderActivity again = openFromShelf("10001").get();
        assertEquals("resumes where it was", "10001002", again.getDocument().chapterId);
    }

    /** The order page the reader opened for a chapter it could not open, as the pay flow opened it. */
    public static ActivityController<SingleOrderActivity> orderPage(Activity reader) {
        // The method waits for a started activity before consuming it, so it must run after the
        // action that opens the order page.
        assertTrue("order page opened", waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null));
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(SingleOrderActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SingleOrderActivity.class, intent).setup();
    }

    /** The recharge the page went to (login first, as the recharge gate decides). */
    public static void wentToRecharge(Activity page) {
        assertTrue(waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        String started = shadowOf(page).getNextStartedActivity().getComponent().getClassName();
        // Both endings are accepted because login may come before recharge. The class name is the
        // failure message.
        assertTrue(started, started.endsWith("RechargeListActivity") || started.endsWith("LoginActivity"));
    }

    @Test
    public void aPaidChapterGoesToItsOrderPageAndUnpaidStaysLocked() {
        // 10002 has two free chapters
        BookLoader.getInstance().loadBook(app, "10002", "10002002", true);
        // The earlier load at 10002002 makes that the chapter the shelf opens, as the next line
        // asserts.
        ReaderActivity reader = openFromShelf("10002").get();
        assertEquals("10002002", reader.getDocument().chapterId);

        // The next chapter is catalog index 2 (10002003), which is paid, so the reader opens the
        // order page instead of the text.
        reader.presenter.nextChapter();
        SingleOrderActivity page = orderPage(reader).get();
        // the server's order: the chapter at its price, against a balance of nothing
        int price = server.server.catalog().book("10002").chapters.get(2).price();
        // The expected price label is built from the server's own price. For example, a price() of
        // 10 gives "价格：10看点".
        assertEquals("价格：" + price + "看点", ((TextView) page.findViewById(R.id.tv_order_price)).getText().toString());
        assertEquals("余额：0看点", ((TextView) page.findViewById(R.id.tv_order_remain)).getText().toString());
        TextView pay = page.findViewById(R.id.tv_order_pay);
        assertEquals("余额不足，去充值", pay.getText().toString());
        pay.performClick();
        wentToRecharge(page);

        // left unpaid, the reader says so and stays on the free chapter; the paid one stays locked
        page.onBackPressed();
        // Backing out of the order page unpaid must raise a showing alert dialog on the reader.
        assertTrue("unpaid told", waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("付费"));
        assertEquals("still on the free chapter", "10002002", reader.getDocument().chapterId);
        // isAvailable(false) checks the unpaid chapter's stored row, which must still be unusable.
        assertFalse("unpaid stays locked", BookDao.findCatalog(app, "10002", "10002003").isAvailable(false));
    }

    @Test
    public void cachingOrdersTheChaptersNotBoughtInBatches() {
        // Loading at 10002001 stores the book with that chapter, and downloadBook then starts
        // caching from it.
        BookLoader.getInstance().loadBook(app, "10002", "10002001", true);
        ReaderActivity reader = openFromShelf("10002").get();
        reader.presenter.downloadBook("10002", "10002001");

        SingleOrderActivity page = orderPage(reader).get();
        // The batch-choice layout is visible only when the order offers several chapters at once.
        assertEquals("a choice of batches", View.VISIBLE, page.findViewById(R.id.ll_order_lots).getVisibility());
        page.onBackPressed();
        // the free chapter is cached; unpaid, the rest stay locked
        assertTrue(waitFor(() -> BookDao.findCatalog(app, "10002", "10002002").isAvailable(false)));
        // Of the later chapters, only the free 10002002 becomes available; 10002003 stays locked.
        assertFalse(BookDao.findCatalog(app, "10002", "10002003").isAvailable(false));
    }

    @Test
    public void aNoteOnASelectionIsKept() {
        ReaderActivity reader = openFromShelf("10003").get();
        DzFile doc = reader.getDocument();
        String text = reader.getReader().getText();
        // end is one past the first "。". For "灯亮了。风起", indexOf gives 3, so end is 4 and the
        // sentence is "灯亮了。". With no "。", end becomes 0 and the sentence is empty.
        int end = text.indexOf('。') + 1;
        String sentence = text.substring(0, end);

        // underline
        assertTrue(reader.presenter.onNoteAction(doc, sentence, "", 0, end, 1));
        // The selection must match the range, the text and an empty note exactly.
        assertTrue(reader.getReader().getSelections().contains(new DzSelection(0, end, sentence, "")));
        List<BookNote> notes = BookDao.listNotes(app, "10003", doc.chapterId);
        assertEquals(1, notes.size());
        assertEquals(sentence, notes.get(0).showText);

        // write a note on it
        reader.presenter.onNoteAction(doc, sentence, "", 0, end, 4);
        // The started intent is read at once, without waitFor.
        Intent noteIntent = shadowOf(reader).getNextStartedActivity();
        assertEquals(ReaderNoteActivity.class.getName(), noteIntent.getComponent().getClassName());
        ReaderNoteActivity note = Robolectric.buildActivity(ReaderNoteActivity.class, noteIntent).setup().get();
        ((EditText) note.findViewById(R.id.note_edit)).setText("很喜欢这句");
        note.findViewById(R.id.note_save).performClick();
        // After saving, there is still one note, now holding the written text, so the save updates
        // the underline's note rather than adding another.
        notes = BookDao.listNotes(app, "10003", doc.chapterId);
        assertEquals(1, notes.size());
        assertEquals("很喜欢这句", notes.get(0).noteText);

        // reopened, the chapter shows its mark again
        ReaderActivity again = openFromShelf("10003").get();
        // The reopened reader rebuilds its selections from the stored note, text included.
        assertEquals(1, again.getReader().getSelections().size());
        assertEquals("很喜欢这句", again.getReader().getSelections().get(0).noteText);

        // delete removes it
        again.presenter.onNoteAction(again.getDocument(), sentence, "", 0, end, 5);
        // Deleting clears both the stored note and the reader's visible selection.
        assertTrue(BookDao.listNotes(app, "10003", doc.chapterId).isEmpty());
        assertTrue(again.getReader().getSelections().isEmpty());
    }

    @Test
    public void theLastChapterLeadsToTheRecommendation() {
        // 10008 is finished; its last chapter is paid: its text is taken as bought earlier
        BookLoader.getInstance().loadBook(app, "10008", "10008003", true);
        ReaderActivity reader = openFromShelf("10008").get();
        CatelogInfo last = BookDao.findLastCatalog(app, "10008");
        // The row for the last chapter reuses the file path of the chapter already open and marks
        // isdownload "0", so opening it finds text on disk without a purchase.
        CatelogInfo bought = new CatelogInfo("10008", last.catelogid);
        bought.path = reader.getDocument().path;
        bought.isdownload = "0";
        BookDao.insertCatalog(app, bought);
        reader.presenter.openChapter(BookDao.findCatalog(app, "10008", last.catelogid), true, "6");
        assertTrue(waitFor(() -> last.catelogid.equals(reader.getDocument().chapterId)));

        // Moving past the last chapter of a finished book starts another activity rather than
        // loading a chapter.
        reader.presenter.nextChapter();
        assertTrue(waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null));
        Intent intent = shadowOf(reader).getNextStartedActivity();
        // chase recommend style 0 (the default) is the first page
        assertEquals(ChaseRecommendActivity.class.getName(), intent.getComponent().getClassName());
        ChaseRecommendActivity chase = Robolectric.buildActivity(ChaseRecommendActivity.class, intent).setup().get();
        assertNotNull(chase.bookInfo);
        // The recommendation page must receive the book and then fill its list of books.
        assertTrue("books to read next", waitFor(() -> !chase.books.isEmpty()));
    }

    @Test
    public void aChapterWithMissingContentShowsItsPage() {
        ReaderActivity reader = openFromShelf("10005").get();
        // A row for 10005002 with isdownload "3" makes openChapterReader start the missing-content
        // page, as the next assertions check.
        CatelogInfo missing = new CatelogInfo("10005", "10005002");
        missing.isdownload = "3";
        BookDao.insertCatalog(app, missing);
        reader.presenter.openChapterReader(BookDao.findCatalog(app, "10005", "10005002"), true);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(MissingContentActivity.class.getName(), intent.getComponent().getClassName());

        // asking again brings the chapter from the server and opens it
        MissingContentActivity page = Robolectric.buildActivity(MissingContentActivity.class, intent).setup().get();
        // Retry fetches the chapter. The page finishes, and the stored row becomes available.
        page.findViewById(R.id.missing_retry).performClick();
        assertTrue(waitFor(page::isFinishing));
        assertTrue(BookDao.findCatalog(app, "10005", "10005002").isAvailable(false));
    }
}
