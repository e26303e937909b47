/*
 * Shows a reward-ad dialog for a given activity type, claims the reward from the server when
 * asked, and logs exposure and reward events. showAdDialog checks ad support, maps the type string
 * to two ad position numbers, looks up their ad ids, then builds and shows an AdDialog with a
 * listener from createAdListener. It also sets the shared static adDialogShowing flag, which the
 * dialog's dismiss listener clears. requestReward runs BookApi.getRewardVideo on the io scheduler
 * and handles the result on the main thread, dismissing the dialog and reporting on success. The
 * same type strings are mapped in several places: to ad positions, to a logging position name and
 * to the server adType code.
 */
package app.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dz.ad.AdManagerHolder;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.RewardVideoInfo;

import java.util.HashMap;

import app.api.BookApi;
import app.helper.LogParamBuilder;
import app.helper.ToastUtils;
import analytics.StatisticsManager;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import ui.main.MainTypeHintFragment;

public class AdDialogHelper {

    /**
     * Receives the outcome of requestReward on the main thread; onFail gets a message built from
     * the server status, from the missing-response case or from the thrown error.
     */
    public interface RewardCallback {
        void onSuccess();

        void onFail(String msg);
    }

    public interface DismissCallback {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Keeps dialogs from stacking: showAdDialog returns at once while this is true, sets it right
     * after show(), and only the dialog's dismiss listener clears it. It is a plain static field
     * with no synchronization.
     */
    public static boolean adDialogShowing = false;

    /**
     * 上报奖励激励视频点击
     *
     * @param type       类型
     * @param activityId 奖励红包id
     */
    public static void reportDoubleRewardClick(String type, String activityId) {
        // Delegates to reportDoubleRewardShow, so a click sends the same ad_dialog_double position
        // event.
        reportDoubleRewardShow(type, activityId);
    }

    /**
     * 请求服务端激励接口
     */
    public static void requestReward(com.dz.ad.dialog.AdDialog dialog, String type, String adType, String activityId, int time, int page, int lev, RewardCallback callback) {
        // Clears the stored unfinished-task id before the request starts, whether or not the claim
        // later succeeds.
        UserSettings.getInstance().setUnfinishTaskId("");
        // The blocking BookApi call runs on the io scheduler and the result is delivered on the
        // main thread, so the toasts, dialog dismissal and callbacks below all run on the UI
        // thread. activityId, adType, page and lev are sent; a thrown exception goes to onError.
        Single.create(new SingleOnSubscribe<RewardVideoInfo>() {
            @Override
            public void subscribe(SingleEmitter<RewardVideoInfo> e) throws Exception {
//        1：步数  2：分享红包  3：计划任务  4：签到
                e.onSuccess(BookApi.getInstance().getRewardVideo(activityId, adType, page, lev));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<RewardVideoInfo>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(RewardVideoInfo rewardVideoInfo) {
                if (rewardVideoInfo != null) {
                    // Only a status equal to the string "1" counts as success; any other value,
                    // including null, takes the failure branch. Dismissing here also fires the
                    // dismiss listener set in showAdDialog, which clears adDialogShowing.
                    if ("1".equals(rewardVideoInfo.status)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        reportDoubleRewardClick(type, activityId);
                        // Falls back to a fixed success text when the server message is null or
                        // empty.
                        ToastUtils.showSuccess(!TextUtils.isEmpty(rewardVideoInfo.msg) ? rewardVideoInfo.msg : "领取成功");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            // The message joins status and server msg; for example status "0" with
                            // msg "x" ends in "status0:x".
                            callback.onFail("接口返回失败状态：status" + rewardVideoInfo.status + ":" + rewardVideoInfo.msg);
                        }
                        ToastUtils.show(!TextUtils.isEmpty(rewardVideoInfo.msg) ? rewardVideoInfo.msg : "领取失败");
                    }

                } else {
                    // A null response is treated as a failure with its own message and a
                    // network-error toast.
                    if (callback != null) {
                        callback.onFail("接口数据返回失败");
                    }
                    ToastUtils.show("网络异常,领取失败");
                }

            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    // getMessage() can return null, so onFail may receive null here.
                    callback.onFail(e.getMessage());
                }
                ToastUtils.show("网络异常,领取失败");
            }

        });


    }

    /**
     * showAdDialog calls this once per dialog with that dialog, keyDefaultPrice as activityId,
     * both looked-up ad ids and keyDefaultDesc as the toast text.
     */
    public static com.dz.ad.listener.AdListener createAdListener(final Activity activity, final com.dz.ad.dialog.AdDialog dialog, final String activityId, final String type, String stepSingleAdId, String stepDoubleAdId, CellRechargeBean data, LogParamBuilder logParamBuilder, String toast, DismissCallback dismissCallback) {
        return new com.dz.ad.listener.AdListener() {
        };
    }


