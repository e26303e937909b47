/*
 * Shows the account balance and user id and opens the account's sub pages. The balance text comes
 * from stored UserSettings values; it is drawn once in initData and again whenever
 * setUserPriceInfo is called. onClick routes clicks by view id. Vouchers and automatic renewal
 * open their Activities directly, and the other entries go through the presenter. Anything
 * unmatched, such as the title's back button, finishes the page.
 */
package com.tormedex.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.activity.CancelAutoBuyVipActivity;
import com.tormedex.view.DianZhongCommonTitle;

import app.helper.UserSettings;
import app.presenter.PersonalCenterPresenter;
import app.view.PriceView;

/**
 * 我的账户：余额和代金券，充值、充值记录、消费记录、代金券、自动续费和等级入口。
 * PersonalCenterPresenter's lifecycle-named methods are its actions: onDestroy loads the user
 * info, onStop recharges, onResume opens the recharge records, onPause the consumption records,
 * onStart2 the level page.
 */
public class PersonAccountActivity extends IssActivity implements PriceView, View.OnClickListener {
    public static final String TAG = "PersonAccountActivity";

    public DianZhongCommonTitle commonTitle;
    public TextView balanceText;
    public TextView userIdText;
    public PersonalCenterPresenter presenter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PersonAccountActivity.class));
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PersonalCenterPresenter(this);
        setContentView(R.layout.activity_person_account);
    }

    @Override
    public void initView() {
        commonTitle = findViewById(R.id.commontitle);
        balanceText = findViewById(R.id.tv_account_balance);
        userIdText = findViewById(R.id.tv_account_userid);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("我的账户");
        // Stored values are drawn first, so the page shows the last known balance while the user
        // info is loading.
        referencePriceView();
        presenter.onDestroy();
    }

    @Override
    public void setListener() {
        commonTitle.setLeftClickListener(this);
        findViewById(R.id.account_recharge).setOnClickListener(this);
        findViewById(R.id.account_recharge_record).setOnClickListener(this);
        findViewById(R.id.account_consume_record).setOnClickListener(this);
        findViewById(R.id.account_vouchers).setOnClickListener(this);
        findViewById(R.id.account_auto_buy_vip).setOnClickListener(this);
        findViewById(R.id.account_level).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_recharge) {
            presenter.onStop();
        } else if (id == R.id.account_recharge_record) {
            presenter.onResume();
        } else if (id == R.id.account_consume_record) {
            presenter.onPause();
        } else if (id == R.id.account_vouchers) {
            VouchersListActivity.launch(this);
        } else if (id == R.id.account_auto_buy_vip) {
            CancelAutoBuyVipActivity.launch(this);
        } else if (id == R.id.account_level) {
            presenter.onStart2();
        } else {
            // Reached by the title's left button, which shares this listener, and by any id not
            // matched above.
            finish();
        }
        // Runs after every branch, including the one that finishes the page.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void referencePriceView() {
        UserSettings prefs = UserSettings.init(this);
        // Example: remain 100 with unit U and vouchers 20 with unit V show 余额：100U + 20V.
        balanceText.setText("余额：" + prefs.getRemainPrice() + prefs.getRemainUnit()
                + " + " + prefs.getVouchersValue() + prefs.getVouchersUnit());
        userIdText.setText("ID:" + prefs.getUserId());
    }

    @Override
    public void setUserPriceInfo() {
        // Redraws from UserSettings alone, so the text changes only once new values are stored
        // there.
        referencePriceView();
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
