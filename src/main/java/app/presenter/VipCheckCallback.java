/*
 * Handles the VIP open-check answer, which VipCheckDelayConsumer delivers on the main thread. Both
 * success and error first dismiss the consumer's loading dialog. A confirmed opening stores the
 * super or regular VIP flag, shows the server message or a default text, and posts four refresh
 * events; any other answer shows the server message through the view.
 */
package app.presenter;

import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.VipCheckBean;
import com.tormedex.event.EventBusUtils;

import analytics.AdErrorReporter;
import app.helper.UserSettings;
import app.startup.AppContext2;
import app.helper.ToastUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.SingleObserver;

public class VipCheckCallback implements SingleObserver<VipCheckBean> {
    public final VipCheckDelayConsumer consumer;

    public VipCheckCallback(VipCheckDelayConsumer consumer) {

        this.consumer = consumer;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(VipCheckBean checkBean) {
        consumer.presenter.dismissLoading(consumer.loading);
        if (checkBean != null && checkBean.isOpenSuccess()) {

            // Super VIP shows a toast and starts the new-install service; regular VIP reports the
            // opening and shows the message through the view.
            if (consumer.superVip) {
                UserSettings.init(AppContext2.getContext()).putIntValue("dz.is.super.vip", 1);
                ToastUtils.showToast(
                        TextUtils.isEmpty(checkBean.msg) ? consumer.presenter.view.getContext().getString(R.string.str_recharge_svip_open_success) :
                        checkBean.msg);
                consumer.presenter.startNewInstallService();
            } else {
                UserSettings.init(AppContext2.getContext()).putIntValue("dz.sp.is.vip", 1);
                String msg = TextUtils.isEmpty(checkBean.msg) ? consumer.presenter.view.getContext().getString(R.string.str_vipopen_success) :
                        checkBean.msg;
                AdErrorReporter.reportVipOpenSuccess();
                consumer.presenter.view.showMessage(msg);
            }
            EventBusUtils.sendMessage(30028, "CenterDetailActivity", null);
            EventBusUtils.sendMessage(30029, "SingleOrderActivity", null);
            EventBusUtils.sendMessage(500001, "", null);
            EventBusUtils.sendMessage(410016, "", null);
        } else {
            // A null bean or an empty msg yields an empty message.
            String msg = (checkBean == null || TextUtils.isEmpty(checkBean.msg)) ?

                    "" :
                    checkBean.msg;
            consumer.presenter.view.showMessage(msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        consumer.presenter.dismissLoading(consumer.loading);
    }
}
