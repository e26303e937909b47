/*
 * Fetches shelf marketing books from the server and stores them in the local book database.
 * getMarketingBooks runs the request on a worker thread and tracks progress in requestType, which
 * isStart, isError and isSuccess read from any thread. A valid result goes to
 * insertLotMarketingBooks, which saves books and chapters, records where each marketing book came
 * from, and posts an event for the main shelf. breakRequest sets a shared flag that stops the work
 * at its next check, and nothing in this class clears it again.
 */
package com.tormedex.activity.guide;

import android.text.TextUtils;

import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.BookShelfActivityBean;
import com.tormedex.bean.MakeUp231BeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;

import analytics.StatisticsManager;

import app.api.BookApi;
import app.helper.BookDao;
import app.helper.ListUtils;
import app.helper.NetworkUtils;
import app.helper.TrackData;
import app.helper.UserSettings;
import app.helper.DateUtils;
import app.init.BookInfoConverter;
import app.startup.AppContext2;

import java.util.ArrayList;
import java.util.List;

import app.helper.ThreadHelper;

public class GuideMarketingBooksHelper {
    private static GuideMarketingBooksHelper instance;
    /**
     * The three values of requestType. DEFAULT means not started, invalid, failed or broken off.
     * START means the request is running. SUCCESS means a valid result was accepted.
     */
    private static int CODE_REQUEST_TYPE_DEFAULT = 1;
    private static int CODE_REQUEST_TYPE_START = 2;
    private static int CODE_REQUEST_TYPE_SUCCESS = 3;

    /**
     * Volatile because the worker thread writes it while the is* methods read it on other threads.
     */
    private volatile int requestType = CODE_REQUEST_TYPE_DEFAULT;
    /**
     * Checked after the fetch, before inserting and before posting the shelf event. Once true, it
     * stays true.
     */
    private volatile boolean needBreakRequest;

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static GuideMarketingBooksHelper getInstance() {
        // Double-checked locking: the outer check skips the lock after the instance exists, and
        // the inner check stops two threads from each creating one.
        if (instance == null) {
            synchronized (GuideMarketingBooksHelper.class) {
                if (instance == null) {
                    instance = new GuideMarketingBooksHelper();
                }
            }
        }
        return instance;
    }

    private void insertLotMarketingBooks(final MakeUp231BeanInfo bean) {
        if (needBreakRequest) {
            return;
        }
        List<BookInfo> bookList = new ArrayList<BookInfo>();
        List<CatelogInfo> catelogList = new ArrayList<CatelogInfo>();
        // Walks the activities from last to first. For server order [A, B, C], bookList becomes
        // [C, B, A], so C later gets pos 0.
        for (int i = bean.bookShelfActivityBean.bookActivities.size() - 1; i >= 0; i--) {
            BookShelfActivityBean.ActivityItemBean item = bean.bookShelfActivityBean.bookActivities.get(i);
            BookInfo bookInfo = BookInfoConverter.toBookInfo(item.chapterList, item.bookDetailInfoResBean, true, false);
            bookList.add(bookInfo);
            if (!ListUtils.isEmpty(item.chapterList)) {
                for (int num = 0; num < item.chapterList.size(); num++) {
                    BookInfoResBeanInfo.ChapterInfo chapterInfo = item.chapterList.get(num);
                    if (chapterInfo != null) {
                        // Each chapter is tied to its book through bookId. Null chapters are
                        // skipped, but a book with no chapters is still saved.
                        CatelogInfo catelogInfo = BookInfoConverter.toCatelogInfo( chapterInfo, item.bookDetailInfoResBean.bookId);
                        catelogList.add(catelogInfo);
                    }
                }
            }
        }

        // Books and catalogs are saved before the readFrom updates are queued on worker threads.
        BookDao.insertBooks(AppContext2.getContext(), bookList);
        BookDao.insertCatalogs(AppContext2.getContext(), catelogList);

        for (int i = 0; i < bookList.size(); i++) {
            handleMarketingBookReadFrom(bookList.get(i), i);
        }

        // A break that arrives during the inserts still stops the shelf event, but the saved rows
        // stay.
        if (needBreakRequest) {
            return;
        }
        EventBusUtils.sendMessageSticky(410012, "MainShelfFragment", null);

    }

