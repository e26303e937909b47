package app.view;

import com.dzorder.netbean.ComicPayOrderBeanInfo;
import com.iss.app.IssActivity;

import app.base.BaseView;

/**
 * 支付下单
 *
 */
public interface ComicPayOrderView extends BaseView {

    /**
     * 关闭
     */
    void finish();

    /**
     * 获取Activity
     *
     * @return Activity
     */
    IssActivity getHostActivity();

    /**
     * 设置下单bean
     *
     * @param payOrderBeanInfo payOrderBeanInfo
     * @param isFromReset      isFromReset
     */
    void setViewOrderInfo(ComicPayOrderBeanInfo payOrderBeanInfo, boolean isFromReset);

    /**
     * 显示获取数据失败
     */
    void showDataError();

}
