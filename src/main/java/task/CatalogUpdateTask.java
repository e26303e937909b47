/*
 * Pages through the server's chapter list, starting after the book's last stored catalog entry.
 * BookDao supplies the lookups and inserts, BookApi the requests and BookInfoConverter the
 * conversion of each chapter.
 */
package task;

import android.content.Context;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import java.util.ArrayList;
import java.util.List;

import app.api.BookApi;
import app.helper.BookDao;
import app.init.BookInfoConverter;

/**
 * Brings a book's stored catalog up to date: the chapters the server lists after the last stored
 * one are added. Run it off the main thread.
 */
public class CatalogUpdateTask implements Runnable {

    private final Context context;
    private final String bookId;

    public CatalogUpdateTask(Context context, String bookId) {
        this.context = context;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        if (context == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        BookInfo book = BookDao.findBook(context, bookId);
        CatelogInfo last = BookDao.findLastCatalog(context, bookId);
        // A book with no stored catalog entry at all is left untouched.
        if (book == null || last == null) {
            return;
        }
        try {
            // The loop stops on a failed or empty page, or on a page that adds nothing new. That
            // last stop keeps a repeated page from looping forever.
            while (true) {
                // Asks for up to "50" chapters following the last known chapter id.
                BookInfoResBeanInfo.ChapterInfoResBeanInfo page = BookApi.getInstanceFor(context)
                        .getChapterInfo(book, book.marketId, last.catelogid, "50", "", "");
                if (page == null || !page.isAvailable() || page.getChapterInfoList().isEmpty()) {
                    return;
                }
                List<CatelogInfo> added = new ArrayList<>();
                for (BookInfoResBeanInfo.ChapterInfo chapter : page.getChapterInfoList()) {
                    // Chapters that are already stored are skipped, so running this twice inserts
                    // no duplicates.
                    if (chapter != null && BookDao.findCatalog(context, bookId, chapter.chapterId) == null) {
                        added.add(BookInfoConverter.toCatelogInfo(chapter, bookId));
                    }
                }
                if (added.isEmpty()) {
                    return;
                }
                BookDao.insertCatalogs(context, added);
                // The next request starts after the last inserted chapter, in the server's order.
                last = added.get(added.size() - 1);
            }
        } catch (Exception e) {
            // Any exception ends the run, and pages inserted before it stay stored.
            ALog.printStackTrace(e);
        }
    }
}
