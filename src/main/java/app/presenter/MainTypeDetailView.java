/*
 * View contract for a type-detail book list built on a pull-to-load RecyclerView layout.
 * Implementations bind that layout, show book pages and detail data, create the top header view,
 * supply the type's id and name, and handle book exposure and click callbacks. visitCount is
 * passed through unchanged, and its values are defined by the caller.
 */
package app.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.tormedex.bean.MainTypeDetailBean;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;
import com.tormedex.view.type.MainTypeDetailTopView;

import java.util.ArrayList;

public interface MainTypeDetailView {
    void bindLoadMoreView(PullLoadMoreRecyclerViewLinearLayout loadMoreView);

    void showBooks(int visitCount, PullLoadMoreRecyclerViewLinearLayout loadMoreView, ArrayList<MainTypeDetailBean.BookItem> booksBean);

    void showDetail(PullLoadMoreRecyclerViewLinearLayout loadMoreView, MainTypeDetailBean mainTypeDetailBean, MainTypeDetailBean.RecoveryBook recoveryBook, boolean isCacheAuThorName);

    void reset();

    void refresh();

    String getTypeName();

    String getTypeId();

    void loadBooks(PullLoadMoreRecyclerViewLinearLayout loadMoreView, int visitCount);

    void stopLoad();

    void onBookExposure(int position, MainTypeDetailBean.RecoveryBook recoveryBook);

    MainTypeDetailTopView createTopView(PullLoadMoreRecyclerViewLinearLayout loadMoreView, ViewGroup viewGroup, View view);

    void onBookClick(int visitCount, MainTypeDetailBean.RecoveryBook booksBean);
}
