/*
 * Fetches shelf configuration from the server, applies it to a BookShelfView, and brings the local
 * book database in line with per-book status updates and pushed books. loadShelfData runs the
 * request on an IO thread and caches the raw JSON. On the main thread it hands each part of the
 * response to view methods. Book-status work goes to background executors through
 * checkShelfStatusChanged, updateShelfBooks, loadSortedBooks and handleUrlNotices. sortMarketBooks
 * orders books read from BookDao into groups and has reportMarketBook store and log tracking data
 * for each marketing book. Subscriptions sit in a RequestManager2 that dispose clears.
 */
package app.init;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.BookInfoResBeanInfo.ChapterInfo;
import com.tormedex.bean.MakeUp231BeanInfo;
import com.tormedex.bean.ShelfBookUpdateBean;
import com.tormedex.bean.ShelfBookUpdateBean.ShelfBookStatus;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;

import analytics.StatisticsManager;
import app.api.BookApi;
import app.helper.AppExecutor;
import app.helper.BookDao;
import app.helper.DateUtils;
import app.helper.ListUtils;
import app.helper.UserSettings;
import app.helper.VersionChecker;
import app.helper.TrackData;
import com.dz.lib.utils.debug.DebugLogger;
import app.presenter.ShelfPresenter;
import app.helper.RequestManager2;
import app.startup.AppContext2;
import app.helper.ThreadHelper;
import app.view.BookShelfView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view, activity and presenter given to the constructor; every method reaches the shelf
 * through these public fields rather than through parameters.
 */
public class ShelfDataUpdater {

