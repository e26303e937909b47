/*
 * Imports the built-in shelf books from a JSON backup string kept in UserSettings. The backup
 * holds "girls", "boys" and "default" arrays. run() first passes every already-stored book from
 * those arrays whose hasRead is 2 to BookDao.updateBooks. It then picks one array by gender and
 * inserts the books not yet stored, each with its chapter catalog. Finally it posts event 500010
 * addressed to "MainShelfFragment".
 */
package app.init;

import android.content.Context;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;
import app.helper.BookDao;
import app.helper.UserSettings;
import app.helper.TrackData;
import app.startup.AppContext2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable that imports the built-in shelf books from the JSON backup kept in UserSettings.
 */
public class BuiltInBookLoader2 implements Runnable {
    /**
     * Every BookDao lookup and insert in this class runs against this context.
     */
    public Context context;
    /**
     * Chooses the array loadGenderBooks reads: 1 selects "boys", 2 selects "girls", and any other
     * value selects "default".
     */
    public int gender;

    public BuiltInBookLoader2(Context context, int gender) {
        this.context = context;
        this.gender = gender;
    }


    /**
     * Walks the array from its last index down to 0 and collects new books and their catalogs,
     * then writes them in two batches after the loop, books before catalogs. It skips null
     * entries, blank ids and ids already stored. For example, with three entries where index 1 is
     * already stored, it handles index 2 and then index 0, so bookIdList becomes [id2, id0].
     */
    public final void saveBooks(JSONArray array, String type) throws JSONException {
        int length = array.length();
        List<BookInfo> bookList = new ArrayList<>();
        List<CatelogInfo> catelogInfoList = new ArrayList<>();
        UserSettings.init(context);
        List<String> bookIdList = new ArrayList<>();
        for (int i = length - 1; i >= 0; i--) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            BookInfoResBeanInfo.BookInfoResBean bookInfoResBean = new BookInfoResBeanInfo().new BookInfoResBean().parseJSON(obj);
            String bookId = bookInfoResBean.getBookDetailInfoResBean().getBookId();
            String bookName = bookInfoResBean.getBookDetailInfoResBean().getBookName();
            if (TextUtils.isEmpty(bookId)) {
                continue;
            }
            if (TextUtils.equals(bookId, AppContext2.ocpcBookId)) {
                AdErrorReporter.report("OCPC下发");
            }
            // Skipping stored ids keeps a rerun from inserting duplicate books or catalogs.
            BookInfo bookInfo = BookDao.findBook(context, bookId);
            if (bookInfo != null) {
                continue;
            }
            List<BookInfoResBeanInfo.ChapterInfo> chapterInfoList = bookInfoResBean.getBookChapterBeanList();
            //构建 BOOKInFO
            bookInfo = BookInfoConverter.buildBookInfo(chapterInfoList, bookInfoResBean.getBookDetailInfoResBean(), true, true);
            String bookFrom;
            if (TextUtils.isEmpty("50")) {
                bookFrom = "0";
            } else {
                bookFrom = "50";
            }
            String bookFromName = TextUtils.equals("50", bookFrom) ? "OCPC内置书" : "内置书";
            type = bookFrom;
            // The track object records i, the book's index in the source array, as its position,
            // not its order of insertion.
            bookInfo.readerFrom = TrackData.buildTrackObject("init_book", "init_book", "内置书",
                    "0", "zone_init_book", bookFromName,
                    bookFrom, bookId, bookName, i + "", "5").toString();

            bookList.add(bookInfo);
            // A null chapter list gives zero catalogs, but the book itself is still added.
            int catalogSize = chapterInfoList == null ? 0 : chapterInfoList.size();
            for (int j = 0; j < catalogSize; j++) {
                BookInfoResBeanInfo.ChapterInfo catalog = chapterInfoList.get(j);
                if (catalog != null) {
                    catelogInfoList.add(BookInfoConverter.buildCatalogInfo(catalog, bookId));
                }
            }
            bookIdList.add(bookId);
        }
        // These batch inserts run even when both lists are empty.
        BookDao.insertBooks(context, bookList);
        BookDao.insertCatalogs(context, catelogInfoList);
        if (bookIdList.size() > 0) {
            HashMap<String, String> hashMap = new HashMap<>();
            // The ids are sent as List.toString(), for example "[a, b]".
            hashMap.put("keys", bookIdList.toString());
            hashMap.put("type", type);
            StatisticsManager.getInstance().logEvent("nzslb", hashMap, "");
        }
    }

    /**
     * A JSONException on the top-level parse is printed and swallowed, so no update happens at
     * all. Missing arrays contribute nothing because filterReadBooks returns an empty list for
     * null. A book that appears in two arrays is added twice.
     */
    public final void saveGenderBooks(String shelfBookJsonBackup) {
        try {
            JSONObject json = new JSONObject(shelfBookJsonBackup);
            JSONArray girls = json.optJSONArray("girls");
            JSONArray boys = json.optJSONArray("boys");
            JSONArray python = json.optJSONArray("default");

            ArrayList<BookInfo> lists = new ArrayList<>();
            lists.addAll(filterReadBooks(girls));
            lists.addAll(filterReadBooks(boys));
            lists.addAll(filterReadBooks(python));
            BookDao.updateBooks(context, lists);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored BookInfo rows, in array order, for entries whose hasRead equals 2. Ids
     * with no stored book are ignored.
     */
    public final ArrayList<BookInfo> filterReadBooks(JSONArray array) {
        ArrayList<BookInfo> lists = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                BookInfoResBeanInfo.BookInfoResBean bookInfoResBean = new BookInfoResBeanInfo().new BookInfoResBean().parseJSON(obj);
                String bookId = bookInfoResBean.getBookDetailInfoResBean().getBookId();
                BookInfo bookInfo = BookDao.findBook(context, bookId);
                if (bookInfo != null) {
                    if (bookInfo.hasRead == 2) {
                        lists.add(bookInfo);
                    }
                }
            }
        }
        return lists;
    }

    /**
     * Returns false when the chosen array is missing or empty, or when any exception is thrown,
     * including one from saveBooks. It returns true only after saveBooks completes, and always
     * passes "20" as the type.
     */
    public final boolean loadGenderBooks(String shelfBookJsonBackup) {
        try {
            JSONObject jsonObject = new JSONObject(shelfBookJsonBackup);
            JSONArray array;
            switch (gender) {
                case 1:
                    array = jsonObject.optJSONArray("boys");
                    if (array == null || array.length() <= 0) {
                        array = jsonObject.optJSONArray("default");
                    }
                    break;
                case 2:
                    array = jsonObject.optJSONArray("girls");
                    if (array == null || array.length() <= 0) {
                        array = jsonObject.optJSONArray("default");
                    }
                    break;
                default:
                    array = jsonObject.optJSONArray("default");
                    break;
            }

            // The "default" fallback can itself be null, so null is treated as length 0.
            int length = array == null ? 0 : array.length();
            if (length <= 0) {
                return false;
            }
            saveBooks(array, "20");
        } catch (Exception e) {
            ALog.printStackTrace(e);
            return false;
        }
        return true;
    }

    @Override
    public void run() {
        String shelfBookJsonBackup = UserSettings.getInstance().getShelfBookJsonBackup();
        if (TextUtils.isEmpty(shelfBookJsonBackup)) {
            return;
        }
        // The update runs before the inserts, so it only sees books stored before this run.
        saveGenderBooks(shelfBookJsonBackup);
        loadGenderBooks(shelfBookJsonBackup);
        // The event is posted even when loadGenderBooks returned false.
        EventBusUtils.sendMessage(500010, "MainShelfFragment", null);

    }

}
