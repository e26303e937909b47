package app.init;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.comic.ComicChapterBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.ComicCatalogInfo;

import java.util.ArrayList;
import java.util.List;

import app.helper.BookDao;

/**
 * Puts a server comic (details + comic chapters) into the local shelf database.
 */
public class ComicAddHelper {

    /**
     * Stores the comic and the chapters the database lacks; with addToShelf a stored comic is put
     * (back) on the shelf. Returns the stored book, or null without details.
     */
    public static BookInfo addBook(Context context, List<ComicChapterBean> chapters, BookDetailInfoResBean detail,
            boolean addToShelf, String readerFrom) {
        if (detail == null || TextUtils.isEmpty(detail.getBookId())) {
            return null;
        }
        String bookId = detail.getBookId();
        BookInfo book = BookDao.findBook(context, bookId);
        if (book == null) {
            book = ComicBookConverter.buildBookInfo(chapters, detail, addToShelf, false, readerFrom);
            BookDao.insertBook(context, book);
        } else if (addToShelf && book.isAddBook != 2) {
            BookInfo update = new BookInfo();
            update.bookid = bookId;
            update.isAddBook = 2;
            update.time = String.valueOf(System.currentTimeMillis());
            BookDao.updateBook(context, update);
            book.isAddBook = 2;
        }
        if (chapters != null) {
            List<ComicCatalogInfo> catalogs = new ArrayList<>();
            for (ComicChapterBean chapter : chapters) {
                if (chapter != null && !TextUtils.isEmpty(chapter.chapterId)
                        && BookDao.getComicCatalog(context, bookId, chapter.chapterId) == null) {
                    catalogs.add(ComicBookConverter.buildCatalogInfo(chapter, bookId));
                }
            }
            if (!catalogs.isEmpty()) {
                BookDao.insertComicCatalogs(context, catalogs);
            }
        }
        return book;
    }
}
