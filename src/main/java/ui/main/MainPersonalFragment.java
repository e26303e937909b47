/*
 * Builds the personal-center tab from one of many layouts, chosen by the style name that
 * AdSwitchUtils returns, and drives whichever header, grid and cell views that layout happens to
 * contain. Views are looked up by id in initView, and any field whose id is absent from the chosen
 * layout stays null, which is why nearly every method null-checks each view before using it.
 * initData then registers for event-bus messages, creates a PersonCenterPresenter and hands it to
 * the header views through bindPresenter, and setListener wires clicks. The presenter answers
 * through the RechargeView2 callbacks, mainly updatePayState, which fans out to the refresh
 * helpers. Clicks go through OnClickWd, which debounces on the shared lastClickTime and routes by
 * view id to the presenter or a router while logging analytics events.
 */
package ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.person.CouponActivity;
import com.tormedex.activity.person.PersonReadPrefActivity;
import com.tormedex.activity.person.PersonReadSetActivity;
import com.tormedex.activity.teenager.TeenagerOpenActivity;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.dialog.DialogLoading;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.functions.coupon.ui.ShareCouponsActivity;
import com.tormedex.router.SchemeRouter;
import com.tormedex.view.GiftCellView;
import com.tormedex.view.ScrollListenerScrollView;
import com.tormedex.view.person.PersonCellView;
import com.tormedex.view.person.PersonCommon2View;
import com.tormedex.view.person.PersonCommon3View;
import com.tormedex.view.person.PersonCommon4View;
import com.tormedex.view.person.PersonCommon5View;
import com.tormedex.view.person.PersonCommon6View;
import com.tormedex.view.person.PersonCommonView;
import com.tormedex.view.person.PersonNumView;
import com.tormedex.view.person.PersonTop11View;
import com.tormedex.view.person.PersonTop12View;
import com.tormedex.view.person.PersonTop13View;
import com.tormedex.view.person.PersonTop15View;
import com.tormedex.view.person.PersonTop18View;
import com.tormedex.view.person.PersonTop20View;
import com.tormedex.view.person.PersonTop2View;
import com.tormedex.view.person.PersonTop4View;
import com.tormedex.view.person.PersonTop5View;
import com.tormedex.view.person.PersonTop6View;
import com.tormedex.view.person.PersonTop8View;
import com.tormedex.view.person.PersonTopStyle10;
import com.tormedex.view.person.PersonTopStyle6;
import com.tormedex.view.person.PersonTopStyle7;
import com.tormedex.view.person.PersonTopView;
import com.tormedex.view.person.PersonTopViewNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.AdSwitchUtils;
import app.helper.Analytics;
import app.helper.DeviceHelper;
import app.helper.DateUtils;
import app.helper.LoginManager;
import app.helper.UserSettings;
import helper.StatusBarUtils;
import app.helper.VersionChecker;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;
import app.api.UrlConfig;
import app.view.RechargeView2;
import app.helper.NetworkStateHelper;
import app.presenter.PersonCenterPresenter;
import app.presenter.PersonPresenter;
import app.helper.ResourceColors;
import app.router.ActionRouter;
import app.router.PageRouter;
import app.startup.AppContext2;
import app.helper.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so one id-based dispatcher in OnClickWd serves most
 * cells. As a RechargeView2 it receives pay state, loading and failure callbacks from the
 * presenter. The title annotation gives the analytics auto-tracker a page name for this fragment.
 */
@SensorsDataFragmentTitle(title = "MainPersonalFragment")
public class MainPersonalFragment extends BaseFragment implements View.OnClickListener, RechargeView2 {

    /**
     * Timestamp in milliseconds of the last accepted click. OnClickWd and the VIP right-click
     * listeners all share it, so a click on any of them within 500 ms of an accepted click on
     * another is also dropped. Example: a click accepted at 10,000 ms blocks a click at 10,400 ms,
     * because 400 is not greater than 500, and lets one through at 10,501 ms.
     */
    public long lastClickTime = 0L;

    /**
     * Created once in initData and never replaced afterwards, so the header views bound in
     * bindPresenter and the click handlers all talk to the same instance. It is null until
     * initData runs, and onResume dereferences it without a check.
     */
    public PersonPresenter presenter;
    /**
     * Whether the style1 status bar currently uses dark font. setStatusBarTransparency compares
     * against it so StatusBarUtils is only called when the state flips, and onResume re-applies
     * the stored value.
     */
    public boolean statusBarDark = false;
    public TextView vipTextView;
    public TextView accountTextView;
    /**
     * Header variants: a layout normally includes only a few of these, and the rest stay null.
     * bindPresenter, refreshTopViewsOnUi and the avatar reload in onEventMainThread pick among
     * them with if/else chains, so the order of those chains decides which header is served when
     * more than one is present.
     */
    public PersonTopView topView;
    public PersonTopViewNew topViewNew;
    public PersonTop2View top2View;
    public PersonNumView numView;
    public PersonTop4View top4View;
    public PersonTop5View top5View;
    public PersonTop6View top6View;
    public PersonTop8View top8View;
    public PersonTop11View top11View;
    public PersonTop12View top12View;
    public PersonTop13View top13View;
    public PersonTop15View top15View;
    public PersonTop18View top18View;
    public PersonTop20View top20View;
    /**
     * Menu cells; the numeric suffix in a field name matches the cell view class or layout style
     * it is cast to in initView, and several of them share a click id in OnClickWd.
     */
    public PersonCommonView signView;
    public PersonCommon4View wdmsgView4;
    public PersonCommon5View wdmsgView5;
    public PersonCommon4View wdmsgView4Style;
    public PersonCommonView cloudSelfView;
    public PersonCommonView userRightsView;
    public PersonCommonView readPrefView;
    public PersonCommonView readerTimeView;
    public PersonCommonView exchangeView;
    public PersonCommonView systemSetView;
    public PersonCommonView nightModeView;
    public PersonCommonView accountSecView;
    public PersonCommonView giftView;
    public PersonCommon2View phoneView;
    public View zxkfView;
    public View titleView;
    public PersonCommon4View redEnvelopeView;
    public PersonCommon4View shareCouponsView;
    public PersonCommon5View shareCouponsCell;
    public PersonCommon5View myAccountView;
    public PersonCommon5View ruleView;

    public PersonCommon5View giftView5;
    public PersonCommon5View accountSecView5;
    public PersonCommon5View cloudSelfView5;
    public PersonCommon5View phoneView5;
    public PersonCommon5View systemSetView5;
    public PersonCommon5View signView5;
    public PersonCommon5View userCenterView5;
    public PersonCommon5View vipView5;
    public PersonCommon6View accountView;
    public PersonCommon6View myVipView;
    public PersonCommonView accountView6;
    public PersonCommonView myVipView6;
    public PersonCommonView phoneView6;
    public PersonCommonView growView;
    public PersonCommon5View nightModeView5;
    public PersonCommon5View redEnvelopeView5;
    public PersonCommon5View expectView;
    public PersonTopStyle6 topStyle6View;
    public PersonTopStyle7 topStyle7View;
    public PersonTopStyle10 topStyle10View;

    public ImageView signImageView;
    public PersonCommon3View myVipView3;
    public PersonCommon3View accountView3;
    public GiftCellView giftCellView;
    /**
     * Created in initView against the activity context; showPayFailMsg shows it with a message and
     * showDataLoadFail dismisses it.
     */
    public DialogLoading loadingDialog;
    public LinearLayout accountLayout;
    public LinearLayout lineLayout;
    public View lineView;
    /**
     * Only style1 attaches a scroll listener to this view, and that listener feeds
     * updateTitleAlpha.
     */
    public ScrollListenerScrollView scrollView;
    public PersonCommon5View marketingView;
    public View teenModeView;

    /**
     * Grid that receives cells at runtime: userRightsCell and shareCouponsCell are inserted at
     * fixed indexes, and onResume removes several children for ad-free users. An insertion index
     * counts whatever children are present at that moment, so earlier removals shift where later
     * cells land.
     */
    public GridLayout contentGrid;

    /**
     * Built lazily by setLoadingVisible the first time it is needed. Once non-null it is never
     * rebuilt, which keeps it from being added to contentGrid twice.
     */
    public PersonCommon5View userRightsCell;

    public LinearLayout rechargeLayout;
    public GridLayout contentGrid10;
    public TextView vipStyle11TextView;
    /**
     * Shown with data by setCellRechargeData and hidden when that callback receives null.
     */
    public PersonCellView personCellView;

