package app.init;

import android.content.Context;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.database.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

import app.api.BookApi;
import app.helper.BookDao;
import app.helper.ThreadHelper;
import app.helper.UserSettings;

/**
 * Book work that follows an order or a reading session: noting the book an order is for, taking
 * books that are off sale for good off the shelf, and sending the last reading record to the
 * cloud shelf.
 */
public class RechargeRouter {

    /**
     * Notes the book a recharge or a batch order was sent for.
     */
    public static void recordBook(Context context, String bookId) {
        ALog.debug("RechargeRouter", "order sent for book " + bookId);
    }

    /**
     * Notes the book a comic order was sent for.
     */
    public static void notifyPay(Context context, String bookId) {
        ALog.debug("RechargeRouter", "comic order sent for book " + bookId);
    }

    /**
     * When the opened book is off sale for good, clears such books from the shelf.
     */
    public static void checkBook(final Context context, final String bookId) {
        if (context == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                BookInfo book = BookDao.findBook(context, bookId);
                if (book != null && book.isMustDeleteBook(context)) {
                    checkMustDeleteBooks(context, null);
                }
            }
        });
    }

    /**
     * Deletes the shelf books that are off sale for good, with their chapters; then runs done.
     */
    public static void checkMustDeleteBooks(Context context, Runnable done) {
        if (context == null) {
            return;
        }
        List<BookInfo> mustDelete = new ArrayList<>();
        ArrayList<BookInfo> books = BookDao.getAllBooks(context);
        if (books != null) {
            for (BookInfo book : books) {
                if (book != null && book.isMustDeleteBook(context)) {
                    mustDelete.add(book);
                }
            }
        }
        if (!mustDelete.isEmpty()) {
            BookDao.removeBooks(context, mustDelete);
            ALog.debug("RechargeRouter", mustDelete.size() + " books off sale removed from the shelf");
        }
        if (done != null) {
            done.run();
        }
    }

    /**
     * Sends the last read book and chapter to the cloud shelf of a logged-in user; then runs done.
     */
    public static void uploadReadRecords(final Context context, final Runnable done) {
        if (context == null || !UserSettings.getInstance().isLoggedIn()) {
            if (done != null) {
                done.run();
            }
            return;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                BookInfo book = BookDao.getLatestBook(context);
                if (book != null && !TextUtils.isEmpty(book.currentCatelogId)) {
                    try {
                        BookApi.getInstanceFor(context).syncCloudShelf(book.bookid, book.currentCatelogId, "0");
                    } catch (Exception e) {
                        ALog.printStackTrace(e);
                    }
                }
                if (done != null) {
                    done.run();
                }
            }
        });
    }
}
