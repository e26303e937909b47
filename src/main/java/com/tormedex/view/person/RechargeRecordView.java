/*
 * Displays one recharge record row. initView inflates the item layout and keeps its three text
 * views, and bind copies a NewRechargeRecordBean's description, time and amount into them. The
 * listener and data hooks are empty, so bind is the only way content reaches the row.
 */
package com.tormedex.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.NewRechargeRecordBean;

/**
 * RechargeRecordView
 */
public class RechargeRecordView extends RelativeLayout {


    public TextView timeText;
    public TextView titleText;
    public TextView contentText;

    /**
     * RechargeRecordView
     *
     * @param context context
     */
    public RechargeRecordView(Context context) {
        this(context, null);
    }

    /**
     * RechargeRecordView
     *
     * @param context  context
     * @param attrsSet attrsSet
     */
    public RechargeRecordView(Context context, AttributeSet attrsSet) {
        super(context, attrsSet);
        initView();
        initListeners();
        initData();
    }

    public final void initData() {

    }

    public final void initListeners() {


    }

    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_rechargerecord_item, this);
        contentText = (TextView) view.findViewById(R.id.textview_content);
        timeText = (TextView) view.findViewById(R.id.textView_time);
        titleText = (TextView) view.findViewById(R.id.textview_title);

    }


    /**
     * bean must be non-null; each call overwrites all three texts, so a reused row shows only the
     * latest record.
     */
    public void bind(NewRechargeRecordBean bean) {
        titleText.setText(bean.des);
        timeText.setText(bean.reTime);
        contentText.setText(bean.amount);
    }

}
