/*
 * Builds the VIP page from three presenters that call back into this activity through its view
 * interfaces. VipOpenPresenter, started in initData and stopped in onDestroy, hands the plan data
 * to setVipOpenData. That method fills the tip text, the plan rows and the plans list that buyPlan
 * indexes by row position. VipPresenter does the buying and calls back for login, loading dialogs,
 * the selected money and the pay page. UserRightsPresenter fills the rights section through
 * setData or hides it, and several callbacks have empty bodies, so those updates change nothing
 * here.
 */
package com.tormedex.functions.rights.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.iss.app.IssActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.LoginActivity;
import com.tormedex.bean.EquityAwardItemInfo;
import com.tormedex.bean.SuperMoneyBean;
import com.tormedex.bean.SuperPayWayBean;
import com.tormedex.bean.VipOpenListBeanInfo;
import com.tormedex.view.DianZhongCommonTitle;

import java.util.ArrayList;
import java.util.List;

import app.bratelin.OpenSuperVipFragment;
import app.helper.LoginManager;
import app.presenter.UserRightsPresenter;
import app.presenter.VipOpenPresenter;
import app.presenter.VipPresenter;
import app.view.EquityAwardView;
import app.view.VipOpenView;
import app.view.VipPayView;

/**
 * The VIP page: the plans the server offers (VipOpenPresenter loads them), the balance and the
 * VIP state, and the super-VIP part (OpenSuperVipFragment) when the server offers one. Tapping a
 * plan buys it through VipPresenter: a plan signed through the pay SDK goes to billing and is
 * checked 3 s after paying; any other plan is ordered from the server and paid on its pay page.
 * The "tab" extra ("svip", "vip", "sqk") puts the super-VIP part first when it is "svip".
 * Above the plans, the user's rights (UserRightsPresenter), when the user has any.
 */
public class RightsCenterActivity extends IssActivity implements VipOpenView, VipPayView, EquityAwardView {

    private DianZhongCommonTitle titleView;
    private TextView tipText;
    private LinearLayout planLayout;
    private View superVipLayout;
    private TextView emptyText;
    private LinearLayout rightsLayout;

    private VipOpenPresenter openPresenter;
    private UserRightsPresenter rightsPresenter;
    private VipPresenter vipPresenter;
    /**
     * Set in setVipOpenData before any plan row is created, so buyPlan, which can only run from a
     * row tap, finds it set.
     */
    private VipOpenListBeanInfo vipInfo;
    /**
     * Filled in the same order as the rows in planLayout; each row carries its index into this
     * list.
     */
    private final List<VipOpenListBeanInfo.VipOpenListBean> plans = new ArrayList<>();
    /**
     * Set only when a plan goes through billing, and returned by getSelectedMoney.
     */
    private SuperMoneyBean selectedMoney;

    public static void launch(Context context) {
        launch(context, null);
    }

    /**
     * The tab extra is added only when non-empty. A context that is not an activity needs
     * FLAG_ACTIVITY_NEW_TASK to start one.
     */
    public static void launch(Context context, String tab) {
        Intent intent = new Intent(context, RightsCenterActivity.class);
        if (!TextUtils.isEmpty(tab)) {
            intent.putExtra("tab", tab);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks its views up in this layout.
        setContentView(R.layout.activity_rights_center);
    }

    @Override
    public String getTagName() {
        return "RightsCenterActivity";
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.include_top_title_item);
        tipText = findViewById(R.id.tv_vip_tip);
        planLayout = findViewById(R.id.ll_vip_plans);
        superVipLayout = findViewById(R.id.fl_super_vip);
        emptyText = findViewById(R.id.tv_vip_empty);
        rightsLayout = findViewById(R.id.ll_user_rights);
    }

    @Override
    public void initData() {
        titleView.setTitle("会员中心");
        openPresenter = new VipOpenPresenter(this);
        vipPresenter = new VipPresenter(this);
        // onShow here is paired with onHide in onDestroy.
        openPresenter.onShow();
        rightsPresenter = new UserRightsPresenter(this);
        rightsPresenter.loadData();
    }

    @Override
    protected void onDestroy() {
        // Stops the plan presenter and cancels the rights requests before the activity is
        // destroyed.
        openPresenter.onHide();
        rightsPresenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    public void setListener() {
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setVipOpenData(VipOpenListBeanInfo info) {
        vipInfo = info;
        emptyText.setVisibility(View.GONE);
        String tip = TextUtils.isEmpty(info.vipTip) ? "" : info.vipTip;
        // The balance line is added only for a non-negative remain. For example, tip "X", remain
        // 30 and a null rUnit give "X\n余额：30"; a negative remain adds no line.
        if (info.remain >= 0) {
            tip += "\n余额：" + info.remain + (info.rUnit == null ? "" : info.rUnit);
        }
        tipText.setText(tip);
        // Cleared together so that list index and row index stay equal.
        plans.clear();
        planLayout.removeAllViews();
        List<VipOpenListBeanInfo.VipOpenListBean> list = info.getShowVipPackageList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                VipOpenListBeanInfo.VipOpenListBean plan = list.get(i);
                plans.add(plan);
                planLayout.addView(planRow(plan, i));
            }
        }
        // The super-VIP part is shown only when its list exists and is non-empty.
        if (info.mSuperVipBean != null && info.mSuperVipBean.getVipList() != null
                && !info.mSuperVipBean.getVipList().isEmpty()) {
            showSuperVip(info);
        }
    }

