package app.presenter;

import com.tormedex.bean.VipCheckBean;

import app.api.BookApi;

public class VipCheckRequest implements r8.w<VipCheckBean> {

    public final DelayedVipCheck delayedCheck;
    public VipCheckRequest(DelayedVipCheck delayedCheck) {
        this.delayedCheck = delayedCheck;

    }

    @Override
    public void subscribe(r8.u_2<VipCheckBean> emitter) {
        try {
            String vipType = delayedCheck.superVip ? "2" : "1";
            VipCheckBean vipCheckBean = BookApi.getInstanceFor(delayedCheck.presenter.view.getContext()).checkVipOpen(delayedCheck.orderId, vipType);
            emitter.onSuccess(vipCheckBean);

        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
