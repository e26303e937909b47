package app.init;

import android.content.Context;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

import app.api.BookApi;
import app.helper.BookDao;
import app.helper.UserSettings;

/**
 * Puts the books the user chose on the guide page on the shelf: each book not yet there is fetched
 * with its catalog and stored, then the shelf is told to reload. Run it off the main thread.
 */
public class LocalBookLoadTask implements Runnable {

    private final Context context;
    private final ArrayList<String> bookIds;

    public LocalBookLoadTask(Context context, ArrayList<String> bookIds) {
        this.context = context;
        this.bookIds = bookIds;
    }

    /**
     * Crash reporting, started once the start-up config allows it. Bugly reads its app id from the
     * manifest; without one it reports nothing.
     */
    public static void init(Context context) {
        try {
            CrashReport.initCrashReport(context);
        } catch (Throwable e) {
            ALog.printStackTrace(e);
        }
    }

    @Override
    public void run() {
        if (bookIds == null || bookIds.isEmpty()) {
            return;
        }
        List<BookInfo> books = new ArrayList<>();
        List<CatelogInfo> catalogs = new ArrayList<>();
        for (String bookId : bookIds) {
            if (TextUtils.isEmpty(bookId) || BookDao.findBook(context, bookId) != null) {
                continue;
            }
            try {
                BookInfoResBeanInfo info = BookApi.getInstanceFor(context).getBookInfo(bookId, 1);
                BookInfoResBeanInfo.BookInfoResBean bean = info != null ? info.getBookInfoBean() : null;
                if (bean == null || bean.getBookDetailInfoResBean() == null) {
                    continue;
                }
                List<BookInfoResBeanInfo.ChapterInfo> chapters = bean.getBookChapterBeanList();
                books.add(BookInfoConverter.toBookInfo(chapters, bean.getBookDetailInfoResBean(), true, true));
                if (chapters != null) {
                    for (BookInfoResBeanInfo.ChapterInfo chapter : chapters) {
                        if (chapter != null) {
                            catalogs.add(BookInfoConverter.toCatelogInfo(chapter, bookId));
                        }
                    }
                }
            } catch (Exception e) {
                ALog.printStackTrace(e);
            }
        }
        if (books.isEmpty()) {
            return;
        }
        BookDao.insertBooks(context, books);
        BookDao.insertCatalogs(context, catalogs);
        UserSettings.getInstance().setInnerBookSource("2");
        EventBusUtils.sendMessageSticky(410012, "MainShelfFragment", null);
    }
}
