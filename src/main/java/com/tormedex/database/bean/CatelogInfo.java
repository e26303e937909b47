package com.tormedex.database.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * A chapter of a book (table "catelog_info", one row per bookid + catelogid; the catalog order is
 * the insert order, kept in the row id "id"). An update writes only the fields that are not null
 * (and currentPos when not 0). isdownload: "0" downloaded (content at path), "1" not downloaded,
 * "2" downloading, "3" removed by the server. ispay / isread / isunlockchapter: "0" yes.
 */
public class CatelogInfo implements Serializable {

    public long id;
    public String bookid;
    public String catelogid;
    public String catelogname;
    public String path;
    public String isdownload;
    public String ispay;
    public String isread;
    public String isunlockchapter;
    public String cost;
    public String payWay;
    public String isLoadAdvertType;
    public String dlTime;
    public String readTime;
    public String openFrom;
    public long currentPos;
    /**
     * Selection state in catalog lists; not stored.
     */
    public boolean isSelected;

    public CatelogInfo() {
    }

    public CatelogInfo(String bookid, String catelogid) {
        this.bookid = bookid;
        this.catelogid = catelogid;
    }

    /**
     * The content can be read now: downloaded and its file exists. A single-file book (sing)
     * has its whole text in one file, so only the file is checked.
     */
    public boolean isAvailable(boolean sing) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        return sing || "0".equals(isdownload);
    }

    public boolean isContentEmptyDeleted() {
        return "3".equals(isdownload);
    }

    public ContentValues toValues(boolean all) {
        ContentValues v = new ContentValues();
        BookInfo.putString(v, "bookid", bookid, all);
        BookInfo.putString(v, "catelogid", catelogid, all);
        BookInfo.putString(v, "catelogname", catelogname, all);
        BookInfo.putString(v, "path", path, all);
        BookInfo.putString(v, "isdownload", isdownload, all);
        BookInfo.putString(v, "ispay", ispay, all);
        BookInfo.putString(v, "isread", isread, all);
        BookInfo.putString(v, "isunlockchapter", isunlockchapter, all);
        BookInfo.putString(v, "cost", cost, all);
        BookInfo.putString(v, "pay_way", payWay, all);
        BookInfo.putString(v, "load_advert_type", isLoadAdvertType, all);
        BookInfo.putString(v, "dl_time", dlTime, all);
        BookInfo.putString(v, "read_time", readTime, all);
        BookInfo.putString(v, "open_from", openFrom, all);
        if (all || currentPos != 0) {
            v.put("current_pos", currentPos);
        }
        return v;
    }

    public static CatelogInfo fromCursor(Cursor c) {
        CatelogInfo i = new CatelogInfo();
        i.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        i.bookid = c.getString(c.getColumnIndexOrThrow("bookid"));
        i.catelogid = c.getString(c.getColumnIndexOrThrow("catelogid"));
        i.catelogname = c.getString(c.getColumnIndexOrThrow("catelogname"));
        i.path = c.getString(c.getColumnIndexOrThrow("path"));
        i.isdownload = c.getString(c.getColumnIndexOrThrow("isdownload"));
        i.ispay = c.getString(c.getColumnIndexOrThrow("ispay"));
        i.isread = c.getString(c.getColumnIndexOrThrow("isread"));
        i.isunlockchapter = c.getString(c.getColumnIndexOrThrow("isunlockchapter"));
        i.cost = c.getString(c.getColumnIndexOrThrow("cost"));
        i.payWay = c.getString(c.getColumnIndexOrThrow("pay_way"));
        i.isLoadAdvertType = c.getString(c.getColumnIndexOrThrow("load_advert_type"));
        i.dlTime = c.getString(c.getColumnIndexOrThrow("dl_time"));
        i.readTime = c.getString(c.getColumnIndexOrThrow("read_time"));
        i.openFrom = c.getString(c.getColumnIndexOrThrow("open_from"));
        i.currentPos = c.getLong(c.getColumnIndexOrThrow("current_pos"));
        return i;
    }
}
