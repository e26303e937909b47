package app.recharge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dz.lib.utils.ALog;
import com.dzrecharge.constant.RechargeAction;
import com.dzrecharge.constant.RechargeMsgResult;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.tormedex.recharge.RechargeObserver;

import java.util.HashMap;

/**
 * Where billing meets the payment provider. No payment provider is present in this build, so
 * every recharge answers unpaid: the observer gets result code 400 with the error "cancelled"
 * (2) for the request's action. The OPPO game-centre calls answer onFailure.
 */
public class RechargeManager {

    /**
     * Error code of a recharge the user did not complete.
     */
    private static final int ERR_CANCELLED = 2;

    private static final String NOT_AVAILABLE = "payment provider not available";

    private static volatile RechargeManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RechargeManager getInstance() {
        if (instance == null) {
            synchronized (RechargeManager.class) {
                if (instance == null) {
                    instance = new RechargeManager();
                }
            }
        }
        return instance;
    }

    private RechargeManager() {
    }

    public void init(Activity activity) {
        ALog.debug("RechargeManager", "init: no payment provider");
    }

    public void initSdk(Context context) {
        ALog.debug("RechargeManager", "initSdk: no game-centre sdk");
    }

    public GameCenter forActivity(Activity activity) {
        return new GameCenter();
    }

    public void recharge(Context context, HashMap<String, String> params, int action, RechargeObserver observer) {
        answerUnpaid(params, action, observer);
    }

    public void execute(Context context, HashMap<String, String> params, int action, RechargeObserver observer) {
        answerUnpaid(params, action, observer);
    }

    public void startRecharge(Context context, HashMap<String, String> params, int action, RechargeObserver observer) {
        answerUnpaid(params, action, observer);
    }

    /**
     * Answers after the caller has returned, as a provider would.
     */
    private void answerUnpaid(HashMap<String, String> params, int action, final RechargeObserver observer) {
        final RechargeMsgResult result = new RechargeMsgResult(params);
        result.resultCode = 400;
        result.errType.setErrCode(RechargeAction.getByOrdinal(action), ERR_CANCELLED);
        if (observer == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                observer.update(result);
            }
        });
    }

    /**
     * The OPPO game-centre sign-in chain; no such SDK is present, so each step fails.
     */
    public static class GameCenter {

        public void doLogin(Activity activity, ApiCallback callback) {
            fail(callback);
        }

        public void doGetTokenAndSsoid(ApiCallback callback) {
            fail(callback);
        }

        public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
            fail(callback);
        }

        private void fail(ApiCallback callback) {
            if (callback != null) {
                callback.onFailure(NOT_AVAILABLE, -1);
            }
        }
    }
}
