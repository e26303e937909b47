/*
 * Reader catalog contract for notes, bookmarks and chapters. Because it extends ReaderCatalogView,
 * an entry can lead into the reader through the inherited methods.
 */
package app.view;

import com.tormedex.database.bean.BookMark;
import com.tormedex.database.bean.BookNote;
import com.tormedex.database.bean.CatelogInfo;

import java.util.List;

public interface BookMarkNoteView extends ReaderCatalogView {

    /**
     * Each add method takes a list plus an isMustRefresh flag; notes, bookmarks and chapters share
     * this shape.
     */
    void addBookNoteItem(List<BookNote> bookNotes, boolean isMustRefresh);

    void addBookMarkItem(List<BookMark> bookMarks, boolean isMustRefresh);

    void addChapterItem(List<CatelogInfo> catelogInfos, boolean isMustRefresh);

    void setSelectionFromTop(String chapterId);

    void setPurchasedButtonStatus(int menuinfo, int type, int purchasedType);

    void refreshChapterView();

}
