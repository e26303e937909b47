/*
 * Display contract for a list of AutoBuyVipBean.Item entries, with an empty state and a cancel
 * callback keyed by product id.
 */
package app.view;

import com.tormedex.bean.AutoBuyVipBean;

import java.util.ArrayList;

public interface AutoBuyVipView extends app.base.BaseView {
    void setDataList(ArrayList<AutoBuyVipBean.Item> itemsList);

    void showEmptyView();

    void cancelOrderSuccess(String productId);
}
