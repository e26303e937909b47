/*
 * Handles the answer to the delayed VIP-opening check on the main thread. On success it stores the
 * local VIP flag for the plan kind, shows the matching dialog and broadcasts refresh events.
 * Otherwise it shows the server's message. Both the success and the error path first close the
 * loading dialog that has stayed up since payment began.
 */
package app.presenter;

import android.text.TextUtils;

import com.tormedex.bean.VipCheckBean;
import com.tormedex.dialog.DialogSuperVip;
import com.tormedex.dialog.DialogVipSuccess;
import com.tormedex.event.EventBusUtils;

import analytics.AdErrorReporter;
import app.helper.UserSettings;
import app.startup.AppContext2;
import io.reactivex.disposables.Disposable;
import io.reactivex.SingleObserver;

public class VipCheckObserver implements SingleObserver<VipCheckBean> {

    public final DelayedVipCheck delayedCheck;

    public VipCheckObserver(DelayedVipCheck delayedCheck) {
        this.delayedCheck = delayedCheck;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }


    @Override
    public void onSuccess(VipCheckBean vipCheckBean) {
        // Closes the loading dialog before any branch runs, so it goes away whatever the check
        // returns.
        delayedCheck.presenter.dismissLoadingDialog(delayedCheck.loading);

        if (vipCheckBean != null && vipCheckBean.isOpenSuccess()) {
            // superVip is the flag that picked vipType "2" in VipCheckRequest. Only this branch
            // starts the install service; only the other one reports the opening to
            // AdErrorReporter.
            if (delayedCheck.superVip) {
                UserSettings init = UserSettings.init(AppContext2.getContext());
                init.putInt("dz.is.super.vip", 1);
                DialogSuperVip dialogSuperVip = new DialogSuperVip(delayedCheck.presenter.view.getHostActivity());
                dialogSuperVip.showInfo(vipCheckBean.getSVipSubTitle(), vipCheckBean.getSVipDesc());

                delayedCheck.presenter.startInstallService();


            } else {
                UserSettings init = UserSettings.init(AppContext2.getContext());
                init.putInt("dz.sp.is.vip", 1);

                AdErrorReporter.onVipOpened();


                // The success dialog lives on the presenter and is created once, then rebound. A
                // later check reuses the same dialog and only shows it if it is not already
                // visible.
                if (delayedCheck.presenter.vipSuccessDialog == null) {
                    delayedCheck.presenter.vipSuccessDialog = new DialogVipSuccess(delayedCheck.presenter.view.getHostActivity());
                }
                delayedCheck.presenter.vipSuccessDialog.bindData(vipCheckBean.mVipDesBean);
                if (!delayedCheck.presenter.vipSuccessDialog.isShowing()) {
                    delayedCheck.presenter.vipSuccessDialog.show();
                }
            }

            // These four messages go out after either kind of opening, so listeners refresh for
            // both plan kinds.
            EventBusUtils.sendMessage(30028, "CenterDetailActivity", null);
            EventBusUtils.sendMessage(30029, "SingleOrderActivity", null);
            EventBusUtils.sendMessage(500001, "", null);
            EventBusUtils.sendMessage(410016, "", null);
        } else {
            // A null bean or an empty msg gives an empty string, so showMessage is still called.
            String msg = vipCheckBean != null && !TextUtils.isEmpty(vipCheckBean.msg) ? vipCheckBean.msg : "";
            delayedCheck.presenter.view.showMessage(msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        // A failed request only closes the dialog; no message or flag is written.
        delayedCheck.presenter.dismissLoadingDialog(delayedCheck.loading);
    }

}
