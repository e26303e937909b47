package app.init;

import com.tormedex.database.bean.BookInfo;

import java.io.Serializable;

/**
 * What a chapter load is for: the load type, the book, and where it was asked from (page name
 * and from-type, for the logs).
 */
public class ChapterLoadInfo implements Serializable {

    public String loadType;
    public BookInfo bookInfo;
    public String pageName;
    public String fromType;

    public ChapterLoadInfo(String loadType, BookInfo bookInfo) {
        this.loadType = loadType;
        this.bookInfo = bookInfo;
    }
}
