/*
 * Shows the numbered recharge notes: a user-ID line, an optional stored tip, tappable agreement
 * links and contact numbers. The constructor reads simpleMode from the styled attributes before
 * initView, because initView uses it to hide the expand arrow and label and to force the prompt
 * list visible. initData then fills the texts through bindContent. applyLinkSpan turns the
 * agreement titles in notes 7 and 8 into AgreementSpan links, and each link, when tapped, opens
 * the matching page with app and company parameters appended.
 */
package com.tormedex.view.recharge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.recharge.ui.RechargeListActivity;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.UserSettings;
import app.helper.CompanyInfoUtils;
import app.helper.ColorTextBuilder;

import app.startup.AppContext2;

import java.net.URLEncoder;

import app.helper.UrlUtils;

/**
 * view_recharge_info.
 */

public class RechargePromptInfoView extends LinearLayout implements View.OnClickListener {

    public Context mContext;

    public TextView userIdInfoView;
    public TextView tipInfoView;

    public TextView agreementView;
    public TextView renewalView;
    public TextView bankInfoView;

    public ImageView arrowView;
    public TextView expandView;

    /**
     * These titles are both text inside the notes and lookup keys: applyLinkSpan finds them with
     * indexOf, and AgreementSpan compares its linkText with them to pick a page.
     */
    public String userAgreementTitle = "《用户协议》";
    public String privacyTitle = "《隐私政策》";
    public String renewalTitle = "《自动续费协议》";
    public LinearLayout promptLayout;
    /**
     * Set from the first styled attribute; when true, the prompt list is shown expanded and the
     * expand controls are hidden.
     */
    public boolean simpleMode = false;

    public RechargePromptInfoView(Context context) {
        this(context, null);
    }

