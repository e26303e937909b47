/*
 * Shows the new-user gift of the activity named by the "activityId" extra, with an action that
 * takes it. initData's callback keeps the gift only when the reply is successful and has a giftId.
 * onActionClick needs that kept gift and sends its id together with the user id.
 */
package com.tormedex.functions.newusergift.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.iss.app.IssActivity;
import com.tormedex.activity.SimpleListActivity;
import com.tormedex.functions.newusergift.bean.NewUserGiftBean;
import com.tormedex.functions.newusergift.bean.NewUserGiftReceiveBean;

import java.util.concurrent.Callable;

import app.api.BookApi;
import app.helper.ToastUtils;
import app.helper.UserSettings;

/**
 * The new user's gift of an activity: what it is, and a button that takes it.
 */
public class NewUserGiftActivity extends SimpleListActivity {

    private NewUserGiftBean gift;

    /**
     * activityId may be null; it is passed to getNewUserGift unchanged.
     */
    public static void launch(Activity activity, String activityId) {
        Intent intent = new Intent(activity, NewUserGiftActivity.class);
        intent.putExtra("activityId", activityId);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    public String getTagName() {
        return "NewUserGiftActivity";
    }

    @Override
    public void initData() {
        titleView.setTitle("新手礼包");
        // Read once and captured as a final local for the background call.
        final String activityId = getIntent().getStringExtra("activityId");
        load(new Callable<NewUserGiftBean>() {
            @Override
            public NewUserGiftBean call() throws Exception {
                return BookApi.getInstanceFor(NewUserGiftActivity.this).getNewUserGift(activityId);
            }
        }, new Result<NewUserGiftBean>() {
            @Override
            public void onResult(NewUserGiftBean bean) {
                // For example, a successful reply with an empty giftId keeps gift null. That gives
                // the "no gift" message and an empty action.
                gift = bean != null && bean.isSuccess() && !TextUtils.isEmpty(bean.giftId) ? bean : null;
                setHeader(gift == null ? "" : gift.title);
                setLines(null, bean == null ? "网络异常，请稍后重试" : gift == null ? "暂无可领取的礼包" : "新用户专享礼包");
                setAction(gift == null ? "" : "立即领取");
            }
        });
    }

    @Override
    public void onActionClick() {
        // With no gift loaded there is nothing to take.
        if (gift == null) {
            return;
        }
        final String token = UserSettings.getInstance().getUserId();
        // Copied into a final local for the callable, together with the token.
        final String giftId = gift.giftId;
        load(new Callable<NewUserGiftReceiveBean>() {
            @Override
            public NewUserGiftReceiveBean call() throws Exception {
                return BookApi.getInstanceFor(NewUserGiftActivity.this).receiveNewUserGift(token, giftId);
            }
        }, new Result<NewUserGiftReceiveBean>() {
            @Override
            public void onResult(NewUserGiftReceiveBean result) {
                // Result 1 is success. Otherwise the server's text is shown when present, else a
                // default failure text.
                if (result != null && result.result == 1) {
                    ToastUtils.show(TextUtils.isEmpty(result.msg) ? "领取成功" : result.msg);
                    // Sets the action to an empty label, as initData does when there is no gift.
                    // The gift field itself stays set.
                    setAction("");
                } else {
                    ToastUtils.show(result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "领取失败，请稍后重试");
                }
            }
        });
    }
}
