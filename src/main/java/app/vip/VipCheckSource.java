/*
 * Performs the blocking order-status request when the Single is subscribed. It maps the consumer's
 * VIP type string to a code through the presenter, then passes that code and the order number to
 * BookApi.
 */
package app.vip;

import com.tormedex.bean.VipCheckBean;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import app.api.BookApi;

/**
 * Description
 * 检测支付完成后订单状态
 */

public class VipCheckSource implements SingleOnSubscribe<VipCheckBean> {

    public final CheckDelayConsumer consumer;

    /**
     * VipCheckSource
     *
     * @param consumer   consumer
     */
    public VipCheckSource(CheckDelayConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void subscribe(SingleEmitter<VipCheckBean> emitter) {
        // Any exception goes to onError, so the observer still closes the loading dialog.
        try {
            final String vipType = consumer.presenter.mapVipType(consumer.vipType);
            VipCheckBean checkBean = BookApi.getInstance().checkVipOpen(consumer.orderNum, vipType);
            emitter.onSuccess(checkBean);
        } catch (Exception e) {
            emitter.onError(e);
        }
    }


}