    public RechargePromptInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, com.ishugui.R.styleable.RechargePromptInfoView, 0, 0);
        // Index 0 is the first attribute of the RechargePromptInfoView styleable, and the array is
        // recycled right after this read.
        simpleMode = typedArray.getBoolean(0, false);
        typedArray.recycle();

        // initView must run before initData, because bindContent writes into the views that
        // initView looks up.
        initView();
        initData();
        setListener();
    }

    public final void setListener() {
    }

    public final void initData() {
        bindContent();
    }

    public final void bindContent() {
        int highlightColor = getResources().getColor(R.color.dz_recharge_color_ff7775ca);
        ColorTextBuilder colorTextBuilder = new ColorTextBuilder("3.若是充值后看点长时间无变化，请记录您的用户ID：");
        // The user ID is appended in the highlight color, between the plain lead-in and the
        // trailing text.
        colorTextBuilder.appendColored(UserSettings.init(mContext).getUserId(), highlightColor);
        colorTextBuilder.append("后致电客服");
        userIdInfoView.setText(colorTextBuilder);

        String tip = UserSettings.init(mContext).getStringValue("sp.dz.recharge.tip.info");
        // When no tip is stored, note 5 keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(tip)) {
            tipInfoView.setText("5." + tip);
        }

        String info7 = "7. 点击充值即表示您已阅读并同意" + userAgreementTitle + "和" + privacyTitle + "和" + renewalTitle;
        agreementView.setText(buildAgreementText(info7));
        // LinkMovementMethod is what lets the ClickableSpans respond to taps.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        // The renewal title appears again at the end of note 8 and gets its own link there.
        String renwalInfo8 = "8. 如果您开通了自动续订服务，将在每个月到期前1天自动从支付宝中扣除相应费用，您可以随时到支付宝客户端中进行解约，解约后将不再自动扣费。具体规则请您仔细阅读" + renewalTitle;
        renewalView.setText(buildRenewalText(renwalInfo8));
        renewalView.setMovementMethod(LinkMovementMethod.getInstance());

        String kfPhone = UserSettings.getInstance().getCustomerServicePhone();
        String bankInfo = UserSettings.getInstance().getContactPhone();
        // the builder is reused for line 9
        colorTextBuilder.clear();
        // Note 9 shows the service number in plain text, followed by the contact number in the
        // highlight color.
        colorTextBuilder.append("9." + kfPhone + " ");
        colorTextBuilder.appendColored(bankInfo, highlightColor);
        bankInfoView.setText(colorTextBuilder);
    }

    /**
     * Each of the three titles is linked at its first occurrence in note 7.
     */
    public final CharSequence buildAgreementText(String info7) {
        SpannableString spanText = new SpannableString(info7);
        applyLinkSpan(spanText, info7, userAgreementTitle);
        applyLinkSpan(spanText, info7, privacyTitle);
        applyLinkSpan(spanText, info7, renewalTitle);

        return spanText;
    }

    public final CharSequence buildRenewalText(String info8) {
        SpannableString spanText = new SpannableString(info8);
        applyLinkSpan(spanText, info8, renewalTitle);

        return spanText;
    }

    /**
     * Covers the first occurrence of subStr with a light-blue foreground, a transparent background
     * and an AgreementSpan. All three are exclusive at both ends, so text inserted at the edges
     * does not inherit them. For example, note 7 starts with a 17-character lead-in, so the
     * six-character user agreement title spans indices 17 to 23.
     */
    public final void applyLinkSpan(SpannableString sp, String wholeStr, String subStr) {
        int startIndex = wholeStr.indexOf(subStr);
        int endIndex = startIndex + subStr.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#8CB6F4"));
        BackgroundColorSpan colorSpanBg = new BackgroundColorSpan(Color.parseColor("#00000000"));
        AgreementSpan agreementSpan = new AgreementSpan(subStr);

        sp.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(colorSpanBg, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(agreementSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void initView() {
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_recharge_info, this);
        int defaultPaddingHorizontal = DensityUtils.dip2px(mContext, 15);
        setPadding(defaultPaddingHorizontal, 0, defaultPaddingHorizontal, 0);
        userIdInfoView = (TextView) view.findViewById(R.id.textview_info3);
        tipInfoView = (TextView) view.findViewById(R.id.textview_info5);
        agreementView = (TextView) view.findViewById(R.id.textview_info7);
        renewalView = (TextView) view.findViewById(R.id.textview_info8);
        bankInfoView = (TextView) view.findViewById(R.id.textview_info9);
        promptLayout = (LinearLayout) view.findViewById(R.id.linearlayout_prompt);


        arrowView = (ImageView) view.findViewById(R.id.imageview_jt);
        expandView = (TextView) view.findViewById(R.id.textview_sq);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_rechargeinfo);
        // Visibility is changed only where it differs; in simple mode the notes are always shown
        // and cannot be collapsed.
        if (simpleMode) {
            if (arrowView.getVisibility() != View.GONE) {
                arrowView.setVisibility(View.GONE);
            }
            if (expandView.getVisibility() != View.GONE) {
                expandView.setVisibility(View.GONE);
            }
            if (promptLayout.getVisibility() != View.VISIBLE) {
                promptLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Clickable span that remembers which title it covers; all three titles share this class, and
     * onClick dispatches on that text.
     */
    public class AgreementSpan extends ClickableSpan {

        public String linkText;

        public AgreementSpan(String linkText) {
            this.linkText = linkText;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            // Each branch reads its base URL from settings and appends appname, company, companyl
            // and a millisecond timestamp. The first three are URL-encoded as UTF-8. The result
            // goes to CenterDetailActivity.show with the page's title and the recharge list class
            // name.
            if (TextUtils.equals(userAgreementTitle, linkText)) {
                String url = UserSettings.init(mContext).getAgreementUrl();
                try {
                    url = UrlUtils.appendParam(url, "appname", URLEncoder.encode(AppContext2.getAppName(mContext), "utf-8"));
                    url = UrlUtils.appendParam(url, "company", URLEncoder.encode(CompanyInfoUtils.getCompanyName(mContext), "utf-8"));
                    url = UrlUtils.appendParam(url, "companyl", URLEncoder.encode(CompanyInfoUtils.getCompanyLongName(mContext), "utf-8"));
                    url =  UrlUtils.appendParam(url, "time", System.currentTimeMillis() + "");
                } catch (Exception e) {
                    ALog.I(e);
                }
                CenterDetailActivity.show(mContext, url, "用户协议", RechargeListActivity.class.getName());
                IssActivity.showActivity(mContext);
            } else if (TextUtils.equals(privacyTitle, linkText)) {
                String url = UserSettings.init(mContext).getPrivacyUrl();
                try {
                    url = UrlUtils.appendParam(url, "appname", URLEncoder.encode(AppContext2.getAppName(mContext), "utf-8"));
                    url = UrlUtils.appendParam(url, "company", URLEncoder.encode(CompanyInfoUtils.getCompanyName(mContext), "utf-8"));
                    url = UrlUtils.appendParam(url, "companyl", URLEncoder.encode(CompanyInfoUtils.getCompanyLongName(mContext), "utf-8"));
                    url = UrlUtils.appendParam(url, "time", System.currentTimeMillis() + "");
                } catch (Exception e) {
                    ALog.I(e);
                }
                CenterDetailActivity.show(mContext, url, "隐私政策", RechargeListActivity.class.getName());
                IssActivity.showActivity(mContext);
            } else if (TextUtils.equals(renewalTitle, linkText)) {
                String url = UserSettings.init(mContext).getOwnAutoKfUrl();
                try {
                    url = UrlUtils.appendParam(url, "appname", URLEncoder.encode(AppContext2.getAppName(mContext), "utf-8"));
                    url = UrlUtils.appendParam(url, "company", URLEncoder.encode(CompanyInfoUtils.getCompanyName(mContext), "utf-8"));
                    url = UrlUtils.appendParam(url, "companyl", URLEncoder.encode(CompanyInfoUtils.getCompanyLongName(mContext), "utf-8"));
                    url =  UrlUtils.appendParam(url, "time", System.currentTimeMillis() + "");
                } catch (Exception e) {
                    ALog.I(e);
                }
                CenterDetailActivity.show(mContext, url, "自动续费协议", RechargeListActivity.class.getName());
                IssActivity.showActivity(mContext);
            }
            // Analytics is recorded for every tap, including one on text that matches no title.
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

}
