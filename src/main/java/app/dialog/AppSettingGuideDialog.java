/*
 * Shows a dialog that sends the user to this app's system details settings screen, with title and
 * tip text picked by a permission code. The view fields are assigned only in initView, so
 * setGuideContent and setListener rely on it having run. The settings button opens the settings
 * screen and then dismisses; the refuse button dismisses and then calls the optional
 * RefuseListener.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AppSettingGuideDialog extends AbsDialog implements View.OnClickListener {

    public View setButton;
    public View refuseButton;
    public TextView titleText;
    public TextView tipsText;
    public final Activity activity;

    public RefuseListener refuseListener;

    public AppSettingGuideDialog(Activity activity) {
        super(activity, R.style.dialog_normal_dim_amount_7);
        setContentView(R.layout.dialog_app_setting_guide);
        this.activity=activity;
    }

    public void setRefuseListener(RefuseListener refuseListener) {
        this.refuseListener = refuseListener;
    }

    /**
     * Code 100 selects the step strings; every other value, including 0 or a negative code,
     * selects the file strings. Calling this before initView has assigned titleText and tipsText
     * would hit null fields.
     */
    public void setGuideContent(int permissionCode){
        if(permissionCode==100){
            titleText.setText(R.string.app_set_guide_title_step);
            tipsText.setText(R.string.app_set_guide_step3_step);
        }else{
            titleText.setText(R.string.app_set_guide_title_file);
            tipsText.setText(R.string.app_set_guide_step3_file);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setButton = findViewById(R.id.btn_to_set);
        refuseButton = findViewById(R.id.btn_refuse);
        titleText = findViewById(com.dzpay.R.id.tv_title);
        tipsText = findViewById(R.id.tv_tips3);
    }

    @Override
    public void setListener() {
        setButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_to_set) {
            //打开手机的应用设置
            openAppSettings();
            dismiss();
        } else if (v.getId() == R.id.btn_refuse) {
            // The dialog is dismissed before the callback runs. The listener is called only from
            // the refuse button, never after the settings button.
            dismiss();
            if(refuseListener!=null){
                refuseListener.onRefuse();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 打开APP设置
     */
    public final void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The URI has the form package:<this app's package name>, which selects this app's
            // details page. Any exception from starting the activity is caught and printed, so
            // onClick still dismisses the dialog.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface RefuseListener {
        void onRefuse();
    }
}