    public BookShelfView shelfView;
    public Activity activity;
    /**
     * Tracks the observer created by loadShelfData so dispose can cancel a request still in flight
     * and drop its result.
     */
    public RequestManager2 disposables = new RequestManager2();
    /**
     * Read only when a response arrives, to decide whether the edit tips are shown.
     */
    public boolean resumed;
    public ShelfPresenter presenter;
    /**
     * The presenter may be null; loadShelfData falls back to from type 0 and skips setting the top
     * book index in that case.
     */
    public ShelfDataUpdater(boolean resumed, BookShelfView shelfView, Activity activity, ShelfPresenter presenter) {
        this.resumed = resumed;
        this.shelfView = shelfView;
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * 请求书架数据并刷新书架
     */
    public void loadShelfData(final String catalog, final String fstyle, final int ugid, final boolean isShowSlienceLoading) {
        // The subscribe body runs the blocking network call and emits one result followed by
        // completion; exceptions from the request are logged and swallowed rather than sent to
        // onError.
        Observable<MakeUp231BeanInfo> observable = Observable.create(new ObservableOnSubscribe<MakeUp231BeanInfo>() {


            @Override
            public void subscribe(ObservableEmitter<MakeUp231BeanInfo> emitter) throws Exception {

                MakeUp231BeanInfo jumpRecommendBeanInfo = null;
                try {
                    int fromType;
                    if (null != presenter) {
                        fromType = presenter.getFromType();
                    } else {
                        fromType = 0;
                    }
                    // The presenter's from type goes into the request, or 0 when there is no
                    // presenter.
                    jumpRecommendBeanInfo = BookApi.getInstanceFor(AppContext2.getContext()).getMakeUp231Group(catalog, fstyle, 1, ugid, fromType);
                    if (jumpRecommendBeanInfo != null) {
                        // The raw JSON is cached on the IO thread, before the main thread sees the
                        // result, and only when the request returned something.
                        UserSettings.getInstance().setPrivate231Data(jumpRecommendBeanInfo.jsonStr);
                    }
                } catch (Exception exception1) {
                    ALog.printStackTrace(exception1);
                }
                emitter.onNext(jumpRecommendBeanInfo);
                emitter.onComplete();
            }
        });
        DisposableObserver<MakeUp231BeanInfo> observer = new DisposableObserver<MakeUp231BeanInfo>() {

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(MakeUp231BeanInfo makeUp231BeanInfo) {

                // Runs before the response is inspected, so the edit tips appear even when the
                // response carries no public bean.
                if (resumed && null != shelfView) {
                    shelfView.showEditTips();
                }

                if (makeUp231BeanInfo == null || makeUp231BeanInfo.publicBean == null) {
                    return;
                }

                // Any status other than "0" leaves the shelf untouched apart from the edit tips
                // above.
                if (TextUtils.equals(makeUp231BeanInfo.publicBean.getStatus(), "0")) {//0成功

                    if (shelfView != null && makeUp231BeanInfo.shelfNotificationBean != null
                            && makeUp231BeanInfo.shelfNotificationBean.shelfNotificationList != null
                            && makeUp231BeanInfo.shelfNotificationBean.shelfNotificationList.size() > 0) {
                        shelfView.showNotifications(makeUp231BeanInfo.shelfNotificationBean.shelfNotificationList, true);
                    }

                    if (makeUp231BeanInfo.shelfBookUpdateBean != null) {
                        // Status work runs on AppExecutor because it queries and writes BookDao;
                        // the shelfView calls inside it are made from that worker thread. The
                        // check runs first so it compares the view's current books with the server
                        // statuses before updateShelfBooks writes them; the reload from the
                        // database happens only when that check reports a difference.
                        AppExecutor.execute(new Runnable() {
                            @Override
                            public void run() {

                                boolean shelfStatusChanged = checkShelfStatusChanged(makeUp231BeanInfo.shelfBookUpdateBean);
                                updateShelfBooks(shelfView.getContext(), makeUp231BeanInfo.shelfBookUpdateBean);
                                if (shelfStatusChanged) {
                                    // Sort preference "0" loads the stored list order and "1"
                                    // loads by name; with any other value loadSortedBooks passes
                                    // null on.
                                    String sort = UserSettings.init(AppContext2.getContext())
                                            .getStringOr("books_sort", "0");
                                    Log.e("books_sort", "=" + sort);
                                    ArrayList<BookInfo> shelfBooks = loadSortedBooks(sort);
                                    shelfView.showBooksWithUpdate(shelfBooks, makeUp231BeanInfo.shelfBookUpdateBean.shelfBookStatus);
                                    ALog.logWithTag("refreshShelf", "bookUpdateAndNotify updateShelfData addItems");
                                }
                                shelfView.showUpdateBooks(makeUp231BeanInfo.shelfBookUpdateBean.shelfBookStatus);
                                handleUrlNotices(makeUp231BeanInfo.shelfBookUpdateBean);
                                // The server's max_num is stored after the notices are handled, on
                                // every successful update bean.
                                UserSettings.init(AppContext2.getContext()).setUpdateBookNum(makeUp231BeanInfo.shelfBookUpdateBean.max_num);
                            }
                        });
                    }

                    // A recharge bean opens the dialog; without one the edit is marked complete
                    // and the stored GIFT_CELL value is cleared.
                    if (makeUp231BeanInfo.mCellRechargeBean != null) {
                        shelfView.showCellRechargeDialog(makeUp231BeanInfo.mCellRechargeBean);
                    } else {
                        shelfView.showEditComplete();
                        UserSettings.init(activity).putString("GIFT_CELL", "");
                    }

                    if (null != makeUp231BeanInfo.shelfBottomRightBean) {
                        shelfView.showCellRechargeTip(makeUp231BeanInfo.shelfBottomRightBean);
                    }

                    // Unlike the tip above, the banner bean is passed without a null check, so the
                    // view receives null when the response lacks it.
                    shelfView.showCellRechargeBanner(makeUp231BeanInfo.shelfBottomRightBean2);

                    if (null != makeUp231BeanInfo.mTopOperation) {
                        // The top operation is shown only for style 1 or when the new shelf top
                        // sign is present.
                        if (VersionChecker.isStyle1() || VersionChecker.hasNewShelfTopSign()) {
                            shelfView.showTopOperation(makeUp231BeanInfo.mTopOperation);
                        }
                    }

                    if (null != makeUp231BeanInfo.mShelfOperation) {
                        shelfView.showOperation(makeUp231BeanInfo.mShelfOperation, false);
                        // In style 1, when a top operation exists but its lists are empty, the
                        // notification list is shown again under the same conditions as the first
                        // call.
                        if (VersionChecker.isStyle1()
                                && makeUp231BeanInfo.mTopOperation != null && makeUp231BeanInfo.mTopOperation.isEmptyLists()) {
                            if (shelfView != null && makeUp231BeanInfo.shelfNotificationBean != null
                                    && makeUp231BeanInfo.shelfNotificationBean.shelfNotificationList != null
                                    && makeUp231BeanInfo.shelfNotificationBean.shelfNotificationList.size() > 0) {
                                shelfView.showNotifications(makeUp231BeanInfo.shelfNotificationBean.shelfNotificationList, true);
                            }
                        }
                    }

                    // Without a valid activity bean the stored shelf activity tasks are cleared
                    // off the main thread, and the event is sent only after the clear.
                    if (null != makeUp231BeanInfo.bookShelfActivityBean && makeUp231BeanInfo.bookShelfActivityBean.isValid()) {
                        DebugLogger.log("bookShelfActivityBean", "bookShelfActivityBean");
                        shelfView.showActivityDialog(makeUp231BeanInfo.bookShelfActivityBean);
                        shelfView.showActivityBanner(makeUp231BeanInfo.bookShelfActivityBean);
                    } else {
                        DebugLogger.log("bookShelfActivityBean", "else");
                        ThreadHelper.execute(new Runnable() {
                            @Override
                            public void run() {
                                BookDao.clearShelfActivityTasks(shelfView.getContext());
                                EventBusUtils.sendMessage(410012, "MainShelfFragment", null);
                            }
                        });
                    }

                    shelfView.showCellRecharge(makeUp231BeanInfo.shelfBookTopBean);
                    // The top book index is taken from the same bean the view just received, only
                    // when both it and a presenter exist.
                    if (presenter != null && makeUp231BeanInfo.shelfBookTopBean != null) {
                        presenter.setTopBookIndex(makeUp231BeanInfo.shelfBookTopBean.getIndex());
                    }

                    // Pushed books are saved on a background thread and the event follows the
                    // save, while the event below is sent at once, so the shelf is notified both
                    // before and after the insert.
                    if (!TextUtils.isEmpty(makeUp231BeanInfo.pushBookListJson)) {
                        ThreadHelper.execute(new Runnable() {
                            @Override
                            public void run() {
                                saveAddedBooks(makeUp231BeanInfo.pushBookListJson);
                                EventBusUtils.sendMessage(410012, "MainShelfFragment", null);
                            }
                        });
                    }
                    shelfView.showRecBooks(makeUp231BeanInfo.shelfRecBookBean);
                    EventBusUtils.sendMessage(410012, "MainShelfFragment", null);

                    shelfView.showMainTips(makeUp231BeanInfo.mainBottomOperation);
                }
            }
        };
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
        disposables.addDisposable("", observer);
    }

    /**
     * 检查书架状态是否改变
     *
     * @param shelfBookUpdate ShelfBookUpdate
     * @return 状态是否改变
     */
    public final boolean checkShelfStatusChanged(ShelfBookUpdateBean shelfBookUpdate) {
        // Pairs server statuses and view books by position i. Returns true when a paired book's
        // market status differs or any status has updateType 0. Example: statuses [A(market 1,
        // type 1), B(market 2, type 0)] with books [a(market 1)] give no difference at i=0, no
        // book at i=1, but B's type 0 makes the result true.
        try {
            boolean hasChange = false;
            List<BookInfo> bookList = shelfView.getShelfBooks();
            if (shelfBookUpdate != null && shelfBookUpdate.shelfBookStatus != null && shelfBookUpdate.shelfBookStatus.size() > 0
                    && bookList != null && bookList.size() > 0) {
                for (int i = 0; i < shelfBookUpdate.shelfBookStatus.size(); i++) {
                    ShelfBookStatus readStatus = i < shelfBookUpdate.shelfBookStatus.size() ? shelfBookUpdate.shelfBookStatus.get(i) : null;
                    BookInfo bookInfo = i < bookList.size() ? bookList.get(i) : null;
                    if (bookInfo != null && readStatus != null && bookInfo.marketStatus != readStatus.marketStatus) {
                        hasChange = true;
                        break;
                    }
                    if (readStatus != null && readStatus.updateType == 0) {
                        hasChange = true;
                        break;
                    }
                }
            } else {
                // A missing or empty status list or view list counts as a change, so the caller
                // reloads the shelf.
                hasChange = true; // 没有更新信息,直接刷新
            }
            return hasChange;
        } catch (Exception e) {
        }
        // Any exception also counts as a change, preferring an extra reload over a stale shelf.
        return true;
    }

    /**
     * Clears the tracked subscriptions, ending any pending loadShelfData result.
     */
    public void dispose() {
        disposables.clear();
    }

    /**
     * Reads books from BookDao in the requested order and passes them through sortMarketBooks,
     * which also reports marketing books as a side effect.
     */
    public final ArrayList<BookInfo> loadSortedBooks(String sort) {
        ArrayList<BookInfo> shelfBooks = null;
        if (TextUtils.equals(sort, "0")) {
            shelfBooks = BookDao.getBookList(shelfView.getContext());
        } else if (TextUtils.equals(sort, "1")) {
            shelfBooks = BookDao.queryBooksByName(shelfView.getContext());
        }
        ArrayList<BookInfo> bookInfos = sortMarketBooks(shelfBooks);
        return bookInfos;
    }

    /**
     * 从Json字符串中解析排序index字段，解析失败返回-1
     */
    public final int parseIndex(String jsonStr) {
        // optInt yields 0 when "index" is missing or not numeric, so -1 only marks a string that
        // fails to parse; sortMarketBooks treats both 0 and -1 as no placement index.
        int index = -1;
        try {
            JSONObject json = new JSONObject(jsonStr);
            index = json.optInt("index");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * 存储新增的书籍
     *
     * @param strb 书籍信息
     */
    public final void saveAddedBooks(String strb) {
        // An unparsable string returns before anything is stored.
        JSONObject dataObj;
        try {
            dataObj = new JSONObject(strb);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JSONArray bookInfos = dataObj.optJSONArray("add_book_infos");
        if (bookInfos != null && bookInfos.length() != 0) {
            int length = bookInfos.length();
            JSONObject catelogJsonObj = null;
            List<BookInfo> newBooksInfo = new ArrayList<BookInfo>();
            List<CatelogInfo> newCatelogsInfo = new ArrayList<CatelogInfo>();
            List<String> newbookIds = new ArrayList<String>();

            // Taken once before the loop, so every book added in this call carries the same time.
            String lastUpTime = getLastUpdateTime();

            // Walks the array from the last entry to the first; the tracking index written for
            // each book is still its array position i.
            for (int i = length - 1; i >= 0; i--) {
                catelogJsonObj = bookInfos.optJSONObject(i);
                if (catelogJsonObj != null) {
                    BookInfoResBeanInfo.BookInfoResBean bookInfoResBean = new BookInfoResBeanInfo().new BookInfoResBean().parseJSON(catelogJsonObj);
                    String bookid = bookInfoResBean.getBookDetailInfoResBean().getBookId();
                    String bookname = bookInfoResBean.getBookDetailInfoResBean().getBookName();
                    // Books with an empty id, or already in the database, are skipped along with
                    // their chapters.
                    if (!TextUtils.isEmpty(bookid) && BookDao.findBook(AppContext2.getContext(), bookid) == null) {
                        BookInfo bookInfo = BookAddHelper.createBookInfo(bookInfoResBean.getBookChapterBeanList(),
                                bookInfoResBean.getBookDetailInfoResBean(), true, true);
                        bookInfo.readerFrom = TrackData.buildTrackObject("init_book", "init_book", "", "0",
                                "zone_init_book", "", "20", bookid, bookname, i + "", "5").toString();
                        bookInfo.time = lastUpTime;

                        newBooksInfo.add(bookInfo);

                        //章节数据
                        List<ChapterInfo> chapterInfos = bookInfoResBean.getBookChapterBeanList();
                        // A null chapter list adds the book with no catalog rows; null chapters
                        // inside the list are skipped.
                        int chapterInfoLength = chapterInfos == null ? 0 : chapterInfos.size();
                        ChapterInfo chapterInfo = null;
                        for (int j = 0; j < chapterInfoLength; j++) {
                            chapterInfo = chapterInfos.get(j);
                            if (chapterInfo == null) {
                                continue;
                            }
                            CatelogInfo catelogInfo = BookAddHelper.createCatelogInfo(chapterInfo, bookid);
                            newCatelogsInfo.add(catelogInfo);
                        }
                        newbookIds.add(bookid);
                    }
                }
            }

            // Books and their catalogs are written in two batches after the loop; both calls run
            // even when nothing new was found.
            BookDao.insertBooks(AppContext2.getContext(), newBooksInfo);
            BookDao.insertCatalogs(AppContext2.getContext(), newCatelogsInfo);
        }
    }

    /**
     * 取数据库中最新书籍的时间，没有时用当前时间
     */
    public final String getLastUpdateTime() {
        // Defaults to the current time in milliseconds as a string, replaced by the newest stored
        // book's time when that is non-empty, so new books sort alongside the latest existing one.
        String lastUpTime = "" + System.currentTimeMillis();
        BookInfo lastUpBook = BookDao.getLatestBook(AppContext2.getContext());
        if (lastUpBook != null && !TextUtils.isEmpty(lastUpBook.time)) {
            lastUpTime = lastUpBook.time;
        }
        return lastUpTime;
    }

    /**
     * 上报上市起点数据
     *
     * @param index      从0开始
     */
    public final void reportMarketBook(final BookInfo curookInfo, final int index) {
        // Only marketing books are reported; null or ordinary books return before any thread work.
        if (curookInfo == null || !curookInfo.isMarketBook()) {
            return;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String zoneId = "";
                    int marketingType = curookInfo.marketingType;
                    switch (marketingType) {
                        case 1:
                            zoneId = "";
                            break;
                        case 2:
                            zoneId = "";
                            break;
                        case 3:
                            zoneId = "";
                            break;
                        case 4:
                            zoneId = "";
                            break;
                    }

                    // A fresh BookInfo carrying the book id and the tracking data built below is
                    // what updateBook receives.
                    BookInfo bookInfo = new BookInfo();
                    bookInfo.bookid = curookInfo.bookid;

                    if (TextUtils.isEmpty(bookInfo.readerFrom)) {
                        String expRefName;
                        String expRefType;
                        // With an experiment id, the id is appended to the ref name and also used,
                        // with a leading underscore, as the ref type; otherwise the plain ref name
                        // is used with an empty type.
                        if (!TextUtils.isEmpty(curookInfo.getExpId())) {
                            expRefName = "sjmarketing" + "_" + curookInfo.getExpId();
                            expRefType = "_" + curookInfo.getExpId();
                        } else {
                            expRefType = "";
                            expRefName = "sjmarketing";
                        }
                        bookInfo.readerFrom = TrackData.buildTrackObject("", "", "", "0",
                                expRefName, expRefType, "0", curookInfo.bookid
                                , curookInfo.bookname, index + "", zoneId).toString();

                        // Logs an event with the same fields as the tracking object, plus a
                        // compact timestamp.
                        StatisticsManager.getInstance().logEvent("", "1", "", "", "0",
                                expRefName, expRefType, "0", curookInfo.bookid,
                                curookInfo.bookname, index + "", zoneId,
                                DateUtils.nowCompact());
                    }
                    BookDao.updateBook(shelfView.getContext(), bookInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 对大数据上报的书籍进行顺序处理（读过的书籍）
     */
    public final ArrayList<BookInfo> sortMarketBooks(ArrayList<BookInfo> bookInfos) {
        // Books with marketingType <= 0 are normal. Books with a positive marketingType and an
        // index above 0 are placed by that index; the other marketing books form their own group.
        // Up to three read normal books lead the list in shelf order, then the marketing group,
        // then the remaining normal books. Index books are inserted last, and marketing books are
        // then renumbered and reported.
        ALog.info("Impl handleMarketingBooksSort:" + bookInfos);
        // An empty list is returned as given, without sorting or reporting.
        if (ListUtils.isEmpty(bookInfos)) {
            return bookInfos;
        }
        ArrayList<BookInfo> sortedBooks = new ArrayList<>();
        //将书架图书分为4类，正常阅读图书、营销图书、率统图书和已读图书
        ArrayList<BookInfo> norBooks = new ArrayList<>();
        ArrayList<BookInfo> markBooks = new ArrayList<>();
        ArrayList<BookInfo> shuaikousuanBooks = new ArrayList<>();

        ArrayList<BookInfo> readBooks = new ArrayList<>();


        for (BookInfo bookInfo : bookInfos) {
            if (bookInfo.marketingType <= 0) {
                norBooks.add(bookInfo);
            } else if (parseIndex(bookInfo.shenCeInfo) > 0) {
                shuaikousuanBooks.add(bookInfo);
            } else {
                markBooks.add(bookInfo);
            }
        }

        ArrayList<BookInfo> readBookCollection = new ArrayList<>(norBooks);
        for (BookInfo bookInfo : norBooks) {
            if (bookInfo.hasRead == 1) {
                readBooks.add(bookInfo);
                readBookCollection.remove(bookInfo);
                if(readBooks.size() == 3){
                    break;
                }
            }
        }

        sortedBooks.addAll(readBooks);

        sortedBooks.addAll(markBooks);

        sortedBooks.addAll(readBookCollection);

        UserSettings sharedPrefs = UserSettings.init(shelfView.getContext());
        // When set, this flag shifts every placement and sjIndex by one extra position.
        boolean isShenCe = sharedPrefs.getBoolOr("", false);
        // Index books are placed in ascending index order, so earlier inserts shift only positions
        // after them.
        Collections.sort(shuaikousuanBooks, new Comparator<BookInfo>() {
            @Override
            public int compare(BookInfo o1, BookInfo o2) {
                return parseIndex(o1.shenCeInfo) - parseIndex(o2.shenCeInfo);
            }
        });

        int planIndex;
        // If the list is shorter than the first book's target position, all index books are
        // appended in order. Example: with the flag off, 0 sorted books and a first index of 3, 0
        // < 2, so they go to the end. With none, the threshold is -1 and the loop below does
        // nothing.
        if (sortedBooks.size() < (ListUtils.isEmpty(shuaikousuanBooks) ? -1 : (parseIndex(shuaikousuanBooks.get(0).shenCeInfo) + (isShenCe ? -2 : -1)))) {
            sortedBooks.addAll(shuaikousuanBooks);
        } else {
            for (int i = 0; i < shuaikousuanBooks.size(); i++) {
                BookInfo curBook = shuaikousuanBooks.get(i);
                planIndex = parseIndex(curBook.shenCeInfo) + (isShenCe ? -2 : -1);
                // Example with the flag off and 5 sorted books: indexes 2 and 4 insert at
                // positions 1 and 3. A target beyond the size, or negative, appends instead.
                if (sortedBooks.size() >= planIndex && planIndex >= 0) {
                    sortedBooks.add(planIndex, curBook);
                } else {
                    sortedBooks.add(curBook);
                }
            }
        }
        //重置上市起点图书index,并上报
        for (int i = 0; i < sortedBooks.size(); i++) {
            BookInfo curBook = sortedBooks.get(i);
            if (curBook.isMarketBook()) {
                if (isShenCe) {
                    curBook.sjIndex = i + 2;
                } else {
                    curBook.sjIndex = i + 1;
                }
                reportMarketBook(curBook, i);
            }
        }
        return sortedBooks;
    }

    /**
     * A non-empty classifyUrl sends one event and marks sign-in as open; a non-empty urls value
     * sends a second event; featuredUrl is only logged.
     */
    public final void handleUrlNotices(ShelfBookUpdateBean mShelfBookUpdateBean) {

        if (!TextUtils.isEmpty(mShelfBookUpdateBean.classifyUrl)) {
            EventBusUtils.sendMessage(30004, "", null);
            UserSettings.init(AppContext2.getContext()).setSignOpen("1");
        }

        if (!TextUtils.isEmpty(mShelfBookUpdateBean.urls)) {
            EventBusUtils.sendMessage(30125, "type_turndzrecharge", null);
        }

        ALog.debug("tag_wz22 接口响应的分类Url：" + mShelfBookUpdateBean.classifyUrl
                + "" + mShelfBookUpdateBean.featuredUrl
                + "" + mShelfBookUpdateBean.urls);
    }

    /**
     * For each status, the stored book is skipped when missing, when isUpdate is already 3, or
     * when it is a recommended book not yet opened.
     */
    public final void updateShelfBooks(Context context, ShelfBookUpdateBean shelfBookUpdate) {
        if (shelfBookUpdate.shelfBookStatus == null || shelfBookUpdate.shelfBookStatus.size() <= 0) {
            return;
        }
        List<BookInfo> booksUpdate = new ArrayList<>();
        boolean inexorability = false;
        for (int i = 0; i < shelfBookUpdate.shelfBookStatus.size(); i++) {
            ShelfBookStatus shelfBookStatus = shelfBookUpdate.shelfBookStatus.get(i);
            BookInfo bookInfo = BookDao.findBook(context, shelfBookStatus.bookId);
            if (bookInfo == null || bookInfo.isUpdate == 3
                    || (bookInfo.isRecommendBook() && !UserSettings.getInstance().isBookOpened(bookInfo.bookid))) {
                continue;
            }
            // updateType 0 sets isUpdate to 2 and updateType 2 sets 4; any other type keeps the
            // stored value.
            if (shelfBookStatus.updateType == 0) {
                bookInfo.isUpdate = 2;
            } else if (2 == shelfBookStatus.updateType) {
                bookInfo.isUpdate = 4;
            }
            int marketStatus;
            // A locked book keeps its own market status instead of the server's.
            if (bookInfo.isLockStatus(context)) {
                marketStatus = bookInfo.getMarketStatus(context);
            } else {
                marketStatus = shelfBookStatus.marketStatus;
            }
            if (!TextUtils.isEmpty(shelfBookStatus.loadAdvertType)) {
                bookInfo.isLoadAdvertType = shelfBookStatus.loadAdvertType;
            }
            boolean oldLoadAdvertFree = bookInfo.isShowFreeStatus(context, true);
            boolean newLoadAdvertFree = bookInfo.isShowFreeStatus(marketStatus);
            // When the new market status ends free display for a book that was free, payStatus and
            // confirmStatus are both set to 1.
            if (!newLoadAdvertFree && oldLoadAdvertFree) {
                bookInfo.payStatus = 1;
                bookInfo.confirmStatus = 1;
            }
            bookInfo.marketStatus = marketStatus;
            // An empty marketId from the server keeps the stored one.
            if (!TextUtils.isEmpty(shelfBookStatus.marketId)) {
                bookInfo.marketId = shelfBookStatus.marketId;
            }

            ALog.verbose("shelfBookTask:shelfBookStatus.turn:" + shelfBookStatus.turn + " bookInfo.bookname:" + bookInfo.bookname + " bookInfo.bookid:" + bookInfo.bookid);
            boolean mustDeleteBook = bookInfo.isMustDeleteBook(AppContext2.getContext());
            if (mustDeleteBook) {
                inexorability = true;
            }
            booksUpdate.add(bookInfo);
        }
        // All changed books are written in one batch; the delete check below runs once, after that
        // write, however many books need deleting.
        if (booksUpdate.size() > 0) {
            BookDao.updateBooks(context, booksUpdate);
        }
        if (inexorability) {
            //有应该删除的书时，进行一次是否有应该删除的书籍的检查
            RechargeRouter.checkMustDeleteBooks(AppContext2.getContext(), null);
        }
    }

}
