package app.presenter;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.AutoBuyVipBean;
import com.tormedex.bean.CancelAutoBuyVipBean;

import app.api.BookApi;
import app.helper.NetworkUtils;
import app.view.AutoBuyVipView;
import toast.ToastUtils;
import r8.n_2;
import r8.o_2;
import r8.p_2;

public class AutoBuyVipPresenter {
    public AutoBuyVipView view;

    public AutoBuyVipPresenter(AutoBuyVipView view) {
        this.view = view;
    }


    public void cancelAutoBuyVip(final String disburseCode, final String orderId) {
        // With no network, only a toast is shown and no request is made.
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            ToastUtils.showToastRes(R.string.net_work_notuse);
            return;
        }
        n_2<CancelAutoBuyVipBean> cancelAutoBuyVipBeanObservable = n_2.b(
                new p_2<CancelAutoBuyVipBean>() {
                    @Override
                    public void subscribe(o_2<CancelAutoBuyVipBean> oe) {
                        try {
                            oe.onNext(BookApi.getInstanceFor(view.getContext()).cancelAutoBuyVip(disburseCode, orderId));
                            oe.onComplete();
                        } catch (Exception e) {
                            ALog.printStackTrace(e);
                            oe.onError(e);
                        }
                    }
                });

        m9.b<CancelAutoBuyVipBean> callbackObserver = new m9.b<CancelAutoBuyVipBean>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(CancelAutoBuyVipBean cancelAutoBuyVipBean) {
                // A null response shows a generic failure toast. A refused cancel shows the
                // server's msg. Only a successful cancel reaches the view.
                if (cancelAutoBuyVipBean != null) {
                    if (cancelAutoBuyVipBean.isCancelSuccess()) {
                        view.cancelOrderSuccess(cancelAutoBuyVipBean.msg);
                    } else {
                        ToastUtils.showToast(cancelAutoBuyVipBean.msg);
                    }
                } else {
                    ToastUtils.showToast("取消失败");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        cancelAutoBuyVipBeanObservable.m(p9.a.b()).h(t8.a.a()).subscribe(callbackObserver);
    }

    public void loadAutoBuyVip() {
        n_2<AutoBuyVipBean> observable = n_2.b(
                new p_2<AutoBuyVipBean>() {
                    @Override
                    public void subscribe(o_2<AutoBuyVipBean> oe) {
                        try {
                            oe.onNext(BookApi.getInstanceFor(view.getContext()).getAutoBuyVip());
                            oe.onComplete();
                        } catch (Exception e) {
                            ALog.printStackTrace(e);
                            oe.onError(e);
                        }
                    }
                });

        m9.b<AutoBuyVipBean> callbackObserver = new m9.b<AutoBuyVipBean>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(AutoBuyVipBean autoBuyVipBean) {
                // A null bean, a null list and an empty list all lead to the empty view.
                if (autoBuyVipBean != null && autoBuyVipBean.orderRelations != null && autoBuyVipBean.orderRelations.size() > 0) {
                    view.setDataList(autoBuyVipBean.orderRelations);
                } else {
                    view.showEmptyView();
                }
            }

            // Errors also show the empty view, so the screen never stays without content.
            @Override
            public void onError(Throwable e) {
                view.showEmptyView();
            }

            @Override
            public void onComplete() {

            }
        };
        observable.m(p9.a.b()).h(t8.a.a()).subscribe(callbackObserver);
    }


}
