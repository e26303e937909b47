/*
 * Waits for the timer set by the presenter's scheduleVipCheck and then starts one server check of
 * the paid order. The check runs on the io scheduler, and VipCheckObserver receives its result on
 * the main thread; the fields pass the presenter, plan kind, order id and loading dialog along to
 * both.
 */
package app.presenter;

import com.tormedex.dialog.DialogLoading;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

public class DelayedVipCheck implements Consumer<Long> {

    public final VipPresenter2 presenter;

    public final boolean superVip;

    public final String orderId;

    public final DialogLoading loading;

    public DelayedVipCheck(VipPresenter2 presenter, boolean superVip, String orderId, DialogLoading loading) {
        this.presenter = presenter;
        this.superVip = superVip;
        this.orderId = orderId;
        this.loading = loading;
    }

    @Override
    public void accept(Long aLong) {
        // The timer's value is ignored. Each tick builds a new Single, so the blocking request
        // leaves the timer's thread and the UI work lands on the main thread.
        Single.create(new VipCheckRequest(this)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new VipCheckObserver(this));
    }
}
