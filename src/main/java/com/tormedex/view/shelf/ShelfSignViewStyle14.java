/*
 * Shows a shelf operation card of fixed height with a reading-time label and a sign-status label,
 * both filled from DeviceHelper. The constructor inflates the layout, fills both labels once, and
 * routes taps on the labels to one onClick. onClick opens either the time record or the sign-in
 * page. updateSignState pushes fresh sign data into DeviceHelper but does not redraw the labels;
 * refreshTime and refreshStatus re-read DeviceHelper when called.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.BookShelfOperation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.DeviceHelper;

import app.router.ActionRouter;

public class ShelfSignViewStyle14 extends RelativeLayout implements View.OnClickListener{

    public TextView timeView;
    public TextView signStatusView;

    public ShelfSignViewStyle14(Context context) {
        this(context, null);
    }

    public ShelfSignViewStyle14(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // initView must come first, because initData and setListener both use timeView and
        // signStatusView, which initView assigns.
        initData();
        setListener();
    }

    public void updateSignState(BookShelfOperation bean, boolean isCache) {
        if (bean ==null) {
            return;
        }
        // Cached data changes nothing; only a fresh bean passes its sign state and sign_days to
        // DeviceHelper.
        if(!isCache){
            DeviceHelper.setUpdateFlagWithValue(bean.isSign(),bean.sign_days);
        }
    }

    public void refreshTime(){
        String remainMinutes = DeviceHelper.getRemainMinutes();
        timeView.setText(remainMinutes);
    }

    public void refreshStatus(){
        String platformTag = DeviceHelper.getPlatformTag(getContext());
        signStatusView.setText(platformTag);
    }

    public void initData() {
        refreshTime();
        refreshStatus();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dz_view_shelf_operation_style14, this);

        // 设置view布局参数。
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceHelper.getScreenWidth(getContext()), DensityUtils.dip2px(getContext(), 126));
        // The view sets its own LinearLayout params: full screen width and 126dp tall, converted
        // to pixels for the device density.
        setLayoutParams(layoutParams);

        timeView = findViewById(R.id.textview_time);
        signStatusView = findViewById(R.id.tv_sign_status);
        ImageView activityImage = findViewById(R.id.imageView_activity);
        RelativeLayout reReadSign = findViewById(R.id.re_read_sign);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        // The has-read label and the time label lead to the same page; any other id only reports
        // the tap to the tracker.
        if(viewId == R.id.textview_has_read || viewId == R.id.textview_time){
            ActionRouter.getInstance().openTimeRecord(getContext());
        }else if(viewId == R.id.tv_sign_status){
            ActionRouter.getInstance().openSignIn("sj", "书架", getContext());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setListener() {
        // The has-read label is found here but not kept in a field; all three labels share this
        // view's onClick.
        findViewById(R.id.textview_has_read).setOnClickListener(this);
        timeView.setOnClickListener(this);
        signStatusView.setOnClickListener(this);
    }
}
