/*
 * Runs the VIP purchase flow. fetchVipOrder validates its input and requests an order on an IO
 * thread. Back on the main thread, it loads the returned payment address into a WebView through
 * loadVipUrl and reports the order id. checkVipOpenResult waits three seconds and queries whether
 * the VIP membership was opened. On success it stores a flag in UserSettings, shows a toast, posts
 * event-bus messages and closes the loading dialog. Callers get onStart only after validation,
 * then exactly one of onSuccess or onError.
 */
package app.helper;

import android.text.TextUtils;
import android.webkit.WebView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.VipCheckBean;
import com.tormedex.bean.VipOpenBeanInfo;
import com.tormedex.dialog.DialogLoading;
import com.tormedex.event.EventBusUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.api.BookApi;
import app.startup.AppContext2;
import analytics.AdErrorReporter;
import analytics.StatisticsManager;
import app.helper.VipCheckCallback;
import app.helper.VipOrderCallback;
import app.helper.ToastUtils;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;

/**
 * 会员支付下单跟开通回调流程
 */
public class VipOrderHelper {

    /**
     * 加载vip支付链接
     */
    public static boolean loadVipPage(WebView view, VipOpenBeanInfo vipOpenBeanInfo, String bookId) {
        // Thin wrapper; the result is exactly loadVipUrl's.
        return loadVipUrl(view, vipOpenBeanInfo, bookId);
    }

    /**
     * 隐藏loading弹窗
     * @param dialogLoading loading弹窗
     */
    public static void dismissLoadingDialog(DialogLoading dialogLoading) {
        // Thin wrapper around dismissLoadingIfShowing.
        dismissLoadingIfShowing(dialogLoading);
    }

