/*
 * Sends config sub-requests in one batched call and routes each part of the reply to its request.
 * sendRequests joins the call numbers with commas and collects each request's params into a JSON
 * object keyed by call number. It passes both to BookApi.getEncryptedParam and uses the string it
 * returns. Each request whose reply entry has status "00" and a non-empty reqJson is dispatched,
 * in list order.
 */
package app.remoteconfig;

import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.jk9000.GxbConfig;
import com.iss.httpclient.core.HttpRequestException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.BookApi;

public class ConfigRequestManager {

    /**
     * Builds fourteen requests. List order fixes both the joined string, e.g.
     * "1000,1001,1002,...", and the order in which results are applied.
     */
    public static void loadAll() {
        ArrayList<ConfigRequest> configRequests = new ArrayList<>();
        configRequests.add(new SwitchConfigRequest());
        configRequests.add(new ChannelConfigRequest());
        configRequests.add(new ShelfMoreActionRequest());
        configRequests.add(new PersonalSignConfigRequest());
        configRequests.add(new ResetShelfBooksRequest());
        configRequests.add(new LaunchNotifyRequest());   //冷启动弹窗
        configRequests.add(new CommonConfigRequest());
        configRequests.add(new MarketingConfigRequest());
        configRequests.add(new AdSdkConfigRequest());
        configRequests.add(new RechargeCouponRequest());
        configRequests.add(new RechargeOpenVipRequest());
        configRequests.add(new ReaderTurnPageToastRequest());
        configRequests.add(new SearchSwitchRequest());
        configRequests.add(new UnlockChapterRequest());
        sendRequests(configRequests);
    }

    public static void sendRequests(ArrayList<ConfigRequest> configRequests) {
        try {
            StringBuilder sb = new StringBuilder();
            JSONObject jo = new JSONObject();
            jo.put("version", "2");
            JSONObject subJo = new JSONObject();
            for (ConfigRequest r : configRequests) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(r.getCallNo());
                // A request whose getParams returns null gets no entry here, because
                // JSONObject.put with a null value removes the key. Its call number still goes
                // into the joined list.
                subJo.put(r.getCallNo(), r.getParams());
            }
            // The params object is nested as a serialized string rather than as a JSON object.
            jo.put("params", subJo.toString());
            String result = BookApi.getInstance().getEncryptedParam(sb.toString(), jo.toString());
            JSONObject root = new JSONObject(result);
            JSONObject pri = root.optJSONObject("pri");
            for (ConfigRequest r : configRequests) {
                String callNo = r.getCallNo();
                JSONObject callObject;
                // a single request gets its result directly under "pri"
                if (configRequests.size() == 1) {
                    callObject = pri;
                } else {
                    // A missing "pri" object or call number yields null, and only that request is
                    // skipped.
                    callObject = pri != null ? pri.optJSONObject(callNo) : null;
                }
                ALog.log("9000_callNo:" + callNo, "json:" + callObject);
                if (callObject != null) {
                    String status = callObject.optString("status");
                    String reqJson = callObject.optString("reqJson");
                    // Any other status or an empty reqJson is ignored. dispatch catches its own
                    // exceptions, so one failing request does not stop the rest.
                    if (TextUtils.equals(status, "00") && !TextUtils.isEmpty(reqJson)) {
                        r.dispatch(reqJson);
                    }
                }
            }
        } catch (HttpRequestException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends call 1014 alone, so its reply is read directly from "pri". The callback gets the
     * parsed config after it is applied.
     */
    public static void loadGxbConfig(ResultCallback2 callback) {
        ArrayList<ConfigRequest> configRequests = new ArrayList<>();
        ConfigRequest<GxbConfig> r = new GxbConfigRequest();
        r.setCallback(callback);
        configRequests.add(r);
        sendRequests(configRequests);
    }
}
