package task;

import com.tormedex.database.bean.BookInfo;

/**
 * Why and from where a chapter is loaded, ordered or cached: the request type ("1" order from the
 * reader, "3" open, "4" cache ...), the book, and the page and trigger behind it.
 */
public class LoadParams {

    public final String type;
    public final BookInfo bookInfo;

    public String activityName;
    public String trigger;
    public boolean fromReader;

    public String fromPage;
    public String source;

    public String operateFrom;
    public String partFrom;
    public boolean isReader;

    public String className;
    public String orderFrom;

    public LoadParams(String type, BookInfo bookInfo) {
        this.type = type;
        this.bookInfo = bookInfo;
    }
}
