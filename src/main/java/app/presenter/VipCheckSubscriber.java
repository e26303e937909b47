package app.presenter;

import com.tormedex.bean.VipCheckBean;

import app.api.BookApi;

public class VipCheckSubscriber implements r8.w<VipCheckBean> {
    public final VipCheckDelayConsumer consumer;

    public VipCheckSubscriber(VipCheckDelayConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void subscribe(r8.u_2<VipCheckBean> emitter) {

        VipCheckBean status = null;
        try {
            String rechargeType = "1";
            if (consumer.superVip) {
                rechargeType = "2";
            }
            status = BookApi.getInstanceFor(consumer.presenter.view.getContext()).checkVipOpen(consumer.orderNum, rechargeType);
            emitter.onSuccess(status);
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
