package app.view;

import android.app.Activity;

import com.tormedex.bean.SuperMoneyBean;
import com.tormedex.bean.SuperPayWayBean;
import com.tormedex.bean.VipOpenListBeanInfo;

import app.base.BaseView;

/**
 * 超级会员支付接口
 *
 */
public interface VipPayView extends BaseView {

    /**
     * 获取HostActivity
     *
     * @return Activity
     */
    Activity getHostActivity();

    /**
     * setVipOpenData
     *
     * @param vipOpenListBeanInfo vipOpenListBeanInfo
     */
    void setVipOpenData(VipOpenListBeanInfo vipOpenListBeanInfo);

    /**
     * 显示开通额度
     *
     * @param vipOpenListBean vipOpenListBean
     */
    void showVipOpenItem(VipOpenListBeanInfo.VipOpenListBean vipOpenListBean);

    /**
     * 展示支付方式
     *
     * @param superPayWayBean superPayWayBean
     */
    void showPayWay(SuperPayWayBean superPayWayBean);

    /**
     * 设置超级会员余额
     *
     * @param superMoneyBean superMoneyBean
     */
    void showSuperMoney(SuperMoneyBean superMoneyBean);

    /**
     * showLoadProgress
     */
    void showLoadProgress();

    /**
     * dissLoadProgress
     */
    void dissLoadProgress();

    /**
     * 显示loadding框
     */
    void showLoaddingDialog();

    /**
     * 隐藏loadding框。
     */
    void hideLoaddingDialog();

    /**
     * 当前点击的是几个币
     *
     * @return SuperMoneyBean
     */
    SuperMoneyBean getSelectedMoney();

    /**
     * 显示支付bottom文字
     *
     * @param tips tips
     */
    void showPayTip(String tips);

    /**
     * showDataError
     *
     * @param code code
     */
    void showDataError(String code);

    /**
     * setSelection
     *
     * @param selection selection
     */
    void setSelection(int selection);

    /**
     * finishActivity
     */
    void finishActivity();

}
