/*
 * Not an app.base.BaseView. Shelf recommendation contract with loading, book data, a toast, shelf
 * status and an empty view; getActivity returns a Context.
 */
package app.view;

import android.content.Context;

import com.tormedex.bean.ShelfRcbBooksInfo;

public interface ShelfRecommendView {
    void showRcbLoadding();

    void hideRcbLoadding();

    void setRcbBooksData(ShelfRcbBooksInfo mShelfRcbBooksInfo);

    Context getActivity();

    void showToastMsg(String msg);

    void updateShelfViewStatus(String type);

    void showEmptyView();

}
