package app.view;

import com.tormedex.bean.VipOpenListBeanInfo;

import app.base.BaseView;

/**
 * vip开通 viw 接口
 *
 */
public interface VipOpenView extends BaseView {


    /**
     * 设置数据
     *
     * @param vipOpenListBeanInfo vipOpenListBeanInfo
     */
    void setVipOpenData(VipOpenListBeanInfo vipOpenListBeanInfo);


    /**
     * showLoadProgress
     */
    void showLoadProgress();

    /**
     * dissLoadProgress
     */
    void dissLoadProgress();

    /**
     * vipOpenIntoLogin
     */
    void vipOpenIntoLogin();

    /**
     * showDataError
     *
     * @param code code
     */
    void showDataError(String code);

    /**
     * showEmpty
     */
    void showEmpty();

}
