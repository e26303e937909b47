package app.presenter;

import com.tormedex.dialog.DialogLoading;

public class DelayedCheck implements x8.g_2<Long> {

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
        r8.t_2.c(new CheckSubscriber(this))
                .i(p9.a.b())
                .d(t8.a.a())
                .a(new CheckResultObserver(this));
    }
}