    /**
     * 根据书籍id，发起下单请求，兼容H5
     */
    public static void fetchVipOrder(WebView view, String bookId, String channelType, VipOrderCallback callback) {
        // Invalid input reports onError synchronously, without onStart and without any request.
        if (view == null || TextUtils.isEmpty(bookId) || TextUtils.isEmpty(channelType)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        // onStart comes only after validation passes, just before the request is scheduled.
        if (callback != null) {
            callback.onStart();
        }
        Single.create(new SingleOnSubscribe<VipOpenBeanInfo>() {
                    @Override
                    public void subscribe(SingleEmitter<VipOpenBeanInfo> emitter) {
                        try {
                            // 调用内部BookApi，获取vip信息
                            VipOpenBeanInfo bean = BookApi.getInstanceFor(AppContext2.b()).submitVipOrder(bookId, "f0", channelType, "", "");
                            emitter.onSuccess(bean);
                        } catch (Exception e) {
                            // Exceptions go to the observer's onError, which turns them into
                            // callback.onError.
                            emitter.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<VipOpenBeanInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(VipOpenBeanInfo vipOpenBeanInfo) {
                        if (vipOpenBeanInfo != null) {
                            boolean isSuccess = loadVipPage(view, vipOpenBeanInfo, bookId);
                            // False when the order has no address or the view is null, which is
                            // reported as an error.
                            if (!isSuccess) {
                                if (callback != null) {
                                    callback.onError();
                                }
                            } else {
                                if (callback != null) {
                                    // Receives only the order id, and only after loadVipUrl
                                    // accepted the order.
                                    callback.onSuccess(vipOpenBeanInfo.orderId);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * 检查是否下单成功
     *
     * @param isSuperVip    是否为超级会员
     * @param userId        用户id
     * @param dialogLoading loading弹窗
     */
    public static void checkVipStatus(final boolean isSuperVip, final String userId, final DialogLoading dialogLoading) {
        // No callback is given, so the result shows only through toasts, stored flags and events.
        checkVipOpenResult(isSuperVip, userId, dialogLoading, null);
    }

    /**
     * 延迟3秒后查询开通结果
     */
    public static void checkVipOpenResult(final boolean isSuperVip, final String userId,
                                          final DialogLoading dialogLoading, final VipCheckCallback callback) {
        // The timer fires on RxJava's default computation scheduler; the query below then moves to
        // the IO scheduler.
        Single.timer(3L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        Single.create(new SingleOnSubscribe<VipCheckBean>() {
                            @Override
                            public void subscribe(SingleEmitter<VipCheckBean> e) {
                                try {
                                    // Sends "2" for a super VIP and "1" otherwise as the query
                                    // argument.
                                    String month = isSuperVip ? "2" : "1";
                                    VipCheckBean bean = BookApi.getInstanceFor(AppContext2.b()).checkVipOpen(userId, month);
                                    e.onSuccess(bean);
                                } catch (Exception ex) {
                                    e.onError(ex);
                                }
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<VipCheckBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(VipCheckBean vipCheckBean) {
                                        // The loading dialog is closed first in both outcomes.
                                        dismissLoadingDialog(dialogLoading);
                                        // A null result or one not marked successful falls to the
                                        // failure branch.
                                        if (vipCheckBean != null && vipCheckBean.isOpenSuccess()) {
                                            if (isSuperVip) {
                                                // A super VIP stores its own flag and always shows
                                                // the fixed string. A regular VIP shows the server
                                                // message when one is present.
                                                UserSettings.getInstance(AppContext2.b()).setInt("dz.is.super.vip", 1);
                                                ToastUtils.showMessageRes(R.string.str_svip_open_success);
                                            } else {
                                                UserSettings.getInstance(AppContext2.b()).setInt("dz.sp.is.vip", 1);
                                                String msg = vipCheckBean.msg;
                                                if (TextUtils.isEmpty(msg)) {
                                                    ToastUtils.showMessageRes(R.string.str_vipopen_success);
                                                } else {
                                                    ToastUtils.showMessage(msg);
                                                }
                                            }

                                            // Runs for both VIP types after the flag is stored:
                                            // refresh, three event-bus messages, then the
                                            // callback.
                                            AdErrorReporter.refreshVipState();
                                            EventBusUtils.sendMessage(30028, "CenterDetailActivity", null);
                                            EventBusUtils.sendMessage(30029, "SingleOrderActivity", null);
                                            EventBusUtils.sendMessage(500001, "", null);
                                            if (callback != null) callback.onSuccess();
                                        } else {
                                            // Uses the server message when there is one, otherwise
                                            // a fixed fallback text.
                                            String msg = (vipCheckBean != null && !TextUtils.isEmpty(vipCheckBean.msg))
                                                    ? vipCheckBean.msg : "开通失败，请稍候重试";
                                            ToastUtils.showMessage(msg);
                                            if (callback != null) callback.onError();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A network or parsing error shows no toast; it only
                                        // closes the dialog and reports the error.
                                        dismissLoadingDialog(dialogLoading);
                                        if (callback != null) callback.onError();
                                    }
                                });
                    }
                });
    }

    public static void dismissLoadingIfShowing(DialogLoading dialogLoading) {
        // Safe to call with null or with a dialog already closed; nothing happens in either case.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    /**
     * 处理vip下单返回的结果：非isSdkQy时加载支付链接，并上报打点
     *
     * @param view       WebView对象
     * @param vipOpenBeanInfo VipOpenBeanInfo对象
     * @param bookId     bookId
     */
    public static boolean loadVipUrl(WebView view, VipOpenBeanInfo vipOpenBeanInfo, String bookId) {
        // Returns false without touching the view when the view or result is null or the address
        // is empty.
        if (view == null || vipOpenBeanInfo == null || TextUtils.isEmpty(vipOpenBeanInfo.url)) {
            return false;
        }
        HashMap<String, String> params = new HashMap<>();
        // SDK-type orders skip loading the page and leave params empty, yet still log and return
        // true. So fetchVipOrder reports success for them without loading the page.
        if (!vipOpenBeanInfo.isSdkQy()) {
            params.put("signtype", "2");
            String url = vipOpenBeanInfo.url;
            view.loadUrl(url);
            // Notifies the analytics auto-track helper of the address just loaded.
            SensorsDataAutoTrackHelper.loadUrl2(view, url);
        }

        // Logged in both branches; params carries signtype only when a page was loaded.
        StatisticsManager.getInstance().logEvent("cz", "vipzdxf", bookId, params, "");
        return true;
    }
}
