/*
 * Converts a note between its fields and a database row. toValues writes every field, null or not,
 * so it suits full inserts and replaces, and fromCursor reads the fields back by the same
 * snake-case column names.
 */
package com.tormedex.database.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * A reader note on a text selection (table "book_note"); one note per book, chapter and
 * selection start/end.
 */
public class BookNote implements Serializable {

    public String bookId;
    public String bookName;
    public String chapterId;
    public String chapterName;
    public long startPos;
    public long endPos;
    public String showText;
    public String noteText;
    public long updateTime;

    public ContentValues toValues() {
        ContentValues v = new ContentValues();
        // Unlike BookInfo's toValues, nothing is skipped: a null noteText or a 0 position is
        // stored as is.
        v.put("book_id", bookId);
        v.put("book_name", bookName);
        v.put("chapter_id", chapterId);
        v.put("chapter_name", chapterName);
        v.put("start_pos", startPos);
        v.put("end_pos", endPos);
        v.put("show_text", showText);
        v.put("note_text", noteText);
        v.put("update_time", updateTime);
        return v;
    }

    public static BookNote fromCursor(Cursor c) {
        BookNote n = new BookNote();
        // Every column must be present in the cursor, or getColumnIndexOrThrow throws; the cursor
        // must sit on a row.
        n.bookId = c.getString(c.getColumnIndexOrThrow("book_id"));
        n.bookName = c.getString(c.getColumnIndexOrThrow("book_name"));
        n.chapterId = c.getString(c.getColumnIndexOrThrow("chapter_id"));
        n.chapterName = c.getString(c.getColumnIndexOrThrow("chapter_name"));
        n.startPos = c.getLong(c.getColumnIndexOrThrow("start_pos"));
        n.endPos = c.getLong(c.getColumnIndexOrThrow("end_pos"));
        n.showText = c.getString(c.getColumnIndexOrThrow("show_text"));
        n.noteText = c.getString(c.getColumnIndexOrThrow("note_text"));
        n.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
        return n;
    }
}
