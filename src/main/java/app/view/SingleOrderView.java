/*
 * Single order page contract. The isGoToReadPage flag is passed both with the order info and to
 * finishWithParam.
 */
package app.view;

import com.dzorder.netbean.PaySingleOrderBeanInfo;
import com.iss.app.IssActivity;

public interface SingleOrderView extends app.base.BaseView {
    IssActivity getHostActivity();

    void setViewOrderInfo(PaySingleOrderBeanInfo singleOrderPageInfo, boolean isGoToReadPage);

    void finishWithParam(boolean isGoToReadPage);

    void showDataError();
}
