/*
 * Writes server books into the local shelf database. addBook inserts a new book in full; for a
 * book already stored it only sets the shelf flag when asked. Either way it then adds the chapters
 * the database lacks. addPackBook puts every valid book of a pack on the shelf: it inserts new
 * ones in one batch and updates stored ones one by one. The row shapes come from
 * BookInfoConverter.
 */
package app.init;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.PackBook;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import java.util.ArrayList;
import java.util.List;

import app.helper.BookDao;
import app.helper.TrackData;
import app.startup.AppContext2;

/**
 * Puts server books (details + chapter list) into the local shelf database.
 */
public class BookAddHelper {

    /**
     * Delegates to BookInfoConverter; defaultBook decides whether the row is marked as built-in.
     */
    public static BookInfo createBookInfo(List<BookInfoResBeanInfo.ChapterInfo> chapters, BookDetailInfoResBean detail,
            boolean addToShelf, boolean defaultBook) {
        return BookInfoConverter.buildBookInfo(chapters, detail, addToShelf, defaultBook);
    }

    public static CatelogInfo createCatelogInfo(BookInfoResBeanInfo.ChapterInfo chapter, String bookId) {
        return BookInfoConverter.buildCatalogInfo(chapter, bookId);
    }

    /**
     * Stores the book and its chapters. A book already in the database keeps its reading state;
     * with addToShelf it is put (back) on the shelf. Returns the stored book, or null without
     * details.
     */
    public static BookInfo addBook(Context context, List<BookInfoResBeanInfo.ChapterInfo> chapters,
            BookDetailInfoResBean detail, boolean addToShelf, String readerFrom) {
        // Without details or a book id nothing is written and null is returned.
        if (detail == null || TextUtils.isEmpty(detail.getBookId())) {
            return null;
        }
        String bookId = detail.getBookId();
        BookInfo book = BookDao.findBook(context, bookId);
        if (book == null) {
            // A new row is never marked as a built-in book; a non-empty readerFrom replaces
            // whatever the converter set.
            book = createBookInfo(chapters, detail, addToShelf, false);
            if (!TextUtils.isEmpty(readerFrom)) {
                book.readerFrom = readerFrom;
            }
            BookDao.insertBook(context, book);
        } else if (addToShelf && book.isAddBook != 2) {
            BookInfo update = new BookInfo();
            update.bookid = bookId;
            update.isAddBook = 2;
            update.time = String.valueOf(System.currentTimeMillis());
            BookDao.updateBook(context, update);
            book.isAddBook = 2;
        }
        // Runs for new and stored books alike, so chapters the server added since the last store
        // are filled in.
        addChapters(context, chapters, bookId, null);
        return book;
    }

    /**
     * Stores the chapters the database lacks.
     */
    public static void addChapters(Context context, List<BookInfoResBeanInfo.ChapterInfo> chapters, String bookId,
            String readerFrom) {
        // A null or empty list, or an empty book id, writes nothing.
        if (chapters == null || chapters.isEmpty() || TextUtils.isEmpty(bookId)) {
            return;
        }
        List<CatelogInfo> catalogs = new ArrayList<>();
        for (BookInfoResBeanInfo.ChapterInfo chapter : chapters) {
            if (chapter == null || TextUtils.isEmpty(chapter.chapterId)) {
                continue;
            }
            // Makes one database lookup per chapter; an id that appears twice in the list and is
            // not yet stored is collected twice.
            if (BookDao.findCatalog(context, bookId, chapter.chapterId) == null) {
                catalogs.add(createCatelogInfo(chapter, bookId));
            }
        }
        // All missing chapters go in with a single insert call.
        if (!catalogs.isEmpty()) {
            BookDao.insertCatalogs(context, catalogs);
        }
    }

    /**
     * Puts the books of an award pack on the shelf, each tagged with where it came from.
     */
    public static void addPackBook(PackBook packBook, String origin, String channelId, String channelName,
            String channelPos, String columnId, String columnName, String columnPos) {
        // A null pack or book list writes nothing.
        if (packBook == null || packBook.books == null) {
            return;
        }
        Context context = AppContext2.getContext();
        List<BookInfo> books = new ArrayList<>();
        for (int i = 0; i < packBook.books.size(); i++) {
            PackBook.PackBookInfo info = packBook.books.get(i);
            // Entries without a book or a book id are skipped, but they still use up an index.
            if (info == null || info.book == null || TextUtils.isEmpty(info.book.bookid)) {
                continue;
            }
            // The pack's own BookInfo objects are changed in place.
            BookInfo book = info.book;
            book.isAddBook = 2;
            book.time = String.valueOf(System.currentTimeMillis());
            // The position is i in the pack list, skipped entries included: if the first entry is
            // skipped, the second book is still tagged "1".
            book.readerFrom = TrackData.buildTrackObject(origin, channelId, channelName, channelPos, columnId,
                    columnName, columnPos, book.bookid, book.bookname, String.valueOf(i), "").toString();
            // A stored book is overwritten with this whole row; new books are collected and
            // inserted after the loop.
            if (BookDao.findBook(context, book.bookid) == null) {
                books.add(book);
            } else {
                BookDao.updateBook(context, book);
            }
        }
        if (!books.isEmpty()) {
            BookDao.insertBooks(context, books);
        }
    }
}
