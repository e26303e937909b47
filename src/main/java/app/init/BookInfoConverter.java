package app.init;

import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import java.util.List;

/**
 * Turns a server book (details + chapter list) into the BookInfo and CatelogInfo rows the shelf
 * stores.
 */
public class BookInfoConverter {

    /**
     * The shelf row for the book: reading starts at its first chapter. addToShelf puts it on the
     * shelf (isAddBook 2, else 1); defaultBook marks a built-in book (isdefautbook 2, else 1).
     * Format 3 (comic) is kept from resFormat, anything else is text (1).
     */
    public static BookInfo buildBookInfo(List<BookInfoResBeanInfo.ChapterInfo> chapters, BookDetailInfoResBean detail,
                                         boolean addToShelf, boolean defaultBook) {
        BookInfo book = new BookInfo();
        if (detail != null) {
            book.bookid = detail.bookId;
            book.bookname = detail.bookName;
            book.author = detail.author;
            book.coverurl = detail.coverWap;
            book.introduction = detail.introduction;
            book.marketId = detail.marketId;
            book.marketStatus = detail.marketStatus;
            book.format = detail.resFormat == 3 ? 3 : 1;
        }
        book.bookfrom = 1;
        book.isAddBook = addToShelf ? 2 : 1;
        book.isdefautbook = defaultBook ? 2 : 1;
        if (chapters != null && chapters.size() > 0 && chapters.get(0) != null) {
            book.currentCatelogId = chapters.get(0).chapterId;
        }
        book.time = String.valueOf(System.currentTimeMillis());
        return book;
    }

    public static BookInfo buildBookInfoWithReaderFrom(List<BookInfoResBeanInfo.ChapterInfo> chapters, BookDetailInfoResBean detail,
                                                       boolean addToShelf, boolean defaultBook, String readerFrom) {
        BookInfo book = buildBookInfo(chapters, detail, addToShelf, defaultBook);
        book.readerFrom = readerFrom;
        return book;
    }

    public static BookInfo toBookInfo(List<BookInfoResBeanInfo.ChapterInfo> chapters, BookDetailInfoResBean detail,
                                      boolean addToShelf, boolean defaultBook) {
        return buildBookInfo(chapters, detail, addToShelf, defaultBook);
    }

    /**
     * A not yet downloaded chapter row. isCharge "1" is a paid chapter (ispay "1"); others are
     * free and count as bought (ispay "0").
     */
    public static CatelogInfo buildCatalogInfo(BookInfoResBeanInfo.ChapterInfo chapter, String bookId) {
        CatelogInfo info = new CatelogInfo(bookId, chapter.chapterId);
        info.catelogname = chapter.chapterName;
        info.cost = chapter.cost;
        info.ispay = "1".equals(chapter.isCharge) ? "1" : "0";
        info.isdownload = "1";
        info.isread = "1";
        return info;
    }

    public static CatelogInfo toCatalogInfo(BookInfoResBeanInfo.ChapterInfo chapter, String bookId) {
        return buildCatalogInfo(chapter, bookId);
    }

    public static CatelogInfo toCatelogInfo(BookInfoResBeanInfo.ChapterInfo chapter, String bookId) {
        return buildCatalogInfo(chapter, bookId);
    }
}
