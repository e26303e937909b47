/*
 * Password-free pay contract with two responses, cancel and open, each carrying a NoPwdPayBean.
 */
package app.view;

import com.tormedex.bean.NoPwdPayBean;

public interface NoPwdPayView extends app.base.BaseView {

    void onCancelResp(NoPwdPayBean info);

    void onOpenInfoResp(NoPwdPayBean info);

}
