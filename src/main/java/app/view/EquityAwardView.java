/*
 * Declares an equity award screen. It takes the whole item list at once, shows no-network or empty
 * pages, and stops refreshing.
 */
package app.view;

import com.tormedex.bean.EquityAwardItemInfo;

import java.util.List;

import app.base.BaseView;

public interface EquityAwardView extends BaseView {

    /**
     * 设置数据
     *
     * @param list list
     */
    void setData(List<EquityAwardItemInfo> list);

    /**
     * 显示无网页面
     */
    void showNoNetView();

    /**
     * 空页面
     */
    void showEmptyView();

    /**
     * 停止刷新
     */
    void stopReference();

}
