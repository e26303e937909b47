package com.tormedex.view.recharge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tormedex.bean.recharge.RechargeMoneyBean;

import app.view.RechargeView;

/**
 * The recharge amounts to choose from; each amount item implements OnSelectMoneyListener.
 */
public class RechargeSelectMoneyView extends LinearLayout {

    /**
     * An amount item: it shows its amount among its neighbours and follows the selection.
     */
    public interface OnSelectMoneyListener {

        void bindMoneyBean(RechargeMoneyBean moneyBean, int position, RechargeMoneyBean lastBean, RechargeMoneyBean followBean);

        void refreshSelectState();

        void setListUI(RechargeView listUi);
    }

    public RechargeSelectMoneyView(Context context) {
        super(context);
    }

    public RechargeSelectMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
