package app.dialog;

import android.app.Activity;
import android.view.View;

import com.tormedex.dialog.ConfirmDialogBase;

/**
 * Asks the user to turn on notifications. Type 1 is the main screen's ask (updates, sign-in
 * reminders); any other type asks for the book-update notices. The buttons go to the Callback.
 */
public class NotifyPermissionDialog extends ConfirmDialogBase {

    public interface Callback {
        void clickConfirm();

        void clickCancel();
    }

    private Callback callback;

    public NotifyPermissionDialog(Activity activity) {
        super(activity);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setText("暂不开启");
        confirmView.setText("去开启");
        setTitleText("开启通知");
    }

    public void setType(int type) {
        if (type == 1) {
            setContent("开启通知，第一时间获取签到提醒和福利活动");
        } else {
            setContent("开启通知，第一时间获取书籍更新提醒");
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirmClick() {
        dismiss();
        if (callback != null) {
            callback.clickConfirm();
        }
    }

    @Override
    public void onCancelClick() {
        dismiss();
        if (callback != null) {
            callback.clickCancel();
        }
    }
}
