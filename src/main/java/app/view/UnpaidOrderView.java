/*
 * Reports the last unpaid order info or a load failure, and shows or dismisses a loading
 * indicator.
 */
package app.view;

import com.tormedex.bean.LastUnPayInfo;

public interface UnpaidOrderView extends app.base.BaseView {
    void returnLastUnPayInfo(LastUnPayInfo result);

    void loadFail();

    void showLoading();

    void dismissLoading();
}
