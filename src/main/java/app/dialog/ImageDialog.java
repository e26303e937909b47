/*
 * Shows a dialog with a title, a remotely loaded cover image and two buttons, and passes the
 * outcome to an OcpcConfirmListener. After setConfirmListener, a caller invokes showWithImage.
 * That call sets the title, starts the image load with a placeholder, shows the dialog and logs an
 * exposure under a fixed id. Cancel, confirm and the back key each end in a listener call.
 */
package app.dialog;

import analytics.StatisticsManager;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.helper.ImageLoader;
import com.dianzhong.bmsy01.R;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ImageDialog extends AbsDialog implements View.OnClickListener {

    public Button cancelButton;
    public Button confirmButton;
    public TextView titleText;
    public ImageView coverImage;
    public OcpcConfirmListener listener;

    public interface OcpcConfirmListener {
        void clickConfirm(Object o);

        void clickCancel();
    }

    public ImageDialog(Activity activity) {
        super(activity, R.style.dialog_normal);
        setContentView(R.layout.dialog_dialog);
        setProperty(1, 1);
    }

    public void setConfirmListener(OcpcConfirmListener listener) {
        this.listener = listener;
    }

    public void showWithImage(String title, String imageUrl) {
        titleText.setText(title);
        // The placeholder drawable fills the view until the load completes, so the dialog is shown
        // at once rather than after the download.
        ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), coverImage, imageUrl, R.drawable.aa_default_icon);
        this.show();
        //曝光上报
        StatisticsManager.getInstance().logExpose("dialog_expo", "", "13", "", "DialogWithOCPC", "", null);
    }

    @Override
    public void initData() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        confirmButton = (Button) findViewById(R.id.button_click);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        titleText = (TextView) findViewById(R.id.tips_title);
        coverImage = (ImageView) findViewById(R.id.imageView_cover);
    }

    @Override
    public void onBackPressed() {
        // Back is handled as a cancel: the base class closes the dialog, then the listener gets
        // clickCancel. A listener must therefore be set before the user can back out of the
        // dialog.
        super.onBackPressed();
        listener.clickCancel();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Taps log no click event here beyond the auto-track call below, and each button calls the
        // listener before it dismisses the dialog.
        switch (v.getId()) {
            case R.id.button_cancel:
                listener.clickCancel();
                dismiss();
                break;
            case R.id.button_click:
                listener.clickConfirm("");
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setListener() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
