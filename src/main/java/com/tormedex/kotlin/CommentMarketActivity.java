package com.tormedex.kotlin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.iss.app.IssActivity;
import com.tormedex.activity.SimpleListActivity;

import app.helper.ToastUtils;

/**
 * Asks the user to rate the app in an app market; the button opens the app's market page, or
 * says there is no market when none is installed.
 */
public class CommentMarketActivity extends SimpleListActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CommentMarketActivity.class));
        IssActivity.showActivity(activity);
    }

    @Override
    public String getTagName() {
        return "CommentMarketActivity";
    }

    @Override
    public void initData() {
        titleView.setTitle("好评有礼");
        setHeader("到应用市场给我们写下好评，截图反馈给客服即可领取奖励");
        setLines(null, "");
        setAction("去应用市场评价");
    }

    @Override
    public void onActionClick() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.show("未找到应用市场");
        }
    }
}
