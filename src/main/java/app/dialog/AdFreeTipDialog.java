package app.dialog;

import android.app.Activity;

import com.tormedex.dialog.ShelfCommonDialog;

/**
 * Tells an ad-free user that the marketing is switched off for them.
 */
public class AdFreeTipDialog extends ShelfCommonDialog {

    public AdFreeTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        setTexts("", "", "", "知道了");
    }

    public void showTip(String tip) {
        contentView.setText(tip);
        show();
    }
}
