package app.presenter;

import com.tormedex.dialog.DialogLoading;

public class DelayedVipCheck implements x8.g_2<Long> {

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
        r8.t_2.c(new VipCheckRequest(this)).
                i(p9.a.b()).
                d(t8.a.a()).
                a(new VipCheckObserver(this));
    }
}
