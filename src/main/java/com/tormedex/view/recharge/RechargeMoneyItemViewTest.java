/*
 * Displays one selectable recharge amount, a fixed 78dp-high row, and passes its clicks and
 * countdown expiry to the RechargeView given through setListUI. bindMoneyBean fills the name,
 * subtitle and discount tag. It shows a countdown only when the bean's limit_time lies more than 0
 * and at most 864000 seconds after now. Otherwise it stops and hides the countdown. The behaviour
 * depends on mode: mode 0 (list) selects the tapped item through listUi, while any other mode
 * starts a recharge for the bean directly. The dialog-mode click path and the countdown callback
 * use listUi without a null check, so setListUI must be called before the view is shown.
 */
package com.tormedex.view.recharge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.recharge.RechargeMoneyBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.UserSettings;

import app.view.RechargeView;

/**
 * 支付金额选项控件
 */
public class RechargeMoneyItemViewTest extends RelativeLayout implements RechargeSelectMoneyView.OnSelectMoneyListener {

    public TextView nameView;
    public TextView subTitleView;
    public RechargeLimitTimeTextView limitTimeView;//限时购View

    public Context context;
    public RechargeMoneyBean moneyBean;

    //模式 （0 列表中状态，1 支付dialog中状态）
    public int mode;
    public RechargeView listUi;

    public TextView discountView;
    public RelativeLayout rootLayout;


    /**
     * Clicks that come within 200 ms of the previous one are ignored. This field is updated even
     * for ignored clicks, so taps at 1000, 1150 and 1300 ms run only the first handler.
     */
    public long lastClickTime = 0;

    public RechargeMoneyItemViewTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        loadVipState();
        initListeners();
    }

    public final void loadVipState() {
        UserSettings sp = UserSettings.init(context);
        sp.getIntValue("dz.sp.is.vip");
    }

    public final void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_recharge_money_itemview_test, this);
        int height;

        // The row height is 78dp converted to pixels for the current density, and the width fills
        // the parent.
        height = DensityUtils.dip2px(getContext(), 78);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        rootLayout = this;

        nameView = view.findViewById(R.id.textview_je);
        subTitleView = view.findViewById(R.id.textview_kd);
        limitTimeView = view.findViewById(R.id.textview_limittime);
        TextView desView = view.findViewById(R.id.textview_des);

        discountView = view.findViewById(R.id.viewjb);
    }

    public final void initListeners() {

        setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 200) {
                    if (mode == 0) {
                        //点击列表模式

                        if (moneyBean != null && moneyBean.isSelected) {
                            //如果已经选择了，直接跳过
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            // This early return skips the lastClickTime update below, so a tap on
                            // an already selected item does not start the 200 ms window.
                            return;
                        }
                        //未选择
                        if (listUi != null) {
                            // Asks the list to make this bean the selected amount; the list then
                            // refreshes the items, which is not handled here.
                            listUi.referenceSelectMoneyView(moneyBean);
                        }
                    } else {
                        //支付弹出框模式
                        if (moneyBean != null) {
                            // In dialog mode a tap goes straight to the recharge call for this
                            // bean, with no selection step.
                            listUi.buttonRecharge(moneyBean);
                        }
                    }
                }
                lastClickTime = currentTime;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        limitTimeView.setCountDownListener(new RechargeLimitTimeTextView.CountDownListener() {

            @Override
            public void onCountDown() {
                // When the countdown reaches its end, the bean is removed from the list shown by
                // listUi.
                listUi.removeMoneyBean(moneyBean);
            }
        });

    }

    /**
     * @param moneyBean  金额数据
     * @param position   位置
     * @param lastBean   上一个
     * @param followBean 下一个
     */
    @Override
    public void bindMoneyBean(RechargeMoneyBean moneyBean, int position,
                              RechargeMoneyBean lastBean,
                              RechargeMoneyBean followBean) {
        // The bean is kept for later clicks, the countdown callback and refreshSelectState.
        // position, lastBean and followBean are used only to check whether the paired neighbour
        // has a countdown.
        this.moneyBean = moneyBean;

        nameView.setText(moneyBean.getName());
        subTitleView.setText(moneyBean.getSubTitle());

        if (!TextUtils.isEmpty(moneyBean.getDiscount())) {
            discountView.setText(moneyBean.getDiscount());
            if (discountView.getVisibility() != VISIBLE) {
                discountView.setVisibility(VISIBLE);
            }
        } else {
            if (discountView.getVisibility() != GONE) {
                discountView.setVisibility(GONE);
            }
        }

        // Copies the super-VIP detail and the name text just displayed into the bean's pay_mx
        // fields, so these fields always reflect the last binding.
        moneyBean.pay_mxtitletips = moneyBean.getSvipDetail();
        moneyBean.pay_mxpricetips = nameView.getText().toString();

        //设置限时，剩余秒数
        long limitTime = moneyBean.getLimit_time() - System.currentTimeMillis() / 1000;

        //剩余时间在10天（864000秒）以内才显示限时
        if (limitTime <= 0 || limitTime > 864000L) {
            //没有限时
            setPadding(0, 0, 0, 0);

            // This is the no-countdown case. For example, a limit_time 900000 s after now exceeds
            // 864000, and one already in the past gives a value of 0 or less, so any running
            // countdown is stopped.
            limitTimeView.stopCountDown();
            boolean lastLimit = false;
            boolean followLimit = false;

            // Even positions check the following bean and odd positions check the previous one,
            // using the same 1 to 864000 s window as this bean.
            if (position % 2 == 0) {
                //判断下一个
                if (followBean != null) {
                    long fLimitTime = followBean.getLimit_time() - System.currentTimeMillis() / 1000;
                    if (fLimitTime > 0 && fLimitTime <= 864000L) {
                        followLimit = true;
                    }
                }
            } else {
                if (lastBean != null) {
                    long bLimitTime = lastBean.getLimit_time() - System.currentTimeMillis() / 1000;
                    if (bLimitTime > 0 && bLimitTime <= 864000L) {
                        lastLimit = true;
                    }
                }
            }


            // Both branches leave the countdown INVISIBLE rather than GONE, so the row keeps the
            // countdown's layout space.
            if (lastLimit || followLimit) {
                if (limitTimeView.getVisibility() != INVISIBLE) {
                    limitTimeView.setVisibility(INVISIBLE);
                }
            } else {
                limitTimeView.setVisibility(INVISIBLE);
            }

            if (mode == 0) {
                // In list mode a non-zero backgroudRes replaces the row background; a value of 0
                // keeps the current one.
                int backgroudResId = moneyBean.backgroudRes;
                if (backgroudResId != 0) {
                    rootLayout.setBackgroundResource(backgroudResId);
                }
            }
        } else {


            if (mode == 0) {
                int backgroudResId = moneyBean.backgroudRes;
                if (backgroudResId != 0) {
                    rootLayout.setBackgroundResource(backgroudResId);
                }
            }
            // This is the countdown case. For example, a limit_time 90000 s after now falls within
            // the window, so the countdown starts with 90000 seconds.
            limitTimeView.startCountDown(limitTime);
            if (limitTimeView.getVisibility() != VISIBLE) {
                limitTimeView.setVisibility(VISIBLE);
            }
        }
        if (mode == 0) {
            // rootLayout is this view, so these two calls set the same view; the countdown also
            // takes the selected state so it can change its look.
            rootLayout.setSelected(moneyBean.isSelected);
            setSelected(moneyBean.isSelected);

            limitTimeView.setSelected(moneyBean.isSelected);
        }


    }

    @Override
    public void refreshSelectState() {
        // refreshSelectState re-applies the bean's isSelected after a selection change without
        // rebinding. The countdown is updated only while it is visible.
        if (rootLayout != null && moneyBean != null) {
            setSelected(moneyBean.isSelected);
            rootLayout.setSelected(moneyBean.isSelected);
            if (limitTimeView != null && limitTimeView.getVisibility() == VISIBLE) {
                limitTimeView.setSelected(moneyBean.isSelected);
            }

        }
    }

    /**
     * @param listUi 设置listUi
     */
    @Override
    public void setListUI(RechargeView listUi) {
        this.listUi = listUi;
    }

}
