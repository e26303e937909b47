/*
 * Shows the 64dp white bar that holds the recharge button. VersionChecker.isStyle20 chooses the
 * layout and also which view acts as the button: the text in style 20, the enclosing layout
 * otherwise. The button's background is chosen from the stored VIP flag when the view is built.
 * setPriceData writes the button label and, outside style 20, shows or hides the rights
 * description from the bean's award info. Clicks are set by callers through
 * setRechargeClickListener; the class's own onClick only records analytics.
 */
package com.tormedex.view.recharge;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.RechargeAwardInfo;
import com.tormedex.bean.recharge.RechargeMoneyBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.UserSettings;
import app.helper.VersionChecker;

import java.text.DecimalFormat;

import app.startup.AppContext2;

import app.presenter.RechargePresenter;

/**
 * 充值操作按钮的view
 */

public class RechargeOperView extends RelativeLayout implements View.OnClickListener {

    public Context context;
    public TextView rechargeText;
    public RelativeLayout rechargeLayout;
    //权益说明
    public TextView rightsDesText;

    public RechargeOperView(Context context) {
        this(context, null);
    }

    public RechargeOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initData styles the view returned by getRechargeView, so initView must run first to find
        // the layout's views.
        initView();
        initData();
        initExtras();
    }

    public final void initExtras() {

    }

    public final void initData() {
        refreshRechargeBackground();
    }

    public final void initView() {
        //设置背景色
        setBackgroundColor(Color.WHITE);
        LayoutInflater inflater = LayoutInflater.from(context);
        //设置不同的操作界面
        int layoutRes = getLayoutRes();
        View addView = inflater.inflate(layoutRes, this);

        rechargeLayout = addView.findViewById(R.id.relative_recharge);
        rechargeText = addView.findViewById(R.id.textview_common_recharge);

        rightsDesText = addView.findViewById(R.id.tv_rights_des);
    }

    private int getLayoutRes() {
        // This must agree with getRechargeView: both read the same flag, so the inflated layout
        // and the clickable view always match.
        if (VersionChecker.isStyle20()) {
            return R.layout.view_rechargeoper_style18;
        }
        return R.layout.view_rechargeoper;
    }

    private View getRechargeView() {
        if (VersionChecker.isStyle20()) {
            return rechargeText;
        }

        return rechargeLayout;
    }

    public void setRechargeClickListener(OnClickListener onClickListener) {

        //保存按钮文案

        UserSettings instance = UserSettings.getInstance();
        // Saves whatever text the button shows at the moment of the call. If this runs before
        // setPriceData, the layout's default text is what gets stored.
        String title = rechargeText.getText().toString();
        instance.setRechargeButtonName(title);

        getRechargeView().setOnClickListener(onClickListener);

    }

    /**
     * 刷新充值按钮的样式
     */
    public final void refreshRechargeBackground() {
        // A stored VIP value of 1 selects the VIP button selector; any other value selects the
        // non-VIP one.
        int vipCell = UserSettings.init(AppContext2.getContext()).getIntValue("dz.sp.is.vip");
        if (vipCell == 1) {
            //VIP用户
            getRechargeView().setBackgroundResource(R.drawable.selector_now_chongzhi_vip);
        } else {
            getRechargeView().setBackgroundResource(R.drawable.selector_now_chongzhi_unvip);
        }
    }

    /**
     * 刷新价格。 并显示到充值按钮上。
     */
    public void setPriceData(double money, RechargeMoneyBean moneyBean) {
        if (VersionChecker.isStyle20()) {
            rechargeText.setText(buildRechargeLabel(money, moneyBean));
        } else {
            // The outside-style-20 label always has two decimals, so a money value of 12.5 becomes
            // "立即充值12.50元".
            DecimalFormat df = new DecimalFormat("0.00");
            rechargeText.setText("立即充值" + df.format(money) + "元");
        }

        if (rightsDesText != null && !VersionChecker.isStyle20()) {
            // On this path moneyBean is dereferenced without a check, so it must be non-null
            // whenever the layout has tv_rights_des.
            RechargeAwardInfo rechargeAwardInfo = moneyBean.rechargeAwardInfo;
            if (rechargeAwardInfo != null && !TextUtils.isEmpty(rechargeAwardInfo.giveDesc)) {
                rightsDesText.setText(moneyBean.rechargeAwardInfo.giveDesc);
                rightsDesText.setVisibility(VISIBLE);
            } else {
                rightsDesText.setVisibility(GONE);
            }
        }
    }

    /**
     * 创建一个 充值按钮文案
     *
     * @param money
     * @param moneyBean
     * @return
     */
    public String buildRechargeLabel(double money, RechargeMoneyBean moneyBean) {

        // With no bean, the label is the plain "pay now" string. Otherwise super-VIP beans get the
        // pay-now string and other beans get the recharge string. In style 20 a bracketed suffix
        // is added using String.valueOf(money), so 30.0 appears as "30.0", not "30.00".
        if (moneyBean != null) {
            String vipdkjeStr = "";
            if (VersionChecker.isStyle20()) {
                vipdkjeStr = "(" + String.format(context.getString(R.string.str_vip_dkkd), String.valueOf(money)) + ")";

            }

            if (moneyBean.isSuperVip()) {
                return getContext().getResources().getString(R.string.str_pay_now) + vipdkjeStr;
            } else {
                return getContext().getResources().getString(R.string.str_recharge_lk) + vipdkjeStr;
            }
        } else {
            return getContext().getResources().getString(R.string.str_pay_now);
        }

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        // The bar's height is fixed at 64dp converted to pixels.
        height = DensityUtils.dip2px(context, 64);

        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setPresenter(RechargePresenter presenter) {
    }
}
