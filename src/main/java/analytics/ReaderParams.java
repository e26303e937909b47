package analytics;

import android.content.Context;

import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import java.util.HashMap;

import app.helper.BookDao;

/**
 * Builds the parameter map of a reader event; each call is recorded through StatisticsManager.
 */
public class ReaderParams {

    /**
     * The reader's base parameters with the book and chapter of an opened chapter added: bid,
     * bname, cid, cname and cid_numb (the chapter's number in the catalog).
     */
    public static HashMap<String, String> build(Context context, HashMap<String, String> base, BookInfo book, CatelogInfo catelog) {
        HashMap<String, String> map = new HashMap<>();
        if (base != null) {
            map.putAll(base);
        }
        if (book != null) {
            map.put("bid", book.bookid);
            map.put("bname", book.bookname);
        }
        if (catelog != null) {
            map.put("cid", catelog.catelogid);
            map.put("cname", catelog.catelogname);
            map.put("cid_numb", "" + BookDao.getCatalogNumber(context, catelog.bookid, catelog.id));
        }
        StatisticsManager.getInstance().logEvent("ReaderParams.build", map);
        return map;
    }

    /**
     * The parameters a reader session starts with: none yet.
     */
    public static HashMap<String, String> create() {
        StatisticsManager.getInstance().logEvent("ReaderParams.create");
        return new HashMap<>();
    }
}
