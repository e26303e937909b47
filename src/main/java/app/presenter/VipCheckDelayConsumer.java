package app.presenter;

import com.tormedex.dialog.DialogLoading;

public class VipCheckDelayConsumer implements x8.g_2<Long> {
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
        r8.t_2.c(
                new VipCheckSubscriber(this))
                .i(p9.a.b())
                .d(t8.a.a())
                .a(new VipCheckCallback(this));
    }
}
