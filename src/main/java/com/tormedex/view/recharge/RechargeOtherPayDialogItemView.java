/*
 * Draws one row of the other-payment-methods dialog, 48dp high with 16dp padding on each side.
 * bind fills in the method's name, the selected marker taken from isSelected, and the logo loaded
 * through ImageLoader from the icon. bind takes the row's index and the list size so the divider
 * under the last row can be hidden.
 */
package com.tormedex.view.recharge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.recharge.RechargeListBean;

import app.helper.ImageLoader;

/**
 * 其他支付方式dialog view
 */
public class RechargeOtherPayDialogItemView extends RelativeLayout {
    public TextView nameView;
    public ImageView selectView;
    public ImageView logoView;
    public View lineView;

    public RechargeOtherPayDialogItemView(Context context) {
        this(context, null);
    }

    public RechargeOtherPayDialogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context is assigned before initView because initView inflates and converts dimensions
        // with it.
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_recharge_other_pay_dialog, this);
        int point16 = DensityUtils.dip2px(context, 16);
        setPadding(point16, 0, point16, 0);
        nameView = view.findViewById(R.id.textview_payway);
        logoView = view.findViewById(R.id.imageview_logo);
        selectView = view.findViewById(R.id.imageview_select);
        lineView = view.findViewById(R.id.imageview_line);
    }


    public Context context;

    public void bind(RechargeListBean rechargeListBean, int index, int allSize) {

        // With a null bean the row keeps whatever it showed from its previous binding.
        if (rechargeListBean == null) {
            return;
        }

        // The divider is hidden only on the last row. With allSize 3, rows 0 and 1 show it and row
        // 2 hides it. With allSize 1, index 0 matches the first branch, so the only row keeps its
        // divider.
        if (index == 0) {
            lineView.setVisibility(VISIBLE);
        } else if (index == allSize - 1) {
            lineView.setVisibility(GONE);
        } else {
            lineView.setVisibility(VISIBLE);
        }

        nameView.setText(rechargeListBean.getName());

        selectView.setSelected(rechargeListBean.isSelected);

        ImageLoader.getInstance().loadImageWithContext(context, logoView, rechargeListBean.getIcon());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 48dp; the width comes from the parent's spec.
        int point48 = DensityUtils.dip2px(context, 48);
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(point48, MeasureSpec.EXACTLY));
    }
}
