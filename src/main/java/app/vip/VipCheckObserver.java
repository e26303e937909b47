/*
 * Receives the order-status result on the main thread and always closes the loading dialog first.
 * When the order is open, it shows the success dialog that matches the stored VIP type and
 * broadcasts page-refresh events. Otherwise it shows the server's message.
 */
package app.vip;

import android.text.TextUtils;

import com.tormedex.bean.VipCheckBean;
import com.tormedex.event.EventBusUtils;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

public class VipCheckObserver implements SingleObserver<VipCheckBean> {

    public final CheckDelayConsumer consumer;

    /**
     * VipCheckObserver
     *
     * @param consumer consumer
     */
    public VipCheckObserver(CheckDelayConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(VipCheckBean checkBean) {
        consumer.presenter.dismissLoading(consumer.loading);
        // A null bean counts as not opened and falls through to the message branch.
        if (checkBean != null && checkBean.isOpenSuccess()) {
            if (TextUtils.equals(consumer.vipType, "svip")) {
                // 超级VIP
                consumer.presenter.showSuperVipDialog(consumer.context, checkBean);
            } else if (TextUtils.equals(consumer.vipType, "vip")) {
                // vip
                consumer.presenter.showVipDialog(consumer.context, checkBean);
            } else if (TextUtils.equals(consumer.vipType, "")) {
                consumer.presenter.handleVipOpened(consumer.context, checkBean);
            } else if (TextUtils.equals(consumer.vipType, "")) {
                consumer.presenter.handleRightsOpened(consumer.context, checkBean);
            }
            // 通知相关页面刷新
            EventBusUtils.sendMessage(30028, "CenterDetailActivity", null);
            // These events are sent after any matching dialog is shown, and they are also sent
            // when the type matched no branch.
            EventBusUtils.sendMessage(30029, "SingleOrderActivity", null);
            EventBusUtils.sendMessage(500001, "", null);
            EventBusUtils.sendMessage(410016, "", null);
            EventBusUtils.sendMessage(81111135, "", null);
        } else {
            // A null bean or an empty msg yields "", which showMessage ignores, so no toast
            // appears.
            String msg = (checkBean != null && !TextUtils.isEmpty(checkBean.msg)) ? checkBean.msg : "";
            consumer.presenter.showMessage(msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        // A failed request only closes the dialog; the user sees no message.
        consumer.presenter.dismissLoading(consumer.loading);
    }
}
