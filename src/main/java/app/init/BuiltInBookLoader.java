/*
 * Loads built-in books into the local book store when run on a worker thread. run() first checks
 * free storage. Depending on which ids are set, it may load one clipboard or channel book through
 * initSingleBookConfig. It then calls loadNetBooks, which polls a stored shelf JSON value until it
 * holds a status or a payload. A payload goes to importFromJson, which picks the book arrays and
 * passes them to importBooks, where new books and their catalogs are inserted in batches.
 * importBooks may set coverUrl and bookName, which run() later sends in the completion message
 * with id 500004.
 */
package app.init;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;
import app.helper.Analytics;
import app.helper.AdSwitchUtils;
import app.helper.BookDao;
import app.helper.DateUtils;
import app.helper.UserSettings;
import app.helper.StorageUtil;
import app.helper.TrackData;
import app.helper.BookLoader;
import app.startup.AppContext2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuiltInBookLoader implements Runnable {

    /**
     * Stays null unless importBooks stores a new book whose id equals AppContext2.resetChannelKey
     * and takes the "50" branch; run() sends it as "bookName".
     */
    public String bookName;
    public String coverUrl;
    /**
     * When true, initSingleBookConfig uses the "precision" position id and skips the
     * channel-delivery event it reports before loading.
     */
    public boolean precision;
    /**
     * Only the clipboard constructor sets this and clipBookId; run() takes the clipboard path when
     * clipBookId is non-empty and passes this tag as the load type.
     */
    public String clipBookTag;
    public String clipBookId;
    public Context context;
    public int gender = 0;

    /**
     * Milliseconds; loadNetBooks compares it with the elapsed time only while the stored status is
     * "0".
     */
    public long timeout = 0L;
    /**
     * Only the five-argument constructor sets this; run() sends it in the bundle and as the
     * message argument.
     */
    public int openType = 0;


    public BuiltInBookLoader(Context context, int gender, long timeout, boolean precision) {
        this.context = context;
        this.gender = gender;
        this.timeout = timeout;
        this.precision = precision;
    }

    public BuiltInBookLoader(Context context, int gender, long timeout, boolean precision, int openType) {
        this(context, gender, timeout, precision);
        this.openType = openType;
    }

    public BuiltInBookLoader(Context context, int gender, long timeout, String clipBookId, String clipBookTag, boolean precision) {
        this.context = context;
        this.gender = gender;
        this.timeout = timeout;
        this.clipBookId = clipBookId;
        this.clipBookTag = clipBookTag;
        this.precision = precision;
    }

    public BuiltInBookLoader(Context context, int gender, long timeout, boolean clipStr,
                             boolean precision) {
        this.context = context;
        this.gender = gender;
        this.timeout = timeout;
        this.precision = precision;
    }

    /**
     * Parses each array entry into a book bean and keeps only books not already stored. Each kept
     * book gets a tracking record, its chapters become catalog rows, and all of them are written
     * in one batch after the loop. A parse or IO exception is passed to the caller before anything
     * is inserted.
     */
    public final void importBooks(JSONArray books, String dataType) throws IOException, JSONException {
        int bookLen = books.length();
        List<BookInfo> bookInfos = new ArrayList<>();
        List<CatelogInfo> chapters = new ArrayList<>();
        UserSettings sp = UserSettings.init(context);
        if (TextUtils.equals(dataType, "31")) {
            sp.getStringValue("dz.sp.clip.searchKey");
        } else if (TextUtils.equals(dataType, "35")) {
            sp.getStringValue("dz.sp.clip.bookHero");
        }
        // This local shadows the clipBookId field and is read from settings, not from the
        // constructor.
        String clipBookId = sp.getClipStr();
        String resetChannelKey = "";
        // The local key stays "" unless a clipboard string exists; since bookId is non-empty
        // below, "" never matches and the "32" branch cannot fire.
        if (!TextUtils.isEmpty(clipBookId) && !TextUtils.isEmpty(AppContext2.resetChannelKey)) {
            resetChannelKey = AppContext2.resetChannelKey;
        }
        List<String> bookIds = new ArrayList<>();
        // Walks the array from last to first, so i still gives the entry's array position in
        // tracking data, and bookIds ends up in reverse array order.
        for (int i = bookLen - 1; i >= 0; i--) {
            JSONObject bookObj = books.optJSONObject(i);
            if (bookObj != null) {
                BookInfoResBeanInfo bookInfoResBeanInfo = new BookInfoResBeanInfo();
                BookInfoResBeanInfo.BookInfoResBean bookInfo = bookInfoResBeanInfo.new BookInfoResBean().parseJSON(bookObj);
                String bookId = bookInfo.getBookDetailInfoResBean().getBookId();
                String bookName = bookInfo.getBookDetailInfoResBean().getBookName();
                if (!TextUtils.isEmpty(bookId)) {
                    if (TextUtils.equals(bookId, AppContext2.resetChannelKey)) {
                        AdErrorReporter.reportEvent("OCPC下发");
                    }
                    // Books already in the store are skipped entirely: they are not updated, and
                    // they are not reported in bookIds.
                    BookInfo book = BookDao.findBook(context, bookId);
                    if (book == null) {
                        //插入书籍
                        if (TextUtils.equals(dataType, "35") && i == 0) {
                            // Only for dataType "35" and the first array entry, which is handled
                            // last, a stored clipboard name replaces the server book name.
                            String clipName = sp.getStringValue("dz.sp.clip.name");
                            if (!TextUtils.isEmpty(clipName)) {
                                bookInfo.getBookDetailInfoResBean().bookName = clipName;
                            }
                        }
                        BookInfo bookTmp = BookInfoConverter.toBookInfo(bookInfo.getBookChapterBeanList(), bookInfo.getBookDetailInfoResBean(), true, true);
                        // The type chosen here applies to this book only; later books and the
                        // nzslb report keep the passed dataType.
                        String bookType = dataType;
                        // The local key is checked first: when a clipboard string exists and the
                        // id equals the reset key, the type becomes "32" and coverUrl is not
                        // recorded; without a clipboard string the same id takes the "50" branch.
                        if (TextUtils.equals(resetChannelKey, bookId)) {
                            bookType = "32";
                        } else if (TextUtils.equals(bookId, AppContext2.resetChannelKey)) {
                            coverUrl = bookTmp.coverurl;
                            this.bookName = bookTmp.bookname;
                            bookType = "50";
                        }

                        // An empty or null dataType is tracked as "0".
                        if (TextUtils.isEmpty(bookType)) {
                            bookType = "0";
                        }
                        String firstname;
                        if (TextUtils.equals("50", bookType)) {
                            firstname = "OCPC内置书";
                        } else {
                            firstname = "内置书";
                        }
                        bookTmp.readerFrom = TrackData.buildTrackObject("init_book", "init_book", "内置书", "0", "zone_init_book",
                                firstname, bookType, bookId, bookName, i + "", "5").toString();
                        bookInfos.add(bookTmp);

                        //插入目录
                        List<BookInfoResBeanInfo.ChapterInfo> bookChapterBeanList = bookInfo.getBookChapterBeanList();
                        // A null chapter list yields a book row with no catalog rows.
                        int length = bookChapterBeanList == null ? 0 : bookChapterBeanList.size();
                        for (int chapterIndex = 0; chapterIndex < length; chapterIndex++) {
                            BookInfoResBeanInfo.ChapterInfo chaperBean = bookChapterBeanList.get(chapterIndex);
                            if (chaperBean != null) {
                                chapters.add(BookInfoConverter.toCatalogInfo(chaperBean, bookId));
                            }
                        }

                        bookIds.add(bookId);
                    }
                }
            }
        }
        // Both inserts run even when the lists are empty.
        BookDao.insertBooks(context, bookInfos);
        BookDao.insertCatalogs(context, chapters);
        // Reports only newly inserted ids; "keys" is the List toString form, e.g. "[b2, b1]" for
        // an array [b1, b2].
        if (bookIds.size() > 0) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("keys", bookIds.toString());
            hashMap.put("type", dataType);
            StatisticsManager.getReporter().reportMap("nzslb", hashMap, "");
        }
    }

    /**
     * 等待网络内置书数据，获取成功后导入
     */
    public final void loadNetBooks() {
        // Polls the stored shelf JSON every 200 ms. "-1" fails at once. "0" waits until more than
        // timeout ms have passed. "1" stops without importing. Any string longer than five
        // characters is imported. Other values just keep the loop polling.
        long timeLong = System.currentTimeMillis();
        while (true) {
            boolean isTimeOut = false;
            String jsonStr = UserSettings.init(context).getShelfBookJson();

            ALog.h("内置书籍开始执行jsonStr:" + jsonStr);

            if ("-1".equals(jsonStr)) {
                isTimeOut = true;
            } else if ("0".equals(jsonStr)) {
                if (System.currentTimeMillis() - timeLong > timeout) {
                    isTimeOut = true;
                } else {
                    isTimeOut = false;
                }
            }

            if (isTimeOut) {
                ALog.h("内置书 网络数据获取失败，直接内置assert目录内置书籍");
                // The event label tells a "-1" failure apart from a "0" timeout, and the duration
                // is the time spent polling.
                Analytics.onEventDuration(context, "js_build_in", "-1".equals(jsonStr) ? "net_fail_build_assert"
                        : "net_time_out_build_assert", System.currentTimeMillis() - timeLong);
                break;
            } else if ("1".equals(jsonStr)) {
                break;
            } else if (jsonStr != null && jsonStr.length() > 5) {
                ALog.h("内置书 网络数据获取成功，直接内置网络数据");
                // An import failure is reported, but the loop still ends, so the payload is tried
                // only once.
                if (!importFromJson(jsonStr)) {
                    ALog.h("内置书 网络数据内置失败，转而内置assert目录书籍");
                    AdErrorReporter.reportLoadResult(false);
                    Analytics.onEventDuration(context, "js_build_in_app", "net_suc_build_fail_build_assert", System.currentTimeMillis() - timeLong);
                } else {
                    AdErrorReporter.reportLoadResult(true);
                    Analytics.onEventDuration(context, "js_build_net_success", "", (1));
                }
                break;
            }

            // An interrupt is swallowed and polling continues.
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            }

        }

    }

    /**
     * Returns true when the book is already stored or BookLoader reports success. Returns false
     * for an empty id, a failed load, or any exception. A clipboard call changes the zone suffix
     * from "1" to "2" and prefixes the tracking label with the clipboard tag.
     */
    public final boolean initSingleBookConfig(String bookId, String type, boolean isClip) {
        ALog.J("initSingleBookConfigNew--" + bookId);
        try {
            String tag = "";
            String typeMt = "1";

            if (isClip) {
                typeMt = "2";
                tag = "剪切板";
            }
            if (!TextUtils.isEmpty(bookId)) {
                if (BookDao.findBook(context, bookId) != null) {
                    // 说明之前已经下载过这本书，直接返回true
                    if (bookId.equals(AdSwitchUtils.getChannelBookId())) {
                        AdErrorReporter.reportEvent("渠道内置书下发");
                    }
                    ALog.u("old book is exist！");
                    return true;
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("gh_pi", bookId);

                String rePosId = "init_book_channale_des";
                // The position id goes only into readerFrom; the reported event detail passes "0"
                // in that slot.
                if (precision) {
                    rePosId = "init_book_precision_des";
                } else {
                    AdErrorReporter.reportEvent("渠道内置书下发");
                }
                // The caller's type is passed through unchanged; run() gives the clipboard tag or
                // the channel book name here.
                if (BookLoader.getInstance().loadBook(context, bookId, type, true, "1").isSuccess()) {
                    String name = "";
                    // The stored record is read only to get its name; the update below is built on
                    // a fresh BookInfo holding just the id and readerFrom.
                    BookInfo bookInfo = BookDao.findBook(context, bookId);
                    if (bookInfo != null) {
                        name = bookInfo.bookname;
                    }

                    bookInfo = new BookInfo();
                    bookInfo.bookid = bookId;
                    bookInfo.readerFrom = TrackData.buildTrackObject("qc_init_book", "qc_init_book", "渠道内置书", "0", "zone_init_book" + typeMt,
                            tag + "渠道内置书", rePosId, bookId, name, "0", "5").toString();

                    StatisticsManager.getReporter().reportEventDetail("qc_init_book", "1", "qc_init_book", "渠道内置书", "0",
                            "zone_init_book" + typeMt, tag + "渠道内置书", "0", bookId, name, "0", "5", DateUtils.nowCompact());

                    BookDao.updateBook(context, bookInfo);
                    ALog.u("loadResult isSuccess");
                    // Records the loaded id under this settings key.
                    UserSettings.init(context).putString("dz.sp.sb.open.bid", bookId);
                    hashMap = new HashMap<>();
                    hashMap.put("bookid", bookId);
                    hashMap.put("directopen", AdSwitchUtils.isDirectOpen() ? "1" : "0");
                    StatisticsManager.getReporter().reportMap("qdnzs", hashMap, "");

                    return true;
                }

                // After a failed load, a record that exists anyway still gets tracking data, but
                // the method returns false.
                BookInfo bookInfo = BookDao.findBook(context, bookId);
                if (bookInfo != null) {
                    bookInfo.readerFrom = TrackData.buildTrackObject("qc_init_book", "qc_init_book", "渠道内置书", "0", "zone_init_book" + typeMt,
                            tag + "渠道内置书", rePosId, bookId, bookInfo.bookname, "0", "5").toString();
                    StatisticsManager.getReporter().reportEventDetail("qc_init_book", "1", "qc_init_book", "渠道内置书", "0",
                            "zone_init_book" + typeMt, tag + "渠道内置书", "0", bookId, bookInfo.bookname, "0", "5", DateUtils.nowCompact());
                    BookDao.updateBook(context, bookInfo);
                }

                ALog.u("loadResult fail");
            } else {
                ALog.u("bookId  is  null");
            }
        } catch (Exception e) {
            ALog.G(e);
            return false;
        }

        return false;
    }

    @SuppressWarnings("ConstantConditions")
    public final boolean importFromJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            UserSettings.getInstance().setInnerBookSource("1");
            JSONArray bookInfoJsons = null;
            switch (gender) {
                case 1:
                    bookInfoJsons = jsonObject.optJSONArray("boys");
                    // Falls back to "default" when the gender array is missing or empty.
                    if (bookInfoJsons == null || !(bookInfoJsons.length() > 0)) {
                        bookInfoJsons = jsonObject.optJSONArray("default");
                    }
                    break;
                case 2:
                    bookInfoJsons = jsonObject.optJSONArray("girls");
                    if (bookInfoJsons == null || !(bookInfoJsons.length() > 0)) {
                        bookInfoJsons = jsonObject.optJSONArray("default");
                    }
                    break;
                default:
                    bookInfoJsons = jsonObject.optJSONArray("default");
                    break;
            }
            int bookLen = bookInfoJsons == null ? 0 : bookInfoJsons.length();
            //无默认书
            if (bookLen <= 0) {
                return false;
            }

            int type = jsonObject.optInt("search_pos", -1);
            int key_type = jsonObject.optInt("key_type", -1);
            // A key_type of 2 gives "35"; any other value, including a missing one (-1), gives
            // "31".
            String sbTypeStr = "31";
            if (key_type == 1) {
                sbTypeStr = "31";
            } else if (key_type == 2) {
                sbTypeStr = "35";
            }
            JSONArray searchJSonArray = jsonObject.optJSONArray("search");
            // Order matters because importBooks skips stored ids: a book in both arrays keeps the
            // type of whichever array is imported first. For example, with search_pos 1 and
            // key_type 2 it is tracked as "35", and otherwise as "20".
            if (type == 1) {//置前
                if (searchJSonArray != null && searchJSonArray.length() > 0) {
                    ALog.h("内置书 下载站匹配书籍");
                    importBooks(searchJSonArray, sbTypeStr);
                }
                importBooks(bookInfoJsons, "20");
            } else {
                importBooks(bookInfoJsons, "20");
                if (searchJSonArray != null && searchJSonArray.length() > 0) {
                    ALog.h("内置书 下载站匹配书籍");
                    importBooks(searchJSonArray, sbTypeStr);
                }
            }

            return true;
        } catch (Exception e) {
            ALog.I(e);
        }

        return false;
    }

    @Override
    public void run() {
        ALog.h("内置书籍开始执行");
        Analytics.onEventDuration(context, "js_build_sum", "", (1));
        // Returns before any flag is written, so "is.book.init" stays unset and no completion
        // message is sent.
        if (!StorageUtil.hasEnoughStorage()) {
            return;
        }

        String channelBookId = AdSwitchUtils.getChannelBookId();
        // The clipboard book is loaded before the polled import; a channel book is loaded after
        // it.
        if (!TextUtils.isEmpty(clipBookId)) {
            ALog.h("内置剪切板书籍 initSingleBookConfigNew");
            initSingleBookConfig(clipBookId, clipBookTag, true);
            loadNetBooks();
        } else if (!TextUtils.isEmpty(channelBookId)) {
            loadNetBooks();
            String channelBookName = AdSwitchUtils.getChannelBookName();
            initSingleBookConfig(channelBookId, channelBookName, false);
        } else {
            ALog.h("内置书 clientInit");
            loadNetBooks();
        }

        // Writing "1" makes any later loadNetBooks call stop on its first poll.
        UserSettings.init(context).putBoolean("is.book.init", true);
        UserSettings.init(context).setShelfBookJson("1");
        Bundle bundle = new Bundle();
        // coverUrl and bookName are null unless importBooks set them for the reset-key book.
        bundle.putString("coverUrl", this.coverUrl);
        bundle.putInt("openType", openType);
        bundle.putString("bookName", bookName);
        EventBusUtils.sendMessage(500004, openType + "", bundle);
        ALog.h("内置书籍完成：：" + openType);
    }
}
