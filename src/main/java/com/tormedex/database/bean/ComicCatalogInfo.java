/*
 * Maps a comic chapter between its fields and a database row, using BookInfo's write rule for
 * ContentValues, and derives download progress from the picture counts. fromCursor reads the row
 * id from "_id", which toValues never writes.
 */
package com.tormedex.database.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * A comic chapter (table "comic_catalog", one row per bookid + catalogid). Its pictures are
 * ComicCatalogPic rows. currentDownLoadStatus: 0 none, 1 marked for download, 2 downloading,
 * 3 done; downloadedPics counts the pictures already saved.
 */
public class ComicCatalogInfo implements Serializable {

    public long id;
    public String bookid;
    public String catalogid;
    public String catalogname;
    public String isdownload;
    public String ispay;
    public String isread;
    public int currentDownLoadStatus;
    public int picCount;
    public int downloadedPics;

    public boolean isMarkDownload() {
        // Any nonzero status counts, so a finished download (3) is still marked.
        return currentDownLoadStatus != 0;
    }

    /**
     * Percent of the pictures downloaded, 0 without pictures.
     */
    public int getDownloadRate() {
        // Guards the division: a chapter with no picture count yet (0), or a negative one, reports
        // 0 instead of failing.
        if (picCount <= 0) {
            return 0;
        }
        // Integer division truncates: 7 of 30 pictures gives 700 / 30 = 23.
        return downloadedPics * 100 / picCount;
    }

    public ContentValues toValues(boolean all) {
        ContentValues v = new ContentValues();
        BookInfo.putString(v, "bookid", bookid, all);
        BookInfo.putString(v, "catalogid", catalogid, all);
        BookInfo.putString(v, "catalogname", catalogname, all);
        BookInfo.putString(v, "isdownload", isdownload, all);
        BookInfo.putString(v, "ispay", ispay, all);
        BookInfo.putString(v, "isread", isread, all);
        // putInt skips a status of 0 on partial writes, so resetting a chapter to "none" needs all
        // set to true.
        BookInfo.putInt(v, "download_status", currentDownLoadStatus, all);
        BookInfo.putInt(v, "pic_count", picCount, all);
        BookInfo.putInt(v, "downloaded_pics", downloadedPics, all);
        return v;
    }

    public static ComicCatalogInfo fromCursor(Cursor c) {
        ComicCatalogInfo i = new ComicCatalogInfo();
        // Every column listed here must be in the cursor, or getColumnIndexOrThrow throws.
        i.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        i.bookid = c.getString(c.getColumnIndexOrThrow("bookid"));
        i.catalogid = c.getString(c.getColumnIndexOrThrow("catalogid"));
        i.catalogname = c.getString(c.getColumnIndexOrThrow("catalogname"));
        i.isdownload = c.getString(c.getColumnIndexOrThrow("isdownload"));
        i.ispay = c.getString(c.getColumnIndexOrThrow("ispay"));
        i.isread = c.getString(c.getColumnIndexOrThrow("isread"));
        i.currentDownLoadStatus = c.getInt(c.getColumnIndexOrThrow("download_status"));
        i.picCount = c.getInt(c.getColumnIndexOrThrow("pic_count"));
        i.downloadedPics = c.getInt(c.getColumnIndexOrThrow("downloaded_pics"));
        return i;
    }
}
