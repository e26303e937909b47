/*
 * Maps a shelf book between three forms: a server JSON object (parseJSON and toJSON cover only
 * eleven fields), a database row (fromCursor reads every column) and ContentValues for writes
 * (toValues). The static putString and putInt helpers hold the write rule, and the chapter classes
 * in this package use them too. The boolean helpers turn the numeric codes into questions such as
 * comic, local, market or free.
 */
package com.tormedex.database.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * A book on the shelf (table "book_info", one row per bookid). Number fields use 0 for "not
 * set": an update writes only the strings that are not null and the numbers that are not 0, so
 * callers update a book by filling a fresh BookInfo with its bookid and the fields to change.
 * format: 1 text from the server, 2 a single local file, 3 comic. bookfrom: 1 server, 2 local.
 * isAddBook: 1 not on the shelf, 2 on the shelf.
 */
public class BookInfo extends BaseBean<BookInfo> {

    public String bookid;
    public String bookname;
    public String author;
    public String coverurl;
    public String introduction;
    public String currentCatelogId;
    public String marketId;
    public String readerFrom;
    public String shenCeInfo;
    public String isLoadAdvertType;
    public String expId;
    public String rechargeParams;
    /**
     * Last read time, epoch milliseconds as text.
     */
    public String time;
    public int format;
    public int bookfrom;
    public int bookstatus;
    public int hasRead;
    public int isAddBook;
    public int isdefautbook;
    public int isEnd;
    public int isUpdate;
    public int marketStatus;
    public int marketingType;
    public int payStatus;
    public int confirmStatus;
    public int payRemind;
    public int sjIndex;
    public int isTeenagerAdded;
    /**
     * Time the row was first written, epoch milliseconds; set by BookDao.
     */
    public long addTime;

    public void addBookToShelf() {
        // Sets only the field; nothing reaches the table until a caller stores toValues.
        isAddBook = 2;
    }

    /**
     * format 3 is comic; a book whose format was never set (0) is neither a comic nor a single
     * file.
     */
    public boolean isComic() {
        return format == 3;
    }

    public boolean isSing() {
        return format == 2;
    }

    public boolean isLocalBook() {
        return bookfrom == 2;
    }

    public boolean isMarketBook() {
        // Any positive marketing type counts, so every recommended book (type 2) is also a market
        // book.
        return marketingType > 0;
    }

    public boolean isRecommendBook() {
        return marketingType == 2;
    }

    public String getBookStatus() {
        // Returns the number as text, e.g. 0 gives "0"; a book that was never parsed also reads as
        // "0".
        return String.valueOf(bookstatus);
    }

    public String getExpId() {
        return expId;
    }

    public int getMarketStatus(Context context) {
        return marketStatus;
    }

    /**
     * A book whose pay status is 2 keeps its own market status on shelf refreshes.
     */
    public boolean isLockStatus(Context context) {
        return payStatus == 2;
    }

    /**
     * Market status 10 is a free book.
     */
    public boolean isShowFreeStatus(int status) {
        return status == 10;
    }

    public boolean isShowFreeStatus(Context context, boolean checkLock) {
        return isShowFreeStatus(marketStatus);
    }

    public boolean isFreeBookOrUser() {
        // Same test as isShowFreeStatus(marketStatus): true only for market status 10.
        return isShowFreeStatus(marketStatus);
    }

    /**
     * Market status 2 is a book taken off the store; it must leave the shelf.
     */
    public boolean isMustDeleteBook(Context context) {
        return marketStatus == 2;
    }

    public void setRechargeParams(String rechargeParams) {
        this.rechargeParams = rechargeParams;
    }

    /**
     * Reads the BookInfo fields of a JSON object under their own names.
     */
    @Override
    public BookInfo parseJSON(JSONObject json) {
        // A null object leaves the bean as it is.
        if (json == null) {
            return this;
        }
        // The null fallback keeps a missing key as null rather than empty text, so a bean parsed
        // from partial JSON writes only the keys it had when passed to toValues(false).
        bookid = json.optString("bookid", null);
        bookname = json.optString("bookname", null);
        author = json.optString("author", null);
        coverurl = json.optString("coverurl", null);
        introduction = json.optString("introduction", null);
        currentCatelogId = json.optString("currentCatelogId", null);
        marketId = json.optString("marketId", null);
        // Missing numbers become 0, which toValues(false) also treats as unset.
        format = json.optInt("format");
        bookfrom = json.optInt("bookfrom");
        bookstatus = json.optInt("bookstatus");
        marketStatus = json.optInt("marketStatus");
        return this;
    }

