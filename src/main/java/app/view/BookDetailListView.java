/*
 * Callback contract for a paged list of BookDetailInfoResBean items. getBooksId is the only method
 * that hands data back to the caller; the rest push data or states into the screen.
 */
package app.view;

import com.tormedex.bean.BookDetailInfoResBean;

import java.util.List;

public interface BookDetailListView extends app.base.BaseView {
    String getBooksId();
    void setLoadMore(boolean isLoadMore);
    void showNoNetView();
    void showEmptyView();
    void stopReference();
    void setBooksData(List<BookDetailInfoResBean> items,boolean isRepeatDatas);
    void referenceAdapter();

}
