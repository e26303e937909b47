/*
 * Seeds the local bookshelf with initial books and keeps that setup retrying until it runs. A
 * main-thread handler polls network availability and, once online, calls triggerSync, which
 * throttles attempts through retryCount and lastRunTime and then, on a worker after 2 seconds,
 * starts AppInitManager and may call loadInitBooks. loadInitBooks briefly waits on
 * GuideMarketingBooksHelper, then runs a marketing or local book load task. syncBuildInfo and
 * syncBuildAndInvite fetch a server response, turn its book JSON into database rows through
 * parseInitBooks and BookDao, and record the source in UserSettings. checkInitBookStatus reports
 * the resulting source as a statistics event.
 */
package app.init;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.activity.guide.GuideMarketingBooksHelper;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.BuildInfoBeanInfo;
import com.tormedex.bean.InviteResultBean;
import com.tormedex.bean.MakeUp230BeanInfo;
import com.tormedex.bean.jk9000.ResetShelfBooksConfig;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;
import com.iss.httpclient.core.HttpRequestException;

import app.helper.BookDao;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.TrackData;
import app.api.BookApi;
import app.startup.AppContext2;
import analytics.StatisticsManager;
import app.helper.ThreadHelper;
import com.dz.lib.utils.debug.DebugLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitDataManager {

    /**
     * Shared instance handed out by getInstance and created there on first use.
     */
    public static InitDataManager instance;

    /**
     * Stays -1 until triggerSync first passes canRetry; canRetry measures the retry window from
     * this stamp.
     */
    public long lastRunTime = -1;

    /**
     * Counts triggerSync calls that passed canRetry; nothing in this class resets it.
     */
    public int retryCount = 0;

    /**
     * Returns the shared instance, creating it under a lock on the class when none exists yet.
     */
    public static InitDataManager getInstance() {
        if (instance == null) {
            synchronized (InitDataManager.class) {
                instance = new InitDataManager();
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread. While offline it reposts
     * message 0 every 2000 ms, polling until the network is up; then it calls triggerSync once and
     * stops reposting. scheduleRetry starts this loop.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (NetworkUtils.isNetworkAvailable(AppContext2.getContext())) {
                triggerSync();
            } else {
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

    /**
     * Picks a book array by reading preference: 1 reads "boys" and 2 reads "girls", each falling
     * back to "default" when the key is missing; 3 and 4 take no books; any other value reads
     * "default". Entries with an empty id or an id already stored are skipped. The rest are
     * collected and then written in two batch inserts, books before chapters. The declared
     * JSONException comes from parsing the root object; the opt lookups return null instead of
     * throwing.
     */
    public final void parseInitBooks(String json) throws JSONException {
        JSONObject bookJson = new JSONObject(json);
        int keyPersonReadPref = UserSettings.getInstance().getKeyPersonReadPref();
        // Copied into every book inserted by this call, so books added while teenager mode is open
        // carry 1 and the others carry 0.
        int isTeenagerAddedMark = 0;
        if (AppContext2.teenagerModeOpen) {
            isTeenagerAddedMark = 1;
        }
        JSONArray bookinfoArr;
        switch (keyPersonReadPref) {
            case 1:
                bookinfoArr = bookJson.optJSONArray("boys");
                if (bookinfoArr == null || bookinfoArr.length() < 0) {
                    bookinfoArr = bookJson.optJSONArray("default");
                }
                break;
            case 2:
                bookinfoArr = bookJson.optJSONArray("girls");
                if (bookinfoArr == null || bookinfoArr.length() < 0) {
                    bookinfoArr = bookJson.optJSONArray("default");
                }
                break;
            case 3:
            case 4:
                bookinfoArr = null;
                break;
            default:
                bookinfoArr = bookJson.optJSONArray("default");
                break;
        }
        // A null array, as in modes 3 and 4 or a missing key, gives length 0, so the loop is
        // skipped and both inserts receive empty lists.
        int length = bookinfoArr == null ? 0 : bookinfoArr.length();
        List<BookInfo> bookInfoList = new ArrayList<>();
        List<CatelogInfo> catelogInfoListList = new ArrayList<>();
        List<String> bookidList = new ArrayList<>();
        // Computed once before the loop, so every book in this batch gets the same time: the
        // earliest stored book's time when one exists, otherwise now.
        String timeStr = getInitTime();
        //从数组的最后一个元素转换到第一个元素
        for (int i = length - 1; i >= 0; i--) {
            JSONObject json1 = bookinfoArr.optJSONObject(i);
            if (json1 != null) {
                //把bean转换为数据库实体类
                BookInfoResBeanInfo.BookInfoResBean bookInfoResBean =
                        new BookInfoResBeanInfo().new BookInfoResBean().parseJSON(json1);
                String bookId = bookInfoResBean.getBookDetailInfoResBean().getBookId();
                String bookName = bookInfoResBean.getBookDetailInfoResBean().getBookName();

                //查到的对象不为空说明已经存在
                if (!TextUtils.isEmpty(bookId) && BookDao.findBook(AppContext2.getContext(), bookId) == null) {
                    BookInfo bookInfo = BookInfoConverter.toBookInfo(bookInfoResBean.getBookChapterBeanList(),
                            bookInfoResBean.getBookDetailInfoResBean(), true, true);

                    // The position recorded is the array index i, not the order of insertion; with
                    // three books the loop visits indices 2, 1, 0, so the first book handled is
                    // tagged "2".
                    bookInfo.readerFrom = TrackData.buildTrackObject("init_book",
                            "init_book", "内置书", "0",
                            "zone_init_book", "内置书", "20",
                            bookId, bookName, i + "", "5").toString();
                    bookInfo.time = timeStr;
                    bookInfo.isTeenagerAdded = isTeenagerAddedMark;
                    bookInfoList.add(bookInfo);

                    //把章节转换为数据实体类
                    List<BookInfoResBeanInfo.ChapterInfo> catelogList = bookInfoResBean.getBookChapterBeanList();
                    // A null chapter list counts as zero chapters, and null chapter entries are
                    // skipped; each catalog row is tied to its book by bookId.
                    int chapterSize = catelogList == null ? 0 : catelogList.size();
                    for (int j = 0; j < chapterSize; j++) {
                        BookInfoResBeanInfo.ChapterInfo catelog = catelogList.get(j);
                        if (catelog != null) {
                            CatelogInfo catelogInfo = BookInfoConverter.toCatelogInfo(catelog, bookId);
                            catelogInfoListList.add(catelogInfo);
                        }
                    }
                    bookidList.add(bookId);
                }
            }
        }
        //把书插入到数据库
        BookDao.insertBooks(AppContext2.getContext(), bookInfoList);
        //书的章节插入数据库
        BookDao.insertCatalogs(AppContext2.getContext(), catelogInfoListList);
    }

    /**
     * Returns silently when canRetry refuses. Otherwise it bumps the count and stamps the time
     * before posting, so a call arriving during the 2000 ms delay already sees the updated values.
     */
    public void triggerSync() {
        if (!canRetry()) {
            return;
        }
        retryCount++;
        lastRunTime = System.currentTimeMillis();
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                //开始初始化
                AppInitManager.getInstance().startInit();
                // A first start that went without the server seeds the shelf now, as the guide
                // does (the books, then 410012 to the shelf).
                if (isInitNeeded()) {
                    // Passing null makes loadInitBooks skip the local-book branch and fall back to
                    // a marketing load task.
                    loadInitBooks(null);
                }
            }
        }, 2000);
    }

    /**
     * The first two attempts (retryCount 0 or 1) are always allowed; after that, only within 60 s
     * of the last run. For example, a third call 30 s after the second returns true, while one 90
     * s after it returns false.
     */
    public final boolean canRetry() {
        if (retryCount <= 1) {
            return true;
        }
        long time = System.currentTimeMillis() - lastRunTime;
        if (time <= 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Posts message 0 after 1 s, handing control to the handler's network-polling loop.
     */
    public void scheduleRetry() {
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Defaults to the current time in milliseconds as a string and keeps it unless the earliest
     * stored book has a non-empty time.
     */
    public final String getInitTime() {
        String time = System.currentTimeMillis() + "";
        //获取最小的时间戳
        BookInfo bookInfo = BookDao.getEarliestBook(AppContext2.getContext());
        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.time)) {
            time = bookInfo.time;
        }
        return time;
    }

    /**
     * Blocks its caller, which is the worker in loadInitBooks. After a 50 ms pause it returns
     * false on error. If the request has started, it polls up to 70 times at 10 ms, roughly 700 ms
     * more, and returns true on success or false on error. If neither comes, it breaks the request
     * and returns false.
     */
    public final boolean waitForMarketingBooks() {
        sleepQuietly(50);
        if (GuideMarketingBooksHelper.getInstance().isError()) {
            return false;
        }
        if (GuideMarketingBooksHelper.getInstance().isStart()) {
            for (int i = 0; i < 70; i++) {
                if (GuideMarketingBooksHelper.getInstance().isSuccess()) {
                    return true;
                } else if (GuideMarketingBooksHelper.getInstance().isError()) {
                    return false;
                }
                sleepQuietly(10);
            }
            //超时，强制中断
            GuideMarketingBooksHelper.getInstance().breakRequest();
        } else if (GuideMarketingBooksHelper.getInstance().isSuccess()) {
            return true;
        }
        return false;
    }

    /**
     * True only when the inner book source is not "1" and the "isAppInitialized" flag is set.
     */
    public boolean isInitNeeded() {
        return !TextUtils.equals("1", UserSettings.init(AppContext2.getContext()).getInnerBookSource())
                && UserSettings.init(AppContext2.getContext()).getBoolValue("isAppInitialized");
    }

    /**
     * False while the config is closed. Otherwise true once the time since the last activity
     * reaches dayNum days, or 35 days when dayNum is zero or less. For example, 35 days is 35 *
     * 86,400 * 1000 = 3,024,000,000 ms, beyond the int range, which is why the product uses a long
     * literal.
     */
    public boolean isShelfResetDue() {
        if (!ResetShelfBooksConfig.isOpen) {
            return false;
        }
        long lastActiveTime = UserSettings.getInstance().getAppLastActiveTime();
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastActiveTime;
        long exitTime;
        if (ResetShelfBooksConfig.dayNum <= 0) {
            exitTime = 35 * 24 * 60 * 60 * 1000L;
        } else {
            exitTime = ResetShelfBooksConfig.dayNum * 24 * 60 * 60 * 1000L;
        }
        return intervalTime >= exitTime;
    }

    /**
     * An interruption is printed and the method returns early, so the caller continues with a
     * shorter wait.
     */
    public final void sleepQuietly(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker. The marketing-book wait happens only when startupParam is empty, and
     * success there ends the task after running the five-argument marketing task. Otherwise a
     * non-empty id list loads those books locally, and a null or empty list runs the four-argument
     * marketing task.
     */
    public void loadInitBooks(final ArrayList<String> bookIds) {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(AppContext2.startupParam)) {
                    long before = System.currentTimeMillis();
                    boolean isSuccess = waitForMarketingBooks();
                    long after = System.currentTimeMillis();
                    if (isSuccess) {
                        new MarketingBookLoadTask(AppContext2.getContext(),
                                UserSettings.getInstance().getKeyPersonReadPref(), 5000L, true, false).run();
                        // The logged time covers only waitForMarketingBooks, not the load task
                        // that ran before it.
                        DebugLogger.log("markBookInit", "load marketing books success useTime=" + (after - before));
                        return;
                    } else {
                        DebugLogger.log("markBookInit", "load marketing books fail useTime=" + (after - before));
                    }
                }
                if (bookIds != null && bookIds.size() > 0) {
                    new LocalBookLoadTask(AppContext2.getContext(), bookIds).run();
                } else {
                    new MarketingBookLoadTask(AppContext2.getContext(),
                            UserSettings.getInstance().getKeyPersonReadPref(), 5000L, false).run();
                }
            }
        });
    }

    /**
     * 上报进码
     */
    public final void reportInitCode(String code) {
        // The shelf JSON is read only for the debug log. The event carries just initCode, and
        // string concatenation turns a null code into "null".
        String json = UserSettings.getInstance().getShelfBookJson();
        ALog.debug("initData logCode", json);
        HashMap<String, String> map = new HashMap<>();
        map.put("initCode", "" + code);
        StatisticsManager.getInstance().logEvent("nzslb", map, "");
    }

    /**
     * After 2 s on a worker, a source of "1" or "2" is reported as that code. Any other source
     * reports "3" only when the shelf is empty, so a non-empty shelf with another source reports
     * nothing.
     */
    public void checkInitBookStatus() {
        ThreadHelper.executeDelayed(new Runnable() {
            @Override
            public void run() {
                String bookSource = UserSettings.getInstance().getInnerBookSource();
                if (TextUtils.equals("1", bookSource) || TextUtils.equals("2", bookSource)) {
                    //发成功
                    reportInitCode(bookSource);
                } else {
                    //发失败
                    ArrayList<BookInfo> bookShelfs = BookDao.getBookList(AppContext2.getContext());
                    if (bookShelfs.size() == 0) {
                        reportInitCode("3");
                    }
                }
            }
        }, 2000);
    }

    /**
     * Skips the fetch when the teenager source is already "1". It then needs a non-null successful
     * response whose build info has its default JSON. Every exception is only logged, with no
     * retry from here.
     */
    public void syncBuildInfo() {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.equals("1", UserSettings.init(AppContext2.getContext()).getTeenagerInnerBookSource())) {
                        return;
                    }
                    MakeUp230BeanInfo makeUp230BeanInfo = BookApi.getInstanceFor(AppContext2.getContext()).getMakeUpGroupF0();
                    if (makeUp230BeanInfo == null) {
                        return;
                    }
                    if (!makeUp230BeanInfo.isSuccess()) {
                        return;
                    }
                    BuildInfoBeanInfo buildinfo = makeUp230BeanInfo.buildInfoBeanInfo;
                    if (buildinfo != null && buildinfo.isDefaultJsonNoNull()) {
                        parseInitBooks(makeUp230BeanInfo.buildInfoBeanInfo.buildJson);
                        // Set only after parseInitBooks returns, so a parse exception leaves the
                        // flag unset and the next call fetches again.
                        UserSettings.getInstance().setTeenagerInnerBookSource("1");
                        EventBusUtils.sendMessage(410034, "", null);


                    }
                } catch (HttpRequestException e) {
                    ALog.logException(e);
                } catch (JSONException e) {
                    ALog.logException(e);
                } catch (Exception e) {
                    ALog.logException(e);
                }
            }
        });
    }

    /**
     * Once the inner source is "1", the build step runs again only when isShelfResetDue allows it;
     * before that it runs on every call.
     */
    public void syncBuildAndInvite() {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.equals("1", UserSettings.init(AppContext2.getContext()).getInnerBookSource())) {
                        //如果已经初始化过书籍
                        if (!isShelfResetDue()) {
                            return;
                        }
                    }
                    MakeUp230BeanInfo makeUp230BeanInfo = BookApi.getInstanceFor(AppContext2.getContext()).getMakeUpGroupF0();
                    if (makeUp230BeanInfo == null) {
                        return;
                    }
                    if (!makeUp230BeanInfo.isSuccess()) {
                        return;
                    }

                    BuildInfoBeanInfo buildinfo = makeUp230BeanInfo.buildInfoBeanInfo;
                    if (buildinfo != null && buildinfo.isDefaultJsonNoNull()) {

                        // Books with hasRead equal to 2 that are not the currently open book go
                        // into the removal list. Every other listed book has its time field set to
                        // now plus 10 ms.
                        ArrayList<BookInfo> bookShelfList = BookDao.getBookList(AppContext2.getContext());
                        long now = System.currentTimeMillis();
                        if (bookShelfList != null) {
                            ArrayList<BookInfo> leaveList = new ArrayList<>();
                            for (BookInfo bookShelf : bookShelfList) {
                                String bookId = bookShelf.bookid;
                                if (bookShelf.hasRead == 2
                                        && !TextUtils.equals(AppContext2.currentBookId, bookId)) {
                                    leaveList.add(bookShelf);
                                } else {
                                    bookShelf.time = (now + 10) + "";
                                }
                            }

                            // Removal comes before parsing, so findBook no longer sees the removed
                            // ids and parseInitBooks can insert them again if the server still
                            // lists them.
                            BookDao.removeBooks(AppContext2.getContext(), leaveList);
                            parseInitBooks(makeUp230BeanInfo.buildInfoBeanInfo.buildJson);
                            UserSettings.getInstance().setInnerBookSource("1");
                        }
                    }

                    // The invite result is read from the same response whether or not the build
                    // step ran, and it is stored only when non-empty.
                    InviteResultBean inviteResultBean = makeUp230BeanInfo.inviteResultBean;
                    if (inviteResultBean != null) {
                        String inviteResult = inviteResultBean.inviteResult;
                        if (!TextUtils.isEmpty(inviteResult)) {
                            AppContext2.inviteResult = inviteResult;
                            return;
                        }
                    }
                } catch (HttpRequestException e) {
                    ALog.logException(e);
                } catch (JSONException e) {
                    ALog.logException(e);
                } catch (Exception e) {
                    ALog.logException(e);
                }
            }
        });
    }
}
