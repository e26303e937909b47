/*
 * One success callback carrying an int account type and a TeeModeBean.
 */
package app.view;

import com.tormedex.bean.TeeModeBean;

public interface TeeModeView extends app.base.BaseView{
    void onRequestSuccess(int accType, TeeModeBean teeModeBean);
}
