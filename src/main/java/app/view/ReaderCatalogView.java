/*
 * Base contract for catalog screens: open a text chapter or a comic chapter in the reader, and
 * return the IssActivity host. BookDetailPageView, BookMarkNoteView, ChapterListView and
 * ComicChapterView extend it.
 */
package app.view;

import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.iss.app.IssActivity;

public interface ReaderCatalogView extends app.base.BaseView {
    void intoReaderCatelogInfo(CatelogInfo catelogInfo);

    void intoReaderComicCatelogInfo(ComicCatalogInfo catelogInfo);

    IssActivity getHostActivity();

}
