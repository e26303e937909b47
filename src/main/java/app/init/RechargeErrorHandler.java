package app.init;

import android.content.Context;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;

import java.util.HashMap;
import java.util.Map;

import analytics.StatisticsManager;
import app.recharge.ErrorMessageParser;

/**
 * Keeps the log of a recharge's result: each pay answer (success or failure) is written with
 * where the recharge came from (source), its type (1 recharge) and, for a failure, the error the
 * pay result carries. The callers show their own messages.
 */
public class RechargeErrorHandler {

    private static final String TAG = "RechargeErrorHandler";

    public static void saveErrorLog(Context context, Object extra, Map result, int type, String source) {
        if (result == null) {
            return;
        }
        HashMap<String, String> log = new HashMap<>();
        log.put("type", String.valueOf(type));
        log.put("source", source == null ? "" : source);
        String error = ErrorMessageParser.getErrorDesc(result);
        log.put("errdes", error);
        Object code = result.get("err_code");
        log.put("err_code", code == null ? "" : code.toString());
        ALog.debug(TAG, "recharge result " + log + (TextUtils.isEmpty(error) ? "" : " error " + error));
        StatisticsManager.getInstance().trackEvent("recharge_result_log", log, "");
    }

    public static void handle(Context context, Object extra, Map result, int type, String source) {
        saveErrorLog(context, extra, result, type, source);
    }

    public static void handleError(Context context, Object extra, Map result, int type, String source) {
        saveErrorLog(context, extra, result, type, source);
    }

    public static void handleResult(Context context, Object extra, Map result, int type, String source) {
        saveErrorLog(context, extra, result, type, source);
    }
}
