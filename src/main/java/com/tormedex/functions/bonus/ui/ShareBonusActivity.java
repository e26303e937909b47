/*
 * Loads the share page for the current user, shows its title and a share action, and on the action
 * opens a share dialog for both share targets while asking the server for the bonus. The bonus
 * field is the shared state. initData's result callback sets it only for a successful reply that
 * has a link, and onActionClick and shareBean both depend on it being non-null.
 */
package com.tormedex.functions.bonus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iss.app.IssActivity;
import com.tormedex.activity.SimpleListActivity;
import com.tormedex.bean.ShareBeanInfo;
import com.tormedex.functions.bonus.bean.ApplyShareBonusBean;
import com.tormedex.functions.bonus.bean.ShareBonusBean;

import java.util.concurrent.Callable;

import app.api.BookApi;
import app.dialog.ShareDialog;
import app.helper.LoginManager;
import app.helper.ToastUtils;
import app.helper.UserSettings;

/**
 * The share-for-a-red-packet activity ("抢红包"): the server's share page (title, link, picture);
 * the button shares it to WeChat through ShareDialog and applies for the bonus.
 */
public class ShareBonusActivity extends SimpleListActivity {

    private ShareBonusBean bonus;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ShareBonusActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    @Override
    public String getTagName() {
        return "ShareBonusActivity";
    }

    @Override
    public void initData() {
        titleView.setTitle("分享领红包");
        // The user id is read before the request and captured as a final local for the background
        // callable.
        final String token = UserSettings.getInstance().getUserId();
        load(new Callable<ShareBonusBean>() {
            @Override
            public ShareBonusBean call() throws Exception {
                return BookApi.getInstanceFor(ShareBonusActivity.this).getShareBonus(token);
            }
        }, new Result<ShareBonusBean>() {
            @Override
            public void onResult(ShareBonusBean bean) {
                // A reply counts only if it is non-null, successful and has a url. For example, a
                // successful reply with an empty url leaves bonus null, so the page shows the
                // "activity ended" text with an empty action.
                bonus = bean != null && bean.isSuccess() && !TextUtils.isEmpty(bean.url) ? bean : null;
                setHeader(bonus == null ? "" : bonus.title);
                // There are three cases. A null bean means the request failed; a rejected bean
                // means the activity is over; otherwise the text invites the user to share.
                setLines(null, bean == null ? "网络异常，请稍后重试" : bonus == null ? "活动已结束" : "分享给好友，领取现金红包");
                setAction(bonus == null ? "" : "分享领红包");
            }
        });
    }

    @Override
    public void onActionClick() {
        // Before a successful load, or after a rejected one, the action does nothing.
        if (bonus == null) {
            return;
        }
        ShareBeanInfo info = new ShareBeanInfo();
        info.shareFrom = "bonus";
        // Each share target gets its own ShareBean, built from the same bonus fields.
        info.wxHyBean = shareBean();
        info.wxPyqBean = shareBean();
        new ShareDialog(this, info, LoginManager.getWxAppId(this, 1), 1, "bonus").show();
        final String token = UserSettings.getInstance().getUserId();
        // The bonus is applied for right after the dialog is shown, not after a share completes.
        // The server's message is shown as a toast only when it is non-empty.
        load(new Callable<ApplyShareBonusBean>() {
            @Override
            public ApplyShareBonusBean call() throws Exception {
                return BookApi.getInstanceFor(ShareBonusActivity.this).applyShareBonus(token, "1");
            }
        }, new Result<ApplyShareBonusBean>() {
            @Override
            public void onResult(ApplyShareBonusBean result) {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg);
                }
            }
        });
    }

    /**
     * Uses the title as both title and description. It needs bonus to be non-null, which
     * onActionClick checks before calling.
     */
    private ShareBeanInfo.ShareBean shareBean() {
        ShareBeanInfo.ShareBean bean = new ShareBeanInfo.ShareBean();
        bean.title = bonus.title;
        bean.des = bonus.title;
        bean.img = bonus.img;
        bean.url = bonus.url;
        return bean;
    }
}