    /**
     * Scroll offset in pixels past which the style1 title bar switches to dark font. setListener
     * sets it to 71 dp; at a density of 3.0 that is 213 px.
     */
    public int scrollThreshold;
    /**
     * Last vertical scroll offset reported by the style1 scroll listener.
     */
    public int scrollY;

    @Override
    public String getTagName() {
        return null;
    }

    /**
     * Maps the style name to a layout resource. style3 uses the layout with the _new suffix, and
     * any name not listed, including style9, style14, style16, style17 and style19, falls to the
     * default layout. Because the layout decides which ids exist, this choice also decides which
     * fields initView fills and which stay null.
     */
    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String styleName = AdSwitchUtils.getStyleName();
        switch (styleName) {
            case "style1":
                return inflater.inflate(R.layout.fragment_main_personal_style1, container, false);
            case "style2":
                return inflater.inflate(R.layout.fragment_main_personal_style2, container, false);
            case "style3":
                return inflater.inflate(R.layout.fragment_main_personal_style3_new, container, false);
            case "style4":
                return inflater.inflate(R.layout.fragment_main_personal_style4, container, false);
            case "style5":
                return inflater.inflate(R.layout.fragment_main_personal_style5, container, false);
            case "style6":
                return inflater.inflate(R.layout.fragment_main_personal_style6, container, false);
            case "style7":
                return inflater.inflate(R.layout.fragment_main_personal_style7, container, false);
            case "style8":
                return inflater.inflate(R.layout.fragment_main_personal_style8, container, false);
            case "style10":
                return inflater.inflate(R.layout.fragment_main_personal_style10, container, false);
            case "style11":
                return inflater.inflate(R.layout.fragment_main_personal_style11, container, false);
            case "style12":
                return inflater.inflate(R.layout.fragment_main_personal_style12, container, false);
            case "style13":
                return inflater.inflate(R.layout.fragment_main_personal_style13, container, false);
            case "style15":
                return inflater.inflate(R.layout.fragment_main_personal_style15, container, false);
            case "style18":
                return inflater.inflate(R.layout.fragment_main_personal_style18, container, false);
            case "style20":
                return inflater.inflate(R.layout.fragment_main_personal_style20, container, false);
            default:
                return inflater.inflate(R.layout.fragment_main_personal, container, false);
        }
    }

    /**
     * Registers for event-bus messages, which onDestroy undoes, and creates the presenter only
     * when none exists, so running initData again keeps the presenter the header views already
     * hold. bindPresenter and the exchangeView check both read fields that initView assigns, so
     * initView has to run before this method.
     */
    @Override
    public void initData(View inflate) {
        EventBusUtils.register(this);
        if (this.presenter == null) {
            this.presenter = new PersonCenterPresenter(this);
            bindPresenter();
        }
        // The exchange entry is shown only when an exchange URL is configured. An empty or null
        // URL hides it, and the click handler repeats the same check before opening anything.
        String exchangeUrl = UrlConfig.getExchangeUrl();
        if (this.exchangeView != null) {
            if (!TextUtils.isEmpty(exchangeUrl)) {
                exchangeView.setVisibility(View.VISIBLE);
            } else {
                exchangeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initView(View inflate) {
        this.scrollView = inflate.findViewById(R.id.scroll_view_personal_style1);
        this.accountLayout = inflate.findViewById(R.id.linearlayout_account);
        this.lineLayout = inflate.findViewById(R.id.linearlayout_line);
        this.lineView = inflate.findViewById(R.id.view_line);
        this.topView = inflate.findViewById(R.id.persontopview);
        this.topViewNew = inflate.findViewById(R.id.persontopviewnew);
        this.top2View = inflate.findViewById(R.id.persontopview2);
        this.numView = inflate.findViewById(R.id.personnumview);
        this.top4View = inflate.findViewById(R.id.persontopview4);
        this.top5View = inflate.findViewById(R.id.persontopview5);
        this.top6View = inflate.findViewById(R.id.persontopview6);
        this.top11View = inflate.findViewById(R.id.persontopview11);
        this.top13View = inflate.findViewById(R.id.persontopview13);
        this.topStyle6View = inflate.findViewById(R.id.persontopviewstyle6);
        this.topStyle7View = inflate.findViewById(R.id.persontopviewstyle7);
        this.topStyle10View = inflate.findViewById(R.id.persontopviewstyle10);
        this.top8View = inflate.findViewById(R.id.persontopview8);
        this.top12View = inflate.findViewById(R.id.persontopview12);
        this.top15View = inflate.findViewById(R.id.persontopview15);
        this.top18View = inflate.findViewById(R.id.persontopview18);
        this.top20View = inflate.findViewById(R.id.persontopview20);
        this.wdmsgView4 = inflate.findViewById(R.id.commonview_wdmsg);
        this.cloudSelfView = inflate.findViewById(R.id.commonview_cloudself);
        this.userRightsView = inflate.findViewById(R.id.commonview_user_rights);
        this.readPrefView = inflate.findViewById(R.id.commonview_readpref);
        this.systemSetView = inflate.findViewById(R.id.commonview_systemset);
        this.nightModeView = inflate.findViewById(R.id.commonview_night);
        this.accountSecView = inflate.findViewById(R.id.commonview_sec);
        this.giftView = inflate.findViewById(R.id.commonview_gift);
        this.personCellView = inflate.findViewById(R.id.person_view);
        this.phoneView = inflate.findViewById(R.id.phoneview);
        this.zxkfView = inflate.findViewById(R.id.zxkf_view);
        this.titleView = inflate.findViewById(R.id.titleview);
        this.loadingDialog = new DialogLoading(this.getContext());
        this.readerTimeView = (PersonCommonView) inflate.findViewById(R.id.commonview_reader_time);
        this.redEnvelopeView = (PersonCommon4View) inflate.findViewById(R.id.commonview_red_envelope);
        this.shareCouponsView = (PersonCommon4View) inflate.findViewById(R.id.commonview4_share_coupons);
        this.myAccountView = (PersonCommon5View) inflate.findViewById(R.id.commonview_my_account5);
        this.wdmsgView5 = (PersonCommon5View) inflate.findViewById(R.id.commonview_wdmsg5);
        this.cloudSelfView5 = (PersonCommon5View) inflate.findViewById(R.id.commonview_cloudself5);
        this.systemSetView5 = (PersonCommon5View) inflate.findViewById(R.id.commonview_systemset5);
        this.accountSecView5 = (PersonCommon5View) inflate.findViewById(R.id.commonview_sec5);
        this.giftView5 = (PersonCommon5View) inflate.findViewById(R.id.commonview_gift5);
        this.ruleView = inflate.findViewById(R.id.commonview_rule5);
        this.expectView = (PersonCommon5View) inflate.findViewById(R.id.commonview_expect);
        this.nightModeView5 = (PersonCommon5View) inflate.findViewById(R.id.commonview_night_mode);
        this.phoneView5 = (PersonCommon5View) inflate.findViewById(R.id.phoneview5);
        this.signView5 = (PersonCommon5View) inflate.findViewById(R.id.commonview_sign5);
        this.redEnvelopeView5 = (PersonCommon5View) inflate.findViewById(R.id.commonview_red_envelope5);
        this.vipView5 = inflate.findViewById(R.id.commonview_vip5);
        this.vipTextView = inflate.findViewById(R.id.tv_my_vip_style8);
        this.accountTextView = inflate.findViewById(R.id.tv_my_account_style8);
        this.contentGrid = inflate.findViewById(R.id.grid_content);
        this.rechargeLayout = inflate.findViewById(R.id.ll_person_recharge);
        this.accountView6 = inflate.findViewById(R.id.commonview_account_style6);
        this.myVipView6 = inflate.findViewById(R.id.commonview_myvip_style6);
        this.phoneView6 = inflate.findViewById(R.id.phoneview_style6);
        this.growView = inflate.findViewById(R.id.commonview_grow);
        this.vipStyle11TextView = inflate.findViewById(R.id.textview_vip_style11);
        this.contentGrid10 = inflate.findViewById(R.id.grid_content_style10);
        // Only style7 has the gift cell, and it is filled straight away from the JSON stored under
        // GIFT_CELL.
        if (AdSwitchUtils.getStyleName() != null && AdSwitchUtils.getStyleName().equals("style7")) {
            giftCellView = inflate.findViewById(R.id.iv_top_gift);
            setupGiftCell();
        }

        // The same ids are read into different field types depending on style: in style5
        // commonview_account and commonview_myvip are cast to PersonCommon6View, while elsewhere
        // they are PersonCommon3View. Under style20 no myVipView3 or signView is looked up, so
        // their listeners and labels are skipped later.
        if (TextUtils.equals(AdSwitchUtils.getStyleName(), "style5")) {
            userCenterView5 = (PersonCommon5View) inflate.findViewById(R.id.tv_user_center5);
            signImageView = inflate.findViewById(R.id.commonview_sign);
            myVipView = (PersonCommon6View) inflate.findViewById(R.id.commonview_myvip);
            accountView = (PersonCommon6View) inflate.findViewById(R.id.commonview_account);
        } else {
            if (VersionChecker.isStyle20()) {
                userCenterView5 = (PersonCommon5View) inflate.findViewById(R.id.tv_user_center5);
                accountView3 = (PersonCommon3View) inflate.findViewById(R.id.commonview_account);
            } else {
                signView = inflate.findViewById(R.id.commonview_sign);
                myVipView3 = (PersonCommon3View) inflate.findViewById(R.id.commonview_myvip);
                accountView3 = (PersonCommon3View) inflate.findViewById(R.id.commonview_account);
            }
        }
        exchangeView = inflate.findViewById(R.id.commonview_exchange);
        // Runs after phoneView and phoneView6 are assigned above, since it writes the contact
        // phone into them.
        updateContactText();
        // The user-rights row starts hidden; only setLoadingVisible(true) reveals it.
        if (userRightsView != null) {
            userRightsView.setVisibility(View.GONE);
        }
        wdmsgView4Style = (PersonCommon4View) inflate.findViewById(R.id.commonview4_wdmsg);
        marketingView = inflate.findViewById(R.id.bottom_marketing_view);
        teenModeView = inflate.findViewById(R.id.view_tee_mode);
    }

    /**
     * Hands the presenter to header views in two exclusive chains plus several independent views.
     * Only the first non-null of topView, topStyle7View, top8View, topStyle6View, top2View and
     * top4View receives it, and the same applies to the second chain from top5View to top20View.
     * If a layout ever included two headers from one chain, the later one would get no presenter.
     * topViewNew, top11View, top13View, numView, wdmsgView4 and redEnvelopeView are each bound
     * whenever they are present.
     */
    public final void bindPresenter() {
        if (this.topView != null) {
            this.topView.setPresenter(this.presenter);
        } else if (this.topStyle7View != null) {
            topStyle7View.setPresenter(this.presenter);
        } else if (this.top8View != null) {
            top8View.setPresenter(this.presenter);
        } else if (this.topStyle6View != null) {
            this.topStyle6View.setPresenter(this.presenter);
        } else if (this.top2View != null) {
            this.top2View.setPresenter(this.presenter);
        } else if (this.top4View != null) {
            this.top4View.setPresenter(this.presenter);
        }
        if (topViewNew != null) {
            topViewNew.setPresenter(presenter);
        }
        if (this.top5View != null) {
            this.top5View.setPresenter(this.presenter);
        } else if (this.top6View != null) {
            this.top6View.setPresenter(this.presenter);
        } else if (this.topStyle10View != null) {
            this.topStyle10View.setPresenter(this.presenter);
        } else if (this.top12View != null) {
            this.top12View.setPresenter(this.presenter);
        } else if (this.top15View != null) {
            this.top15View.setPresenter(this.presenter);
        } else if (this.top18View != null) {
            this.top18View.setPresenter(this.presenter);
        } else if (this.top20View != null) {
            this.top20View.setPresenter(this.presenter);
        }
        if (this.top11View != null) {
            this.top11View.setPresenter(this.presenter);
        }
        if (this.top13View != null) {
            this.top13View.setPresenter(this.presenter);
        }
        if (this.numView != null) {
            this.numView.setPresenter(this.presenter);
        }
        if (this.wdmsgView4 != null) {
            this.wdmsgView4.setPresenter(this.presenter);
        }
        if (this.redEnvelopeView != null) {
            this.redEnvelopeView.setPresenter(this.presenter);
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public boolean getSupportImmerse() {
        String styleName = AdSwitchUtils.getStyleName();
        switch (styleName) {
            case "style1":
            case "style6":
            case "style11":
            case "style12":
            case "style13":
            case "style15":
            case "style20":
                return true;
            default:
                return false;
        }
    }

    @Override
    public View getTitleView() {
        return this.titleView;
    }

    /**
     * A user counts as VIP when either the regular flag or the super flag reads 1. Example:
     * regular 0 and super 1 still picks setVipStyle. Only topView and topViewNew change style
     * here; other headers refresh themselves through refreshTopViewsOnUi.
     */
    public final void updateVipStatus() {
        boolean superVip = UserSettings.init(this.mActivity).getIntValue("dz.is.super.vip") == 1;
        int intValue = UserSettings.init(this.mActivity).getIntValue("dz.sp.is.vip");
        boolean vip = intValue == 1 ? true : false;
        if (vip || superVip) {
            if (this.topView != null) {
                this.topView.setVipStyle();
            }
        } else if (this.topView != null) {
            this.topView.setUnVipStyle();
        }
        if (vip || superVip) {
            if (this.topViewNew != null) {
                this.topViewNew.setVipStyle();
            }
        } else if (this.topViewNew != null) {
            this.topViewNew.setUnVipStyle();
        }
    }

    /**
     * Posts the refresh to the UI thread through mActivity, so it can be called from presenter
     * callbacks on other threads. topView and topViewNew are refreshed whenever present. After
     * that exactly one path runs: top2View together with numView, else top4View, top5View or
     * top6View, else both top11View and top13View plus the first non-null of the style chain from
     * topStyle6View to top20View.
     */
    public final void refreshTopViewsOnUi() {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (topView != null) {
                    topView.refreshView();
                }
                if (topViewNew != null) {
                    topViewNew.refresh();
                }
                if (top2View != null) {
                    top2View.updateUserInfo();
                    if (numView != null) {
                        numView.refreshCounts();
                    }
                } else if (top4View != null) {
                    top4View.refreshUserInfo();
                } else if (top5View != null) {
                    top5View.refresh();
                } else if (top6View != null) {
                    top6View.refresh();
                } else {
                    if (top11View != null) {
                        top11View.refreshData();
                    }
                    if (top13View != null) {
                        top13View.refresh();
                    }
                    if (topStyle6View != null) {
                        topStyle6View.refresh();
                    } else if (topStyle7View != null) {
                        topStyle7View.refresh();
                    } else if (topStyle10View != null) {
                        topStyle10View.refresh();
                    } else if (topStyle10View != null) {
                        topStyle10View.refresh();
                    } else if (top8View != null) {
                        top8View.refreshUserInfo();
                    } else if (top12View != null) {
                        top12View.refreshData();
                    } else if (top15View != null) {
                        top15View.refresh();
                    } else if (top18View != null) {
                        top18View.refresh();
                    } else if (top20View != null) {
                        top20View.refresh();
                    }
                }
            }
        });
    }

    /**
     * Builds each amount by appending its unit string to its value. style1 and style20 feed the
     * bare values into two separate fields of accountView3. Other styles join price and vouchers
     * with " + " into one labelled line, and accountView receives the same joined text without the
     * label.
     */
    public final void referencePriceView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserSettings init = UserSettings.init(getContext());
                String price = init.getRemainPrice() + init.getRemainUnit();
                String vouchers = init.getVouchersValue() + init.getVouchersUnit();
                if (accountView3 != null) {
                    if (VersionChecker.isStyle1() || VersionChecker.isStyle20()) {
                        accountView3.setPriceTextStyle1(String.valueOf(init.getRemainPrice()));
                        accountView3.setVoucherTextStyle1(String.valueOf(init.getVouchersValue()));
                    } else {
                        accountView3.setContentText("余额：" + price + " + " + vouchers);
                    }
                }
                if (accountView != null) {
                    accountView.setContentText(price + " + " + vouchers);
                }
            }
        });
    }

    @Override
    public void showDataLoadFail() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(loadingDialog == null || !loadingDialog.isShowing() || getActivity() == null || getActivity().isFinishing())) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showPayFailMsg(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(loadingDialog == null || loadingDialog.isShowing() || getActivity() == null || getActivity().isFinishing())) {
                    loadingDialog.setShowMsg(msg);
                    loadingDialog.show();
                }
            }
        });
    }

    @Override
    public void setCellRechargeData(CellRechargeBean cellRechargeBean) {
        if (personCellView != null) {
            if (cellRechargeBean != null) {
                personCellView.setData(cellRechargeBean);
                personCellView.setVisibility(View.VISIBLE);
            } else {
                personCellView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (userRightsView != null) {
            userRightsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // style20 shows the user rights entry as an extra grid cell
        if (visible && contentGrid != null && VersionChecker.isStyle20() && userRightsCell == null) {
            userRightsCell = new PersonCommon5View(getContext());
            userRightsCell.setTitle(getString(R.string.str_user_rights));
            userRightsCell.setImage(ResourceColors.getDrawable(getContext(), R.drawable.ic_person_rights_style20));
            contentGrid.addView(userRightsCell, 2);
            userRightsCell.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    PageRouter.launchRightsCenter(getActivity());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * The two counts go to different views: couponNumber is shown as a number on redEnvelopeView,
     * while couponSize drives the dot on redEnvelopeView5.
     */
    public final void updateRedEnvelope(int couponSize, int couponNumber) {
        if (redEnvelopeView != null) {
            redEnvelopeView.setCouponNumber(couponNumber);
        }
        if (redEnvelopeView5 != null) {
            redEnvelopeView5.setDotVisiable(couponSize);
        }
    }

    /**
     * Any positive count turns the message indicators on, and zero or a negative count turns them
     * off. Example: 3 shows the dot on topView and selects the icon on topViewNew and top20View.
     * wdmsgView5 and top15View receive the raw count and apply their own rule.
     */
    public final void updateMessageDot(int msgCount) {
        if (this.topView != null && msgCount > 0) {
            this.topView.showMessageDot();
        } else if (this.topView != null) {
            this.topView.hideMessageDot();
        }
        if (topViewNew != null && msgCount > 0) {
            topViewNew.setMsgSelected();
        } else if (topViewNew != null) {
            topViewNew.clearMsgSelected();
        }
        if (this.top20View != null && msgCount > 0) {
            this.top20View.selectMsgIcon();
        } else if (this.top20View != null) {
            this.top20View.deselectMsgIcon();
        }
        if (wdmsgView5 != null) {
            wdmsgView5.setDotVisiable(msgCount);
        }
        // The dot on wdmsgView4 is shown for a positive count and hidden otherwise.
        if (this.wdmsgView4 != null) {
            this.wdmsgView4.setDotVisiable(msgCount > 0);
        }
        if (this.top15View != null) {
            this.top15View.setMessageDot(msgCount);
        }
    }

    /**
     * Logs the mode and swaps the right icon on nightModeView; it does not change the mode itself.
     * Callers must make sure nightModeView exists: toggleNightMode is reached only from that
     * view's click, and onResume checks for it.
     */
    public void onNightModeChanged(boolean nightMode) {
        if (nightMode) {
            Analytics.onEventDuration(this.getContext(), "p_center_menu", "person_center_readmode_open_value", 1L);
            StatisticsManager.getInstance().trackEvent("wd", "yjms", "2", null, null);
            nightModeView.setRightImg(R.drawable.ic_night_mode_style18);
        } else {
            Analytics.onEventDuration(this.getContext(), "p_center_menu", "person_center_readmode_closed_value", 1L);
            StatisticsManager.getInstance().trackEvent("wd", "yjms", "1", null, null);
            nightModeView.setRightImg(R.drawable.ic_sun_mode_style18);
        }
    }

    /**
     * Two-state switch rather than a fade: an offset above the threshold yields 255, and any other
     * offset yields 0. Example with a threshold of 213: y = 214 gives 255, y = 213 gives 0.
     */
    public final void updateTitleAlpha(int offset) {
        if (offset > this.scrollThreshold) {
            setStatusBarTransparency(255.0f);
        } else {
            setStatusBarTransparency(0.0f);
        }
    }

    /**
     * Acts only for style1. Any alpha whose int value is above 0 means dark font. StatusBarUtils
     * is called only when statusBarDark flips, so repeated scroll events in the same state cost
     * nothing.
     */
    public final void setStatusBarTransparency(float alpha) {
        String styleName = AdSwitchUtils.getStyleName();
        if (styleName.equals("style1")) {
            if (((int) alpha) > 0) {
                if (!this.statusBarDark) {
                    this.statusBarDark = true;
                    StatusBarUtils.setStatusBarColor((this.mActivity).getImmersionBar(), R.color.transparent);
                    StatusBarUtils.setDarkFont((this.mActivity).getImmersionBar(), true);
                }
            } else if (this.statusBarDark) {
                this.statusBarDark = false;
                StatusBarUtils.setStatusBarColor((this.mActivity).getImmersionBar(), R.color.transparent);
                StatusBarUtils.setDarkFont((this.mActivity).getImmersionBar(), false);
            }
        }
    }

    @Override
    public void setListener(View view) {
        if (this.exchangeView != null) {
            this.exchangeView.setOnClickListener(this);
        }
        if (this.signView != null) {
            this.signView.setOnClickListener(this);
        }
        if (this.readerTimeView != null) {
            this.readerTimeView.setOnClickListener(this);
        }
        if (this.wdmsgView4 != null) {
            this.wdmsgView4.setOnClickListener(this);
        }
        if (this.cloudSelfView != null) {
            this.cloudSelfView.setOnClickListener(this);
        }
        if (this.userRightsView != null) {
            this.userRightsView.setOnClickListener(this);
        }
        if (this.readPrefView != null) {
            this.readPrefView.setOnClickListener(this);
        }
        if (this.systemSetView != null) {
            this.systemSetView.setOnClickListener(this);
        }
        if (this.nightModeView != null) {
            this.nightModeView.setOnClickListener(this);
        }
        if (this.accountSecView != null) {
            this.accountSecView.setOnClickListener(this);
        }
        if (this.giftView != null) {
            this.giftView.setOnClickListener(this);
        }
        if (this.phoneView != null) {
            this.phoneView.setOnClickListener(this);
        }
        if (this.zxkfView != null) {
            this.zxkfView.setOnClickListener(this);
        }
        if (this.redEnvelopeView != null) {
            this.redEnvelopeView.setOnClickListener(this);
        }
        if (this.shareCouponsView != null) {
            this.shareCouponsView.setOnClickListener(this);
        }
        if (this.shareCouponsCell != null) {
            this.shareCouponsCell.setOnClickListener(this);
        }
        if (this.ruleView != null) {
            this.ruleView.setOnClickListener(this);
        }
        if (this.vipTextView != null) {
            this.vipTextView.setOnClickListener(this);
        }
        if (this.accountTextView != null) {
            this.accountTextView.setOnClickListener(this);
        }
        if (this.giftView5 != null) {
            this.giftView5.setOnClickListener(this);
        }
        if (this.accountSecView5 != null) {
            this.accountSecView5.setOnClickListener(this);
        }
        if (this.wdmsgView5 != null) {
            this.wdmsgView5.setOnClickListener(this);
        }
        if (this.userCenterView5 != null) {
            this.userCenterView5.setOnClickListener(this);
        }
        if (this.cloudSelfView5 != null) {
            this.cloudSelfView5.setOnClickListener(this);
        }
        if (this.phoneView5 != null) {
            this.phoneView5.setOnClickListener(this);
        }
        if (this.myAccountView != null) {
            this.myAccountView.setOnClickListener(this);
        }
        if (this.redEnvelopeView5 != null) {
            this.redEnvelopeView5.setOnClickListener(this);
        }
        if (this.systemSetView5 != null) {
            this.systemSetView5.setOnClickListener(this);
        }
        if (this.expectView != null) {
            this.expectView.setOnClickListener(this);
        }
        if (this.nightModeView5 != null) {
            this.nightModeView5.setOnClickListener(this);
        }
        if (this.signView5 != null) {
            this.signView5.setOnClickListener(this);
        }
        if (this.signImageView != null) {
            this.signImageView.setOnClickListener(this);
        }
        if (this.vipView5 != null) {
            vipView5.setOnClickListener(this);
        }
        if (this.myVipView != null) {
            this.myVipView.setOnClickListener(this);
        }
        if (this.accountView != null) {
            this.accountView.setOnClickListener(this);
        }
        if (this.myVipView3 != null) {
            this.myVipView3.setOnClickListener(this);
        }
        if (this.accountView3 != null) {
            this.accountView3.setOnClickListener(this);
        }
        if (this.vipStyle11TextView != null) {
            this.vipStyle11TextView.setOnClickListener(this);
        }
        if (teenModeView != null) {
            teenModeView.setOnClickListener(this);
        }

        // Opens recharge on every tap of the right-hand action, with no debounce, and then logs
        // the event.
        if (accountView3 != null) {
            accountView3.setRightClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    presenter.openRecharge();

                    StatisticsManager.getInstance().trackEvent("wd", "wdcz", "", null, null);
                    StatisticsManager.getInstance().trackDetail("wd", "2", "wd", "个人中心", "0",
                            "wdcz", "充值", "0", "wdcz", "充值", "0", "10", DateUtils.nowCompact());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Debounced with the shared lastClickTime. The logged event depends on the stored VIP
        // flag, a renewal event for 1 and an open event otherwise, and both paths then open the
        // VIP rights page. A tap inside the 500 ms window is still reported to the auto-tracker
        // but does nothing else.
        if (myVipView3 != null) {
            myVipView3.setRightClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastClickTime > 500) {
                        if (UserSettings.init(getActivity()).getIntOr("dz.sp.is.vip", 0) == 1) {
                            StatisticsManager.getInstance().trackEvent("wd", "vipxf", null, null, null);
                            StatisticsManager.getInstance().trackDetail("wd", "2", "wd", "个人中心", "0",
                                    "vipxf", "续费", "0", "vipxf", "续费", "0", "10", DateUtils.nowCompact());
                        } else {
                            StatisticsManager.getInstance().trackEvent("wd", "vipkt", null, null, null);
                            StatisticsManager.getInstance().trackDetail("wd", "2", "wd", "个人中心", "0",
                                    "vipkt", "开通", "0", "vipkt", "开通", "0", "10", DateUtils.nowCompact());
                        }
                        presenter.openVipRights();

                        lastClickTime = currentTimeMillis;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Same recharge behaviour as the accountView3 right-hand action, for the style5 account
        // cell.
        if (accountView != null) {
            accountView.setRightClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    presenter.openRecharge();

                    StatisticsManager.getInstance().trackEvent("wd", "wdcz", "", null, null);
                    StatisticsManager.getInstance().trackDetail("wd", "2", "wd", "个人中心", "0",
                            "wdcz", "充值", "0", "wdcz", "充值", "0", "10", DateUtils.nowCompact());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Same debounced VIP logic as the myVipView3 right-hand action, for the style5 VIP cell.
        if (myVipView != null) {
            myVipView.setRightClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastClickTime > 500) {
                        if (UserSettings.init(getActivity()).getIntOr("dz.sp.is.vip", 0) == 1) {
                            StatisticsManager.getInstance().trackEvent("wd", "vipxf", null, null, null);
                            StatisticsManager.getInstance().trackDetail("wd", "2", "wd", "个人中心", "0",
                                    "vipxf", "续费", "0", "vipxf", "续费", "0", "10", DateUtils.nowCompact());
                        } else {
                            StatisticsManager.getInstance().trackEvent("wd", "vipkt", null, null, null);
                            StatisticsManager.getInstance().trackDetail("wd", "2", "wd", "个人中心", "0",
                                    "vipkt", "开通", "0", "vipkt", "开通", "0", "10", DateUtils.nowCompact());
                        }
                        presenter.openVipRights();
                        lastClickTime = currentTimeMillis;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (accountView6 != null) {
            accountView6.setOnClickListener(this);
        }
        if (myVipView6 != null) {
            myVipView6.setOnClickListener(this);
        }
        if (phoneView6 != null) {
            phoneView6.setOnClickListener(this);
        }
        if (growView != null) {
            growView.setOnClickListener(this);
        }

        // Only style1 tracks scrolling, and it computes the pixel threshold from 71 dp before
        // attaching the listener so the first scroll event compares against a real value.
        if (VersionChecker.isStyle1()) {
            scrollThreshold = DensityUtils.dip2px(getContext(), 71);
            if (scrollView != null) {
                scrollView.setListener(new ScrollListenerScrollView.ScrollListener() {

                    @Override
                    public void onScrollChanged(int x, int y, int oldX, int oldY) {
                        scrollY = y;
                        updateTitleAlpha(y);
                    }
                });
            }
        }

        if (marketingView != null) {
            marketingView.setOnClickListener(this);
        }
        if (wdmsgView4Style != null) {
            wdmsgView4Style.setOnClickListener(this);
        }

    }

    /**
     * Reads the contact phone from settings and writes it into both phone cell variants that may
     * be present.
     */
    public final void updateContactText() {
        String contactPhone = UserSettings.init(getContext()).getContactPhone();
        if (this.phoneView != null) {
            this.phoneView.setContentText(contactPhone);
        }
        if (this.phoneView6 != null) {
            this.phoneView6.setTextViewContent(contactPhone);
        }
    }

    /**
     * Re-applies everything that depends on stored user state. Without a context it returns at
     * once. Every VIP label reads the renewal string when the flag is 1 and the open string
     * otherwise. Account security is shown when a login method exists, and while no bound account
     * is logged in an available award adds a hint line. The account, VIP and growth entries follow
     * the ad-free flag, and the sign and exchange tips are refreshed at the end.
     */
    public final void updateVipLabels() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        UserSettings init = UserSettings.init(context);
        boolean vip = init.getIntOr("dz.sp.is.vip", 0) == 1;
        if (myVipView3 != null) {
            if (vip) {
                myVipView3.setRightClickContent(context.getResources().getString(R.string.vip_renew_fee));
            } else {
                myVipView3.setRightClickContent(context.getResources().getString(R.string.vip_open));
            }
            myVipView3.setRightViewVisible(true);
        }
        if (myVipView != null) {
            if (vip) {
                myVipView.setRightClickContent(context.getResources().getString(R.string.vip_renew_fee));
            } else {
                myVipView.setRightClickContent(context.getResources().getString(R.string.vip_open));
            }
        }
        if (vipStyle11TextView != null) {
            if (vip) {
                vipStyle11TextView.setText(context.getResources().getString(R.string.vip_renew_fee));
            } else {
                vipStyle11TextView.setText(context.getResources().getString(R.string.vip_open));
            }
        }

        // Account security shows only when at least one login method is supported; otherwise it is
        // hidden even when the view exists.
        boolean isSupportLogin = LoginManager.hasLoginWays(getActivity());
        ALog.info("initData: isSupportLogin: " + isSupportLogin);
        if (isSupportLogin && accountSecView != null) {
            ALog.info("显示账户与安全");
            accountSecView.setVisibility(View.VISIBLE);
            if (!UserSettings.init(mActivity).isBindAccountLoggedIn()) {
                if (LoginManager.getInstance().hasAward()) {
                    accountSecView.setTextViewContentShowStatus(View.VISIBLE);
                    accountSecView.setTextViewContent(getString(R.string.login_give_award));
                } else {
                    accountSecView.setTextViewContentShowStatus(View.GONE);
                }
            } else {
                accountSecView.setTextViewContentShowStatus(View.GONE);
            }
        } else if (accountSecView != null) {
            accountSecView.setVisibility(View.GONE);
        }
        ALog.info("显示我的账户");
        // Ad-free users lose the account, VIP, growth and phone entries; everyone else gets them
        // back. Style1 never shows myVipView3, even for users who are not ad-free.
        if (!init.isAdFreeUser()) {
            if (accountView6 != null) {
                accountView6.setVisibility(View.VISIBLE);
            }
            if (myVipView6 != null) {
                myVipView6.setVisibility(View.VISIBLE);
            }
            if (accountLayout != null) {
                accountLayout.setVisibility(View.VISIBLE);
            }
            if (lineLayout != null) {
                lineLayout.setVisibility(View.VISIBLE);
            }
            if (accountView3 != null) {
                accountView3.setVisibility(View.VISIBLE);
            }

            if (VersionChecker.isStyle1()) {
                if (myVipView3 != null) {
                    myVipView3.setVisibility(View.GONE);
                }
            } else {
                if (myVipView3 != null) {
                    myVipView3.setVisibility(View.VISIBLE);
                }
            }

            if (lineView != null) {
                lineView.setVisibility(View.VISIBLE);
            }
            if (growView != null) {
                growView.setVisibility(View.VISIBLE);
            }
            // Online support is only ever made visible here, when the switch reads "1"; when the
            // switch is off, its visibility is left as the layout or an earlier call set it.
            if (TextUtils.equals("1", UserSettings.getInstance().getStringValue("online_customer_service_switch"))) {
                if (zxkfView != null) {
                    zxkfView.setVisibility(View.VISIBLE);
                }
            }
            if (phoneView5 != null) {
                phoneView5.setVisibility(View.VISIBLE);
            }
            if (phoneView6 != null) {
                phoneView6.setVisibility(View.VISIBLE);
            }
            if (accountView6 != null) {
                accountView6.setVisibility(View.VISIBLE);
            }
            if (myVipView6 != null) {
                myVipView6.setVisibility(View.VISIBLE);
            }
        } else {
            if (accountView6 != null) {
                accountView6.setVisibility(View.GONE);
            }
            if (myVipView6 != null) {
                myVipView6.setVisibility(View.GONE);
            }
            if (accountLayout != null) {
                accountLayout.setVisibility(View.GONE);
            }
            if (lineLayout != null) {
                lineLayout.setVisibility(View.GONE);
            }
            if (accountView3 != null) {
                accountView3.setVisibility(View.GONE);
            }
            if (myVipView3 != null) {
                myVipView3.setVisibility(View.GONE);
            }
            if (lineView != null) {
                lineView.setVisibility(View.GONE);
            }
            if (growView != null) {
                growView.setVisibility(View.GONE);
            }
            // phoneView is only hidden on this branch, and the other branch leaves its visibility
            // unchanged.
            if (phoneView != null) {
                phoneView.setVisibility(View.GONE);
            }
            if (phoneView5 != null) {
                phoneView5.setVisibility(View.GONE);
            }
            if (phoneView6 != null) {
                phoneView6.setVisibility(View.GONE);
            }
            if (accountView6 != null) {
                accountView6.setVisibility(View.GONE);
            }
            if (myVipView6 != null) {
                myVipView6.setVisibility(View.GONE);
            }
        }
        // A server config of "0" hides the sign cell. No path here shows it again, so it stays
        // hidden until the view is rebuilt.
        if (signView != null && Interface9000BeanInfo.personalSignConfigInfo != null) {
            if ("0".equals(Interface9000BeanInfo.personalSignConfigInfo.isShow)) {
                signView.setVisibility(View.GONE);
            }
        }
        updateSignTip();
        if (exchangeView != null) {
            // The exchange tip icon stays visible until the user has tapped exchange once, because
            // the click handler records that tap.
            if (UserSettings.getInstance().isScoreExchangeClicked()) {
                exchangeView.hideTipImage();
            } else {
                exchangeView.showTipImage(R.drawable.ic_person_exchange_tip, false);
            }
        }
    }

    /**
     * Inverts the stored mode, saves the new value, updates the icon and analytics through
     * onNightModeChanged, then posts request code 110017 on the event bus.
     */
    public void toggleNightMode() {
        boolean newMode = !AppContext2.isNightMode();
        NetworkStateHelper.getInstance(getContext()).setNightMode(newMode);
        onNightModeChanged(newMode);
        EventBusUtils.sendMessage(110017);
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        OnClickWd(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dispatches by view id. Several ids from different layouts share one branch because those
     * cells do the same thing in every style. The timestamp is written after the branch runs, even
     * for ids that match nothing, so any accepted click opens a new 500 ms window.
     */
    private void OnClickWd(View v) {
        final long currentTimeMillis = System.currentTimeMillis();
        // ignore clicks that come within 500 ms of the previous one
        if (currentTimeMillis - lastClickTime > 500) {
            int id = v.getId();
            // Logs a renewal or an open event depending on the stored VIP flag, then opens VIP
            // rights, matching the style3 and style5 right-hand actions.
            if (id == R.id.textview_vip_style11) {
                if (UserSettings.init(getActivity()).getIntOr("dz.sp.is.vip", 0) == 1) {
                    StatisticsManager.getInstance().trackEvent("wd", "vipxf", null, null, null);
                } else {
                    StatisticsManager.getInstance().trackEvent("wd", "vipkt", null, null, null);
                }
                presenter.openVipRights();
            } else if (id == R.id.tv_my_vip_style8) {
                StatisticsManager.getInstance().trackEvent("wd", "wdvip", "", null, null);
                presenter.openMyVip();
            } else if (id == R.id.zxkf_view) {
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_contact_zxkf_value", 1L);
                StatisticsManager.getInstance().trackEvent("wd", "zxkf", "", null, null);
                presenter.openKfOnline();
            } else if (id == R.id.commonview_exchange) {

                // Re-checks the exchange URL in case it changed since initData, and records the
                // tap so updateVipLabels hides the exchange tip from then on.
                String exchangeUrl = UrlConfig.getExchangeUrl();
                if (!TextUtils.isEmpty(exchangeUrl)) {
                    UserSettings.getInstance().markScoreExchangeClicked();
                    AdErrorReporter.reportError("个人中心积分兑换");
                    CenterDetailActivity.show(getContext(), exchangeUrl, getResources().getString(R.string.str_exchange), "");
                }

            } else if (id == R.id.commonview_grow || id == R.id.commonview_rule5 || id == R.id.tv_user_center5) {
                // Ad-free users see a toast instead of the growth page. The server-provided tip is
                // used when present, and the local string otherwise.
                if (UserSettings.init(getContext()).isAdFreeUser()) {
                    String adFreeTip = AppContext2.adFreeTip;
                    ToastUtils.showToast(TextUtils.isEmpty(adFreeTip) ? mActivity.getString(R.string.str_ad_free_user_tip) : adFreeTip);
                } else {
                    // getActivity can be null once the fragment is detached, and starting the
                    // activity can fail. Either error is logged instead of crashing, and the
                    // analytics event below is still recorded.
                    try {
                        Intent intent = new Intent(getActivity(), CenterDetailActivity.class);
                        intent.putExtra("url", UrlConfig.getGrowthUrl());
                        intent.putExtra("notiTitle", "等级");
                        intent.putExtra("web", "1020");
                        getActivity().startActivity(intent);
                    } catch (Throwable e) {
                        ALog.error(e.toString());
                    }
                    StatisticsManager.getInstance().trackEvent("wd",
                            "wdyhq", "成长中心", null, null);
                }
            } else if (id == R.id.commonview_sign) {

                // The ad-free toast rule matches the growth entry. Otherwise the day is marked as
                // visited before sign-in opens, which lets updateSignTip settle the tip on a later
                // refresh.
                if (UserSettings.init(getContext()).isAdFreeUser()) {
                    String adFreeTip = AppContext2.adFreeTip;
                    ToastUtils.showToast(TextUtils.isEmpty(adFreeTip) ? mActivity.getString(R.string.str_ad_free_user_tip) : adFreeTip);
                } else {
                    UserSettings.getInstance().markSignCenterToday();
                    ActionRouter.getInstance().openSignIn("wd", "个人中心", getContext());
                }

            } else if (id == R.id.commonview_sign5) {

                // Same ad-free check as commonview_sign, but this variant opens sign-in without
                // marking the day.
                if (UserSettings.init(mActivity).isAdFreeUser()) {
                    String adFreeTip = AppContext2.adFreeTip;
                    ToastUtils.showToast(TextUtils.isEmpty(adFreeTip) ? mActivity.getString(R.string.str_ad_free_user_tip) : adFreeTip);
                } else {
                    ActionRouter.getInstance().openSignIn("wd", "个人中心", getContext());
                }

            } else if (id == R.id.commonview_my_account5 || id == R.id.tv_my_account_style8
                    || id == R.id.commonview_account || id == R.id.commonview_account_style6) {
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_myaccount_value", 1L);
                StatisticsManager.getInstance().trackEvent("wd", "wdzh", "", null, null);
                presenter.openPersonAccount();
            } else if (id == R.id.commonview_reader_time) {
                // Ad-free users get no reaction from the reader-time row.
                if (!UserSettings.init(getContext()).isAdFreeUser()) {
                    ActionRouter.getInstance().openTimeRecord(getContext());
                }
            } else if (id == R.id.phoneview || id == R.id.phoneview5 || id == R.id.phoneview_style6) {

                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_contact_value", 1L);
                StatisticsManager.getInstance().trackEvent("wd", "lxkf", "", null, null);
                presenter.contactService();

            } else if (id == R.id.commonview_cloudself || id == R.id.commonview_cloudself5) {

                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_cloudself_value", 1L);
                StatisticsManager.getInstance().trackEvent("wd", "ysj", "", null, null);
                presenter.openCloudBookShelf();
            } else if (id == R.id.commonview_user_rights) {
                PageRouter.launchRightsCenter(getActivity());
            } else if (id == R.id.commonview_readpref) {
                Analytics.onEventDuration(getActivity(), "p_center_menu", "person_center_readpref_value", 1L);
                PersonReadPrefActivity.launch(getActivity());
            } else if (id == R.id.commonview_systemset || id == R.id.commonview_systemset5) {
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_systemset_value", 1L);
                StatisticsManager.getInstance().trackEvent("wd", "xtsz", "", null, null);
                presenter.openSettings();
            } else if (id == R.id.commonview_readset) {
                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_readset_value", 1L);
                PersonReadSetActivity.launch(getActivity());
            } else if (id == R.id.commonview_night) {
                // The commonview_night cell flips the mode through toggleNightMode, which also
                // swaps its icon.
                toggleNightMode();
            } else if (id == R.id.commonview_night_mode) {

                // The commonview_night_mode cell sets the mode directly from its current value
                // without calling onNightModeChanged, so no icon is swapped here. It then posts
                // the same 110017 message.
                if (AppContext2.isNightMode()) {
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_readmode_closed_value", 1L);
                    StatisticsManager.getInstance().trackEvent("wd", "yjms", "1", null, null);
                    NetworkStateHelper.getInstance(getActivity()).setNightMode(false);
                } else {
                    Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_readmode_open_value", 1L);
                    StatisticsManager.getInstance().trackEvent("wd", "yjms", "2", null, null);
                    NetworkStateHelper.getInstance(getActivity()).setNightMode(true);
                }
                EventBusUtils.sendMessage(110017);
            } else if (id == R.id.commonview_sec || id == R.id.commonview_sec5) {

                Analytics.onEventDuration(getContext(), "p_center_menu", "person_center_accountsafe_value", 1L);
                StatisticsManager.getInstance().trackEvent("wd", "zhaq", "", null, null);
                presenter.openAccountSafe();
            } else if (id == R.id.commonview_gift || id == R.id.commonview_gift5) {
                // Opens the award URL stored in settings through the web router, using mode 2.
                String awardUrl = UserSettings.init(getContext()).getStringValue("dz.award.url");
                ActionRouter.getInstance().openWeb(getContext(), 2, awardUrl);
                StatisticsManager.getInstance().trackEvent("fx", "menu", "礼品中心", null, null);
            } else if (id == R.id.commonview_wdmsg || id == R.id.commonview_wdmsg5 || id == R.id.commonview4_wdmsg) {
                ActionRouter.getInstance().openMessageCenter(getContext());
                StatisticsManager.getInstance().trackEvent("wd", "wdxx", "", null, null);
            } else if (id == R.id.commonview_red_envelope || id == R.id.commonview_red_envelope5) {
                CouponActivity.launch(getActivity());
                StatisticsManager.getInstance().trackEvent("wd", "wdyhq", "", null, null);
            } else if (id == R.id.commonview4_share_coupons) {
                ShareCouponsActivity.launch(getActivity());
                StatisticsManager.getInstance().trackEvent("wd", "wdqqzx", "", null, null);
            } else if (id == R.id.commonview_expect) {
                // This entry only shows a look-forward message; updateTeenagerMode swaps it with
                // the teenager entry.
                showMessage(R.string.str_please_look_forward);
            } else if (id == R.id.view_tee_mode) {
                TeenagerOpenActivity.launch(getContext());
            } else if (id == R.id.bottom_marketing_view) {
                // Opens the configured scheme only when the marketing item exists, which is the
                // same condition under which updateMarketing shows the view.
                if (Interface9000BeanInfo.marketingConfig != null && Interface9000BeanInfo.marketingConfig.mineItem != null) {
                    SchemeRouter.openScheme(getActivity(), Interface9000BeanInfo.marketingConfig.mineItem.uri);
                }
            } else if (id == R.id.commonview_myvip || id == R.id.commonview_myvip_style6 || id == R.id.commonview_vip5) {
                StatisticsManager.getInstance().trackEvent("wd", "wdvip", "", null, null);
                presenter.openMyVip();
            }
            lastClickTime = currentTimeMillis;
        }
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage.getRequestCode() == 400004) {
            updateReaderTime();
        } else if ("type_selectphoto".equals(eventMessage.getType())
                && 110014 == eventMessage.getRequestCode()) {
            Bundle bundle = eventMessage.getBundle();
            if (bundle != null && bundle.getBoolean("isReferencePhoto")) {
                if (topView != null) {
                    topView.refreshAvatar();
                } else if (topViewNew != null) {
                    topViewNew.refreshAvatar();
                } else if (top2View != null) {
                    top2View.loadAvatar();
                } else if (top4View != null) {
                    top4View.loadAvatar();
                } else if (top5View != null) {
                    top5View.loadAvatar();
                } else if (top6View != null) {
                    top6View.loadAvatar();
                } else if (top11View != null) {
                    top11View.loadAvatar();
                } else if (top13View != null) {
                    top13View.refreshAvatar();
                } else if (topStyle6View != null) {
                    topStyle6View.loadPhoto();
                } else if (topStyle7View != null) {
                    topStyle7View.loadPhoto();
                } else if (topStyle10View != null) {
                    topStyle10View.loadPhoto();
                } else if (topStyle10View != null) {
                    topStyle10View.loadPhoto();
                } else if (top8View != null) {
                    top8View.loadPhoto();
                } else if (top12View != null) {
                    top12View.loadAvatar();
                } else if (top15View != null) {
                    top15View.refreshAvatar();
                } else if (top18View != null) {
                    top18View.refreshAvatar();
                } else if (top20View != null) {
                    top20View.loadAvatar();
                }
            }
        } else if (410009 == eventMessage.getRequestCode()) {
            refreshPersonData();

        } else if (410020 == eventMessage.getRequestCode()) {
            updateSignTip();
        } else if (410026 == eventMessage.getRequestCode()) {
            presenter.refreshUserInfo();
        }
    }

    /**
     * Re-reads VIP labels before touching the headers. topView reloads its pay info, topViewNew
     * gets release(), and top5View refreshes.
     */
    public final void refreshPersonData() {
        updateVipLabels();
        if (topView != null) {
            topView.refreshPayInfo();
        }
        if (topViewNew != null) {
            topViewNew.release();
        }
        if (top5View != null) {
            top5View.refresh();
        }
    }

    /**
     * Style1 always shows topViewNew. Other styles choose by layoutMode: 1 shows topView and hides
     * topViewNew, and any other value does the reverse.
     */
    public final void updateHeaderVisibility() {
        if (VersionChecker.isStyle1()) {
            if (topViewNew != null) {
                topViewNew.setVisibility(View.VISIBLE);
            }
        } else {
            if (AppContext2.layoutMode == 1) {
                if (topViewNew != null) {
                    topViewNew.setVisibility(View.GONE);
                }
                if (topView != null) {
                    topView.setVisibility(View.VISIBLE);
                }
            } else {
                if (topView != null) {
                    topView.setVisibility(View.GONE);
                }
                if (topViewNew != null) {
                    topViewNew.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The sign tip icon appears until today is marked as signed in settings.
     */
    public final void updateSignTip() {
        if (signView != null) {

            boolean todaySigned = UserSettings.getInstance().isTodaySigned();
            if (todaySigned) {
                signView.hideTipImage();
            } else {
                signView.showTipImage(R.drawable.ic_sign_person, true);
            }

        }
    }

    /**
     * The teenager entry and the look-forward entry are exclusive: a stored hit shows the former
     * and hides the latter, and otherwise the reverse.
     */
    public final void updateTeenagerMode() {
        if (teenModeView == null) {
            return;
        }
        boolean hit = UserSettings.getInstance().getBoolValue("dz.sp.teenager.mode.hit");
        teenModeView.setVisibility(hit ? View.VISIBLE : View.GONE);
        if (expectView != null) {
            expectView.setVisibility(hit ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (this.presenter != null) {
            this.presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.refreshUserInfo();
        // For ad-free users, cells are removed from contentGrid only if they are still children,
        // so repeated resumes do nothing more. The remaining ad-driven rows and layouts are
        // hidden.
        if (UserSettings.init(getContext()).isAdFreeUser()) {
            if (this.contentGrid != null) {
                if (this.redEnvelopeView5 != null && this.contentGrid.indexOfChild(this.redEnvelopeView5) >= 0) {
                    this.contentGrid.removeView(this.redEnvelopeView5);
                }
                if (this.wdmsgView5 != null && this.contentGrid.indexOfChild(this.wdmsgView5) >= 0) {
                    this.contentGrid.removeView(this.wdmsgView5);
                }
                if (this.giftView5 != null && this.contentGrid.indexOfChild(this.giftView5) >= 0) {
                    this.contentGrid.removeView(this.giftView5);
                }
                if (this.ruleView != null && this.contentGrid.indexOfChild(this.ruleView) >= 0) {
                    this.contentGrid.removeView(this.ruleView);
                }
            }
            if (this.redEnvelopeView != null) {
                this.redEnvelopeView.setVisibility(View.GONE);
            }
            if (this.wdmsgView4 != null) {
                this.wdmsgView4.setVisibility(View.GONE);
            }
            if (this.giftView != null) {
                this.giftView.setVisibility(View.GONE);
            }
            if (this.readerTimeView != null) {
                this.readerTimeView.setVisibility(View.GONE);
            }
            if (this.rechargeLayout != null) {
                this.rechargeLayout.setVisibility(View.GONE);
            }

            if (this.contentGrid10 != null) {
                this.contentGrid10.setVisibility(View.GONE);
            }
        }

        // Outside style1, the activity's status bar gets type 3 for a logged-in VIP or super VIP,
        // and type 2 for a guest or non-VIP. This cast requires the host to be Main2Activity.
        if (this.mActivity != null && !this.mActivity.isFinishing() && !VersionChecker.isStyle1()) {
            if (!UserSettings.init(this.mActivity).isBindAccountLoggedIn()) {
                ((Main2Activity) this.mActivity).setStatusBarColorByType(2);
            } else {
                boolean vip = UserSettings.init(this.mActivity).getIntValue("dz.sp.is.vip") == 1;
                boolean isSuperVip = UserSettings.init(this.mActivity).getIntValue("dz.is.super.vip") == 1;
                if (vip || isSuperVip) {
                    ((Main2Activity) this.mActivity).setStatusBarColorByType(3);
                } else {
                    ((Main2Activity) this.mActivity).setStatusBarColorByType(2);
                }
            }
            updateVipStatus();
        }

        // Style1 and style20 keep a transparent bar and re-apply the dark-font state held in
        // statusBarDark.
        if (this.mActivity != null && VersionChecker.isStyle1() || VersionChecker.isStyle20()) {
            StatusBarUtils.setStatusBarColor(this.mActivity.getImmersionBar(), R.color.transparent);
            StatusBarUtils.setDarkFont(this.mActivity.getImmersionBar(), this.statusBarDark);
        }
        updateTeenagerMode();

        // Style18 syncs the night-mode icon with the current mode on each resume.
        if (VersionChecker.isStyle18()) {
            if (nightModeView != null) {
                onNightModeChanged(AppContext2.isNightMode());
            }
        }

    }


    @Override
    public void updatePayState(int msgSize, int couponSize, int couponNumber, boolean couponShowShare, int riderCouponSize) {
        updateHeaderVisibility();
        refreshTopViewsOnUi();

        referencePriceView();
        updateVipLabels();
        updateMessageDot(msgSize);
        updateRedEnvelope(couponSize, couponNumber);
        updateReaderTime();
        updateShareCoupons(couponShowShare, riderCouponSize);
        updateMarketing();
    }

    public final void updateReaderTime() {
        // Only a visible reader-time row is updated, so a row hidden in onResume for ad-free users
        // stays hidden.
        if (readerTimeView != null && readerTimeView.getVisibility() == View.VISIBLE) {
            readerTimeView.setTextViewContent(DeviceHelper.getRemainMinutesText());
            readerTimeView.setTextViewContentShowStatus(View.VISIBLE);
            readerTimeView.setTextViewContentColor(ResourceColors.getColor(mActivity, R.color.color_868686));
        }
    }

    /**
     * When sharing is on, the share-coupons cell is created once and then reused. Style3 inserts
     * it into contentGrid at index 2 with a show count of 3. Style10 inserts it into contentGrid10
     * at index 3 with a count of 4 and swaps wdmsgView5 for wdmsgView4Style. The tip shows when
     * riderCouponSize is above 0. When sharing is off, the cell is removed and style10 swaps the
     * message cells back.
     */
    public final void updateShareCoupons(boolean couponShowShare, int riderCouponSize) {

        if (couponShowShare) {
            if (shareCouponsView != null) {
                shareCouponsView.setVisibility(View.VISIBLE);
                if (riderCouponSize > 0) {
                    shareCouponsView.setCouponTipVisible(true);
                } else {
                    shareCouponsView.setCouponTipVisible(false);
                }
            }

            if (shareCouponsCell == null) {
                shareCouponsCell = new PersonCommon5View(getContext());
                shareCouponsCell.setTitle(getString(R.string.str_share_coupons));
                shareCouponsCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ShareCouponsActivity.launch(getActivity());
                        StatisticsManager.getInstance().trackEvent("wd", "wdqqzx", "", null, null);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            if (contentGrid != null && VersionChecker.isStyle3()) {
                shareCouponsCell.setImage(ResourceColors.getDrawable(getContext(), R.drawable.ic_person_share_coupons_style3));
                shareCouponsCell.setShowCount(3);
                // indexOfChild guards the insert, so repeated pay-state updates do not add the
                // same cell twice.
                if (contentGrid.indexOfChild(shareCouponsCell) < 0) {
                    contentGrid.addView(shareCouponsCell, 2);
                }
            } else if (contentGrid10 != null && VersionChecker.isStyle10()) {
                shareCouponsCell.setImage(ResourceColors.getDrawable(getContext(), R.drawable.ic_person_share_coupons_style10));
                shareCouponsCell.setShowCount(4);
                if (contentGrid10.indexOfChild(shareCouponsCell) < 0) {
                    contentGrid10.addView(shareCouponsCell, 3);
                }

                if (wdmsgView5 != null) {
                    wdmsgView5.setVisibility(View.GONE);
                }
                if (wdmsgView4Style != null) {
                    wdmsgView4Style.setVisibility(View.VISIBLE);
                }

            }
            if (shareCouponsCell != null) {
                shareCouponsCell.setVisibility(View.VISIBLE);
                if (riderCouponSize > 0) {
                    shareCouponsCell.setCouponTipVisible(true);
                } else {
                    shareCouponsCell.setCouponTipVisible(false);
                }
            }
        } else {
            // removeView does nothing when the cell is not a child, so these removals also hold
            // when the cell was never inserted.
            if (shareCouponsView != null) {
                shareCouponsView.setVisibility(View.GONE);
            }
            if (shareCouponsCell != null) {
                if (contentGrid != null && VersionChecker.isStyle3()) {
                    contentGrid.removeView(shareCouponsCell);
                }
                if (contentGrid10 != null && VersionChecker.isStyle10()) {
                    contentGrid10.removeView(shareCouponsCell);
                }
            }
            if (contentGrid10 != null && VersionChecker.isStyle10()) {
                contentGrid10.removeView(shareCouponsCell);
                if (wdmsgView5 != null) {
                    wdmsgView5.setVisibility(View.VISIBLE);
                }
                if (wdmsgView4Style != null) {
                    wdmsgView4Style.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * The marketing entry is shown whenever the marketing config has a mine item. An empty title
     * or icon URL leaves whatever the layout already shows.
     */
    public final void updateMarketing() {
        if (marketingView == null) {
            return;
        }
        if (Interface9000BeanInfo.marketingConfig != null && Interface9000BeanInfo.marketingConfig.mineItem != null) {

            marketingView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(Interface9000BeanInfo.marketingConfig.mineItem.title)) {
                marketingView.setTitle(Interface9000BeanInfo.marketingConfig.mineItem.title);
            }
            if (!TextUtils.isEmpty(Interface9000BeanInfo.marketingConfig.mineItem.iconUrl)) {
                marketingView.setImageUrl(Interface9000BeanInfo.marketingConfig.mineItem.iconUrl);
            }
        } else {
            marketingView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the gift cell from the JSON stored under GIFT_CELL. An empty string leaves the cell
     * untouched, and a parse failure is printed and leaves it unset.
     */
    public void setupGiftCell() {
        if (giftCellView != null && getActivity() != null) {
            String cellStr = UserSettings.init(mActivity).getStringValue("GIFT_CELL");
            if (!TextUtils.isEmpty(cellStr)) {
                CellRechargeBean bean = new CellRechargeBean();
                try {
                    bean.parse(new JSONObject(cellStr));
                    giftCellView.setData(bean, "wd", "wd", "个人中心");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.presenter != null) {
            this.presenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
