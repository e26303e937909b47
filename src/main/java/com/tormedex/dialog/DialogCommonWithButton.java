package com.tormedex.dialog;

import android.app.Activity;
import android.view.View;

import app.router.AppActions;

/**
 * A two-button dialog of the given kind.
 * <ul>
 * <li>{@link #TYPE_EXIT_RECOMMEND}: leaving the app with an empty shelf; cancel leaves, confirm
 * stays.</li>
 * <li>{@link #TYPE_ACCOUNT_CONFLICT}: the signed-in account is not the one on this device; the
 * buttons go to the CheckListener.</li>
 * </ul>
 */
public class DialogCommonWithButton extends ConfirmDialogBase {

    public static final int TYPE_EXIT_RECOMMEND = 3;
    public static final int TYPE_ACCOUNT_CONFLICT = 8;

    private final Activity activity;
    private final int type;
    private CustomDialogNew.CheckListener checkListener;

    public DialogCommonWithButton(Activity activity, int type) {
        super(activity);
        this.activity = activity;
        this.type = type;
        cancelView.setVisibility(View.VISIBLE);
        if (type == TYPE_EXIT_RECOMMEND) {
            setTitleText("书架上还没有书");
            setContent("书城里有很多好书，再看看吧");
            cancelView.setText("退出");
            confirmView.setText("再看看");
        }
    }

    /**
     * Asks whether to sign in to the other account, and shows the dialog.
     */
    public void showAcountLoginRemind(String userId) {
        setCancelable(false);
        setTitleText("帐号提示");
        setContent("该帐号(ID:" + userId + ")与当前设备上的帐号不同，登录后将切换到该帐号，是否继续？");
        cancelView.setText("取消");
        confirmView.setText("继续登录");
        show();
    }

    public void setCheckListener(CustomDialogNew.CheckListener listener) {
        checkListener = listener;
    }

    @Override
    public void onCancelClick() {
        dismiss();
        if (checkListener != null) {
            checkListener.clickCancel();
        } else if (type == TYPE_EXIT_RECOMMEND) {
            AppActions.exitApp(activity, true);
        }
    }

    @Override
    public void onConfirmClick() {
        dismiss();
        if (checkListener != null) {
            checkListener.clickConfirm();
        }
    }
}
