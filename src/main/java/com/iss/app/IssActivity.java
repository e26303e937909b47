package com.iss.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dz.lib.utils.permission.PermissionHost;
import com.dz.lib.utils.permission.PermissionUtils;
import com.gyf.barlibrary.ImmersionBar;

import app.base.BaseView;
import app.startup.AppContext2;

/**
 * Base of the app's activities. setContentView(int) runs initView, initData and setListener in
 * that order; the wait dialog, short messages, page ids for the logs, the status bar helper and
 * the permission answers live here.
 */
public abstract class IssActivity extends FragmentActivity implements BaseView, PermissionHost {
    private LoadingDialog loadingDialog;
    private ImmersionBar immersionBar;

    /**
     * Plays the screen-opening animation after an activity was started from the given context.
     */
    public static void showActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Plays the animation of a screen coming up from below.
     */
    public static void showActivityFromDown(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void setListener();

    @Override
    public abstract String getTagName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        dissMissDialog();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The activity itself, for the view interfaces that ask their host for it.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    public Activity getPermissionActivity() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        new PermissionUtils().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Night mode in its plainest form: the screen under a dim veil while it is on. Taken when the
     * screen comes up and when the mode changes (app.startup.ActivityTracker); a screen with night
     * colours of its own overrides it.
     */
    public void applyNightMode() {
        getWindow().getDecorView().setForeground(AppContext2.isNightMode() ? new ColorDrawable(0x80000000) : null);
    }

    public ImmersionBar getImmersionBar() {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        return immersionBar;
    }

    // ---- page ids for the logs ----

    public String getPI() {
        return getTagName();
    }

    public String getPS() {
        return "";
    }

    public String getWebId() {
        return "";
    }

    public String getWebInfo() {
        return "";
    }

    public String getWebType() {
        return "";
    }

    // ---- finishing ----

    public void finishNoAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    public void finshNoSystemAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    // ---- wait dialog and messages ----

    @Override
    public void showDialog() {
        showDialogByType(2, null);
    }

    @Override
    public void showDialog(String message) {
        showDialogByType(2, message);
    }

    @Override
    public void showDialogByType(int type) {
        showDialogByType(type, null);
    }

    @Override
    public void showDialogByType(int type, final String message) {
        // also asked from a loading thread (RechargePresenter.loadBatchDialog): the dialog shows on the main thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(IssActivity.this);
                }
                loadingDialog.setMessage(message);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    @Override
    public void dissMissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    @Override
    public void showMessage(String message) {
        if (message != null && message.length() > 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The wait dialog of the screens: a spinner with an optional line of text, built in code.
     */
    static class LoadingDialog extends Dialog {
        private final TextView messageView;

        LoadingDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            int padding = dp(context, 20);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(dp(context, 8));
            layout.setBackground(background);
            layout.addView(new ProgressBar(context));
            messageView = new TextView(context);
            messageView.setTextColor(Color.WHITE);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageView.setPadding(0, dp(context, 10), 0, 0);
            layout.addView(messageView);
            setContentView(layout);
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            setCanceledOnTouchOutside(false);
        }

        void setMessage(String message) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }

        private static int dp(Context context, int dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
