package app.presenter;

import com.dzorder.netbean.PaySingleOrderBeanInfo;
import com.iss.app.IssActivity;
import app.presenter.PayPresenter;

import java.util.HashMap;

/**
 * Screen contract for paying a single order. The pay presenter calls these methods to show the
 * order, its progress and the result.
 */
public interface PayView {

    /**
     * 显示订单信息
     *
     * @param order      订单bean
     * @param payType    支付类型
     * @param isDebounce 是否防抖
     */
    void showOrderInfo(PaySingleOrderBeanInfo order, String payType, boolean isDebounce);

    /**
     * 显示支付结果
     *
     * @param payType   支付状态
     * @param payMsg    支付状态配套信息
     * @param isGoRead  是否跳转阅读器页面
     * @param isService 是否去客服中心
     * @param isRefresh 是否刷新数据
     */
    void showPayResultDialog(int payType, String payMsg, boolean isGoRead, boolean isService, boolean isRefresh);

    /**
     * 显示支付信息
     *
     * @param code code
     * @param msg  msg
     */
    void showPayResult(int code, String msg);

    /**
     * 更新订单支付状态
     *
     * @param order    订单信息
     * @param isDialog isDialog
     */
    void updateOrderState(PaySingleOrderBeanInfo order, boolean isDialog);

    /**
     * 显示支付中，dialog加载中，免密协议弹框请求中
     */
    void showPayingView();

    /**
     * 显示loading
     */
    void showLoadingView();

    /**
     * 显示提交订单异常信息
     *
     * @param order 订单信息
     * @param msg   异常信息
     */
    void showOrderError(int order, String msg);

    /**
     * refreshView
     */
    void refreshView();


    /**
     * finishActivity
     */
    void finishActivity();

    /**
     * 显示支付界面
     */
    void showPayDialog();

    void hideKeyboard();

    void onDestroy();

    boolean isViewActive();

    PayPresenter getPayPresenter();

    IssActivity getHostActivity();

    void hideLoadingView();

    void onPayComplete();

    void dismissPayDialog();


    /**
     * 获取扩展字段
     *
     * @return 获取扩展字段
     */
    HashMap<String, String> getParams();

    /**
     * Gives the order the screen currently holds, which is separate from the order passed into
     * showOrderInfo.
     */
    PaySingleOrderBeanInfo getOrderInfo();




}
