/*
 * Same five methods as MainTypeView: bind a MainTypeBean and switch between loading, empty, error
 * and content states.
 */
package app.view;

import com.tormedex.bean.MainTypeBean;

public interface MainTypeListView extends app.base.BaseView {
    void bindMainType(MainTypeBean mainTypeBean);
    void showEmpty();
    void onError();
    void showLoading();
    void showView();
}
