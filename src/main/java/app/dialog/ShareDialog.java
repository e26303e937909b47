/*
 * Bottom sheet that lets the user share a ShareBeanInfo to WeChat moments, WeChat friends, a
 * WeChat mini program or QQ. initData registers the WeChat API, then hides and removes the grid
 * tiles whose beans are not marked to show. onClick stores the chosen target and bean in
 * shareTarget and curShareBean, then starts an image download. ShareImageCallback (and
 * FallbackImageCallback on failure) reads those fields back through the static getters to send the
 * share. QQ tiles share directly, and every handled click logs the share and dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.ShareBeanInfo;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import analytics.AdErrorReporter;
import app.helper.Analytics;
import app.helper.DeviceHelper;
import app.helper.ImageLoader;
import app.helper.NetworkUtils;
import app.helper.AccountChecker;
import app.helper.ToastUtils;

/**
 * 分享dialog
 */
public class ShareDialog extends AbsDialog implements View.OnClickListener {

    public Activity activity;
    public ShareBeanInfo shareInfo;
    /**
     * WeChat app id, passed to both WXAPIFactory.createWXAPI and registerApp in initData.
     */
    public String appId;
    public TextView tv_cancel;
    public LinearLayout tvWechatCircle, tvWechatFriend, tvQqZone, tvQqFriend, tvMiniProgram, tvShortCut;
    public GridLayout gridLayout;
    /**
     * 1 代表微信朋友圈,0 好友
     */
    public int shareTarget = -1;
    /**
     * Created and registered in initData. The image callbacks read it later through getWxApi.
     */
    public IWXAPI wxApi;
    /**
     * 分享界面
     */
    public int scene = -1;// 2签到分享   3 替换分享

    /**
     * Source label passed to AdErrorReporter.logShare for each handled click.
     */
    public String shareFrom = "";

    /**
     * Bean of the WeChat tile clicked last. It stays null until such a click, and the image
     * callbacks read its url, title, description and mini-program fields.
     */
    public ShareBeanInfo.ShareBean curShareBean = null;