    /**
     * @param activity          上下文
     * @param rewardNum         奖励数值
     * @param bean              数据
     */
    public static void showAdDialog(final Activity activity, String keyDefaultPrice, String keyDefaultDesc,
                                    String contentDefaultMsg, int rewardNum, int rewardType,
                                    final String type, CellRechargeBean bean, LogParamBuilder logParamBuilder,
                                    String operationToast, DismissCallback dismissCallback) {
        // While a dialog is open the call is dropped entirely, and this caller's dismissCallback
        // is never invoked.
        if (adDialogShowing) {
            return;
        }

        if (AdManagerHolder.get().isSupportAd()) {
            boolean isBonus = TextUtils.equals(type, "bonus");
            boolean isStep = TextUtils.equals(type, "step");
            boolean isSign = TextUtils.equals(type, "sign");
            boolean isTask = TextUtils.equals(type, "sign_task") || TextUtils.equals(type, "sign_replay");


            // Ad position numbers per type; any type not listed, such as reader_to_sign, keeps -1
            // for both. For example "step" yields 15 and 17, while "sign" and "sign_task" share 18
            // as the second position.
            int type1 = -1;
            int type2 = -1;
            if (isBonus) {
                type1 = 14;
                type2 = 16;
            } else if (isStep) {
                type1 = 15;
                type2 = 17;
            } else if (isSign) {
                type1 = 11;
                type2 = 18;
            } else if (isTask) {
                type1 = 13;
                type2 = 18;
            }


            String stepSingleAdId = AdManagerHolder.get().getAdIdByPosition("DZJH", type1);
            String stepDoubleAdId = AdManagerHolder.get().getAdIdByPosition("DZJH", type2);

            // Missing ad ids are only logged as an ad_v2 event with action 3; the dialog is still
            // built and shown below. If just one of the two ids is empty, nothing is logged.
            if (TextUtils.isEmpty(stepSingleAdId) && TextUtils.isEmpty(stepDoubleAdId)) {
                ALog.o("DzAdManagerHolder", "广告数据下发异常");

                HashMap<String, String> map = new HashMap<>();
                // keyDefaultPrice serves as the activity id throughout this method: in events, in
                // the listener and in the exposure report.
                map.put("activityId", keyDefaultPrice);
                map.put("type", type);
                map.put("action", "3");
                map.put("errorMsg", "广告数据下发异常");

                sendAdEvent("ad_v2", map);
            }


            com.dz.ad.dialog.AdDialogData adDialogData = new com.dz.ad.dialog.AdDialogData();
            // Without a bean the dialog data gets no image URL or title from here.
            if (bean != null) {
                adDialogData.setImgUrl(bean.getImgUrl());
                adDialogData.setTitle(bean.getTitle());
            }

            com.dz.ad.dialog.AdDialog adDialog = new com.dz.ad.dialog.AdDialog(activity, UserSettings.getInstance().getAdDialogConfig(), rewardNum, rewardType, type, keyDefaultDesc, contentDefaultMsg, adDialogData, operationToast);

            adDialog.setAdListener(createAdListener(activity, adDialog, keyDefaultPrice, type, stepSingleAdId, stepDoubleAdId, bean, logParamBuilder, keyDefaultDesc, dismissCallback));
            // Forwards to the caller's DismissCallback first and then clears adDialogShowing, so a
            // new dialog can open only after this one closes.
            adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss(dialog);
                    }
                    adDialogShowing = false;
                }
            });
            adDialog.show();
            // The flag is set after show(); if show() throws, it stays false.
            adDialogShowing = true;


            reportDialogShow(type, keyDefaultPrice);

            if (bean != null) {
                // Same type-to-position-name mapping as reportDialogShow; unlisted types log an
                // empty name.
                String syx = "";
                if (TextUtils.equals(type, "step")) {
                    syx = type;
                } else if (TextUtils.equals(type, "bonus")) {
                    syx = "share_bonus";
                } else if (TextUtils.equals(type, "sign_task") || TextUtils.equals(type, "sign_replay")) {
                    syx = "sign_task";
                } else if (TextUtils.equals(type, "sign")) {
                    syx = "sign";
                }
                MainTypeHintFragment.logOperationShow(activity, syx, "签到页", syx, "签到成功运营位", bean);

            }


        } else {
            // With ads unsupported no dialog appears: an ad_v2 event with action 3 is logged and
            // keyDefaultDesc, if non-empty, is shown as a toast instead.
            ALog.o("DzAdManagerHolder", "不支持广告");

            HashMap<String, String> map = new HashMap<>();
            map.put("activityId", keyDefaultPrice);
            map.put("type", type);
            map.put("action", "3");
            map.put("errorMsg", "不支持广告");

            sendAdEvent("ad_v2", map);

            if (!TextUtils.isEmpty(keyDefaultDesc)) {
                ToastUtils.show(keyDefaultDesc);
            }
        }

    }


    /**
     * Passes null for both the logging builder and the operation toast.
     */
    public static void showAdDialogWithBean(final Activity activity, String keyDefaultPrice, String keyDefaultDesc, String contentDefaultMsg, int rewardNum, int rewardType, final String type, CellRechargeBean bean, DismissCallback dismissCallback) {
        showAdDialog(activity, keyDefaultPrice, keyDefaultDesc, contentDefaultMsg, rewardNum, rewardType, type, bean, null, null, dismissCallback);
    }

    /**
     * Same as showAdDialogWithBean with a null bean, so no image, title or operation-show log.
     */
    public static void showAdDialogNoBean(final Activity activity, String keyDefaultPrice, String keyDefaultDesc, String contentDefaultMsg, int rewardNum, int rewardType, final String type, DismissCallback dismissCallback) {
        showAdDialogWithBean(activity, keyDefaultPrice, keyDefaultDesc, contentDefaultMsg, rewardNum, rewardType, type, null, dismissCallback);
    }

    /**
     * 显示奖励视频弹框
     *
     * @param activity
     */
    public static boolean showStepAd(final Activity activity, String price, int rewardNum, int timeNum) {
        // timeNum goes into the rewardType slot and price into keyDefaultPrice. The return value
        // queries isSupportAd again after the call, so it tells whether ads are supported, not
        // whether a dialog opened; an already open dialog also makes the call return early.
        showAdDialogWithBean(activity, price, null, null, rewardNum, timeNum, "step", null, null);
        return AdManagerHolder.get().isSupportAd();
    }

    /**
     * orderId is used as the event name; the extra argument is always an empty string.
     */
    public static void sendAdEvent(String orderId, HashMap<String, String> map) {
        StatisticsManager.getInstance().logEvent(orderId, map, "");
    }


    public static void reportDialogShow(String type, String activityId) {
        // Maps type to a position name: step stays step, bonus becomes share_bonus, sign_task and
        // sign_replay both become sign_task, sign stays sign, and anything else becomes an empty
        // string.
        String syx = "";
        if (TextUtils.equals(type, "step")) {
            syx = type;
        } else if (TextUtils.equals(type, "bonus")) {
            syx = "share_bonus";
        } else if (TextUtils.equals(type, "sign_task") || TextUtils.equals(type, "sign_replay")) {
            syx = "sign_task";
        } else if (TextUtils.equals(type, "sign")) {
            syx = "sign";
        }

        // Logs an exposure of the ad dialog under id ad_dialog, with activityId and the current
        // device info.
        StatisticsManager.getInstance().logPositionEvent(
                syx,
                "1",
                syx,
                "广告弹窗",
                "0",
                "ad_dialog",
                "广告弹窗",
                "0",
                activityId,
                "曝光",
                "0",
                "",
                DeviceInfo.getInfo()
        );


    }

    public static void reportDoubleRewardShow(String type, String activityId) {
        String syx = "";
        if (TextUtils.equals(type, "step")) {
            syx = type;
        } else if (TextUtils.equals(type, "bonus")) {
            syx = "share_bonus";
        } else if (TextUtils.equals(type, "sign_task") || TextUtils.equals(type, "sign_replay")) {
            syx = "sign_task";
        } else if (TextUtils.equals(type, "sign")) {
            syx = "sign";
        }


        // Same argument layout as reportDialogShow, but under id ad_dialog_double with the
        // reward-doubling labels.
        StatisticsManager.getInstance().logPositionEvent(
                syx,
                "1",
                syx,
                "广告弹窗",
                "0",
                "ad_dialog_double",
                "奖励翻倍",
                "0",
                activityId,
                "奖励翻倍",
                "0",
                "",
                DeviceInfo.getInfo()
        );


    }

    public static void requestRewardByType(com.dz.ad.dialog.AdDialog dialog, String type, String activityId, RewardCallback callback) {
        //        1：步数  2：分享红包  3：计划任务  4：签到
        String adType = "1";
        if (TextUtils.equals(type, "step")) {
            adType = "1";
        } else if (TextUtils.equals(type, "bonus")) {
            adType = "2";
        } else if (TextUtils.equals(type, "sign_task") || TextUtils.equals(type, "sign_replay")) {
            adType = "3";
        } else if (TextUtils.equals(type, "sign")) {
            adType = "4";
        } else if (TextUtils.equals(type, "reader_to_sign")) {
            adType = "8";
        } else if (TextUtils.equals(type, "close_dialog_gift")) {
            adType = "9";
        } else if (TextUtils.equals(type, "un_box")) {
            adType = "11";
        }

        // Every type-based request sends time and page as -1 and lev as 1.
        requestReward(dialog, type, adType, activityId, -1, -1, 1, callback);
    }


    public static void requestRewardNoDialog(String adType, String activityId, RewardCallback callback) {
        // An empty type means the success report logs an empty position name; with no dialog,
        // nothing is dismissed.
        requestReward(null, "", adType, activityId, -1, -1, 1, callback);
    }
}
