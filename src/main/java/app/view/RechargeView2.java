package app.view;

import android.app.Activity;

import com.tormedex.bean.CellRechargeBean;

import app.base.BaseView;

/**
 * 充值
 *
 */
public interface RechargeView2 extends BaseView {

    /**
     * 设置充值列表
     *
     * @param bean bean
     */
    void setCellRechargeData(CellRechargeBean bean);

    /**
     * loading
     *
     * @param visible visible
     */
    void setLoadingVisible(boolean visible);

    /**
     * 获取activity
     *
     * @return activity
     */
    Activity getActivity();

    /**
     * 更新支付状态
     *
     * @param logPage   logPage
     * @param type      type
     * @param state     state
     * @param consumeId consumeId
     * @param position  position
     */
    void updatePayState(int logPage, int type, int state, boolean consumeId, int position);

    /**
     * 展示pay错误信息
     *
     * @param msg msg
     */
    void showPayFailMsg(String msg);

    /**
     * button err
     */
    void showDataLoadFail();

}
