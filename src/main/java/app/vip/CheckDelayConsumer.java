/*
 * Runs when the delay timer fires. It starts one order-status check on an IO thread and delivers
 * the result on the main thread. The presenter, VIP type, order number, loading dialog and context
 * are kept in public final fields, and both VipCheckSource and VipCheckObserver read them through
 * this object.
 */
package app.vip;

import android.content.Context;

import com.tormedex.dialog.DialogLoading;

import io.reactivex.Single;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Description
 * 检测支付完成后订单状态
 */

public class CheckDelayConsumer implements Consumer<Long> {

    public final VipPresenter presenter;
    public final String vipType;
    public final String orderNum;
    public final DialogLoading loading;
    public final Context context;

    /**
     * CheckDelayConsumer
     *
     * @param presenter presenter
     * @param vipType vipType
     * @param orderNum orderNum
     * @param loading loading
     * @param context context
     */
    public CheckDelayConsumer(VipPresenter presenter, final String vipType, final String orderNum, final DialogLoading loading, final Context context) {
        this.presenter = presenter;
        this.vipType = vipType;
        this.orderNum = orderNum;
        this.loading = loading;
        this.context = context;
    }

    @Override
    public void accept(Long aLong) {
        // The timer's tick value is ignored. Each call builds a fresh source and observer, so one
        // timer emission gives exactly one status request.
        Single.create(new VipCheckSource(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VipCheckObserver(this));
    }


}
