/*
 * Asks the server whether VIP was opened for the order, sending type 2 for super VIP and 1
 * otherwise. Exceptions go to onError, and RxJava 2 also turns a null answer into an error.
 */
package app.presenter;

import com.tormedex.bean.VipCheckBean;

import app.api.BookApi;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;

public class VipCheckSubscriber implements SingleOnSubscribe<VipCheckBean> {
    public final VipCheckDelayConsumer consumer;

    public VipCheckSubscriber(VipCheckDelayConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void subscribe(SingleEmitter<VipCheckBean> emitter) {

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
