/*
 * Single callback that receives a PaySuccessEquityAwardInfo result bean for display.
 */
package app.view;

import com.tormedex.bean.PaySuccessEquityAwardInfo;

public interface PaySuccessAwardView extends app.base.BaseView {

    void upDataInfo(PaySuccessEquityAwardInfo resultBean);

}
