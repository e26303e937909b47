package app.vip;

import android.content.Context;

import com.tormedex.dialog.DialogLoading;

import r8.t_2;

import x8.g_2;

/**
 * Description
 * 检测支付完成后订单状态
 */

public class CheckDelayConsumer implements g_2<Long> {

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
        t_2.c(new VipCheckSource(this))
                .i(p9.a.b())
                .d(t8.a.a())
                .a(new VipCheckObserver(this));
    }


}
