package app.helper;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat and QQ: registering the WeChat app id before a login, whether sharing is possible, and
 * sending a web page or mini program to WeChat. QQ is not available in this build.
 */
public class AccountChecker {

    /** Registers the app id with WeChat before a WeChat login. */
    public static void check(Context context, String appId) {
        if (context == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    /** Sharing goes through WeChat, so it needs WeChat installed. */
    public static boolean isShareSupported(Context context) {
        if (context == null) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, null, true);
        return api.isWXAppInstalled();
    }

    /**
     * Shares a web page to WeChat: scene 0 chat, 1 moments. With replace mode the description is
     * used as the title of a moments post.
     */
    public static void shareToWechat(Activity activity, IWXAPI api, int scene, String url, String title, String des,
                                     byte[] thumb, boolean withThumb, boolean replaceMode) {
        if (api == null) {
            return;
        }
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信");
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = replaceMode && scene == SendMessageToWX.Req.WXSceneTimeline ? des : title;
        msg.description = des;
        if (withThumb && thumb != null) {
            msg.thumbData = thumb;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    public static void shareToWechatMiniProgram(Activity activity, IWXAPI api, byte[] thumb, String url, String miniName,
                                                String miniPath, String des, String title, boolean withThumb,
                                                boolean replaceMode) {
        if (api == null) {
            return;
        }
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信");
            return;
        }
        WXMiniProgramObject mini = new WXMiniProgramObject();
        mini.webpageUrl = url;
        mini.userName = miniName;
        mini.path = miniPath;
        WXMediaMessage msg = new WXMediaMessage(mini);
        msg.title = title;
        msg.description = des;
        if (withThumb && thumb != null) {
            msg.thumbData = thumb;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /** QQ sharing needs the QQ SDK, which this build does not have. */
    public static void shareToQq(Activity activity, String url, String title, String des, String img, int type) {
        ToastUtils.show("暂不支持QQ分享");
    }
}
