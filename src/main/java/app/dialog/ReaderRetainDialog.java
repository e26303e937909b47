/*
 * Shows a full-width bottom sheet that binds retention content for a book and offers close and
 * optional action buttons. Type 1 hides the bottom action and tags the binding
 * dialog_recharge_back. Type 2 shows the bottom action, tags the binding dialog_reader_exit, and
 * suspends retention when closed. show resumes retention and plays an in-animation. dismiss plays
 * an out-animation and only really dismisses when that animation ends.
 */
package app.dialog;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.service.OrderRetainManager;
import com.tormedex.service.OrderRetainManager.RetainStrategyInfo;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.AnimationUtils;

public class ReaderRetainDialog extends AbsDialog implements View.OnClickListener {

    private Activity activity;
    /**
     * The constructor overwrites this default. Only values 1 and 2 are handled; any other value
     * leaves the bottom button at its layout visibility with no click listener.
     */
    private int dialogType = 2;

    private RelativeLayout rootLayout;
    private LinearLayout bottomLayout;
    private ImageView closeIcon;
    private ViewGroup topActionContainer;
    private ViewGroup bottomActionButton;
    private RetainStrategyInfo retainStrategy;
    private String bookId;
    private String extraInfo;


    public ReaderRetainDialog(Activity activity, RetainStrategyInfo retainStrategy, String bookId, String extraInfo, int dialogType) {
        super(activity, R.style.dialog_bottom_in_out);
        this.activity = activity;
        this.dialogType = dialogType;
        this.retainStrategy = retainStrategy;
        this.bookId = bookId;
        this.extraInfo = extraInfo;
        // Installed before the content is set. It reapplies a system UI flag value whenever the
        // system UI visibility changes.
        setupSystemUi();

        setContentView(R.layout.dialog_reader_retain);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_bottom_in_out);
        }
        // Neither the back key nor a touch outside closes the sheet; only the close icon or the
        // bottom action does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The flag value is chosen by whether the device runs KitKat or newer and is set
                // again on every change, so it stays in effect after the system bars reappear.
                int fullFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 5894 : 1799;
                getWindow().getDecorView().setSystemUiVisibility(fullFlag);
            }
        });
    }

    private void showRetainInfo() {
        ImageView iconImage = topActionContainer.findViewById(R.id.iv_icon);
        TextView contentText = topActionContainer.findViewById(R.id.tv_content);
        final String bookId = this.bookId;
        // The start chapter is worked out from the book id and extraInfo; the tag passed next
        // depends on dialogType.
        final String chapterId = OrderRetainManager.getInstance().getStartChapterId(this.bookId, extraInfo);
        OrderRetainManager.getInstance().bindRetainView(activity, iconImage, contentText, bookId, chapterId, retainStrategy,
                dialogType == 1 ? "dialog_recharge_back" : "dialog_reader_exit");
    }

    /**
     * Goes straight to the base dismiss; the overridden dismiss calls it once the out-animation
     * ends.
     */
    private void dismissWithoutAnimation() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissWithoutAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        // Real dismissal waits for the out-animation on rootLayout to end, so the dialog stays
        // open until then.
        AnimationUtils.playOutAnimation(rootLayout, listener);
    }

    @Override
    public void initData() {
        // With no strategy, the backgrounds stay at their layout defaults and no retention content
        // is bound. With showType "1" the bottom layout uses the sign background. Otherwise it
        // uses the video background, and the top container changes too when isMaxLimit is true.
        if (null != retainStrategy) {
            if (TextUtils.equals("1", retainStrategy.showType)) {
                bottomLayout.setBackgroundResource(R.drawable.bg_dialog_reader_retain_sign);
            } else {
                bottomLayout.setBackgroundResource(R.drawable.bg_dialog_reader_retain_video);
                boolean maxLimit = retainStrategy.isMaxLimit();
                if (maxLimit) {
                    topActionContainer.setBackgroundResource(R.drawable.shape_rectangle_ffe8d3b1_20);
                }
            }
            showRetainInfo();
        }
    }

    @Override
    public void initView() {
        rootLayout = findViewById(R.id.layout_root);
        bottomLayout = findViewById(R.id.ll_bottom);
        int actionButtonVisibleFlag = View.VISIBLE;
        closeIcon = findViewById(R.id.iv_close);
        TextView titleText = findViewById(com.dzpay.R.id.tv_title);

        topActionContainer = findViewById(R.id.actionBtnTop);
        bottomActionButton = findViewById(R.id.actionBtnBottom);

        if (dialogType == 1) {
            bottomActionButton.setVisibility(View.GONE);
        } else if (dialogType == 2) {
            bottomActionButton.setVisibility(actionButtonVisibleFlag);
            bottomActionButton.setOnClickListener(this);
        }

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (view == closeIcon) {
            dismiss();
            // Only type 2 suspends retention on close; type 1 just dismisses.
            if (dialogType == 2)
                OrderRetainManager.getInstance().suspendRetain();
        } else if (view == bottomActionButton) {
            dismiss();
            // Dismissal has only started, since the out-animation is still running, when the
            // recharge-on-exit action is triggered.
            OrderRetainManager.getInstance().rechargeOnExit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void setListener() {
        // The close icon gets its listener here, while the bottom action gets its listener in
        // initView only for type 2.
        closeIcon.setOnClickListener(this);
    }


    @Override
    public void show() {
        // Retention is resumed on every show, before the in-animation starts on rootLayout and
        // before the base show runs.
        OrderRetainManager.getInstance().resumeRetain();
        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        };

        AnimationUtils.playInAnimation(rootLayout, listener);
        super.show();
    }
}
