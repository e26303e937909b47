/*
 * Same five methods as MainTypeListView, but declared separately, so the two types are not
 * interchangeable.
 */
package app.view;

import com.tormedex.bean.MainTypeBean;

public interface MainTypeView extends app.base.BaseView {
    void bindMainType(MainTypeBean mainTypeBean);
    void showEmpty();
    void onError();
    void showLoading();
    void showView();
}
