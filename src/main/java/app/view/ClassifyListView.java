/*
 * Classify screen contract with loading, error, empty and content states, and one ClassifyBean
 * setter.
 */
package app.view;

import com.tormedex.bean.classify.ClassifyBean;

public interface ClassifyListView extends app.base.BaseView {

    void showLoading();
    void onError();
    void showEmpty();
    void showView();

    void showClassify(ClassifyBean classify);
}
