/*
 * Book detail page contract. By extending ReaderCatalogView it also inherits opening a chapter in
 * the reader and getHostActivity, alongside page data, empty and no-network states, a load dialog
 * and shelf menu control.
 */
package app.view;

import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.database.bean.BookInfo;

public interface BookDetailPageView extends ReaderCatalogView {

    void setPageData(BookInfoResBeanInfo.BookInfoResBean bookInfoResBeans);

    void showEmptyPage();

    void showNoNetView();

    void showLoadDataDialog();

    void setBookShelfMenu(boolean isAddBookSelf);

    void initTitleColor(int childIndex);

    void dismissLoadDataDialog();

    void skipToCommentList();

    /**
     * One call carries the detail bean, the shelf state as an int, the stored BookInfo and two
     * mode flags.
     */
    void refreshMenu(BookDetailInfoResBean mBookDetailInfoResBean, int isInBookshelves, BookInfo mBookInfo,
                     boolean godMode, boolean isComicType);
}
