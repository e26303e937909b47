/*
 * Maps one row of the chapter-picture table to and from ContentValues and a Cursor. The field
 * index is stored in the column "idx", so a row written by toValues and read back by fromCursor
 * carries the same five columns.
 */
package com.tormedex.database.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * A picture of a comic chapter (table "comic_pic"), in chapter order by "idx".
 */
public class ComicCatalogPic implements Serializable {

    public String bookid;
    public String catalogid;
    public int index;
    public String url;
    public String path;

    public ContentValues toValues() {
        ContentValues v = new ContentValues();
        v.put("bookid", bookid);
        v.put("catalogid", catalogid);
        v.put("idx", index);
        v.put("url", url);
        v.put("path", path);
        return v;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if any of the five columns is missing.
     * The cursor must already be positioned on a row.
     */
    public static ComicCatalogPic fromCursor(Cursor c) {
        ComicCatalogPic p = new ComicCatalogPic();
        p.bookid = c.getString(c.getColumnIndexOrThrow("bookid"));
        p.catalogid = c.getString(c.getColumnIndexOrThrow("catalogid"));
        p.index = c.getInt(c.getColumnIndexOrThrow("idx"));
        p.url = c.getString(c.getColumnIndexOrThrow("url"));
        p.path = c.getString(c.getColumnIndexOrThrow("path"));
        return p;
    }
}
