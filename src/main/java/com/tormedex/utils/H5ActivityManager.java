/*
 * A process-wide singleton that fetches H5 campaign data per act type and shows it in WebView
 * dialogs. loadAct fetches a bean on the io scheduler and stores it on the main thread in
 * actBeans, keyed by type, then posts an event. The take methods remove a stored bean so it is
 * handed out once. A separate order-consume URL, set through setOrderConsumeAct, is shown by
 * handleRechargeBack only when its book matches and is then dropped. showPopAct and
 * handleRechargeBack both end in showDialog.
 */
package com.tormedex.utils;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.bean.PublicBean;
import com.tormedex.event.EventBusUtils;
import com.iss.app.IssActivity;

import app.api.BookApi;
import app.dialog.WebViewDialog;
import app.helper.BookDao;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class H5ActivityManager {
    public static H5ActivityManager instance;
    /**
     * loadAct sets this to whether pop_url is non-empty for dialog types "0" and "3", and to false
     * on any rejected response of any type; success for type "1" and fetch errors leave it
     * unchanged.
     */
    public boolean dialogShown;
    /**
     * Holds at most one entry, under the fixed key "order_consume_act", until handleRechargeBack
     * shows and removes it.
     */
    public HashMap<String, String> orderConsumeActs = new HashMap<>();
    /**
     * Latest accepted bean per act type; a later successful load of the same type overwrites it,
     * and the take methods remove it.
     */
    public HashMap<String, H5ActBean> actBeans = new HashMap<>();

    public static class H5ActBean extends PublicBean<H5ActBean> {
        public int status;
        public String pop_url;
        public FloatItemBean actObj;
        public String actId;
        public String setId;
        public String groupId;

        public boolean canShowH5Dialog() {
            return !TextUtils.isEmpty(pop_url);
        }

        public class FloatItemBean implements Serializable {
            public String title;
            public String icon;
            public String linkUrl;
            public long countDown;
            public String actId;
            public String setId;
            public String groupId;
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static H5ActivityManager getInstance() {
        if (instance == null) {
            synchronized (H5ActivityManager.class) {
                if (instance == null) {
                    instance = new H5ActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new listener that posts event 410027 with no payload when the dialog
     * closes; showPopAct uses it.
     */
    public final DialogInterface.OnDismissListener getDismissListener() {
        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBusUtils.sendMessage(410027, null, null);
            }
        };
    }

    /**
     * Removing rather than reading makes the bean one-shot: a second call returns null until
     * loadAct("0") stores another.
     */
    public H5ActBean takeAct0() {
        if (actBeans != null) {
            return actBeans.remove("0");
        }
        return null;
    }

    public String getOrderConsumeAct() {
        if (orderConsumeActs.containsKey("order_consume_act")) {
            return orderConsumeActs.get("order_consume_act");
        }
        return null;
    }

    public H5ActBean takeAct1() {
        if (actBeans != null) {
            return actBeans.remove("1");
        }
        return null;
    }

    public H5ActBean takeAct3() {
        if (actBeans != null) {
            return actBeans.remove("3");
        }
        return null;
    }

    /**
     * Exceptions from getH5Activity reach onError, which ignores them, so a failed fetch leaves
     * actBeans and dialogShown as they were.
     */
    public final void loadAct(final String actType) {
        Single.create(new SingleOnSubscribe<H5ActBean>() {
            @Override
            public void subscribe(SingleEmitter<H5ActBean> e) {
                try {
                    H5ActBean bean = BookApi.getInstance().getH5Activity(actType);
                    e.onSuccess(bean);
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<H5ActBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(H5ActBean h5ActBean) {
                // A response is accepted only if it is non-null, reports success and has status 0.
                // For example, loadAct("3") with status 0 and a non-empty pop_url stores the bean
                // under "3", posts 81111128 carrying "3" and sets dialogShown to true. With status
                // 1, nothing is stored, any earlier "3" bean stays, and dialogShown becomes false.
                if (h5ActBean != null && h5ActBean.isSuccess() && h5ActBean.status == 0) {
                    actBeans.put(actType, h5ActBean);
                    EventBusUtils.sendMessage(81111128, actType, null);
                    if (isDialogType(actType)) {
                        dialogShown = h5ActBean.canShowH5Dialog();
                    }
                } else {
                    dialogShown = false;
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * actType must be non-null or equals throws; "1" is not a dialog type, so loading it never
     * changes dialogShown on success.
     */
    public final boolean isDialogType(String actType) {
        return actType.equals("0") || actType.equals("3");
    }

    public boolean isDialogShown() {
        return dialogShown;
    }

    public void loadAct1() {
        loadAct("1");
    }

    public void loadAct3() {
        loadAct("3");
    }

    /**
     * A null or empty value is ignored and the previous one kept; a non-empty one replaces it.
     */
    public void setOrderConsumeAct(String orderConsumeAct) {
        if (!TextUtils.isEmpty(orderConsumeAct)) {
            orderConsumeActs.put("order_consume_act", orderConsumeAct);
        }
    }

    /**
     * Does nothing for a null context, and any exception while building or showing the dialog is
     * printed and swallowed, so callers get no failure signal.
     */
    public final void showDialog(IssActivity context, String url, String from, String title, String price, DialogInterface.OnDismissListener listener, String source, String actionId, String msgId, String groupId) {
        if (context != null) {
            try {
                WebViewDialog dialog = new WebViewDialog(context, true);
                dialog.setOnDismissListener(listener);
                HashMap<String, String> extra = new HashMap<>();
                extra.put("from", from);
                extra.put("price", price);
                extra.put("msgId", msgId);
                extra.put("groupId", groupId);
                dialog.extraParams = extra;
                dialog.showWithUrl(url, actionId, title, "", source);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing or malformed params query value throws inside the try. It is printed, the method
     * returns false, and the stored act stays for a later attempt.
     */
    public boolean handleRechargeBack(final ReaderActivity context, final String bookId, String source) {
        try {
            String order_consume_act = getOrderConsumeAct();
            if (!TextUtils.isEmpty(order_consume_act)) {
                String params = Uri.parse(order_consume_act).getQueryParameter("params");
                final JSONObject jsonObject = new JSONObject(params);
                final String book_id = jsonObject.optString("book_id");
                final String auto_pay = jsonObject.optString("auto_pay");
                // When the book differs, the act is kept and false is returned, so it can still
                // fire for its own book.
                if (TextUtils.equals(book_id, bookId)) {
                    showDialog(context, order_consume_act, "recharge_back", "充值消耗活动", "32", new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // auto_pay "2" turns auto-pay on for this book and "1" turns it off.
                            // Any other value leaves it unchanged; this takes effect only when the
                            // dialog is dismissed.
                            if (TextUtils.equals(auto_pay, "2")) {
                                BookDao.setAutoPay(bookId, true);
                            } else if (TextUtils.equals(auto_pay, "1")) {
                                BookDao.setAutoPay(bookId, false);
                            }
                        }
                    }, source, "", "", "");
                    // Removed right after showDialog returns, even if that call swallowed an
                    // error, so the act is offered only once.
                    orderConsumeActs.remove("order_consume_act");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * A null bean or empty pop_url shows nothing. Otherwise actId becomes actionId, setId goes
     * into the msgId extra and groupId into groupId, with from, title and price left empty.
     */
    public void showPopAct(IssActivity issActivity, H5ActBean bean, String source) {
        if (bean != null && !TextUtils.isEmpty(bean.pop_url)) {
            showDialog(issActivity, bean.pop_url, "", "", "", getDismissListener(), source, bean.actId, bean.setId, bean.groupId);
        }
    }


}
