/*
 * Guides the user through two setup steps, enabling notifications and adding a home-screen widget,
 * in a bottom-anchored DialogFragment that mirrors the real system state. onCreateView binds the
 * views and builds two looping tap-hint animations, and onViewCreated styles the window. Every
 * onResume runs refreshState, which reads both states and updates icons, button texts and the
 * remaining-step count. It also animates a hint hand on the first unfinished step only, so coming
 * back from a settings screen refreshes the dialog. Taps open notification settings or a widget
 * pin request and tell the SignAwardListener when the user is sent elsewhere.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.dialog.CustomDialogNew;
import com.tormedex.event.EventBusUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import analytics.EventTracker;

import app.helper.AnimationUtils;
import app.helper.AppWidgetHelper;
import app.helper.DeviceHelper;
import app.helper.NotificationSettingsOpener;

import app.startup.AppContext2;

import permission.PermissionSettingsHelper;
import permission.WidgetStateHelper;

import app.helper.ResourceColors;

import app.helper.ToastUtils;

public class SignAwardSetDialog extends DialogFragment implements View.OnClickListener {
    /**
     * 通知状态
     **/
    public ImageView stepOneImage;
    /**
     * 添加小部件状态
     **/
    public ImageView stepTwoImage;
    /**
     * 动画-1
     **/
    public ImageView animHand1;
    /**
     * 动画-2
     **/
    public ImageView animHand2;
    public ImageView closeButton;
    public TextView openNotifyText;
    public TextView openWidgetText;
    public TextView stepCountText;

    /**
     * 权限弹窗
     **/
    public CustomDialogNew permissionDialog;

    /**
     * Each set loops by restarting itself in its end listener until cancel() is called.
     */
    public AnimatorSet handAnimator1;
    public AnimatorSet handAnimator2;

    /**
     * Captured from the inflated view in onCreateView. Color lookups and setupWindow use it, and
     * addAppWidget does nothing while it is null.
     */
    public Context context;

    /**
     * Time of the last accepted click, in milliseconds; onClick uses it to ignore taps less than
     * 500 ms apart.
     */
    public long lastClickTime;
    public SignAwardListener listener;

    public void setListener(SignAwardListener listener) {
        this.listener = listener;
    }

    /**
     * 通知开关打开时上报
     */
    public final void reportNotifyEnabled() {
        // Runs on every onResume, so the event and the log entry are sent each time the dialog
        // resumes with notifications enabled, not only when the setting changes.
        boolean notifyEnabled = NotificationManagerCompat.from(AppContext2.getContext()).areNotificationsEnabled();
        if (notifyEnabled) {
            EventBusUtils.sendMessage(410036, null, null);
            EventTracker.logNotifyEnabled("1");
        }
    }

    /**
     * @return 是否可添加桌面小部件
     */
    public final boolean isWidgetStateUnknown() {
        // Returns true for pin states 0 and 1 only. tryAddWidget then requests the pin directly;
        // any other value leads to the permission guide dialog instead.
        final int widgetPinState = WidgetStateHelper.getPinState(getContext());
        return widgetPinState == 1 || widgetPinState == 0;
    }

    /**
     * Creates a new instance on each call and shows it through showIfNotShowing; the returned
     * dialog lets the caller attach a listener.
     */
    public static SignAwardSetDialog showDialog(FragmentManager fm) {
        SignAwardSetDialog dialog = new SignAwardSetDialog();
        dialog.showIfNotShowing(fm);
        return dialog;
    }

    public final void initViews(View rootView) {
        closeButton = rootView.findViewById(R.id.iv_close);
        stepOneImage = rootView.findViewById(R.id.iv_step1);
        stepTwoImage = rootView.findViewById(R.id.iv_step2);
        animHand1 = rootView.findViewById(R.id.iv_anim_hand1);
        animHand2 = rootView.findViewById(R.id.iv_anim_hand2);
        openNotifyText = rootView.findViewById(R.id.tv_open_notify);
        openWidgetText = rootView.findViewById(R.id.tv_open_app_widget);
        stepCountText = rootView.findViewById(R.id.tv_step_count);
        closeButton.setOnClickListener(this);
        openNotifyText.setOnClickListener(this);
        openWidgetText.setOnClickListener(this);
        // The animators are built here, before refreshState first runs in onResume, because
        // updateHand1 and updateHand2 start or cancel them without null checks.
        initHandAnimations();
    }

    public final void initHandAnimations() {
        handAnimator1 = AnimationUtils.createTapAnimator(animHand1);
        handAnimator1.addListener(new AnimatorListenerAdapter() {
            // Cancelling an Animator fires onAnimationCancel and then onAnimationEnd. This flag
            // lets onAnimationEnd tell a cancel from a natural finish, so a cancelled hand stops
            // looping. It is reset on each start so a later updateHand1(true) loops again.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                canceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 循环播放
                if (!canceled) {
                    handAnimator1.start();
                }
            }
        });
        handAnimator2 = AnimationUtils.createTapAnimator(animHand2);
        handAnimator2.addListener(new AnimatorListenerAdapter() {
            // Same cancel-aware loop as the first hand, for the widget step.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                canceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 循环播放
                if (!canceled) {
                    handAnimator2.start();
                }
            }
        });
    }

    public final void setupWindow() {
        // With no dialog attached to the fragment there is no window to style.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width, a transparent background and bottom gravity make the layout appear as
        // a sheet along the bottom edge.
        params.width = DeviceHelper.getScreenWidth(context);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(ResourceColors.getColor(context, R.color.transparent)));
        // 位置：底部
        window.setGravity(Gravity.BOTTOM);
        // 使用自定义窗口动画
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // A tap outside the sheet does not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    public final boolean isXiaomi() {
        return Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }

    public final void addAppWidget() {
        if (context == null) {
            return;
        }
        // Widget pinning needs API 26 (Android O) or later; on older versions the tap does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        boolean supports = AppWidgetManager
                .getInstance(AppContext2.getContext())
                .isRequestPinAppWidgetSupported();
        if (!supports) {
            ToastUtils.show("暂不支持此功能");
            return;
        }
        // On Xiaomi devices the pin state is checked first, so a missing shortcut permission leads
        // to a guide dialog; other devices go straight to the system pin request.
        if (isXiaomi()) {
            tryAddWidget();
        } else {
            // 非小米设备
            requestWidgetPin();
        }
    }

    public final void openNotifySettings() {
        if (getActivity() == null) {
            return;
        }
        NotificationSettingsOpener.open(getActivity());
        // The listener learns that the user was sent to a settings screen; the resulting state is
        // picked up later by refreshState in onResume.
        if (listener != null) {
            listener.onOpenSetting();
        }
    }

    /**
     * 打开桌面小部件设置
     */
    public final void requestWidgetPin() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // If the widget already exists, the UI is only resynced and the listener is not notified,
        // since nothing was opened.
        if (AppWidgetHelper.isWidgetAdded()) {
            refreshState();
            return;
        }
        AppWidgetHelper.requestPinWidget(getContext());
        if (listener != null) {
            listener.onOpenSetting();
        }
    }

    public final boolean updateWidgetStep() {
        boolean isWidgetEnable = AppWidgetHelper.isWidgetAdded();
        // A completed step disables its button so it cannot be tapped again; the returned state
        // feeds refreshState.
        openWidgetText.setEnabled(!isWidgetEnable);
        if (isWidgetEnable) {
            stepTwoImage.setImageResource(R.drawable.ic_sign_award_set_step_ok);
            openWidgetText.setTextColor(ResourceColors.getColor(context, R.color.color_FFE7BE2F));
            openWidgetText.setText(R.string.s_complete);
        } else {
            stepTwoImage.setImageResource(R.drawable.ic_sign_award_set_step2);
            openWidgetText.setTextColor(ResourceColors.getColor(context, R.color.white));
            openWidgetText.setText("开启");
        }
        return isWidgetEnable;
    }

    public final boolean updateNotifyStep() {
        // Read through the application context each time, so the result reflects the current
        // system setting.
        boolean isPushEnable = NotificationManagerCompat.from(AppContext2.getContext()).areNotificationsEnabled();
        openNotifyText.setEnabled(!isPushEnable);
        if (isPushEnable) {
            stepOneImage.setImageResource(R.drawable.ic_sign_award_set_step_ok);
            openNotifyText.setTextColor(ResourceColors.getColor(context, R.color.color_FFE7BE2F));
            openNotifyText.setText(R.string.s_complete);
        } else {
            stepOneImage.setImageResource(R.drawable.ic_sign_award_set_step1);
            openNotifyText.setTextColor(ResourceColors.getColor(context, R.color.white));
            openNotifyText.setText(R.string.to_open);
        }
        return isPushEnable;
    }

    /**
     * 刷新状态
     */
    public void refreshState() {
        // Both update calls run before a hand is chosen because their results decide which step is
        // first unfinished. Example: notifications on and widget missing gives remaining 1 and
        // animates only hand 2.
        boolean isPushEnable = updateNotifyStep();
        boolean isWidgetEnable = updateWidgetStep();
        updateRemainingText(isPushEnable, isWidgetEnable);
        if (!isPushEnable) {
            // 第一步通知未完成，显示 步骤1 手指
            updateHand1(true);
            updateHand2(false);
        } else if (!isWidgetEnable) {
            // 第一步通知完成，第二步桌面小部件未完成，显示 步骤2 手指
            updateHand2(true);
            updateHand1(false);
        } else {
            updateHand1(false);
            updateHand2(false);
        }
    }

    public final void updateRemainingText(boolean isPushEnable, boolean isWidgetEnable) {
        int remainingStep;
        // Counts unfinished steps: both off gives 2, both on gives 0, and either one alone gives
        // 1. The text reads "还差1步" for 1 and is hidden at 0.
        if (!isPushEnable && !isWidgetEnable) {
            // 都没开
            remainingStep = 2;
        } else if (isPushEnable && isWidgetEnable) {
            remainingStep = 0;
        } else {
            remainingStep = 1;
        }
        stepCountText.setText(String.format("还差%d步", remainingStep));
        if (remainingStep == 0) {
            stepCountText.setVisibility(View.GONE);
        } else {
            stepCountText.setVisibility(View.VISIBLE);
        }
    }

    public void showIfNotShowing(FragmentManager fm) {
        // Checks only this instance's own dialog; if that dialog is already on screen, nothing is
        // shown or logged again.
        if (getDialog() != null && getDialog().isShowing()) {
            return;
        }
        show(fm, "SignAwardSetDialog");
        // Logs the display with "1" and an empty second value; taps log "2" with the step number
        // instead.
        EventTracker.logSignAwardSetDialog("1", "");
    }

    public final void updateHand1(boolean f) {
        if (f) {
            animHand1.setVisibility(View.VISIBLE);
            handAnimator1.start();
        } else {
            animHand1.setVisibility(View.GONE);
            // Cancelling also ends the loop through the listener's canceled flag.
            handAnimator1.cancel();
        }
    }

    public final void updateHand2(boolean f) {
        if (f) {
            animHand2.setVisibility(View.VISIBLE);
            handAnimator2.start();
        } else {
            animHand2.setVisibility(View.GONE);
            handAnimator2.cancel();
        }
    }

    public final void showPermissionDialog() {
        // The guide dialog is built once and reused on later taps.
        if (permissionDialog == null) {
            permissionDialog = new CustomDialogNew(getActivity());
            permissionDialog.setTitle("快捷方式未开启");
            permissionDialog.setContent(
                    "检测到权限未开启，请前往权限设置页，允许“桌面快捷方式”权限"
            );
            permissionDialog.setConfirmTxt("前往设置");
            permissionDialog.setCheckListener(new CustomDialogNew.CheckListener() {
                @Override
                public void clickCancel() {
                    permissionDialog.dismiss();
                }

                @Override
                public void clickConfirm() { // 引导用户开启权限
                    // Sends the user to the permission settings screen and notifies the listener,
                    // so the caller can react when the user returns.
                    PermissionSettingsHelper.openPermissionSettings(getActivity());
                    if (listener != null) {
                        listener.onOpenSetting();
                    }
                    permissionDialog.dismiss();
                }
            });
        }
        permissionDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void tryAddWidget() {
        if (isWidgetStateUnknown()) {
            // 直接添加
            requestWidgetPin();
        } else {
            // 未开启了权限，显示引导权限弹窗
            showPermissionDialog();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        final long ts = System.currentTimeMillis();
        // Debounce example: taps at 1000 ms and 1300 ms differ by 300, so the second is ignored
        // and lastClickTime stays 1000; a tap at 1600 ms is accepted. Ignored taps are still
        // passed to the analytics helper.
        if (ts - lastClickTime < 500) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        lastClickTime = ts;
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_open_notify:
                openNotifySettings();
                EventTracker.logSignAwardSetDialog("2", "1");
                break;
            case R.id.tv_open_app_widget:
                addAppWidget();
                EventTracker.logSignAwardSetDialog("2", "2");
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign_award_set, container, false);
        // Set before initViews and before onViewCreated calls setupWindow, both of which use it.
        context = view.getContext();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling ends both loops; the null checks cover a fragment destroyed before
        // onCreateView built the animators.
        if (handAnimator1 != null) {
            handAnimator1.cancel();
        }
        if (handAnimator2 != null) {
            handAnimator2.cancel();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        ALog.f("SignAwardSetDialog  onResume: ");
        // When the user returns from notification or widget settings, both states are read again,
        // so the checklist shows changes made there.
        refreshState();
        reportNotifyEnabled();
        if (listener != null) {
            listener.onRefresh();
        }
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWindow();
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        return super.show(transaction, tag);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * onRefresh is invoked from onResume after refreshState and the notification report have run;
     * onOpenSetting fires from the notification, widget-pin and permission-guide paths.
     */
    public interface SignAwardListener {
        /**
         * 弹窗中开启了任意权限时调用
         */
        void onOpenSetting();

        /**
         * @see #refreshState()
         * 刷新权限时调用
         */
        void onRefresh();
    }
}