    /**
     * Values of the fields that are set (see the class comment); with all, every column.
     */
    public ContentValues toValues(boolean all) {
        // Example: a fresh bean with bookid "b1" and isAddBook 2 gives {bookid=b1, is_add_book=2}
        // when all is false, and every column, nulls and zeros included, when all is true. A
        // partial write therefore can never clear a string to null or set a number to 0.
        ContentValues v = new ContentValues();
        putString(v, "bookid", bookid, all);
        putString(v, "bookname", bookname, all);
        putString(v, "author", author, all);
        putString(v, "coverurl", coverurl, all);
        putString(v, "introduction", introduction, all);
        // The column names here are snake case, unlike the field names, and must match the ones
        // fromCursor reads.
        putString(v, "current_catelog_id", currentCatelogId, all);
        putString(v, "market_id", marketId, all);
        putString(v, "reader_from", readerFrom, all);
        putString(v, "shence_info", shenCeInfo, all);
        putString(v, "load_advert_type", isLoadAdvertType, all);
        putString(v, "exp_id", expId, all);
        putString(v, "recharge_params", rechargeParams, all);
        putString(v, "time", time, all);
        putInt(v, "format", format, all);
        putInt(v, "bookfrom", bookfrom, all);
        putInt(v, "bookstatus", bookstatus, all);
        putInt(v, "has_read", hasRead, all);
        putInt(v, "is_add_book", isAddBook, all);
        putInt(v, "isdefautbook", isdefautbook, all);
        putInt(v, "is_end", isEnd, all);
        putInt(v, "is_update", isUpdate, all);
        putInt(v, "market_status", marketStatus, all);
        putInt(v, "marketing_type", marketingType, all);
        putInt(v, "pay_status", payStatus, all);
        putInt(v, "confirm_status", confirmStatus, all);
        putInt(v, "pay_remind", payRemind, all);
        putInt(v, "sj_index", sjIndex, all);
        putInt(v, "is_teenager_added", isTeenagerAdded, all);
        // addTime is a long, so it needs its own check, with the same 0-means-unset rule as
        // putInt.
        if (all || addTime != 0) {
            v.put("add_time", addTime);
        }
        return v;
    }

    @Override
    public BookInfo cursorToBean(Cursor cursor) {
        // Same as fromCursor; the cursor must already be on a row.
        return fromCursor(cursor);
    }

    /**
     * Every column, for a full insert.
     */
    @Override
    public ContentValues beanToValues() {
        return toValues(true);
    }

    /**
     * The keys parseJSON reads.
     */
    @Override
    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        // In org.json, putting a null value removes the key, so null fields are left out and
        // parseJSON reads them back as null.
        try {
            jo.put("bookid", bookid);
            jo.put("bookname", bookname);
            jo.put("author", author);
            jo.put("coverurl", coverurl);
            jo.put("introduction", introduction);
            jo.put("currentCatelogId", currentCatelogId);
            jo.put("marketId", marketId);
            jo.put("format", format);
            jo.put("bookfrom", bookfrom);
            jo.put("bookstatus", bookstatus);
            jo.put("marketStatus", marketStatus);
        } catch (Exception e) {
            // keys are constant
        }
        // Each call builds a new object; changing it does not touch the bean.
        return jo;
    }

    public static BookInfo fromCursor(Cursor c) {
        BookInfo b = new BookInfo();
        // getColumnIndexOrThrow throws when a column is missing, so the query must select every
        // column read here, not just the ones a caller needs.
        b.bookid = c.getString(c.getColumnIndexOrThrow("bookid"));
        b.bookname = c.getString(c.getColumnIndexOrThrow("bookname"));
        b.author = c.getString(c.getColumnIndexOrThrow("author"));
        b.coverurl = c.getString(c.getColumnIndexOrThrow("coverurl"));
        b.introduction = c.getString(c.getColumnIndexOrThrow("introduction"));
        b.currentCatelogId = c.getString(c.getColumnIndexOrThrow("current_catelog_id"));
        b.marketId = c.getString(c.getColumnIndexOrThrow("market_id"));
        b.readerFrom = c.getString(c.getColumnIndexOrThrow("reader_from"));
        b.shenCeInfo = c.getString(c.getColumnIndexOrThrow("shence_info"));
        b.isLoadAdvertType = c.getString(c.getColumnIndexOrThrow("load_advert_type"));
        b.expId = c.getString(c.getColumnIndexOrThrow("exp_id"));
        b.rechargeParams = c.getString(c.getColumnIndexOrThrow("recharge_params"));
        b.time = c.getString(c.getColumnIndexOrThrow("time"));
        b.format = c.getInt(c.getColumnIndexOrThrow("format"));
        b.bookfrom = c.getInt(c.getColumnIndexOrThrow("bookfrom"));
        b.bookstatus = c.getInt(c.getColumnIndexOrThrow("bookstatus"));
        b.hasRead = c.getInt(c.getColumnIndexOrThrow("has_read"));
        b.isAddBook = c.getInt(c.getColumnIndexOrThrow("is_add_book"));
        b.isdefautbook = c.getInt(c.getColumnIndexOrThrow("isdefautbook"));
        b.isEnd = c.getInt(c.getColumnIndexOrThrow("is_end"));
        b.isUpdate = c.getInt(c.getColumnIndexOrThrow("is_update"));
        b.marketStatus = c.getInt(c.getColumnIndexOrThrow("market_status"));
        b.marketingType = c.getInt(c.getColumnIndexOrThrow("marketing_type"));
        b.payStatus = c.getInt(c.getColumnIndexOrThrow("pay_status"));
        b.confirmStatus = c.getInt(c.getColumnIndexOrThrow("confirm_status"));
        b.payRemind = c.getInt(c.getColumnIndexOrThrow("pay_remind"));
        b.sjIndex = c.getInt(c.getColumnIndexOrThrow("sj_index"));
        b.isTeenagerAdded = c.getInt(c.getColumnIndexOrThrow("is_teenager_added"));
        b.addTime = c.getLong(c.getColumnIndexOrThrow("add_time"));
        return b;
    }

    static void putString(ContentValues v, String key, String value, boolean all) {
        // When all is true the value is written even if it is null, so the column is cleared on
        // update.
        if (value != null || all) {
            v.put(key, value);
        }
    }

    static void putInt(ContentValues v, String key, int value, boolean all) {
        // Zero is skipped unless all is set; e.g. isAddBook 0 leaves the stored is_add_book
        // untouched on a partial update.
        if (value != 0 || all) {
            v.put(key, value);
        }
    }

    @Override
    public String toString() {
        return "BookInfo{bookid=" + bookid + ", bookname=" + bookname + "}";
    }
}
