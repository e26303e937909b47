package app.init;

import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.comic.ComicChapterBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.ComicCatalogInfo;

import java.util.List;

/**
 * Turns a server comic (details + comic chapters) into the BookInfo and ComicCatalogInfo rows.
 */
public class ComicBookConverter {

    /**
     * As BookInfoConverter.buildBookInfo, with format 3 (comic) and the given readerFrom.
     */
    public static BookInfo buildBookInfo(List<ComicChapterBean> chapters, BookDetailInfoResBean detail,
                                         boolean addToShelf, boolean defaultBook, String readerFrom) {
        BookInfo book = BookInfoConverter.buildBookInfo(null, detail, addToShelf, defaultBook);
        book.format = 3;
        book.readerFrom = readerFrom;
        if (chapters != null && chapters.size() > 0 && chapters.get(0) != null) {
            book.currentCatelogId = chapters.get(0).chapterId;
        }
        return book;
    }

    /**
     * A not yet downloaded comic chapter; isCharge 1 is a paid chapter.
     */
    public static ComicCatalogInfo buildCatalogInfo(ComicChapterBean chapter, String bookId) {
        ComicCatalogInfo info = new ComicCatalogInfo();
        info.bookid = bookId;
        info.catalogid = chapter.chapterId;
        info.catalogname = chapter.chapterName;
        info.ispay = chapter.isCharge == 1 ? "1" : "0";
        info.isdownload = "1";
        info.picCount = chapter.pics == null ? 0 : chapter.pics.size();
        return info;
    }
}
