/*
 * Chapter list contract over ReaderCatalogView that adds one chapter item at a time together with
 * its block data.
 */
package app.view;

import com.tormedex.bean.BookInfoResBeanInfo;

public interface ChapterListView extends ReaderCatalogView {

    void addItem(BookInfoResBeanInfo.ChapterInfoResBeanInfo chapterInfo, boolean isMustRefresh,
                 BookInfoResBeanInfo.BlockBean blockBean);

}