    private void handleMarketingBookReadFrom(final BookInfo info, final int pos) {
        // Only marketing books get a readFrom, each in its own worker task.
        if (info != null && info.isMarketBook()) {//活动运营书，记录readfrom
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sdy = "";
                        BookInfo infoUpdate = new BookInfo();
                        infoUpdate.bookid = info.bookid;
                        int type = info.marketingType;
                        // Maps marketingType 1 to "5", 2 to "1", 3 to "34" and 4 to "35". Any
                        // other type leaves sdy empty.
                        switch (type) {
                            case 1:
                                sdy = "5";
                                break;
                            case 2:
                                sdy = "1";
                                break;
                            case 3:
                                sdy = "34";
                                break;
                            case 4:
                                sdy = "35";
                                break;
                            default:
                                break;
                        }

                        // With expId "e1", the tags become "sjmarketing_e1" and the label gets
                        // "_e1". With no expId, nothing is appended.
                        String expId = "";
                        if (!TextUtils.isEmpty(info.getExpId())) {
                            expId = "_" + info.getExpId();
                        }

                        // pos is the book's index in the reversed list built by
                        // insertLotMarketingBooks.
                        infoUpdate.readerFrom = TrackData.buildTrackObject("sj",
                                "sj", "书架",
                                "0", "sjmarketing" + expId, "书架书籍营销" + expId,
                                "0", info.bookid, info.bookname, pos + "", sdy).toString();
                        //统计书架营销书
                        StatisticsManager.getInstance().logBookEvent("sj", "1", "sj",
                                "sj", "书架",
                                "0", "sjmarketing" + expId, "书架书籍营销" + expId,
                                "0", info.bookid, info.bookname, pos + "", sdy, DateUtils.nowDateTime());
                        // The update object carries only bookid and readerFrom.
                        BookDao.updateBook(AppContext2.getContext(), infoUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /***
     * 打断请求
     */
    public void breakRequest() {
        needBreakRequest = true;
        requestType = CODE_REQUEST_TYPE_DEFAULT;
    }

    /**
     * 获取营销书籍
     */
    public void getMarketingBooks() {


        // Without a network nothing runs, and requestType keeps its value.
        if (!NetworkUtils.isNetworkAvailable(AppContext2.getContext())) {
            return;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    requestType = CODE_REQUEST_TYPE_START;
                    MakeUp231BeanInfo result = BookApi.getInstanceFor(AppContext2.getContext()).getMakeUp231Group("", "f7", 2, -1, 0);
                    // A missing or invalid shelf activity counts as an error (DEFAULT).
                    if (result.bookShelfActivityBean == null || !result.bookShelfActivityBean.isValid()) {
                        requestType = CODE_REQUEST_TYPE_DEFAULT;
                        return;
                    }
                    // Checked after the network call, so a break during the request stops the work
                    // before any insert.
                    if (needBreakRequest) {
                        return;
                    }
                    requestType = CODE_REQUEST_TYPE_SUCCESS;
                    insertLotMarketingBooks(result);
                    // Set only after the inserts return without throwing.
                    UserSettings.init(AppContext2.getContext()).setMarketingBooksInit(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only START is rolled back. If the failure comes after SUCCESS was set, for
                    // example while inserting, the state stays SUCCESS.
                    if (requestType == CODE_REQUEST_TYPE_START) {
                        requestType = CODE_REQUEST_TYPE_DEFAULT;
                    }
                }
            }
        });
    }

    public boolean isStart() {
        return requestType == CODE_REQUEST_TYPE_START;
    }

    /**
     * Also true before any request has run, because DEFAULT is the starting value.
     */
    public boolean isError() {
        return requestType == CODE_REQUEST_TYPE_DEFAULT;
    }

    public boolean isSuccess() {
        return requestType == CODE_REQUEST_TYPE_SUCCESS;
    }

}
