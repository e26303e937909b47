/*
 * Stores a book and two catalog entries through BookDao, then reads, partly updates and removes
 * them as the shelf does. All calls share one Robolectric application context, and removing the
 * book must also remove its catalog entries.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shelf's store: a book with its catalog is found, partly updated and deleted as the shelf code does it. */
@RunWith(RobolectricTestRunner.class)
public class BookDaoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void bookWithCatalogIsFoundUpdatedAndDeleted() {
        BookInfo book = new BookInfo();
        book.bookid = "10001";
        book.bookname = "Night Harbor";
        book.author = "A. Writer";
        BookDao.insertBooks(ctx, Collections.singletonList(book));
        BookDao.insertCatalogs(ctx, Arrays.asList(new CatelogInfo("10001", "c1"), new CatelogInfo("10001", "c2")));

        assertEquals("Night Harbor", BookDao.findBook(ctx, "10001").bookname);
        // The next catalog after c1 is c2, in insertion order for the same book.
        assertEquals("c2", BookDao.findNextCatalog(ctx, "10001", "c1").catelogid);

        BookInfo change = new BookInfo();     // callers fill only the id and what changes
        change.bookid = "10001";
        change.hasRead = 2;
        // A partial update changes hasRead to 2 but must keep the stored author, so fields left
        // null are not written over.
        BookDao.updateBook(ctx, change);
        BookInfo stored = BookDao.findBook(ctx, "10001");
        assertEquals(2, stored.hasRead);
        assertEquals("A. Writer", stored.author);

        BookDao.removeBooks(ctx, Collections.singletonList(stored));
        assertNull(BookDao.findBook(ctx, "10001"));
        // Removing the book also removed its catalog entries, and getBookList still returns a
        // list, not null.
        assertNull(BookDao.findCatalog(ctx, "10001", "c1"));
        assertNotNull(BookDao.getBookList(ctx));
    }
}
