package app.presenter;

import com.tormedex.bean.VipCheckBean;

import app.api.BookApi;

public class CheckSubscriber implements r8.w<VipCheckBean> {

    public final DelayedCheck delayedCheck;

    public CheckSubscriber(DelayedCheck delayedCheck) {
        this.delayedCheck = delayedCheck;
    }

    @Override
    public void subscribe(r8.u_2<VipCheckBean> e) {
        try {
            String vipType ="";
            if (delayedCheck.isSuperVip) {
                vipType = "2";
            } else {
                vipType = "1";
            }
            VipCheckBean response = BookApi.getInstanceFor(delayedCheck.presenter.view.getContext()).checkVipOpen(delayedCheck.orderNum, vipType);

            e.onSuccess(response);
        } catch (Exception e1) {
            e.onError(e1);
        }
    }
}
