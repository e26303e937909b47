/*
 * Shows a consent dialog whose message embeds six protocol names as tappable links. Agreeing saves
 * consent, reports it, notifies the registered listener and the ad manager; refusing closes every
 * activity and exits the app. The constructor builds the bracketed labels and sizes the window.
 * initView must run before initData, because updateContent writes into the views initView looks
 * up. A tapped link maps its label back to a protocol name, then to a URL held in UserSettings,
 * then opens that URL in a detail page with app and company parameters added. The static instance
 * is shared and is cleared whenever the dialog is dismissed.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.ad.AdManager;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.CenterDetailActivity;
import com.iss.app.AbsDialog;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.router.AppActions;
import app.helper.ActivityUtils;
import app.helper.CompanyInfoUtils;
import app.helper.DateUtils;
import app.helper.DeviceHelper;
import app.helper.UserSettings;
import app.startup.AppContext2;
import analytics.StatisticsManager;
import app.helper.UrlUtils;

import java.net.URLEncoder;

public class AgreementGrantDialog extends AbsDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Shared dialog returned by getInstance; both dismiss listeners set it back to null, so the
     * next getInstance call after a dismissal builds a fresh dialog.
     */
    private static AgreementGrantDialog instance;

    /**
     * Each label is a protocol name wrapped in 《》. The same string is inserted into the message,
     * searched for when placing spans, and compared in ProtocolClickableSpan to tell which link
     * was tapped.
     */
    private final String userProtocolLabel;
    private final String privateProtocolLabel;
    private final String childrenProtocolLabel;
    private final String youthProtocolLabel;
    private final String systemPermissionLabel;
    private final String thirdSdkLabel;

    private TextView contentText;
    private Button refuseButton;
    private Button agreeButton;
    private AgreeListener listener;
    /**
     * Used to close every activity on refusal and as the context for opening protocol pages.
     */
    private Activity activity;

    public AgreementGrantDialog(final Activity activity) {
        super(activity, R.style.dialog_normal_dim_amount_8);
        this.activity = activity;
        userProtocolLabel = "《" + getProtocolText("protocol_user") + "》";
        privateProtocolLabel = "《" + getProtocolText("protocol_private") + "》";
        childrenProtocolLabel = "《" + getProtocolText("protocol_children") + "》";
        youthProtocolLabel = "《" + getProtocolText("protocol_youth") + "》";
        systemPermissionLabel = "《" + getProtocolText("protocol_system_permission") + "》";
        thirdSdkLabel= "《" + getProtocolText("protocol_third") + "》";

        setContentView(R.layout.dialog_agreement_grant);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            //dialog宽为屏幕宽度的比例
            lp.width = (int) ((double) DeviceHelper.getScreenWidth(getContext()) * 0.88);
            // Example: a screen 1080 px wide gives 1080 * 0.88 = 950.4, which the int cast
            // truncates to 950 px.
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
        // Together with the empty onBackPressed, this means neither the back key nor cancellation
        // can close the dialog; the user must press one of the two buttons.
        setCancelable(false);
        // This default listener only clears the shared instance; an agree click replaces it with
        // one that also records consent.
        setOnDismissListener(this);
    }

    /**
     * The activity argument is used only when a new dialog is created. While a dialog is held,
     * later calls return it still bound to its first activity.
     */
    public static AgreementGrantDialog getInstance(final Activity context) {
        if (instance == null) {
            synchronized (AgreementGrantDialog.class) {
                instance = new AgreementGrantDialog(context);
            }
        }
        return instance;
    }

    @Override
    public void initData() {
        // Fills the views, so it depends on initView having already set contentText and both
        // buttons.
        updateContent();
    }

    @Override
    public void initView() {
        contentText = findViewById(R.id.tv_content);
        refuseButton = findViewById(R.id.btn_refuse);
        agreeButton = findViewById(R.id.btn_agree);
        refuseButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    private void exitApp() {
        if (activity == null) {
            return;
        }

        ActivityUtils.finishAll(activity);
        // All activities are finished first, then the app exit is requested with the same
        // activity.
        AppActions.exitApp(activity, true);
    }

    private CharSequence buildContent() {
        String content = getContext().getString(R.string.agreement_grant_content);
        // The format resource must take its placeholders in this order: the app name, then the
        // user, privacy, system-permission, third-SDK, children and youth labels.
        content = String.format(content, DeviceHelper.getAppName(getContext()), userProtocolLabel, privateProtocolLabel, systemPermissionLabel, thirdSdkLabel,
                childrenProtocolLabel, youthProtocolLabel);
        return applyLinks(content);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (view == refuseButton) {
            onRefuseClick();
        } else if (view == agreeButton) {
            // Consent is recorded in a replacement dismiss listener, so it happens only after
            // dismissal. The replacement also clears the shared instance, since it takes the place
            // of the listener that did.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Consent is persisted before the listener runs, so code in onAgree already
                    // sees the saved flag.
                    UserSettings.getInstance().setAgreeProtocol(true);
                    reportAgreement("同意", "grant_agree");
                    instance = null;
                    if (listener != null) {
                        listener.onAgree();
                    }
                    AdManager.getInstance().setAgreeUserProtocol(getContext(),true);
                }
            });
            dismiss();
        }
        // Every click is passed to the analytics click tracker, whichever view was hit.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        instance = null;
    }

    @Override
    public void onBackPressed() {

    }

    private CharSequence applyLinks(String content) {
        SpannableString spannableContent = new SpannableString(content);
        // Each label is linked at its first occurrence only; a second occurrence in the message
        // stays plain text.
        setLinkSpan(spannableContent, content, userProtocolLabel);
        setLinkSpan(spannableContent, content, privateProtocolLabel);
        setLinkSpan(spannableContent, content, systemPermissionLabel);
        setLinkSpan(spannableContent, content, thirdSdkLabel);
        setLinkSpan(spannableContent, content, childrenProtocolLabel);
        setLinkSpan(spannableContent, content, youthProtocolLabel);
        return spannableContent;
    }

    @Override
    public void show() {
        // Showing again while already visible returns early, which also skips the repeated
        // preference write.
        if (isShowing()) {
            return;
        }

        super.show();
        // Records in settings that the consent dialog has been shown.
        UserSettings.getInstance().putBoolean("is_show_agree_use_protocol", true);
    }

    private void reportAgreement(String flag, String mod) {
        // Logs a grant_dialog event with the given mod and flag. The other positional values are
        // fixed for this dialog, and a compact current timestamp goes last.
        StatisticsManager.getInstance().logEvent("sj", "2", "grant_dialog", "协议弹窗", "0", mod, flag, "0", "0", "", "0", "",
                DateUtils.nowCompact());
    }

    private void onRefuseClick() {
        // Dismissing first runs the default listener, which clears the shared instance; the app
        // exit follows.
        dismiss();
        exitApp();
    }

    private void setLinkSpan(SpannableString spannableContent, String content, String protocolName) {
        // Spans cover [start, end). For example, a label three characters long found at index 10
        // gives start 10 and end 13.
        int start = content.indexOf(protocolName);
        int flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        int color = Color.parseColor("#FF418CF5");
        int end = start + protocolName.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The same variable is reused for a zero-alpha background, so the link text gets no
        // background fill.
        color = Color.parseColor("#00000000");
        BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(color);
        ClickableSpan clickableSpan = new ProtocolClickableSpan(protocolName);
        spannableContent.setSpan(colorSpan, start, end, flag);
        spannableContent.setSpan(bgColorSpan, start, end, flag);
        spannableContent.setSpan(clickableSpan, start, end, flag);
    }

    private void updateContent() {
        CharSequence content = buildContent();
        String refuseText = getRefuseText();
        String agreeText = getAgreeText();

        contentText.setText(content);
        // ClickableSpan taps are only delivered when the TextView uses LinkMovementMethod.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a pressed link from showing a coloured selection box.
        contentText.setHighlightColor(Color.parseColor("#00000000"));
        refuseButton.setText(refuseText);
        agreeButton.setText(agreeText);
    }

    public void setOnAgreeListener(AgreeListener listener) {
        this.listener = listener;
    }

    private String getRefuseText(){
        return "不同意";
    }
    private String getAgreeText(){
        return "已阅读并同意";
    }

    /**
     * Keeps the label it was created for. On a click it compares that label with the six label
     * fields and opens the matching protocol.
     */
    private class ProtocolClickableSpan extends ClickableSpan {
        private String protocolName;

        private ProtocolClickableSpan(String protocolName) {
            this.protocolName = protocolName;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View widget) {
            if (TextUtils.equals(userProtocolLabel, protocolName)) {
                // The bare protocol name, without the 《》 brackets, is passed on; getProtocolUrl
                // matches that name again to find the URL.
                openProtocol(activity, getProtocolText("protocol_user"));
            } else if (TextUtils.equals(privateProtocolLabel, protocolName)) {
                openProtocol(activity, getProtocolText("protocol_private"));
            } else if (TextUtils.equals(systemPermissionLabel, protocolName)) {
                openProtocol(activity, getProtocolText("protocol_system_permission"));
            } else if (TextUtils.equals(thirdSdkLabel, protocolName)) {
                openProtocol(activity, getProtocolText("protocol_third"));
            } else if (TextUtils.equals(childrenProtocolLabel, protocolName)) {
                openProtocol(activity, getProtocolText("protocol_children"));
            } else if (TextUtils.equals(youthProtocolLabel, protocolName)) {
                openProtocol(activity, getProtocolText("protocol_youth"));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the default link underline; the link colour comes only from the
            // ForegroundColorSpan.
            ds.setUnderlineText(false);
        }
    }

    public interface AgreeListener {
        void onAgree();
    }

    /**
     * Adds URL-encoded UTF-8 appname, company and companyl parameters to the URL, plus a time
     * parameter with the current milliseconds. It then opens the detail page with the title and
     * this class's name. Any exception, including an encoding failure, is only logged and the page
     * is not opened.
     */
    private static void showProtocolPage(final Context context , final String url , final String title) {
        try {
            String urlNew = url;
            urlNew = UrlUtils.putParam(urlNew, "appname", URLEncoder.encode(AppContext2.getAppName(context), "utf-8"));
            urlNew = UrlUtils.putParam(urlNew, "company", URLEncoder.encode(CompanyInfoUtils.getCompanyName(context), "utf-8"));
            urlNew = UrlUtils.putParam(urlNew, "companyl", URLEncoder.encode(CompanyInfoUtils.getCompanyLongName(context), "utf-8"));
            urlNew = UrlUtils.putParam(urlNew, "time", System.currentTimeMillis() + "");
            CenterDetailActivity.show(context , urlNew , title , AgreementGrantDialog.class.getName());
            IssActivity.showActivity(context);
        } catch (Exception e) {
            ALog.I(e);
        }
    }

    /**
     * Turns a protocol key into its display name from the app's string resources; an unknown key
     * returns an empty string.
     */
    private static String getProtocolText(String type) {
        switch (type) {
            case "protocol_user":
                return AppContext2.getAppContext().getResources().getString(R.string.use_agressment);
            case "protocol_private":
                return AppContext2.getAppContext().getResources().getString(R.string.pri_agressment);
            case "protocol_children":
                return AppContext2.getAppContext().getResources().getString(R.string.children_protocol);
            case "protocol_youth":
                return AppContext2.getAppContext().getResources().getString(R.string.youth_protocol);
            case "protocol_system_permission":
                return AppContext2.getAppContext().getResources().getString(R.string.system_permission_protocol);
            case "protocol_third":
                return AppContext2.getAppContext().getResources().getString(R.string.third_sdk_protocol);
            default:
                return "";
        }
    }

    /**
     * Compares the display name with each protocol name in turn and returns the URL stored in
     * UserSettings. An unmatched name returns an empty string, which openProtocol still passes on
     * to showProtocolPage.
     */
    private static String getProtocolUrl(String type) {
        if (TextUtils.equals(type, getProtocolText("protocol_user"))) {
            return UserSettings.getInstance().getAgreementUrl();
        } else if (TextUtils.equals(type, getProtocolText("protocol_private"))) {
            return UserSettings.getInstance().getPrivacyUrl();
        } else if (TextUtils.equals(type, getProtocolText("protocol_children"))) {
            return UserSettings.getInstance().getChildrenUrl();
        } else if (TextUtils.equals(type, getProtocolText("protocol_youth"))) {
            return UserSettings.getInstance().getYouthUrl();
        } else if (TextUtils.equals(type, getProtocolText("protocol_system_permission"))) {
            return UserSettings.getInstance().getSystemPermissionUrl();
        } else if (TextUtils.equals(type, getProtocolText("protocol_third"))) {
            return UserSettings.getInstance().getThirdSdkUrl();
        } else {
            return "";
        }
    }

    private static void openProtocol(final Context context, final String type) {
        // The display name serves both as the lookup key for the URL and as the page title.
        String url = getProtocolUrl(type);
        showProtocolPage(context, url, type);
    }
}
