/*
 * Shows one privacy or permission row: a title, a description and an optional divider taken from
 * XML attributes, plus an on/off status label. Tapping the arrow or the status label opens the
 * system app-details settings page for this package. Tapping anywhere else on the row opens
 * CenterDetailActivity with the stored privacy URL, extended with app name, company and timestamp
 * parameters. Setup runs initView before applyAttributes, because the attributes are written into
 * views that initView looks up. Taps within 500 ms of the last detail-page open are ignored.
 */
package com.tormedex.view.person;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.CenterDetailActivity;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.AppInfo;
import app.helper.DeviceHelper;
import app.helper.UserSettings;

import java.net.URLEncoder;

import app.helper.UrlUtils;

import app.startup.AppContext2;

import app.helper.ToastUtils;

public class PersonYsView extends RelativeLayout implements View.OnClickListener {

    public TextView operText;
    public TextView titleText;
    public TextView descText;
    public View lineView;
    public long lastClickTime;
    public Context context;

    /**
     * PersonYsView
     *
     * @param context context
     */
    public PersonYsView(Context context) {
        this(context, null);
    }

    /**
     * PersonYsView
     *
     * @param context context
     * @param attrs   attrs
     */
    public PersonYsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        applyAttributes(attrs);
        initData();
    }

    public final void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Reads styleable index 2 as the title, 0 as the description and 1 as the divider
            // flag, which defaults to visible; with null attrs the views keep their layout text.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.ishugui.R.styleable.PersonYsView, 0, 0);
            if (typedArray != null) {
                String title = typedArray.getString(2);
                titleText.setText(title);
                String desc = typedArray.getString(0);
                descText.setText(desc);
                boolean lineVisible = typedArray.getBoolean(1, true);
                if (lineVisible) {
                    lineView.setVisibility(VISIBLE);
                } else {
                    lineView.setVisibility(GONE);
                }
                typedArray.recycle();
            }
        }
    }

    public final void initData() {
    }

    /**
     * setOperTextStatus
     *
     * @param isOpen isOpen
     */
    public void setOperTextStatus(boolean isOpen) {
        // The selected state lets the label's selector look different for on and off.
        if (isOpen) {
            operText.setText("已开启");
            operText.setSelected(true);
        } else {
            operText.setText("未开启");
            operText.setSelected(false);
        }
    }

    public final void initView() {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.view_personys, this);
        operText = (TextView) view.findViewById(R.id.textview_oper);
        titleText = (TextView) view.findViewById(R.id.textview_title);
        descText = (TextView) view.findViewById(R.id.textview_desc);
        lineView = view.findViewById(R.id.imageview_line);
        // The arrow, the status label and the row itself all share this listener; onClick tells
        // them apart by id, and any other id falls to default.
        view.findViewById(R.id.imageview_jiantou).setOnClickListener(this);
        operText.setOnClickListener(this);
        setOnClickListener(this);
    }

    public final void openAppSettings() {
        String packageName = DeviceHelper.getPackageName(context);
        // The package: URI points the settings screen at this app's own details page.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(packageUri);
        // startActivity can throw, for example when no activity handles the intent; onClick
        // catches this and shows a toast.
        context.startActivity(intent);

    }

    /**
     * 跳转到详情页面
     */
    public final void openDetailPage() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CenterDetailActivity.class);
        String fileUrl = UserSettings.getInstance(AppContext2.getAppContext()).getPrivacyUrl();
        String fileTitle = "隐私策略";
        try {
            // Each value is URL-encoded as UTF-8 before UrlUtils adds it; if any step throws, the
            // URL keeps the parameters added so far and the page still opens.
            fileUrl = UrlUtils.putUrlValue(fileUrl, "appname", URLEncoder.encode(AppContext2.getAppName(context), "utf-8"));
            fileUrl = UrlUtils.putUrlValue(fileUrl, "company", URLEncoder.encode(AppInfo.getCompany(context), "utf-8"));
            fileUrl = UrlUtils.putUrlValue(fileUrl, "companyl", URLEncoder.encode(AppInfo.getCompanyLegal(context), "utf-8"));
            // The current time is added as a parameter, so every opened URL differs.
            fileUrl = UrlUtils.putUrlValue(fileUrl, "time", "" + System.currentTimeMillis());
        } catch (Exception e) {
            ALog.I(e);
        }
        intent.putExtra("url", fileUrl);
        intent.putExtra("notiTitle", fileTitle);
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long currentClickTIme = System.currentTimeMillis();

        // A tap within 500 ms of the last detail-page open is only tracked, not acted on.
        if (currentClickTIme - lastClickTime < 500) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        switch (v.getId()) {
            // No break here: the arrow falls through to the status label case, so both open system
            // settings.
            case R.id.imageview_jiantou:

            case R.id.textview_oper:
                try {
                    openAppSettings();
                } catch (Exception e) {
                    ToastUtils.show("跳转权限页面失败，请稍候重试");
                }
                // opening the settings page does not update the click time
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            default:
                // Any tap other than the arrow or the label, including one on the row itself,
                // opens the privacy detail page.
                openDetailPage();
                break;
        }
        lastClickTime = currentClickTIme;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
