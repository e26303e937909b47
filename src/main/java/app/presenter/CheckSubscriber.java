/*
 * Performs the blocking server query that confirms whether an order opened VIP, and is used as the
 * source of a Single.create. DelayedCheck subscribes to it on the io scheduler, so the network
 * call runs off the main thread. The response or any thrown exception goes to the emitter and from
 * there to CheckResultObserver.
 */
package app.presenter;

import com.tormedex.bean.VipCheckBean;

import app.api.BookApi;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;

public class CheckSubscriber implements SingleOnSubscribe<VipCheckBean> {

    public final DelayedCheck delayedCheck;

    public CheckSubscriber(DelayedCheck delayedCheck) {
        this.delayedCheck = delayedCheck;
    }

    @Override
    public void subscribe(SingleEmitter<VipCheckBean> e) {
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
