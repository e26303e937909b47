/*
 * Handles, on the main thread, the answer to the delayed VIP-status query that DelayedCheck
 * starts. It takes the presenter, the loading dialog and the VIP flavour from that shared
 * DelayedCheck, and it closes the dialog before anything else on both the success and the error
 * path. On a confirmed opening it stores a local VIP flag, shows a message, finishes the activity,
 * sends refresh events and calls the presenter's listener. A null or unsuccessful response only
 * shows the server message, or an empty string when there is none.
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

public class CheckResultObserver implements SingleObserver<VipCheckBean> {

    public final DelayedCheck delayedCheck;

    public CheckResultObserver(DelayedCheck delayedCheck) {
        this.delayedCheck = delayedCheck;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(VipCheckBean vipCheckBean) {
        // Closing the dialog first means it goes away whatever the outcome of the check.
        delayedCheck.presenter.dismissLoading(delayedCheck.loading);
        if (vipCheckBean != null
                && vipCheckBean.isOpenSuccess()) {
            String msg;
            // The super VIP branch shows a fixed resource toast through ToastUtils and never uses
            // vipCheckBean.msg. It also skips AdErrorReporter and view.showMessage.
            if (delayedCheck.isSuperVip) {
                UserSettings.init(AppContext2.getAppContext()).putInt("dz.is.super.vip", 1);
                ToastUtils.showToast(delayedCheck.presenter.view.getContext().getString(R.string.str_svip_open_success));
            } else {
                UserSettings.init(AppContext2.getAppContext()).putInt("dz.sp.is.vip", 1);
                if (!TextUtils.isEmpty(vipCheckBean.msg)) {
                    msg = vipCheckBean.msg;
                } else {
                    msg = delayedCheck.presenter.view.getContext().getString(R.string.str_vipopen_success);
                }

                AdErrorReporter.onVipOpenSuccess();
                delayedCheck.presenter.view.showMessage(msg);
            }

            //通知相关页面更新
            delayedCheck.presenter.view.finishActivity();
            // These three events are sent only after finishActivity has been requested. The first
            // two name a target page and the last one carries an empty name.
            EventBusUtils.sendMessage(30028, "CenterDetailActivity", null);
            EventBusUtils.sendMessage(30029, "SingleOrderActivity", null);
            EventBusUtils.sendMessage(500001, "", null);
            // The listener is whichever one the last openVipPlan or recharge call stored, so it
            // may be null. It is called with price 0 and a null map.
            if (delayedCheck.presenter.listener != null) {
                delayedCheck.presenter.listener.onSuccess(0, null);
            }
        } else {
            String msg = "";
            if (vipCheckBean != null
                    && !TextUtils.isEmpty(vipCheckBean.msg)) {
                msg = vipCheckBean.msg;
            }

            delayedCheck.presenter.view.showMessage(msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        // An error only closes the dialog: no message is shown and the listener is not called.
        delayedCheck.presenter.dismissLoading(delayedCheck.loading);
    }
}
