package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.dzrecharge.constant.RechargeAction;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.comic.ComicChapterBean;
import com.tormedex.bean.order.ComicPreloadLoadBeanInfo;
import com.tormedex.bean.order.PreloadLoadChapterBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.order.SingSingleOrderActivity;
import com.tormedex.recharge.order.SingleOrderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.api.BookApi;
import app.init.BookInfoConverter;
import task.LoadParams;

/**
 * Gets books and chapters from the server into the database and the chapter files the reader
 * opens: a book with its catalog, one chapter's text, a run of chapters to cache. A chapter the
 * user has not bought comes back without text (NEED_PAY): nothing here pays, but where a chapter
 * is ordered it goes to its order page, as the pay SDK did. The loads block, so call them off the
 * main thread.
 */
public class BookLoader {

    /**
     * Chapters fetched ahead by one cache request.
     */
    private static final int CACHE_COUNT = 20;

    private static final String READER_ACTIVITY = "com.tormedex.activity.reader.ReaderActivity";

    private static volatile BookLoader instance;

    private final RequestHelper requestHelper = new RequestHelper();

    /**
     * Told when a chapter load has finished.
     */
    public interface LoadCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Builds the base parameters of a recharge or order request.
     */
    public static class RequestHelper {

        public HashMap<String, String> buildParams(Context context, String from, String bookId, String chapterId) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", UserSettings.init(context).getUserId());
            if (!TextUtils.isEmpty(from)) {
                params.put("operatefrom", from);
            }
            if (!TextUtils.isEmpty(bookId)) {
                params.put("bookId", bookId);
            }
            if (!TextUtils.isEmpty(chapterId)) {
                params.put("chapterId", chapterId);
            }
            return params;
        }
    }

    public static BookLoader getInstance() {
        if (instance == null) {
            synchronized (BookLoader.class) {
                if (instance == null) {
                    instance = new BookLoader();
                }
            }
        }
        return instance;
    }

    public RequestHelper getRequestHelper() {
        return requestHelper;
    }

    public BookLoadResult loadBook(Context context, String bookId, boolean addToShelf) {
        return loadBook(context, bookId, null, addToShelf, null);
    }

    public BookLoadResult loadBook(Context context, String bookId, String chapterId, boolean addToShelf) {
        return loadBook(context, bookId, chapterId, addToShelf, null);
    }

    public BookLoadResult loadBook(Context context, String bookId, String chapterId, boolean addToShelf,
                                   String readerFrom, String extra) {
        return loadBook(context, bookId, chapterId, addToShelf, readerFrom);
    }

    /**
     * Stores the book and its catalog (fetched when not stored yet), puts it on the shelf if
     * asked, and loads the text of the chapter to open: chapterId when the catalog has it, else
     * the current one, else the first.
     */
    public BookLoadResult loadBook(Context context, String bookId, String chapterId, boolean addToShelf, String readerFrom) {
        if (context == null || TextUtils.isEmpty(bookId)) {
            return new BookLoadResult(BookLoadResult.BOOK_NOT_FOUND, null);
        }
        BookInfo book = BookDao.findBook(context, bookId);
        if (book == null || BookDao.queryFirstCatelog(context, bookId) == null) {
            BookLoadResult fetched = fetchBook(context, bookId, addToShelf, readerFrom);
            if (!fetched.isSuccess()) {
                return fetched;
            }
            book = BookDao.findBook(context, bookId);
            if (book == null) {
                return new BookLoadResult(BookLoadResult.BOOK_NOT_FOUND, null);
            }
        } else if (addToShelf && book.isAddBook != 2) {
            BookInfo update = new BookInfo();
            update.bookid = bookId;
            update.isAddBook = 2;
            BookDao.updateBook(context, update);
            book.isAddBook = 2;
        }
        CatelogInfo chapter = null;
        if (!TextUtils.isEmpty(chapterId)) {
            chapter = BookDao.findCatalog(context, bookId, chapterId);
        }
        if (chapter == null && !TextUtils.isEmpty(book.currentCatelogId)) {
            chapter = BookDao.findCatalog(context, bookId, book.currentCatelogId);
        }
        if (chapter == null) {
            chapter = BookDao.queryFirstCatelog(context, bookId);
        }
        BookLoadResult result = loadChapter(context, book, chapter);
        result.bookInfo = book;
        result.setSing(book.isSing());
        if (result.isSuccess() && !TextUtils.equals(book.currentCatelogId, chapter.catelogid)) {
            BookInfo update = new BookInfo();
            update.bookid = bookId;
            update.currentCatelogId = chapter.catelogid;
            BookDao.updateBook(context, update);
        }
        return result;
    }

    private BookLoadResult fetchBook(Context context, String bookId, boolean addToShelf, String readerFrom) {
        BookInfoResBeanInfo info;
        try {
            info = BookApi.getInstanceFor(context).getBookInfo(bookId, 1);
        } catch (Exception e) {
            ALog.printStackTrace(e);
            return new BookLoadResult(BookLoadResult.NET_ERROR, null);
        }
        BookInfoResBeanInfo.BookInfoResBean bean = info != null ? info.getBookInfoBean() : null;
        if (bean == null || bean.getBookDetailInfoResBean() == null) {
            return new BookLoadResult(BookLoadResult.BOOK_NOT_FOUND, null);
        }
        List<BookInfoResBeanInfo.ChapterInfo> chapters = bean.getBookChapterBeanList();
        BookInfo book = BookInfoConverter.toBookInfo(chapters, bean.getBookDetailInfoResBean(), addToShelf, false);
        if (!TextUtils.isEmpty(readerFrom)) {
            book.readerFrom = readerFrom;
        }
        List<CatelogInfo> catalogs = new ArrayList<>();
        if (chapters != null) {
            for (BookInfoResBeanInfo.ChapterInfo c : chapters) {
                if (c != null) {
                    catalogs.add(BookInfoConverter.toCatelogInfo(c, bookId));
                }
            }
        }
        if (catalogs.isEmpty()) {
            return new BookLoadResult(BookLoadResult.CHAPTER_NOT_FOUND, null);
        }
        if (BookDao.findBook(context, bookId) == null) {
            BookDao.insertBook(context, book);
        } else if (addToShelf || !TextUtils.isEmpty(readerFrom)) {
            BookInfo update = new BookInfo();
            update.bookid = bookId;
            if (addToShelf) {
                update.isAddBook = 2;
            }
            if (!TextUtils.isEmpty(readerFrom)) {
                update.readerFrom = readerFrom;
            }
            BookDao.updateBook(context, update);
        }
        BookDao.insertCatalogs(context, catalogs);
        return new BookLoadResult(BookLoadResult.SUCCESS, null);
    }

    /**
     * Loads one chapter's text into its file unless it is there already; a chapter not bought goes
     * to its order page first and, ordered, is loaded.
     */
    public BookLoadResult loadChapter(Activity activity, BookInfo book, CatelogInfo chapter, LoadParams params) {
        BookLoadResult result = loadChapter((Context) activity, book, chapter);
        if (result.code == BookLoadResult.NEED_PAY && orderOnPage(activity, book.bookid, chapter.catelogid, false, params)) {
            result = loadChapter((Context) activity, book, chapter);
        }
        result.bookInfo = book;
        return result;
    }

    /**
     * Loads the chapter and tells the callback how it went.
     */
    public void loadChapter(Activity activity, BookInfo book, CatelogInfo chapter, LoadCallback callback) {
        BookLoadResult result = loadChapter((Context) activity, book, chapter);
        if (callback != null) {
            if (result.isSuccess()) {
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        }
    }

    private BookLoadResult loadChapter(Context context, BookInfo book, CatelogInfo chapter) {
        if (context == null || book == null || chapter == null) {
            return new BookLoadResult(BookLoadResult.CHAPTER_NOT_FOUND, null);
        }
        BookLoadResult result;
        if (chapter.isAvailable(book.isSing())) {
            result = new BookLoadResult(BookLoadResult.SUCCESS, null);
        } else {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(chapter.catelogid);
            result = fetchContents(context, book.bookid, ids);
            if (result.isSuccess()) {
                CatelogInfo stored = BookDao.findCatalog(context, book.bookid, chapter.catelogid);
                if (stored == null || !stored.isAvailable(book.isSing())) {
                    result = new BookLoadResult(BookLoadResult.NEED_PAY, null);
                } else {
                    chapter = stored;
                }
            }
        }
        result.catelogInfo = chapter;
        return result;
    }

    /**
     * Buys the chapter through the server, which pays from the user's balance when it covers the
     * price, then loads its text; with the balance short the order page asks.
     */
    public BookLoadResult orderChapter(Activity activity, BookInfo book, CatelogInfo chapter, LoadParams params) {
        if (activity == null || book == null || chapter == null) {
            return new BookLoadResult(BookLoadResult.CHAPTER_NOT_FOUND, null);
        }
        String message = null;
        try {
            List<String> ids = new ArrayList<>();
            ids.add(chapter.catelogid);
            com.tormedex.bean.ChapterBusinessInfo business = BookApi.getInstanceFor(activity)
                    .getChapterBusiness(book.bookid, chapter.catelogid, 1, ids);
            if (business != null && business.showType != 0) {
                message = business.show_text;
            }
        } catch (Exception e) {
            ALog.printStackTrace(e);
            return new BookLoadResult(BookLoadResult.NET_ERROR, null);
        }
        BookLoadResult result = loadChapter(activity, book, chapter, params);
        if (result.code == BookLoadResult.NEED_PAY && !TextUtils.isEmpty(message)) {
            result.message = message;
        }
        return result;
    }

    /**
     * Loads the text of the given chapter and the ones after it, up to CACHE_COUNT. The chapters
     * not bought go to their order page (a batch order for params type "4"), and once paid are
     * loaded too.
     */
    public BookLoadResult cacheChapters(Activity activity, BookInfo book, CatelogInfo from, LoadParams params) {
        if (activity == null || book == null || from == null) {
            return new BookLoadResult(BookLoadResult.CHAPTER_NOT_FOUND, null);
        }
        ArrayList<String> ids = new ArrayList<>();
        CatelogInfo next = from;
        while (next != null && ids.size() < CACHE_COUNT) {
            if (!next.isAvailable(book.isSing())) {
                ids.add(next.catelogid);
            }
            next = BookDao.findNextCatalog(activity, book.bookid, next.catelogid);
        }
        BookLoadResult result = ids.isEmpty() ? new BookLoadResult(BookLoadResult.SUCCESS, null)
                : fetchContents(activity, book.bookid, ids);
        for (String id : ids) {
            CatelogInfo stored = BookDao.findCatalog(activity, book.bookid, id);
            if (result.isSuccess() && stored != null && !stored.isAvailable(book.isSing())) {
                if (orderOnPage(activity, book.bookid, id, false, params)) {
                    result = fetchContents(activity, book.bookid, ids);
                }
                break;
            }
        }
        result.bookInfo = book;
        result.catelogInfo = from;
        return result;
    }

    /**
     * Loads the next chapter's text ahead of reading it.
     */
    public void preloadChapter(Activity activity, BookInfo book, CatelogInfo next) {
        loadChapter((Context) activity, book, next);
    }

    /**
     * The comic chapters to download: those not downloaded yet that the user may read, with their
     * pictures stored for the download. A chapter not bought goes to its order page first; once
     * an order is left unpaid, the chapters not bought stay out.
     */
    public BookLoadResult loadChapters(Activity activity, String bookId, List<ComicCatalogInfo> chapters, LoadParams params) {
        List<ComicCatalogInfo> todo = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        if (chapters != null) {
            for (ComicCatalogInfo c : chapters) {
                if (c != null && !"0".equals(c.isdownload)) {
                    todo.add(c);
                    ids.add(c.catalogid);
                }
            }
        }
        if (todo.isEmpty()) {
            return new BookLoadResult(BookLoadResult.CHAPTER_NOT_FOUND, "没有可下载的章节");
        }
        List<ComicCatalogInfo> readable = new ArrayList<>();
        try {
            Map<String, ComicChapterBean> pictures = comicPictures(activity, bookId, ids);
            boolean ordering = true;
            for (ComicCatalogInfo c : todo) {
                ComicChapterBean bean = pictures.get(c.catalogid);
                if (bean != null && bean.isCharge == 1 && (bean.pics == null || bean.pics.isEmpty()) && ordering) {
                    ordering = orderOnPage(activity, bookId, c.catalogid, true, params);
                    if (ordering) {
                        bean = comicPictures(activity, bookId, Collections.singletonList(c.catalogid)).get(c.catalogid);
                    }
                }
                if (bean != null && bean.pics != null && !bean.pics.isEmpty()) {
                    BookDao.insertComicCatalogPics(activity, c, bean.pics);
                    readable.add(c);
                }
            }
        } catch (Exception e) {
            ALog.printStackTrace(e);
            return new BookLoadResult(BookLoadResult.NET_ERROR, null);
        }
        BookLoadResult result = new BookLoadResult(readable.isEmpty() ? BookLoadResult.NEED_PAY : BookLoadResult.SUCCESS, null);
        result.books = readable;
        return result;
    }

    /**
     * The comic chapters with their picture addresses, by chapter id; a chapter the user may not
     * read comes without pictures.
     */
    private Map<String, ComicChapterBean> comicPictures(Context context, String bookId, List<String> ids) throws Exception {
        Map<String, ComicChapterBean> map = new HashMap<>();
        ComicPreloadLoadBeanInfo bean = BookApi.getInstanceFor(context).getComicPreload(bookId, ids, "");
        if (bean.chapters != null) {
            for (ComicChapterBean c : bean.chapters) {
                map.put(c.chapterId, c);
            }
        }
        return map;
    }

    /**
     * Opens the order page of a chapter not bought, as the pay SDK did, and waits for its answer:
     * the page gets the order the server computes ("recharge_list_json": the chapter, batches of
     * chapters for a batch order (type "4"), a comic chapter's own page) in the "params" extra.
     * True when the order was paid.
     */
    private boolean orderOnPage(final Activity activity, String bookId, String chapterId, final boolean comic, LoadParams params) {
        final HashMap<String, String> orderParams = requestHelper.buildParams(activity, params == null ? null : params.orderFrom,
                bookId, chapterId);
        try {
            orderParams.put("recharge_list_json", BookApi.getInstanceFor(activity).request.getOrderPage(bookId, chapterId,
                    params != null && "4".equals(params.type) ? "2" : "1"));
        } catch (Exception e) {
            ALog.printStackTrace(e);
            return false;
        }
        if (params != null) {
            orderParams.put("operate_from", params.operateFrom);
            orderParams.put("part_from", params.partFrom);
            orderParams.put("is_reader", params.fromReader || params.isReader ? "1" : "0");
        }
        final CountDownLatch answered = new CountDownLatch(1);
        final boolean[] paid = {false};
        final Listener listener = new Listener() {
            @Override
            public void onSuccess(int code, Map<String, String> result) {
                paid[0] = true;
                answered.countDown();
            }

            @Override
            public void onFail(Map<String, String> result) {
                answered.countDown();
            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comic) {
                    SingSingleOrderActivity.launch(activity, orderParams, listener, RechargeAction.PAY);
                } else {
                    SingleOrderActivity.launch(activity, orderParams, listener, RechargeAction.PAY);
                }
            }
        });
        try {
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return paid[0];
    }

    public void openBook(Activity activity, BookInfo book, CatelogInfo chapter) {
        openBook(activity, book, chapter, null);
    }

    /**
     * Loads the chapter (a chapter not bought goes to its order page first) and opens the reader
     * on it; a failure shows its message.
     */
    public void openBook(final Activity activity, BookInfo book, CatelogInfo chapter, LoadParams params) {
        if (activity == null || chapter == null) {
            return;
        }
        if (book == null) {
            book = BookDao.findBook(activity, chapter.bookid);
        }
        final BookLoadResult result = loadChapter(activity, book, chapter, params);
        if (!result.isSuccess()) {
            ToastUtils.showToast(result.getMessage(activity));
            return;
        }
        final CatelogInfo opened = result.catelogInfo;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.tormedex.activity.reader.ReaderUtils.intoReader(activity, opened, opened.currentPos);
            }
        });
    }

    /**
     * The payment plugin an order page names; no payment plugin runs in this build, so it is only
     * logged.
     */
    public void updatePayDex(String url, String time) {
        ALog.debug("BookLoader", "pay dex " + url + " " + time + ": no payment plugin");
    }

    /**
     * Fetches the text of the chapters and writes each into its file; chapters the user may not
     * read come back without text and stay as they were.
     */
    private BookLoadResult fetchContents(Context context, String bookId, ArrayList<String> ids) {
        PreloadLoadChapterBeanInfo bean;
        try {
            bean = BookApi.getInstanceFor(context).getPreloadChapters(bookId, ids,
                    UserSettings.init(context).getUserId(), "");
        } catch (Exception e) {
            ALog.printStackTrace(e);
            return new BookLoadResult(BookLoadResult.NET_ERROR, null);
        }
        if (bean == null || bean.chapters == null) {
            return new BookLoadResult(BookLoadResult.NET_ERROR, null);
        }
        File dir = new File(context.getFilesDir(), "book" + File.separator + bookId);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return new BookLoadResult(BookLoadResult.STORAGE_ERROR, null);
        }
        for (PreloadLoadChapterBeanInfo.ChapterContent content : bean.chapters) {
            if (content == null || TextUtils.isEmpty(content.chapterId) || TextUtils.isEmpty(content.content)) {
                continue;
            }
            File file = new File(dir, content.chapterId + ".txt");
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(content.content.getBytes("UTF-8"));
            } catch (Exception e) {
                ALog.printStackTrace(e);
                return new BookLoadResult(BookLoadResult.STORAGE_ERROR, null);
            } finally {
                CacheDirHelper.closeQuietly(out);
            }
            CatelogInfo update = new CatelogInfo(bookId, content.chapterId);
            update.path = file.getAbsolutePath();
            update.isdownload = "0";
            update.dlTime = String.valueOf(System.currentTimeMillis());
            BookDao.insertCatalog(context, update);
        }
        return new BookLoadResult(BookLoadResult.SUCCESS, null);
    }
}
