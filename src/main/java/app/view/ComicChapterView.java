/*
 * Comic chapter list contract over ReaderCatalogView. It adds one chapter at a time, with a
 * checked flag and its block data.
 */
package app.view;

import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.ComicChapterBeanInfo;

public interface ComicChapterView extends ReaderCatalogView {

    void addItem(ComicChapterBeanInfo catelogInfo, boolean isChecked, BookInfoResBeanInfo.BlockBean blockBean);

}
