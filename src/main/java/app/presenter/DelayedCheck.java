/*
 * Holds the presenter, VIP flavour, order number and loading dialog that CheckSubscriber and
 * CheckResultObserver both read. It serves as the Consumer of the three-second timer in
 * VipPresenter.checkVipAfterDelay. When the timer fires, accept ignores the tick value, starts the
 * query on an io thread and delivers the result on the main thread.
 */
package app.presenter;

import com.tormedex.dialog.DialogLoading;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

public class DelayedCheck implements Consumer<Long> {

    public final VipPresenter presenter;
    public final boolean isSuperVip;
    public final String orderNum;
    public final DialogLoading loading;

    public DelayedCheck(VipPresenter presenter, boolean isSuperVip, String orderNum, DialogLoading loading) {
        this.presenter = presenter;
        this.isSuperVip = isSuperVip;
        this.orderNum = orderNum;
        this.loading = loading;
    }

    @Override
    public void accept(Long aLong) {
        Single.create(new CheckSubscriber(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CheckResultObserver(this));
    }
}
