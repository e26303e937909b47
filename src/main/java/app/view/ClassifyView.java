/*
 * Paged classify book list contract. Books arrive with their page number, and a ClassifyHeaderView
 * can be either added or set.
 */
package app.view;

import android.app.Activity;

import com.tormedex.bean.classify.ClassifyBook;
import com.tormedex.view.ClassifyHeaderView;

import java.util.ArrayList;

public interface ClassifyView extends app.base.BaseView {
    /**
     * curPage arrives with each batch, so the implementer can tell a first page from an appended
     * one.
     */
    void addClassifyBooks(int curPage, ArrayList<ClassifyBook> book);

    void noMore();

    void addHeaderView(ClassifyHeaderView classifyHeaderView);

    void stopLoad();

    void showEmpty();

    void onError();

    void showView();

    Activity getActivity();

    void setHeaderView(ClassifyHeaderView viewHeader);
}
