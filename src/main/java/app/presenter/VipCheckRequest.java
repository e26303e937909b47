/*
 * Does the blocking server call for the delayed VIP check on whatever thread subscribes, which
 * DelayedVipCheck sets to io. It sends the bean to onSuccess, or any exception to onError.
 */
package app.presenter;

import com.tormedex.bean.VipCheckBean;

import app.api.BookApi;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;

public class VipCheckRequest implements SingleOnSubscribe<VipCheckBean> {

    public final DelayedVipCheck delayedCheck;
    public VipCheckRequest(DelayedVipCheck delayedCheck) {
        this.delayedCheck = delayedCheck;

    }

    @Override
    public void subscribe(SingleEmitter<VipCheckBean> emitter) {
        try {
            // A super-VIP purchase is checked as type "2", any other as "1".
            String vipType = delayedCheck.superVip ? "2" : "1";
            VipCheckBean vipCheckBean = BookApi.getInstanceFor(delayedCheck.presenter.view.getContext()).checkVipOpen(delayedCheck.orderId, vipType);
            emitter.onSuccess(vipCheckBean);

        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
