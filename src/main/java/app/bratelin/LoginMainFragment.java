/*
 * Builds the login screen from a serialized list of login-way beans passed in the fragment
 * arguments. It shows either a phone verification view or up to four login-way slots, filled in
 * list order. initView looks up the views, and initData picks the starting mode, binds beans to
 * slots through showLoginWays and bindLoginWay, and shows the largest award value. setListener
 * wires the clicks and adds a layout listener that hides secondary views while the soft keyboard
 * is up. Clicks pass a one-second debounce and an agreement-checkbox gate before doLogin, which
 * adds its own 1.5-second guard and dispatches on the type code of the bean stored as the tapped
 * slot's tag; phoneLoginOnly and awardList are shared across these steps.
 */
package app.bratelin;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.LoginActivity;
import com.tormedex.bean.LoginWayBean;
import com.tormedex.bean.LoginWaysBeanInfo;
import com.tormedex.view.LoginPhoneNumVerifyView;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.AccountChecker;
import analytics.StatisticsManager;
import app.helper.AdSwitchUtils;
import app.helper.Analytics;
import app.helper.ColorTextBuilder;
import app.helper.CompanyInfoUtils;
import app.helper.DeviceHelper;
import app.helper.LoginManager;
import app.helper.UserSettings;
import app.startup.AppContext2;
import app.helper.ToastUtils;
import ui.main.BaseFragment;
import app.helper.UrlUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The login paths in doLogin cast mActivity to LoginActivity to call showDialog and to pass its
 * dzAuthListener, so under any other host activity they throw ClassCastException. initData,
 * setListener and onConfigurationChanged all read view fields that initView assigns, so initView
 * has to run before any of them.
 */
