package com.tormedex.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The document the reader opens: one chapter of a book, kept in a text file at path, with the
 * reading position in it. Passed to the reader in the intent extra "docInfo".
 */
public class DzFile implements Parcelable {

    public String bookId;

    public String bookName;

    public String chapterId;

    public String chapterName;

    /**
     * The chapter's number in the catalog.
     */
    public int chapterIndex;

    public String path;

    /**
     * Character offset where the chapter's text starts, and the reading position; a position
     * past the end (Long.MAX_VALUE) means the last page.
     */
    public long startPos;

    public long currentPos;

    /**
     * How far into the chapter the reading position is, 0 to 100.
     */
    public float percent;

    /**
     * A book from the store (bookfrom 1), not a local file.
     */
    public boolean isStoreBook;

    public DzFile() {
    }

    protected DzFile(Parcel in) {
        bookId = in.readString();
        bookName = in.readString();
        chapterId = in.readString();
        chapterName = in.readString();
        chapterIndex = in.readInt();
        path = in.readString();
        startPos = in.readLong();
        currentPos = in.readLong();
        percent = in.readFloat();
        isStoreBook = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeString(chapterId);
        dest.writeString(chapterName);
        dest.writeInt(chapterIndex);
        dest.writeString(path);
        dest.writeLong(startPos);
        dest.writeLong(currentPos);
        dest.writeFloat(percent);
        dest.writeInt(isStoreBook ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DzFile> CREATOR = new Creator<DzFile>() {
        @Override
        public DzFile createFromParcel(Parcel in) {
            return new DzFile(in);
        }

        @Override
        public DzFile[] newArray(int size) {
            return new DzFile[size];
        }
    };
}