    private TextView planRow(VipOpenListBeanInfo.VipOpenListBean plan, final int position) {
        TextView row = new TextView(this);
        int padding = DensityUtils.dip2px(this, 14);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(16);
        // For example, deadline "1个月", price "15" and price_cur "元" give "1个月  15元". A null
        // price_cur adds nothing.
        String text = plan.deadline + "  " + plan.price + (plan.price_cur == null ? "" : plan.price_cur);
        if (!TextUtils.isEmpty(plan.priceDes)) {
            text += "  " + plan.priceDes;
        }
        if (!TextUtils.isEmpty(plan.planDesc)) {
            text += "\n" + plan.planDesc;
        }
        row.setText(text);
        row.setTag(position);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPlan(position);
            }
        });
        return row;
    }

    private void showSuperVip(VipOpenListBeanInfo info) {
        // Returns early when the container already holds a fragment, so a later setVipOpenData
        // call adds no second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_super_vip) != null) {
            return;
        }
        superVipLayout.setVisibility(View.VISIBLE);
        OpenSuperVipFragment fragment = new OpenSuperVipFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("svipinfo", info.mSuperVipBean);
        fragment.setArguments(arguments);
        // commitAllowingStateLoss goes through even after the activity's state has been saved,
        // where commit would throw; the change can then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_super_vip, fragment).commitAllowingStateLoss();
        // Only "svip" moves the block, taking it out and putting it back at index 0 so it sits
        // above the plans. This assumes fl_super_vip is a direct child of ll_vip_content.
        if (TextUtils.equals(getIntent().getStringExtra("tab"), "svip")) {
            LinearLayout content = findViewById(R.id.ll_vip_content);
            content.removeView(superVipLayout);
            content.addView(superVipLayout, 0);
        }
    }

    /**
     * A plan with a pay-SDK product for its pay ways is signed through billing; other plans are
     * ordered from the server.
     */
    private void buyPlan(int position) {
        VipOpenListBeanInfo.VipOpenListBean plan = plans.get(position);
        // Takes the first entry of the list the plan derives from vipInfo.signRechargeList.
        // selectedMoney is set before recharge, so getSelectedMoney already returns it during the
        // purchase.
        List<SuperMoneyBean> signList = plan.filterAndSortSignRechargeList(vipInfo.signRechargeList);
        if (signList != null && !signList.isEmpty()) {
            selectedMoney = signList.get(0);
            vipPresenter.recharge(selectedMoney, null, plan.id);
        } else {
            // With no billing entry, the plan is ordered through openVipPlan, and showPayTip later
            // opens its pay page.
            vipPresenter.openVipPlan(plan, "", null);
        }
    }

    @Override
    public void showLoadProgress() {
        showDialogByType(2);
    }

    @Override
    public void dissLoadProgress() {
        dissMissDialog();
    }

    @Override
    public void vipOpenIntoLogin() {
        // Closes the dialog, opens login, stores pending action 8 with LoginManager, then finishes
        // this page.
        dissMissDialog();
        startActivity(new Intent(this, LoginActivity.class));
        IssActivity.showActivity(this);
        LoginManager.getInstance().setPendingAction(8);
        finish();
    }

    @Override
    public void showDataError(String code) {
        dissMissDialog();
        // The error text appears only when no plan is on screen; rows already shown stay after an
        // error.
        if (plans.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("网络异常，请稍后重试");
        }
    }

    @Override
    public void showEmpty() {
        dissMissDialog();
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("暂无可开通的会员");
    }

    @Override
    public Activity getHostActivity() {
        // Returns null once finishing has begun.
        return isFinishing() ? null : this;
    }

    @Override
    public void showVipOpenItem(VipOpenListBeanInfo.VipOpenListBean vipOpenListBean) {
    }

    @Override
    public void showPayWay(SuperPayWayBean superPayWayBean) {
    }

    @Override
    public void showSuperMoney(SuperMoneyBean superMoneyBean) {
    }

    @Override
    public void showLoaddingDialog() {
        showDialogByType(2);
    }

    @Override
    public void hideLoaddingDialog() {
        dissMissDialog();
    }

    @Override
    public SuperMoneyBean getSelectedMoney() {
        return selectedMoney;
    }

    /**
     * Opens the order's pay page.
     */
    @Override
    public void showPayTip(String url) {
        dissMissDialog();
        CenterDetailActivity.show(this, url, "开通会员", getTagName());
    }

    @Override
    public void setSelection(int selection) {
    }

    /**
     * One row a right under the section's title (the layout's first child).
     */
    @Override
    public void setData(List<EquityAwardItemInfo> list) {
        // Removes every child but the first, the title. With only the title present, the count
        // passed is 0 and nothing is removed.
        rightsLayout.removeViews(1, rightsLayout.getChildCount() - 1);
        for (EquityAwardItemInfo item : list) {
            TextView row = new TextView(this);
            int padding = DensityUtils.dip2px(this, 14);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setTextSize(14);
            row.setText(item.title + "  " + item.desc);
            rightsLayout.addView(row);
        }
        rightsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoNetView() {
        // No network and an empty reply (below) both hide the whole rights section.
        rightsLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        rightsLayout.setVisibility(View.GONE);
    }

    @Override
    public void stopReference() {
    }

    @Override
    public void finishActivity() {
        // Skips finish when the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }
}
