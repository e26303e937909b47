/*
 * Shows the recharge amounts and pay ways, keeps one of each selected, and hands the chosen amount
 * to RechargeListPresenterImpl to pay. initData has the presenter read the intent, set a track id,
 * show loading and load the list through payOrder. The list arrives in setRechargeList, which
 * copies it into moneyList and payWayList, selects the first entry of each and rebuilds both
 * groups of rows. Taps change the selection and rebuild the rows. The presenter reads the
 * selection back through the getters.
 */
package com.tormedex.recharge.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.iss.app.IssActivity;
import com.tormedex.bean.VipOpenListBeanInfo;
import com.tormedex.bean.recharge.RechargeListBean;
import com.tormedex.bean.recharge.RechargeListBeanInfo;
import com.tormedex.bean.recharge.RechargeMoneyBean;
import com.tormedex.view.DianZhongCommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.helper.ToastUtils;
import app.helper.UserSettings;
import app.presenter.RechargeListPresenterImpl;
import app.view.RechargeView;

/**
 * The recharge page: the amounts and pay ways the server lists (RechargeListPresenterImpl loads
 * them from the intent or the server), one amount and one way picked, and the pay button, which
 * goes to the payment (the presenter's buttonRecharge). Back reports a cancelled recharge.
 */
public class RechargeListActivity extends IssActivity implements RechargeView, View.OnClickListener {

    private DianZhongCommonTitle titleView;
    private TextView balanceText;
    private LinearLayout moneyLayout;
    private LinearLayout payWayLayout;
    private TextView payText;
    private TextView netErrorText;

    private RechargeListPresenterImpl presenter;
    private final List<RechargeMoneyBean> moneyList = new ArrayList<>();
    private final List<RechargeListBean> payWayList = new ArrayList<>();
    private RechargeMoneyBean selectedMoney;
    private RechargeListBean selectedPayWay;

    public static void launch(android.app.Activity activity) {
        launch(activity, null);
    }