@SensorsDataFragmentTitle(title = "LoginMainFragment")
public class LoginMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 登录界面的 RelativeLayout
     */
    public RelativeLayout loginMainLayout;

    /**
     * 登录方式1的 LinearLayout
     */
    public LinearLayout loginWay1Layout;

    /**
     * 登录方式2的 LinearLayout
     */
    public LinearLayout loginWay2Layout;

    /**
     * 登录方式3的 LinearLayout
     */
    public LinearLayout loginWay3Layout;

    /**
     * 登录方式4的 LinearLayout
     */
    public LinearLayout loginWay4Layout;

    /**
     * 登录方式1的文字
     */
    public TextView loginWay1Text;

    /**
     * 登录方式2的文字
     */
    public TextView loginWay2Text;

    /**
     * 登录方式1的图标
     */
    public ImageView loginWay1Icon;

    /**
     * 登录方式2的图标
     */
    public ImageView loginWay2Icon;

    /**
     * 登录方式3的文字
     */
    public TextView loginWay3Text;

    /**
     * 登录方式3的图标
     */
    public ImageView loginWay3Icon;

    /**
     * 登录方式4的文字
     */
    public TextView loginWay4Text;

    /**
     * 登录方式4的图标
     */
    public ImageView loginWay4Icon;

    /**
     * 其他登录方式的 LinearLayout
     */
    public LinearLayout otherLoginLayout;

    /**
     * 其他登录方式提示的 RelativeLayout
     */
    public RelativeLayout otherLoginTipsLayout;

    /**
     * 登录奖励的提示语
     */
    public TextView loginTipsText;

    /**
     * 手机号一键验证的控件 PhoneNumVerifyView
     */
    public LoginPhoneNumVerifyView phoneNumVerifyView;

    /**
     * 照片的 ImageView
     */
    public ImageView photoImage;

    /**
     * 在键盘智能上方时，隐藏不必要的控件，只显示登录模块
     */
    public RelativeLayout rootLayout;

    /**
     * 协议和隐私的 TextView
     */
    public TextView agreementText, secretText;

    /**
     * Holds the agreement row. It is hidden while the keyboard is up, its bottom margin is set in
     * showLoginWayButtons and onConfigurationChanged, and it is the view that shakeAgreement
     * moves.
     */
    public LinearLayout agreementLayout;

    /**
     * 协议复选框
     */
    public CheckBox agreementCheckBox;

    /**
     * A tap on this frame toggles agreementCheckBox in onClick outside the click debounce, so the
     * box follows every tap however fast they come.
     */
    public FrameLayout checkBoxFrame;

    /**
     * 登录方式常量
     */
    private static final int LOGIN_WAY_1 = 0;
    /**
     * LOGIN_WAY_1 through LOGIN_WAY_4 map positions 0 to 3 of the filtered list in showLoginWays
     * onto the four slots. Passed to bindLoginWay as loginWayId, only 0 selects the large
     * primary-button style; any other value selects the small icon style.
     */
    private static final int LOGIN_WAY_2 = 1;
    private static final int LOGIN_WAY_3 = 2;
    private static final int LOGIN_WAY_4 = 3;

    /**
     * 键盘遮挡了控件
     */
    public boolean keyboardShown;

    /**
     * 为true时点击手机号登录方式会显示手机号验证控件
     */
    public boolean phoneLoginOnly = false;

    /**
     * Collects award values. initData adds the phone award when the first bean has type code 5,
     * and bindLoginWay adds one entry per bound bean of type 1, 2, 5, 16, 20 or 22. initData then
     * shows the largest entry. Entries are never removed, so a rebind in refreshFirstLoginWay
     * appends again.
     */
    public ArrayList<Integer> awardList = new ArrayList<>();

    /**
     * Holds the time of the last click that passed onClick's one-second debounce. Its start value
     * of 0 lets the first click through.
     */
    public long lastClickTime = 0L;
    /**
     * Holds the time of the last doLogin call that got past the null check. It is updated even
     * when the 1.5-second guard rejects the call.
     */
    public long lastLoginClickTime;

    /**
     * Assigned only in onAttach, as a cast of the host activity. The interface declares no
     * methods.
     */
    public OnPhoneLoginSelectedListener listener;

    /**
     * Kept so onDestroyView removes the same listener instance that setListener added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Saved when the keyboard first appears and restored when it hides, because showLoginWays may
     * already have set the tips row to GONE. It starts as VISIBLE.
     */
    private int otherLoginTipsVisibility = View.VISIBLE;


    /**
     * When mActivity is non-null, casting it here turns a host that lacks the interface into a
     * ClassCastException whose message names the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity != null) {
            // This makes sure that the container activity has implemented
            // the callback interface. If not, it throws an exception
            try {
                listener = (OnPhoneLoginSelectedListener) mActivity;
            } catch (ClassCastException e) {
                throw new ClassCastException(mActivity.toString()
                        + " must implement OnPhoneLoginSelectedListener");
            }
        }
    }

    @Override
    public String getTagName() {
        return "LoginMainFragment";
    }

    /**
     * Inflates with attachToRoot false, so the returned view is not yet added to viewGroup.
     */
    @Override
    public View inflate(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        return inflater.inflate(R.layout.fr_login_main, viewGroup, false);
    }

    /**
     * Gives phoneNumVerifyView a reference back to this fragment through setContainerFragment as
     * soon as it is found.
     */
    @Override
    public void initView(View vMain) {
        loginMainLayout = vMain.findViewById(R.id.relative_login_main);
        loginWay1Layout = vMain.findViewById(R.id.linearlayout_login_way1);
        loginWay1Icon = vMain.findViewById(R.id.imageview_login_way1);
        loginWay1Text = vMain.findViewById(R.id.textview_login_way1);
        otherLoginLayout = vMain.findViewById(R.id.linearlayout_other_login);
        loginWay2Layout = vMain.findViewById(R.id.linear_login_way2);
        loginWay2Text = vMain.findViewById(R.id.textview_login_way2);
        loginWay2Icon = vMain.findViewById(R.id.imageview_login_way2);
        loginWay3Layout = vMain.findViewById(R.id.linear_login_way3);
        loginWay3Text = vMain.findViewById(R.id.textview_login_way3);
        loginWay3Icon = vMain.findViewById(R.id.imageview_login_way3);
        loginWay4Layout = vMain.findViewById(R.id.linear_login_way4);
        loginWay4Text = vMain.findViewById(R.id.textview_login_way4);
        loginWay4Icon = vMain.findViewById(R.id.imageview_login_way4);
        otherLoginTipsLayout = vMain.findViewById(R.id.relative_otherlogin_tips);
        loginTipsText = vMain.findViewById(R.id.tv_login_tips);
        phoneNumVerifyView = vMain.findViewById(R.id.view_phone_num_verify);
        phoneNumVerifyView.setContainerFragment(this);
        photoImage = vMain.findViewById(R.id.circleview_photo);
        rootLayout = vMain.findViewById(R.id.relative_layout_root);
        agreementText = vMain.findViewById(R.id.tv_login_agreement);
        secretText = vMain.findViewById(R.id.tv_secret);
        agreementLayout = vMain.findViewById(R.id.linear_login_agreement);
        agreementCheckBox = vMain.findViewById(R.id.cb_agreement);
        checkBoxFrame = vMain.findViewById(R.id.fl_checkBox);
    }

    /**
     * Chooses the starting mode from the first bean only: type code 5 sets phoneLoginOnly and
     * shows the verify view, and anything else shows the slot buttons. Each show method then sets
     * the flag to the opposite of its mode. Example: a first bean of type 5 leads to
     * showPhoneVerifyView, which leaves the flag false.
     */
    @Override
    public void initData(View vMain) {
        agreementText.setText(Html.fromHtml("<u>用户协议</u>"));
        secretText.setText(Html.fromHtml("<u>隐私政策</u>"));

        // The arguments must hold a LoginWaysBeanInfo under this key. Without it loginWaysBeanInfo
        // is null and the next line throws NullPointerException.
        LoginWaysBeanInfo loginWaysBeanInfo = (LoginWaysBeanInfo) getArguments().getSerializable("login.way.beans");

        // Both branches hide loginTipsText, so this method only ever changes its text, never its
        // visibility.
        if (loginWaysBeanInfo.loginWayBeanList != null && loginWaysBeanInfo.loginWayBeanList.size() > 0) {
            loginTipsText.setVisibility(View.GONE);
            LoginWayBean beanFirst = loginWaysBeanInfo.loginWayBeanList.get(0);
            if (beanFirst != null) {
                int type = LoginManager.getTypeCode(beanFirst.key);
                if (type == 5) {
                    phoneLoginOnly = true;
                    // Seeds awardList with the phone award before showLoginWays adds the awards of
                    // the bound slots.
                    awardList.add(UserSettings.getInstance(mActivity).getIntValue("dz.login.phone.award"));
                }
            }
        } else {
            loginTipsText.setVisibility(View.GONE);
        }

        if (phoneLoginOnly) {
            // 首个登录方式是手机号时

            showPhoneVerifyView();

        } else {
            // 显示3方登录按钮

            showLoginWayButtons();

        }

        // Must run before the award block below, because bindLoginWay appends each bound way's
        // award to awardList.
        showLoginWays(loginWaysBeanInfo);

        if (awardList != null && awardList.size() > 0) {
            // Collections.max takes the largest single award. Example: entries 0, 30 and 50 give
            // 50, shown as the highest award. The non-empty check above keeps max from throwing
            // NoSuchElementException.
            int awardSum = Collections.max(awardList);
            if (awardSum > 0) {
                // The award line is written only while isBindAccountLoggedIn is false; otherwise
                // the text is left as it was.
                if (!UserSettings.getInstance(getActivity()).isBindAccountLoggedIn()) {
                    ColorTextBuilder builder = new ColorTextBuilder();

                    builder.append("首次登录客户端送看点，最高送");
                    builder.appendColored(awardSum + "看点", getResources().getColor(R.color.color_full_white));

                    loginTipsText.setText(builder);
                }
            }
        }

        // When DeviceHelper.isSpecialStyle holds, otherLoginLayout gets a fixed 24 dp top margin,
        // converted to pixels by dip2px.
        if (DeviceHelper.isSpecialStyle()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    otherLoginLayout.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(mActivity, 24);
            otherLoginLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Makes this fragment the click handler for the four slots, both agreement links and the
     * checkbox frame, then installs the keyboard detector.
     */
    @Override
    public void setListener(View vMain) {
        loginWay1Layout.setOnClickListener(this);
        loginWay2Layout.setOnClickListener(this);
        loginWay3Layout.setOnClickListener(this);
        loginWay4Layout.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        secretText.setOnClickListener(this);
        checkBoxFrame.setOnClickListener(this);

        // 获取屏幕的高度，使用键盘高可能遮挡界面的处理。
        final int screenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        // A gap larger than one third of the display height is treated as the keyboard being
        // shown. Example: a 1920-pixel display gives 640, so a 900-pixel gap counts as shown and a
        // 60-pixel gap does not.
        final int keyboardThreshold = screenHeight / 3;

        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // diff is how much taller the window's root view is than rootLayout.
                int diff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                if (diff > keyboardThreshold) {
                    // 键盘显示
                    if (keyboardShown) {
                        // Layout passes repeat while the keyboard stays up. Returning here stops a
                        // later pass from saving GONE as the tips visibility to restore.
                        return;
                    } else {
                        // 键盘第一次显示
                        photoImage.setVisibility(View.GONE);
                        // Recorded before hiding, so the restore below gives back GONE when
                        // showLoginWays had already hidden the tips row.
                        otherLoginTipsVisibility = otherLoginTipsLayout.getVisibility();
                        otherLoginTipsLayout.setVisibility(View.GONE);
                        agreementLayout.setVisibility(View.GONE);
                        otherLoginLayout.setVisibility(View.GONE);
                        keyboardShown = true;
                    }
                } else {
                    // 键盘隐藏
                    if (keyboardShown) {
                        // The saved value is restored only after a recorded keyboard show;
                        // otherwise the tips row keeps whatever visibility was set elsewhere.
                        otherLoginTipsLayout.setVisibility(otherLoginTipsVisibility);
                    }
                    keyboardShown = false;

                    // These three views are set to VISIBLE on every layout pass without the
                    // keyboard, whatever visibility they had before.
                    photoImage.setVisibility(View.VISIBLE);
                    otherLoginLayout.setVisibility(View.VISIBLE);
                    agreementLayout.setVisibility(View.VISIBLE);

                }
            }
        };
        // onDestroyView removes this listener again.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

    }

    /**
     * 当登录按钮与其它登录方式按钮重合时 , 整体向上移动
     */
    public final void scrollIfOverlapped() {
        // Skips the check when the tips row is hidden, since then nothing can overlap it.
        if (otherLoginTipsLayout.getVisibility() == View.GONE) {
            return;
        }

        // Posting delays the measurement until the view has been laid out, so getBottom and getTop
        // return laid-out positions. Example: a bottom of 1200 against a tips top of 1180 triggers
        // adjustLayoutMargins, and a bottom of 1100 does not.
        loginMainLayout.post(new Runnable() {
            @Override
            public void run() {
                int buttonLayoutBottom = loginMainLayout.getBottom();
                int otherLoginTipsLayoutTop = otherLoginTipsLayout.getTop();

                if (buttonLayoutBottom >= otherLoginTipsLayoutTop) {
                    adjustLayoutMargins();
                }
            }
        });

    }

    /**
     * Slot and link clicks within 1000 ms of the last accepted click are ignored; for example,
     * taps at 5000 and 5800 ms run only the first. A slot click needs a checked agreement and then
     * calls doLogin with the bean that bindLoginWay stored as that slot's tag. Every path reports
     * the click to the analytics auto-track helper, including the early returns.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        long currentClickTime = System.currentTimeMillis();
        ALog.debug("currentClickTime:" + currentClickTime + " lastClickTime:" + lastClickTime);
        if ((currentClickTime - lastClickTime) > 1000) {
            lastClickTime = currentClickTime;

            if (view != null) {
                int id = view.getId();
                if (id == R.id.linearlayout_login_way1) {
                    // The click is reported here because returning early skips the tracking call
                    // at the end of the method.
                    if (!checkAgreementChecked()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    LoginWayBean loginWayBean1 = (LoginWayBean) loginWay1Layout.getTag();
                    doLogin(loginWayBean1, loginWay1Layout, loginWay1Text, loginWay1Icon);

                } else if (id == R.id.linear_login_way2) {
                    if (!checkAgreementChecked()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    LoginWayBean loginWayBean2 = (LoginWayBean) loginWay2Layout.getTag();
                    doLogin(loginWayBean2, loginWay2Layout, loginWay2Text, loginWay2Icon);

                } else if (id == R.id.linear_login_way3) {
                    if (!checkAgreementChecked()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    LoginWayBean loginWayBean3 = (LoginWayBean) loginWay3Layout.getTag();
                    doLogin(loginWayBean3, loginWay3Layout, loginWay3Text, loginWay3Icon);

                } else if (id == R.id.linear_login_way4) {
                    if (!checkAgreementChecked()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    LoginWayBean loginWayBean4 = (LoginWayBean) loginWay4Layout.getTag();
                    doLogin(loginWayBean4, loginWay4Layout, loginWay4Text, loginWay4Icon);

                } else if (id == R.id.tv_login_agreement) {
                    Intent intent = new Intent(mActivity, CenterDetailActivity.class);

                    // Both links open CenterDetailActivity with a URL read from UserSettings plus
                    // appname, company, companyl and time parameters. The first three values are
                    // URL-encoded as UTF-8.
                    String usersAgreementUrl = UserSettings.getInstance(mActivity).getAgreementUrl();

                    try {
                        usersAgreementUrl = UrlUtils.putParam(usersAgreementUrl, "appname", URLEncoder.encode(AppContext2.getAppName(mActivity), "utf-8"));
                        usersAgreementUrl = UrlUtils.putParam(usersAgreementUrl, "company", URLEncoder.encode(CompanyInfoUtils.getCompanyName(mActivity), "utf-8"));
                        usersAgreementUrl = UrlUtils.putParam(usersAgreementUrl, "companyl", URLEncoder.encode(CompanyInfoUtils.getCompanyLongName(mActivity), "utf-8"));
                        // The time parameter carries the current milliseconds, so each open
                        // produces a different URL.
                        usersAgreementUrl = UrlUtils.putParam(usersAgreementUrl, "time", System.currentTimeMillis() + "");
                    } catch (Exception e) {
                        // A failing step is logged, and the URL built up to that step is still
                        // opened, because each assignment happens only after its call succeeds.
                        ALog.printStackTrace(e);
                    }

                    intent.putExtra("url", usersAgreementUrl);
                    intent.putExtra("notiTitle", "用户协议");
                    startActivity(intent);
                    IssActivity.showActivity(mActivity);

                } else if (id == R.id.tv_secret) {
                    Intent intent1 = new Intent(mActivity, CenterDetailActivity.class);

                    String privacyUrl = UserSettings.getInstance(mActivity).getPrivacyUrl();

                    try {
                        privacyUrl = UrlUtils.putParam(privacyUrl, "appname", URLEncoder.encode(AppContext2.getAppName(mActivity), "utf-8"));
                        privacyUrl = UrlUtils.putParam(privacyUrl, "company", URLEncoder.encode(CompanyInfoUtils.getCompanyName(mActivity), "utf-8"));
                        privacyUrl = UrlUtils.putParam(privacyUrl, "companyl", URLEncoder.encode(CompanyInfoUtils.getCompanyLongName(mActivity), "utf-8"));
                        privacyUrl = UrlUtils.putParam(privacyUrl, "time", System.currentTimeMillis() + "");
                    } catch (Exception e) {
                        ALog.printStackTrace(e);
                    }

                    intent1.putExtra("url", privacyUrl);
                    intent1.putExtra("notiTitle", "隐私政策");
                    startActivity(intent1);
                    IssActivity.showActivity(mActivity);
                }
            }
        }
        // This toggle sits outside the debounce block, so it runs on every checkbox-frame tap.
        if (view != null && view.getId() == R.id.fl_checkBox) {
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 在登录之前，确保某些参数正确和执行某些逻辑并执行登录操作
    // 登录方式类型：1 微信，2 QQ，5 手机号，10 华为，16 OPPO，20 手机号，22 小米
    public final void doLogin(LoginWayBean wayBean, LinearLayout loginWayLayout, TextView loginWayText, ImageView loginWayIcon) {
        // Rejects calls less than 1500 ms after the previous one and still moves
        // lastLoginClickTime. Example: a call at 3000 ms after one at 2000 ms is rejected, and the
        // next accepted call must come at 4500 ms or later. Type code 5 is handled on its own
        // branch. Every other type needs a non-empty appid, shows the progress dialog and then
        // calls login2 with its type code through the host activity's dzAuthListener.
        if (wayBean == null) {
            return;
        }
        String key = wayBean.key;// 微信微博QQ等的标识

        ALog.debug("点击的登录方式是：" + key);

        final long nowDoLoginTime = System.currentTimeMillis();
        long cha = nowDoLoginTime - lastLoginClickTime;
        if (cha < 1500) {
            lastLoginClickTime = nowDoLoginTime;
            return;
        } else {
            lastLoginClickTime = nowDoLoginTime;
        }
        if (LoginManager.getTypeCode(key) == 5) {

            // phoneLoginOnly being true means the slot buttons are showing. The tap switches to
            // the verify view, which clears the flag, and showPhoneVerifyView hides slot one, so
            // the tapped slot is rebound to slot one's way.
            if (phoneLoginOnly) {
                Analytics.onEventDuration(getActivity(), "p_center_login_phone", null, 1);
                phoneNumVerifyView.setUsePhone();

                showPhoneVerifyView();

                refreshFirstLoginWay(loginWayLayout, loginWayText, loginWayIcon);

                // Unchecks the agreement, so the box has to be checked again before the next
                // login.
                agreementCheckBox.setChecked(false);
            } else {
                LoginWayBean loginWayBean1 = (LoginWayBean) loginWay1Layout.getTag();
                if (loginWayBean1 == null || TextUtils.isEmpty(loginWayBean1.appid)) {
                    ToastUtils.show("参数appid为空，登录失败");
                    return;
                }
                ((LoginActivity) mActivity).showDialog("正在登录...");
                //此处做微信登录统计
                StatisticsManager.getInstance().logEvent("zydl", "wxdl", null, null, null);
                AccountChecker.check(mActivity, loginWayBean1.appid);
                LoginManager.getInstance().login2(mActivity, 1, loginWayBean1.appid, ((LoginActivity) mActivity).dzAuthListener);

                //微信登录统计
                Analytics.onEventDuration(getActivity(), "p_center_login_wx", null, 1);
            }

        } else {

            // This appid check applies to types 16, 20 and 22 as well, even though they pass an
            // empty string to login2.
            if (TextUtils.isEmpty(wayBean.appid)) {
                ToastUtils.show("参数appid为空，登录失败");
                return;
            }
            ((LoginActivity) mActivity).showDialog("正在登录...");
            ALog.info("wayBean.appid" + ":" + wayBean.appid);
            if (LoginManager.getTypeCode(key) == 1) {
                //此处做微信登录统计
                StatisticsManager.getInstance().logEvent("zydl", "wxdl", null, null, null);
                // Only type code 1 runs AccountChecker.check with the appid before login2.
                AccountChecker.check(mActivity, wayBean.appid);
                LoginManager.getInstance().login2(mActivity, 1, wayBean.appid, ((LoginActivity) mActivity).dzAuthListener);

                //微信登录统计
                Analytics.onEventDuration(getActivity(), "p_center_login_wx", null, 1);

            } else if (LoginManager.getTypeCode(key) == 2) {
                //此处做QQ登录统计
                StatisticsManager.getInstance().logEvent("zydl", "qqdl", null, null, null);
                LoginManager.getInstance().login2(mActivity, 2, wayBean.appid, ((LoginActivity) mActivity).dzAuthListener);

                //QQ登录统计
                Analytics.onEventDuration(getActivity(), "p_center_login_qq", null, 1);

            } else if (LoginManager.getTypeCode(key) == 10) {
                StatisticsManager.getInstance().logEvent("zydl", "hwdl", null, null, null);
                LoginManager.getInstance().login2(mActivity, 10, wayBean.appid, ((LoginActivity) mActivity).dzAuthListener);
            } else if (LoginManager.getTypeCode(key) == 16) {
                StatisticsManager.getInstance().logEvent("zydl", "oppodl", null, null, null);
                LoginManager.getInstance().login2(mActivity, 16, "", ((LoginActivity) mActivity).dzAuthListener);
            } else if (LoginManager.getTypeCode(key) == 20) {
                StatisticsManager.getInstance().logEvent("zydl", "gydl", null, null, null);
                LoginManager.getInstance().login2(mActivity, 20, "", ((LoginActivity) mActivity).dzAuthListener);
            } else if (LoginManager.getTypeCode(key) == 22) {
                LoginManager.getInstance().login2(mActivity, 22, "", ((LoginActivity) mActivity).dzAuthListener);
            }
        }
    }

    /**
     * Filters the beans, binds them to slots by position and sets slot visibility. If the first
     * bean has type code 5, every type-20 bean is dropped; otherwise only a type-20 bean in first
     * place is dropped. Examples: types 5, 20, 1 become 5, 1; types 20, 1, 2 become 1, 2; types 1,
     * 20 stay 1, 20.
     */
    public final void showLoginWays(LoginWaysBeanInfo loginWaysBeanInfo) {
        // 其他登录方式提示和登录方式的总体显示逻辑

        List<LoginWayBean> lwbList = new LinkedList<>();
        if (loginWaysBeanInfo.loginWayBeanList != null) {
            if (loginWaysBeanInfo.loginWayBeanList.size() > 0) {
                boolean isPhoneFirstShow = false;
                for (int i = 0; i < loginWaysBeanInfo.loginWayBeanList.size(); i++) {
                    LoginWayBean bean = loginWaysBeanInfo.loginWayBeanList.get(i);

                    if (LoginManager.getTypeCode(bean.key) == 5) {
                        if (i == 0) {//首位是手机号登录
                            isPhoneFirstShow = true;
                        }
                    }
                    if (isPhoneFirstShow) {
                        if (LoginManager.getTypeCode(bean.key) != 20) {
                            lwbList.add(bean);
                        }
                    } else {
                        if (LoginManager.getTypeCode(bean.key) == 20 && i == 0) {
                            // 首位的类型20不显示
                        } else {
                            lwbList.add(bean);
                        }
                    }
                }
            }
        }

        // Position i in the filtered list goes to slot i. A null bean or one with an empty key
        // leaves its slot unbound. Positions past 3 hit the default branch and are dropped, so
        // five beans bind only the first four.
        if (lwbList.size() > 0) {
            otherLoginTipsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < lwbList.size(); i++) {
                LoginWayBean loginWayBean = lwbList.get(i);
                if (loginWayBean != null && !TextUtils.isEmpty(loginWayBean.key)) {

                    switch (i) {
                        case LOGIN_WAY_1:
                            bindLoginWay(LOGIN_WAY_1, loginWay1Icon, loginWay1Text, loginWayBean, loginWay1Layout);
                            break;

                        case LOGIN_WAY_2:
                            bindLoginWay(LOGIN_WAY_2, loginWay2Icon, loginWay2Text, loginWayBean, loginWay2Layout);
                            break;

                        case LOGIN_WAY_3:
                            bindLoginWay(LOGIN_WAY_3, loginWay3Icon, loginWay3Text, loginWayBean, loginWay3Layout);
                            break;

                        case LOGIN_WAY_4:
                            bindLoginWay(LOGIN_WAY_4, loginWay4Icon, loginWay4Text, loginWayBean, loginWay4Layout);
                            break;
                        default:
                            break;

                    }
                }
            }
        }

        // Visibility follows the filtered list size, not the number of slots actually bound. Two
        // entries hide slots 3 and 4, and fewer than two also hide slot 2 and the tips row. Slot
        // one's visibility is set only by the two show methods.
        if (lwbList.size() < 4) {
            loginWay4Layout.setVisibility(View.GONE);
        }
        if (lwbList.size() < 3) {
            loginWay3Layout.setVisibility(View.GONE);
        }
        if (lwbList.size() < 2) {
            loginWay2Layout.setVisibility(View.GONE);
            otherLoginTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null checkbox counts as unchecked. On false, the agreement row also shakes and a toast
     * asks for consent.
     */
    public boolean checkAgreementChecked() {
        if (agreementCheckBox != null && agreementCheckBox.isChecked()) {
            return true;
        } else {
            shakeAgreement();
            ToastUtils.show("请同意《用户协议》及《隐私政策》");
            return false;
        }
    }

    /**
     * 用第一个登录方式刷新所点击的登录按钮
     */
    public final void refreshFirstLoginWay(LinearLayout wayLayout, TextView wayText, ImageView wayIcon) {
        // Binds with LOGIN_WAY_2, so the tapped slot gets the small icon style while showing slot
        // one's way. Its tag becomes that bean, so the next tap on it logs in with slot one's way.
        // Nothing changes when slot one has no bean.
        LoginWayBean loginWayBean1 = (LoginWayBean) loginWay1Layout.getTag();
        if (loginWayBean1 != null) {
            bindLoginWay(LOGIN_WAY_2, wayIcon, wayText, loginWayBean1, wayLayout);
        }
    }

    /**
     * 缩小照片和手机号验证控件的顶边距
     */
    public final void adjustLayoutMargins() {

        // 照片顶边距
        RelativeLayout.LayoutParams photoImageParams = (RelativeLayout.LayoutParams) photoImage.getLayoutParams();
        // Both top margins become 20 dp. showPhoneVerifyView calls this when getDisplayHeight
        // returns 1280 or less, and scrollIfOverlapped calls it when the views overlap.
        photoImageParams.topMargin = DensityUtils.dip2px(mActivity, 20);
        photoImage.setLayoutParams(photoImageParams);

        // 一键验证的项目的顶边距
        RelativeLayout.LayoutParams phoneVerityParams = (RelativeLayout.LayoutParams) phoneNumVerifyView.getLayoutParams();
        phoneVerityParams.topMargin = DensityUtils.dip2px(mActivity, 20);
        phoneNumVerifyView.setLayoutParams(phoneVerityParams);
    }

    /**
     * 重置一键验证控件状态
     */
    public void resetPhoneVerify() {
        // Does nothing when the verify view was never found.
        if (phoneNumVerifyView != null) {
            phoneNumVerifyView.reset(mActivity);
        }
    }

    /**
     * 显示手机号登录的控件
     */

    public final void showPhoneVerifyView() {
        phoneNumVerifyView.setVisibility(View.VISIBLE);
        loginWay1Layout.setVisibility(View.GONE);

        // 照片顶边距
        RelativeLayout.LayoutParams photoImageParams = (RelativeLayout.LayoutParams) photoImage.getLayoutParams();
        photoImageParams.topMargin = DensityUtils.dip2px(mActivity, 40);
        photoImage.setLayoutParams(photoImageParams);

        // Example: a height of 1280 lowers the 40 dp photo margin set above to 20 dp, while 1920
        // keeps 40 dp unless scrollIfOverlapped then finds an overlap.
        if (DeviceHelper.getDisplayHeight(mActivity) <= 1280) {
            adjustLayoutMargins();
        }
        scrollIfOverlapped();

        // Cleared so that a phone tap in doLogin takes the other branch while the verify view is
        // showing.
        phoneLoginOnly = false;

    }

    /**
     * 显示3个账号登录的按钮
     */
    public final void showLoginWayButtons() {
        // Hides the verify view, shows slot one and sets the photo, tips and agreement margins for
        // the button layout.
        phoneNumVerifyView.setVisibility(View.GONE);
        loginWay1Layout.setVisibility(View.VISIBLE);

        // 照片顶边距
        RelativeLayout.LayoutParams photoImageParams = (RelativeLayout.LayoutParams) photoImage.getLayoutParams();
        photoImageParams.topMargin = DensityUtils.dip2px(mActivity, 98);
        photoImage.setLayoutParams(photoImageParams);

        // 其他登录方式提示的顶边距和协议的底边距
        RelativeLayout.LayoutParams otherLoginTipsParams = (RelativeLayout.LayoutParams) otherLoginTipsLayout.getLayoutParams();
        RelativeLayout.LayoutParams agreementParams = (RelativeLayout.LayoutParams) agreementLayout.getLayoutParams();
        // When both ad checks hold, the tips row gets a 60 dp top margin and the agreement row a
        // 15 dp bottom margin; otherwise they get 110 dp and 29 dp. onConfigurationChanged repeats
        // the same choice.
        if (AdSwitchUtils.isAdEnabled(mActivity) && AdSwitchUtils.isAdStyle(mActivity)) {
            otherLoginTipsParams.topMargin = DensityUtils.dip2px(mActivity, 60);
            agreementParams.bottomMargin = DensityUtils.dip2px(mActivity, 15);
        } else {
            otherLoginTipsParams.topMargin = DensityUtils.dip2px(mActivity, 110);
            agreementParams.bottomMargin = DensityUtils.dip2px(mActivity, 29);
        }
        otherLoginTipsLayout.setLayoutParams(otherLoginTipsParams);
        agreementLayout.setLayoutParams(agreementParams);


        // Set so the next phone-slot tap in doLogin switches to the verify view.
        phoneLoginOnly = true;
    }


    /**
     * Chooses icon, label and styling from the bean's type code. For type codes 1, 2, 5, 16 and
     * 10, a loginWayId of 0 gives the large button with a background and white or tinted text; any
     * other id gives only a small icon and short label. Each type except 10 reads its award from
     * UserSettings and appends it to awardList.
     */
    public void bindLoginWay(int loginWayId, ImageView loginWayIcon, TextView loginWayText, LoginWayBean loginWayBean, ViewGroup loginWayLayout) {

        if (LoginManager.getTypeCode(loginWayBean.key) == 1) {
            final int wxAward = UserSettings.getInstance(mActivity).getIntValue("dz.login.wx.award");
            awardList.add(wxAward);
            if (loginWayId == 0) {
                loginWayLayout.setBackgroundResource(R.drawable.com_common_button_green_selector);
                loginWayIcon.setImageResource(R.drawable.ic_logo_wx_new);
                loginWayText.setTextColor(getResources().getColor(R.color.white));

                // The award suffix is added only when the award is above zero and
                // isBindAccountLoggedIn is false. Example: an award of 20 for a user without a
                // bound account adds a colored suffix of 20; an award of 0 gives the plain label.
                if (wxAward > 0) {
                    if (!UserSettings.getInstance(mActivity).isBindAccountLoggedIn()) {
                        ColorTextBuilder builder = new ColorTextBuilder();
                        builder.append("微信一键登录");
                        builder.appendColored("+" + wxAward + "看点", getResources().getColor(R.color.color_full_white));
                        loginWayText.setText(builder);
                    } else {
                        loginWayText.setText("微信一键登录");
                    }
                } else {
                    loginWayText.setText("微信一键登录");
                }

            } else {
                loginWayIcon.setImageResource(R.drawable.ic_third_login_weixin);
                loginWayText.setText("微信");
            }


        } else if (LoginManager.getTypeCode(loginWayBean.key) == 2) {
            final int qqAward = UserSettings.getInstance(mActivity).getIntValue("dz.login.qq.award");
            awardList.add(qqAward);
            if (loginWayId == 0) {
                loginWayLayout.setBackgroundResource(R.drawable.selector_login_onekey_qq);
                loginWayIcon.setImageResource(R.drawable.ic_onekey_qq);
                loginWayText.setTextColor(getResources().getColor(R.color.white));

                if (qqAward > 0) {
                    if (!UserSettings.getInstance(mActivity).isBindAccountLoggedIn()) {
                        ColorTextBuilder builder = new ColorTextBuilder();
                        builder.append("QQ一键登录");
                        builder.appendColored("+" + qqAward + "看点", getResources().getColor(R.color.color_full_white));
                        loginWayText.setText(builder);
                    } else {
                        loginWayText.setText("QQ一键登录");
                    }
                } else {
                    loginWayText.setText("QQ一键登录");
                }

            } else {
                loginWayIcon.setImageResource(R.drawable.ic_third_login_qq);
                loginWayText.setText("QQ");
            }
        } else if (LoginManager.getTypeCode(loginWayBean.key) == 5) {
            final int phoneAward = UserSettings.getInstance(mActivity).getIntValue("dz.login.phone.award");
            awardList.add(phoneAward);
            if (loginWayId == 0) {
                loginWayLayout.setBackgroundResource(R.drawable.selector_login_onekey_phone);
                loginWayIcon.setImageResource(R.drawable.ic_onekey_phone);
                loginWayText.setTextColor(getResources().getColor(R.color.color_ff706ec5));

                if (phoneAward > 0) {
                    if (!UserSettings.getInstance(mActivity).isBindAccountLoggedIn()) {
                        ColorTextBuilder builder = new ColorTextBuilder();
                        builder.append("手机号登录");
                        builder.appendColored("+" + phoneAward + "看点", getResources().getColor(R.color.color_full_white));
                        loginWayText.setText(builder);
                    } else {
                        loginWayText.setText("手机号登录");
                    }
                } else {
                    loginWayText.setText("手机号登录");
                }

            } else {
                loginWayIcon.setImageResource(R.drawable.ic_third_login_phone);
                loginWayText.setText("手机号");
            }
        } else if (LoginManager.getTypeCode(loginWayBean.key) == 16) {
            final int oppoAward = UserSettings.getInstance(mActivity).getIntValue("dz.login.oppo.award");
            awardList.add(oppoAward);
            if (loginWayId == 0) {
                loginWayLayout.setBackgroundResource(R.drawable.selector_login_onkey_oppo);
                loginWayIcon.setImageResource(R.drawable.ic_onekey_oppo);
                loginWayText.setTextColor(getResources().getColor(R.color.color_100_ffffff));

                if (oppoAward > 0) {
                    if (!UserSettings.getInstance(mActivity).isBindAccountLoggedIn()) {
                        ColorTextBuilder builder = new ColorTextBuilder();
                        builder.append("OPPO一键登录");
                        builder.appendColored("+" + oppoAward + "看点", getResources().getColor(R.color.color_full_white));
                        loginWayText.setText(builder);
                    } else {
                        loginWayText.setText("OPPO一键登录");
                    }
                } else {
                    loginWayText.setText("OPPO一键登录");
                }
            } else {
                loginWayIcon.setImageResource(R.drawable.ic_third_login_oppo);
                loginWayText.setText("OPPO");
            }

        } else if (LoginManager.getTypeCode(loginWayBean.key) == 10) {
            if (loginWayId == 0) {
                loginWayLayout.setBackgroundResource(R.drawable.selector_login_onkey_huawei);
                loginWayIcon.setImageResource(R.drawable.ic_huawei_new);
                loginWayText.setTextColor(getResources().getColor(R.color.color_full_white));
                loginWayText.setText("华为一键登录");
            } else {
                loginWayIcon.setImageResource(R.drawable.ic_third_login_huawei);
                loginWayText.setText("华为");
            }

        } else if (LoginManager.getTypeCode(loginWayBean.key) == 20) {
            // Type code 20 ignores loginWayId and always uses the small phone icon, with the whole
            // label colored when an award applies.
            final int liantongAward = UserSettings.getInstance(mActivity).getIntValue("dz.login.gy.award");
            awardList.add(liantongAward);
            loginWayIcon.setImageResource(R.drawable.ic_third_login_phone);
            if (liantongAward > 0) {
                if (!UserSettings.getInstance(mActivity).isBindAccountLoggedIn()) {
                    ColorTextBuilder builder = new ColorTextBuilder();
                    builder.appendColored("手机号+" + liantongAward + "看点", getResources().getColor(R.color.color_fb934e));
                    loginWayText.setText(builder);
                } else {
                    loginWayText.setText("手机号");
                }
            } else {
                loginWayText.setText("手机号");
            }
        } else if (LoginManager.getTypeCode(loginWayBean.key) == 22) {
            // Type code 22 also ignores loginWayId and keeps its layout background unchanged.
            final int xiaomiAward = UserSettings.getInstance(mActivity).getIntValue("dz.login.xiaomi.award");
            awardList.add(xiaomiAward);
            loginWayIcon.setImageResource(R.drawable.ic_third_login_xiaomi);
            if (xiaomiAward > 0) {
                if (!UserSettings.getInstance(mActivity).isBindAccountLoggedIn()) {
                    ColorTextBuilder builder = new ColorTextBuilder();
                    builder.appendColored("小米账号登录+" + xiaomiAward + "看点", getResources().getColor(R.color.white));
                    loginWayText.setText(builder);
                } else {
                    loginWayText.setText("小米账号登录");
                }
            } else {
                loginWayText.setText("小米账号登录");
            }
        }

        // The tag is set for every type code, including codes no branch matches, whose views stay
        // unchanged. onClick and refreshFirstLoginWay read it back.
        loginWayLayout.setTag(loginWayBean);
    }

    /**
     * Moves the agreement row sideways through offsets of -10, 10 and 0 pixels, the units
     * ObjectAnimator's translationX uses.
     */
    public final void shakeAgreement() {
        //动画内容：  以控件左右晃动

        ObjectAnimator translationX = ObjectAnimator.ofFloat(agreementLayout, "translationX", new float[]{-10f, 10f, 0});

        translationX.setDuration(200);
        // A repeat count of 2 plays the swing three times, 600 ms in all, and each run ends at 0,
        // so the row settles back in place.
        translationX.setRepeatCount(2);
        //开启动画
        translationX.start();
    }

    /**
     * Unchecks the agreement whenever the fragment stops, so consent has to be given again on
     * return.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (agreementCheckBox != null) {
            agreementCheckBox.setChecked(false);
        }

    }

    /**
     * Passes destruction on to the verify view so it can release what it holds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (phoneNumVerifyView != null) {
            phoneNumVerifyView.onDestroy();
        }
    }

    /**
     * Unregisters the receiver through the application context, then removes the layout listener
     * before the view is torn down. Setting the field to null keeps a second call from removing it
     * again.
     */
    @Override
    public void onDestroyView() {
        LoginManager.unregisterWechatReceiver(AppContext2.getContext());
        if (rootLayout != null && globalLayoutListener != null) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        if (phoneNumVerifyView != null) {
            phoneNumVerifyView.onDestroyView();
        }
        super.onDestroyView();
    }

    /**
     * Reapplies the tips and agreement margins from showLoginWayButtons for the new configuration,
     * whichever mode is showing. The photo and verify-view margins are left as they were.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams otherLoginTipsParams = (RelativeLayout.LayoutParams) otherLoginTipsLayout.getLayoutParams();
        RelativeLayout.LayoutParams agreementParams = (RelativeLayout.LayoutParams) agreementLayout.getLayoutParams();
        if (AdSwitchUtils.isAdEnabled(mActivity) && AdSwitchUtils.isAdStyle(mActivity)) {
            otherLoginTipsParams.topMargin = DensityUtils.dip2px(mActivity, 60);
            agreementParams.bottomMargin = DensityUtils.dip2px(mActivity, 15);
        } else {
            otherLoginTipsParams.topMargin = DensityUtils.dip2px(mActivity, 110);
            agreementParams.bottomMargin = DensityUtils.dip2px(mActivity, 29);
        }
        otherLoginTipsLayout.setLayoutParams(otherLoginTipsParams);
        agreementLayout.setLayoutParams(agreementParams);
    }

    /**
     * Declares no methods; the host activity is checked against it only by the cast in onAttach.
     */
    public interface OnPhoneLoginSelectedListener {
    }
}
