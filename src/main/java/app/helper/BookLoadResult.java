package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;

import java.util.List;

/**
 * The outcome of loading a book or chapter: a code, the message to show when it failed, and
 * what was loaded.
 */
public class BookLoadResult {

    public static final int SUCCESS = 1;
    public static final int NET_ERROR = 2;
    public static final int BOOK_NOT_FOUND = 3;
    public static final int CHAPTER_NOT_FOUND = 4;
    /**
     * The chapter is paid for and not bought: its content stays out.
     */
    public static final int NEED_PAY = 5;
    public static final int STORAGE_ERROR = 6;

    public int code;
    public String message;

    public BookInfo bookInfo;
    public CatelogInfo catelogInfo;
    /**
     * The chapter a recharge or order was for.
     */
    public CatelogInfo chapter;
    /**
     * The comic chapters that may be downloaded.
     */
    public List<ComicCatalogInfo> books;

    private boolean sing;

    public BookLoadResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    /**
     * Whether the book keeps its whole text in one file.
     */
    public boolean isSing() {
        return sing;
    }

    public void setSing(boolean sing) {
        this.sing = sing;
    }

    /**
     * The message to show: the one given, else the one for the code.
     */
    public String getMessage(Context context) {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        switch (code) {
            case SUCCESS:
                return "";
            case NET_ERROR:
                return "网络异常，请稍后重试";
            case BOOK_NOT_FOUND:
                return "书籍不存在或已下架";
            case CHAPTER_NOT_FOUND:
                return "章节不存在";
            case NEED_PAY:
                return "本章需要付费";
            case STORAGE_ERROR:
                return "存储空间不可用";
            default:
                return "加载失败，请稍后重试";
        }
    }
}