    public ShareDialog(Activity activity, ShareBeanInfo shareBeanInfo, String appId, int scene, String shareFrom) {
        super(activity, R.style.dialog_normal);
        this.activity = activity;
        this.shareInfo = shareBeanInfo;
        this.appId = appId;
        this.scene = scene;
        this.shareFrom = shareFrom;
        // A non-empty shareFrom on the bean overrides the constructor argument. For example,
        // argument "x" with an empty bean value keeps "x", while a bean value "y" replaces it.
        if (shareBeanInfo != null && !TextUtils.isEmpty(shareBeanInfo.shareFrom)) {
            this.shareFrom = shareBeanInfo.shareFrom;
        }
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Stretches the sheet to the full screen width and anchors it to the bottom edge.
            lp.width = DeviceHelper.getScreenWidth(activity);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Dialog_quit_enter_exit);
        }
        setProperty(1, 1);
    }

    /**
     * Static accessors that ShareImageCallback and FallbackImageCallback use to read this dialog's
     * share state. Each reads its field at call time, so the callbacks see the values set by the
     * latest click.
     */
    public static Activity getActivity(ShareDialog dialog) {
        return dialog.activity;
    }

    public static IWXAPI getWxApi(ShareDialog dialog) {
        return dialog.wxApi;
    }

    public static int getShareTarget(ShareDialog dialog) {
        return dialog.shareTarget;
    }

    public static ShareBeanInfo.ShareBean getCurrentShareBean(ShareDialog dialog) {
        return dialog.curShareBean;
    }

    public static ShareBeanInfo getShareInfo(ShareDialog dialog) {
        return dialog.shareInfo;
    }

    @Override
    public void initData() {
        long startTime = System.currentTimeMillis();
        // This method uses the tile views and grid bound in initView, so initView must already
        // have run or the visibility calls below fail.
        wxApi = WXAPIFactory.createWXAPI(activity, appId);
        wxApi.registerApp(appId);
        if (this.shareInfo != null) {
            // Each hidden tile is also taken out of the grid, so the remaining tiles close up
            // instead of leaving gaps. When shareInfo is null, every tile stays.
            if (!ShareBeanInfo.isShow(this.shareInfo.wxPyqBean)) {
                tvWechatCircle.setVisibility(View.GONE);
                removeChildView(tvWechatCircle);
            }
            if (!ShareBeanInfo.isShow(this.shareInfo.wxHyBean)) {
                tvWechatFriend.setVisibility(View.GONE);
                removeChildView(tvWechatFriend);
            }
            // isQqAvailable returns false, so both QQ tiles are removed whenever shareInfo is
            // present, whatever their beans say.
            if (!ShareBeanInfo.isShow(this.shareInfo.qqKJBean) || !isQqAvailable()) {
                tvQqZone.setVisibility(View.GONE);
                removeChildView(tvQqZone);
            }
            if (!ShareBeanInfo.isShow(this.shareInfo.qqHyBean) || !isQqAvailable()) {
                tvQqFriend.setVisibility(View.GONE);
                removeChildView(tvQqFriend);
            }
            if (!ShareBeanInfo.isShowMiniApp(this.shareInfo.wxMiniBean)) {
                tvMiniProgram.setVisibility(View.GONE);
                removeChildView(tvMiniProgram);
            }
        }
        long endTime = System.currentTimeMillis();
        ALog.d("total time::" + (endTime - startTime));
    }

    /**
     * 是否QQ可用
     *
     * @return true为可用
     */
    public final boolean isQqAvailable() {
        return false;
    }

    /**
     * grid里面移除子view
     *
     * @param childView 子view
     */
    public final void removeChildView(View childView) {
        // Compares each grid child by reference against the given view and removes the match. A
        // view that is not in the grid is left untouched.
        for (int size = 0; size < gridLayout.getChildCount(); size++) {
            if (childView == gridLayout.getChildAt(size)) {
                gridLayout.removeView(childView);
            }
        }
    }


    @Override
    public void initView() {
        tv_cancel = findViewById(R.id.tv_share_cancel);
        tvWechatFriend = findViewById(R.id.tv_wechat_good_friend);
        tvWechatCircle = findViewById(R.id.tv_wechat_frient_circle);
        tvQqZone = findViewById(R.id.tv_qq_qzone);
        tvQqFriend = findViewById(R.id.tv_qq_good_friend);
        tvMiniProgram = findViewById(R.id.tv_wechat_mini_project);
        tvShortCut = findViewById(R.id.tv_add_shortcut);
        gridLayout = findViewById(R.id.gl_content);
        // Splits the screen width, minus 24dp, into four columns. For example, on a 1080px screen
        // at density 3, (1080 - 72) / 4 gives a minimum width of 252px per tile.
        int itemWidth = (DeviceHelper.getScreenWidth(activity) - DensityUtils.dip2px(activity, 24)) / 4;
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            gridLayout.getChildAt(i).setMinimumWidth(itemWidth);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String shareTo = "";
        if (v != null) {
            if (R.id.iv_close == v.getId()) {
            } else if (R.id.tv_wechat_frient_circle == v.getId() || R.id.tv_wechat_good_friend == v.getId() || R.id.tv_wechat_mini_project == v.getId()) {
                // All three WeChat tiles need both the moments and friends beans to exist. These
                // early returns still report the click to the tracking helper and leave the dialog
                // open.
                if (shareInfo == null || (shareInfo != null && shareInfo.wxPyqBean == null) || (shareInfo != null && shareInfo.wxHyBean == null)) {
                    ToastUtils.showToast("微信分享数据有误");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                boolean netWorkIsAvailable = NetworkUtils.isNetworkAvailable(getContext());
                if (!netWorkIsAvailable) {
                    ToastUtils.showToastById(R.string.net_work_notuse);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                //微信分享
                int shareMode = 1;
                // shareMode stays 1 only for the mini-program tile; the two regular tiles set it
                // to 0 so ShareImageCallback chooses the link share. shareTarget is 1 for moments
                // and 0 for friends, and the mini program also uses 0.
                if (R.id.tv_wechat_frient_circle == v.getId()) {
                    if (scene == 2) {
                        Analytics.onEventDuration(activity, "sign_share_wechat_circle_sum", null, 1L);
                    }
                    shareTarget = 1;
                    curShareBean = shareInfo.wxPyqBean;
                    shareTo = "微信朋友圈";
                    shareMode = 0;
                } else if (R.id.tv_wechat_good_friend == v.getId()) {
                    shareTarget = 0; // 0 朋友  1 朋友圈
                    if (scene == 2) {
                        Analytics.onEventDuration(activity, "sign_share_wechat_sum", null, 1L);
                    }
                    curShareBean = shareInfo.wxHyBean;
                    shareTo = "微信好友";
                    shareMode = 0;
                } else {
                    shareTarget = 0;
                    if (scene == 2) {
                        Analytics.onEventDuration(activity, "sign_share_wechat_mini", null, 1L);
                    }
                    curShareBean = shareInfo.wxMiniBean;
                    shareTo = "微信小程序";
                }
                // The share itself happens later, in ShareImageCallback, once curShareBean.img has
                // loaded. shareTarget and curShareBean must be set before this call because the
                // callback reads them back from the dialog.
                ImageLoader.getInstance().downloadBitmap(activity, curShareBean.img, new ShareImageCallback(this,
                        shareMode), false);

            } else if (R.id.tv_qq_qzone == v.getId()) {
                if (scene == 2) {
                    Analytics.onEventDuration(activity, "sign_share_qqQzone_sum", null, 1L);
                }
                shareTo = "qq空间";
                if (shareInfo != null && shareInfo.qqKJBean != null) {
                    ShareBeanInfo.ShareBean shareBean = shareInfo.qqKJBean;
                    // The QQ tiles skip the image download and pass the image URL straight to
                    // shareToQq, with 3 here and 4 for the friends tile.
                    AccountChecker.shareToQq(activity, shareBean.url, shareBean.title, shareBean.des, shareBean.img, 3);
                }
            } else if (R.id.tv_qq_good_friend == v.getId()) {
                if (scene == 2) {
                    Analytics.onEventDuration(activity, "sign_share_qq_sum", null, 1L);
                }
                shareTo = "qq好友";
                if (shareInfo != null && shareInfo.qqHyBean != null) {
                    ShareBeanInfo.ShareBean shareBean = shareInfo.qqHyBean;
                    AccountChecker.shareToQq(activity, shareBean.url, shareBean.title, shareBean.des, shareBean.img, 4);
                }

            }
            // Runs for every non-null click, including cancel and shortcut clicks that match no
            // branch; in those cases shareTo is still empty.
            AdErrorReporter.logShare("", "", "", "", shareTo, shareFrom);
            // Dismissing does not cancel a pending image download. The callback still holds this
            // dialog and reads its fields afterwards.
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setListener() {
        // Needs the views bound by initView; a null view here would throw.
        tv_cancel.setOnClickListener(this);
        tvWechatCircle.setOnClickListener(this);
        tvWechatFriend.setOnClickListener(this);
        tvQqZone.setOnClickListener(this);
        tvQqFriend.setOnClickListener(this);
        tvMiniProgram.setOnClickListener(this);
        tvShortCut.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Scenes 2 and 3 each log their own event on every showing; other scenes log nothing here.
        if (scene == 2) {
            Analytics.onEventDuration(activity, "sign_share_sum", null, 1L);
        }
        if (scene == 3) {
            Analytics.onEventDuration(activity, "replace_share", null, 1L);
        }

    }

}
