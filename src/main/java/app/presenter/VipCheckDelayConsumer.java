/*
 * Runs when scheduleVipCheck's 3-second timer fires, carrying the presenter, super-VIP flag, order
 * number and loading dialog that VipCheckSubscriber and VipCheckCallback read. accept queries on
 * the io pool and delivers the answer on the main thread; the timer value is ignored.
 */
package app.presenter;

import com.tormedex.dialog.DialogLoading;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

public class VipCheckDelayConsumer implements Consumer<Long> {
    public final RechargeListPresenterImpl presenter;
    public final boolean superVip;
    public final String orderNum;
    public final DialogLoading loading;

    public VipCheckDelayConsumer(RechargeListPresenterImpl presenter, boolean superVip, String orderNum, DialogLoading loading) {
        this.presenter = presenter;
        this.superVip = superVip;
        this.orderNum = orderNum;
        this.loading = loading;
    }

    @Override
    public void accept(Long aLong) {
        Single.create(
                new VipCheckSubscriber(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VipCheckCallback(this));
    }
}
