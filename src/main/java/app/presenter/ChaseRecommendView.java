/*
 * Declares the callbacks for a chase-and-recommend feature keyed by book id. It covers starting a
 * load for a ChaseSource, reporting whether a recommended book was added, and showing, adding or
 * updating a BookSimpleBean. Three getters let a caller read back the source, the chasing state
 * and the book id.
 */
package app.presenter;

import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.ChaseRecommendBeanInfo;

import app.model.ChaseSource;

public interface ChaseRecommendView {

    void loadChaseData(String bookId, ChaseSource chaseSource);

    void showChaseLoading(String bookId);

    void showRecommendResult(boolean isAddSuccess, String bookId, ChaseRecommendBeanInfo.ChaseRecommendBean chaseBook);

    void removeRecommend(ChaseRecommendBeanInfo.ChaseRecommendBean chaseBook);

    void showChaseDialog(BookSimpleBean bookSimpleBean);

    void addChaseBook(BookSimpleBean bookSimpleBean);

    void updateChaseBook(BookSimpleBean bookSimpleBean);

    void showBookInfo(BookSimpleBean bookSimpleBean);

    String getChaseSource();

    boolean isChasing();

    String getBookId();
}