    /**
     * The recharge list opened by a push (its id goes along in the recharge's statistics).
     */
    public static void launch(android.app.Activity activity, String pushId) {
        android.content.Intent intent = new android.content.Intent(activity, RechargeListActivity.class);
        intent.putExtra("push_id", pushId);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView so it exists for every later callback; onBackPressed and
        // onDestroy use it directly.
        presenter = new RechargeListPresenterImpl(this);
        setContentView(R.layout.activity_recharge_list);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.include_top_title_item);
        balanceText = findViewById(R.id.tv_recharge_balance);
        moneyLayout = findViewById(R.id.ll_recharge_money);
        payWayLayout = findViewById(R.id.ll_recharge_payway);
        payText = findViewById(R.id.tv_recharge_pay);
        netErrorText = findViewById(R.id.tv_recharge_net_error);
    }

    @Override
    public void initData() {
        titleView.setTitle("充值");
        UserSettings settings = UserSettings.getInstance(this);
        // Shows the stored balance at once. setLotOrderViewInfos or setPackOrderInfoView can later
        // replace this text.
        balanceText.setText("余额：" + settings.getRemainPrice() + settings.getRemainUnit());
        presenter.initIntent();
        presenter.initTrackId();
        // parses the intent's recharge extras
        presenter.showLoading();
        // loads the list: the intent's, else the server's
        presenter.payOrder("", "", 0);
    }

    @Override
    public void setListener() {
        payText.setOnClickListener(this);
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == payText) {
            // With no amount selected (for example, when the list is empty), a tap only shows a
            // toast.
            if (selectedMoney == null) {
                ToastUtils.show("请选择充值金额");
                return;
            }
            buttonRecharge(selectedMoney);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not close the page by itself. It only
        // passes the cancel message to the presenter's closeRecharge.
        presenter.closeRecharge("取消充值");
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    // ---- the list ----

    @Override
    public void setRechargeList(RechargeListBeanInfo data) {
        moneyList.clear();
        payWayList.clear();
        // A null list in the data leaves the matching list empty; the old entries are cleared in
        // every case.
        if (data.moneyList != null) {
            moneyList.addAll(data.moneyList);
        }
        if (data.rechargeBeanList != null) {
            payWayList.addAll(data.rechargeBeanList);
        }
        // The first entry of each list becomes the selection, or null when that list is empty.
        selectedMoney = moneyList.isEmpty() ? null : moneyList.get(0);
        selectedPayWay = payWayList.isEmpty() ? null : payWayList.get(0);
        bindMoneyViews();
        bindPayWayViews();
    }

    private void bindMoneyViews() {
        moneyLayout.removeAllViews();
        for (final RechargeMoneyBean bean : moneyList) {
            // The selection is compared by identity, so the highlighted row is the exact object
            // held in selectedMoney.
            TextView item = itemView(bean.getName() + (TextUtils.isEmpty(bean.getSubTitle()) ? "" : "  " + bean.getSubTitle()),
                    bean == selectedMoney);
            item.setTag(bean);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    referenceSelectMoneyView(bean);
                }
            });
            // Amount rows stack at full width, 48dp high. Pay-way rows, by contrast, share the
            // width equally with weight 1.
            moneyLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(this, 48)));
        }
    }

    private void bindPayWayViews() {
        payWayLayout.removeAllViews();
        for (final RechargeListBean bean : payWayList) {
            TextView item = itemView(bean.getName(), bean == selectedPayWay);
            item.setTag(bean);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    referenceSelectPaywayView(bean);
                }
            });
            payWayLayout.addView(item, new LinearLayout.LayoutParams(0, DensityUtils.dip2px(this, 48), 1));
        }
    }

    private TextView itemView(String text, boolean selected) {
        TextView item = new TextView(this);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(DensityUtils.dip2px(this, 12), 0, 0, 0);
        item.setText(text);
        // Selected rows get the accent colour and the selected state. Every selection change
        // rebuilds all rows instead of recolouring a single one.
        item.setTextColor(selected ? Color.parseColor("#33CC88") : Color.parseColor("#333333"));
        item.setSelected(selected);
        return item;
    }

    @Override
    public void referenceSelectMoneyView(RechargeMoneyBean moneyBean) {
        selectedMoney = moneyBean;
        bindMoneyViews();
    }

    @Override
    public void referenceSelectVip(RechargeMoneyBean moneyBean) {
        // A VIP amount is selected and highlighted the same way as any other amount.
        referenceSelectMoneyView(moneyBean);
    }

    @Override
    public void referenceSelectPaywayView(RechargeListBean payWay) {
        selectedPayWay = payWay;
        bindPayWayViews();
    }

    @Override
    public void intentToTwoLevelPage(RechargeListBean recharge) {
        // this build has no second pay-way page: the way is picked here
        referenceSelectPaywayView(recharge);
    }

    @Override
    public void removeMoneyBean(RechargeMoneyBean moneyBean) {
        // If the removed amount was the selected one, the first remaining amount takes its place,
        // or nothing when the list is now empty.
        moneyList.remove(moneyBean);
        if (selectedMoney == moneyBean) {
            selectedMoney = moneyList.isEmpty() ? null : moneyList.get(0);
        }
        bindMoneyViews();
    }

    @Override
    public void buttonRecharge(RechargeMoneyBean rechargeMoneyBean) {
        // the amount is paid the way that is picked
        if (selectedPayWay != null && !rechargeMoneyBean.isSuperVip()) {
            // The pay way's type is written into the amount bean itself and stays on that bean
            // afterwards. Super-VIP amounts keep their own type, and with no pay way selected the
            // type is left unchanged.
            rechargeMoneyBean.type = selectedPayWay.getType();
        }
        // The presenter pays the bean as it now stands, type included.
        presenter.buttonRecharge(rechargeMoneyBean);
    }

    @Override
    public RechargeMoneyBean checkCustomMoneyExit(int customMoney) {
        for (RechargeMoneyBean bean : moneyList) {
            // Returns the first custom amount in list order whose value equals customMoney, or
            // null when there is none.
            if (bean.isCustomMoneyType() && bean.getCustomMoney() == customMoney) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public RechargeMoneyBean getSelectMoneyBean() {
        return selectedMoney;
    }

    @Override
    public String getSelectedPayWayId() {
        // Returns an empty string, not null, when no pay way is selected.
        return selectedPayWay == null ? "" : selectedPayWay.id;
    }

    @Override
    public String getSelectCouponId() {
        // The coupon choice lives on the presenter; this page only reads it and gives an empty
        // string when none is set.
        return presenter.selectedCouponId == null ? "" : presenter.selectedCouponId;
    }

    @Override
    public String getLogCouponStatus() {
        // Returns "1" when a coupon id is set and "0" otherwise, including the empty default.
        return TextUtils.isEmpty(getSelectCouponId()) ? "0" : "1";
    }

    @Override
    public boolean showMoneyCouponTip() {
        // This page never shows coupon tips for an amount or in general.
        return false;
    }

    @Override
    public boolean showCouponTip() {
        return false;
    }

    @Override
    public void referenceCouponView(RechargeMoneyBean rechargeMoneyBean) {
    }

    @Override
    public void setPayInfoSaveMoney(RechargeMoneyBean moneyInfo) {
    }

    @Override
    public void referencePay() {
        payText.setEnabled(selectedMoney != null);
    }

    @Override
    public void saveAutoOrderSetting() {
    }

    @Override
    public void setInfoViewStatus(int showType) {
        // Only showType 0 shows the balance line; any other value hides it.
        balanceText.setVisibility(showType == 0 ? View.VISIBLE : View.GONE);
    }

    // ---- what the page was opened for ----

    @Override
    public void setVipOpenTopInfo(VipOpenListBeanInfo.VipOpenListBean vipBean) {
        titleView.setTitle("开通会员");
    }

    @Override
    public void setLotOrderViewInfos(String[] temp) {
        if (temp != null && temp.length > 0) {
            // Joins the parts with two spaces into the balance line; for example, {"a","b"} gives
            // "a  b". A null or empty array keeps the old text.
            balanceText.setText(TextUtils.join("  ", temp));
        }
    }

    @Override
    public void setPackOrderInfoView(String packPrice, String discountInfo, String packName, String orderId) {
        // Replaces the balance line with the pack's name, price and discount, separated by two
        // spaces; orderId is not shown.
        balanceText.setText(packName + "  " + packPrice + "  " + discountInfo);
    }

    @Override
    public int getRechargeLotteryType() {
        return 0;
    }

    @Override
    public void setLotteryTitle(String activityName) {
        titleView.setTitle(activityName);
    }

    @Override
    public void setLotteryOrderInfo(HashMap<String, String> lotteryInfo) {
    }

    @Override
    public void lotteryFailed() {
        // Any lottery failure only shows an ended-activity toast and leaves the page open.
        ToastUtils.show("活动已结束");
    }

    @Override
    public void setRequestDataSuccess() {
        netErrorText.setVisibility(View.GONE);
    }

    @Override
    public void setNetErrorShow() {
        netErrorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void addFreeBookToShelf() {
    }

    // ---- leaving ----

    @Override
    public void closedCurrentPage() {
        finish();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void finishActivityNoAnim() {
        // Closes the page like finishActivity, but through finishNoAnim.
        finishNoAnim();
    }

    @Override
    public IssActivity getHostActivity() {
        return this;
    }

    @Override
    public String getTagName() {
        return "RechargeListActivity";
    }
}
