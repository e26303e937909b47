/*
 * Shows a super-VIP purchase page built from a SuperVipBean passed in the arguments under
 * "svipinfo": a top image, a list of payment ways, a price list for the chosen way, a rules link,
 * an agreement checkbox and an agreement link. initView finds the views; initData creates the
 * presenter and both adapters and then fills them. At first the prices of the first payment way
 * are shown. showPayWay marks a new way and swaps in its prices. The order button needs the
 * agreement checked and a selected price before it calls the presenter. Missing data shows an
 * empty state whose button posts a bookstore event and closes the activity. Several VipPayView
 * callbacks are left empty.
 */
package app.bratelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.bean.SuperMoneyBean;
import com.tormedex.bean.SuperPayWayBean;
import com.tormedex.bean.SuperVipBean;
import com.tormedex.bean.VipOpenListBeanInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.view.CustomerListView;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.ElasticScrollView;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.dialog.TipsDialog;
import app.helper.CompanyInfoUtils;
import app.helper.ImageLoader;
import app.helper.UserSettings;
import app.presenter.VipPresenter2;
import app.startup.AppContext2;
import app.view.VipPayView;
import analytics.CommonParams;
import analytics.StatisticsManager;
import app.helper.UrlUtils;
import ui.main.BaseFragment;
import app.adapter.VipMoneyAdapter;
import app.adapter.VipPayWayAdapter;
import app.helper.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

@SensorsDataFragmentTitle(title = "OpenSuperVipFragment")
public class OpenSuperVipFragment extends BaseFragment implements VipPayView {

    public TextView goStoreText;
    public CustomerListView priceList;
    public Button orderButton;
    public RecyclerView payWayList;

    public VipPresenter2 presenter;
    public DianzhongDefaultView defaultView;
    public ImageView topImage;
    /**
     * Read from the arguments in initSuperVipInfo; while null, the page shows the data error
     * state.
     */
    public SuperVipBean superVipInfo;

    public VipMoneyAdapter moneyAdapter;

    public VipPayWayAdapter payWayAdapter;

    /**
     * 阅读协议选择
     */
    public CheckBox agreementCheck;

    public TextView agreementText;
    public ElasticScrollView contentScroll;
    public RelativeLayout checkboxLayout;


    /**
     * Paired with trackPageView in onResume, which logs the page view under this fragment's tag
     * name.
     */
    @Override
    public boolean isCustomPv() {
        return true;
    }

    @Override
    public String getTagName() {
        return "OpenSuperVipFragment";
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_super_vip, container, false);
        return rootView;
    }

    /**
     * Needs initView to have run. The adapters are attached before initSuperVipInfo fills them.
     */
    @Override
    public void initData(View view) {
        presenter = new VipPresenter2(this);
        moneyAdapter = new VipMoneyAdapter(this);
        priceList.setAdapter(moneyAdapter);
        payWayAdapter = new VipPayWayAdapter(this);
        payWayList.setAdapter(payWayAdapter);
        initSuperVipInfo();
    }

    @Override
    public void initView(View view) {
        priceList = (CustomerListView) view.findViewById(R.id.listview_vip_price_list);
        orderButton = (Button) view.findViewById(R.id.bt_order);
        topImage = (ImageView) view.findViewById(R.id.img_super_top);
        goStoreText = (TextView) view.findViewById(R.id.tv_go_vip_store);
        payWayList = (RecyclerView) view.findViewById(R.id.rcy_pay_way);
        defaultView = (DianzhongDefaultView) view.findViewById(R.id.defaultview_nonet);
        payWayList.setLayoutManager(new LinearLayoutManager(getContext()));
        agreementCheck = view.findViewById(R.id.cb_agreement);
        agreementText = view.findViewById(R.id.tv_vip_agreement);
        contentScroll = view.findViewById(R.id.esv_content);
        checkboxLayout = view.findViewById(R.id.rl_checkbox);

    }

    /**
     * 读取超级VIP数据并展示
     */
    public final void initSuperVipInfo() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            superVipInfo = (SuperVipBean) arguments.getSerializable("svipinfo");
        }
        if (superVipInfo == null) {
            showDataError("");
            return;
        }
        List<SuperPayWayBean> payWayList = superVipInfo.getVipList();
        if (payWayList != null && payWayList.size() > 0) {
            moneyAdapter.setMoneyList(payWayList.get(0).getMoneyList(), false, true);
            payWayAdapter.addItems(payWayList);
        } else {
            showDataError("");
        }
        ImageLoader.getInstance().loadImageWithPlaceholder(getActivity(), topImage, superVipInfo.getSuperVipImg(), R.drawable.ic_discover_net_bk);

    }

    /**
     * 埋点统计
     */
    public final void trackPageView() {
        HashMap<String, String> params = new HashMap<>();
        // The result is reassigned, so the common parameters end up in the map that gets logged.
        params = CommonParams.addCommonParams(params);
        StatisticsManager.getInstance().logPageView(getTagName(), params, null);
    }

    @Override
    public SuperMoneyBean getSelectedMoney() {
        if (moneyAdapter != null) {
            return moneyAdapter.getSelectedMoney();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView();
    }

    @Override
    public void setListener(View view) {
        goStoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The rule text and the dialog title are shown as-is; the dialog uses the host
                // activity, which is null once the activity is finishing.
                new TipsDialog(getHostActivity()).showTips(superVipInfo.getSuperVipRule(), "什么是超级VIP？");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //点击立即支付前先检查是否同意协议
                if (!agreementCheck.isChecked()) {
                    // Scrolls the content to the checkbox row's y position so the unchecked box
                    // comes into view, then asks the user to agree.
                    int top = (int) checkboxLayout.getY();
                    contentScroll.scrollTo(0, top);
                    ToastUtils.showToast(getResources().getString(R.string.agree_vip_protocol));
                } else {
                    SuperMoneyBean superMoneyBean = moneyAdapter.getSelectedMoney();
                    // With no price selected, the click does nothing apart from being tracked.
                    if (superMoneyBean != null) {
                        ALog.d(superMoneyBean.getId() + " ::: " + superMoneyBean.getName() + " ::: "
                                + superMoneyBean.getDeadline() + " ::: " + superMoneyBean.getType());
                        presenter.payForSuperVip(superMoneyBean);
                    }
                }
                // Click tracking runs on both branches, whether or not a payment starts.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startAgreementActivity();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }


    @Override
    public void setSelection(final int pos) {
        moneyAdapter.selectItem(false, pos);
        payWayAdapter.notifyDataSetChanged();
    }


    /**
     * These view callbacks are empty here, so presenter calls to them have no effect on this
     * screen.
     */
    @Override
    public void showSuperMoney(SuperMoneyBean info) {
    }


    @Override
    public void setVipOpenData(VipOpenListBeanInfo info) {
    }

    @Override
    public void showVipOpenItem(VipOpenListBeanInfo.VipOpenListBean bean) {
    }

    /**
     * The msg argument is not read: every call shows the same empty-state image, title and "go to
     * store" button.
     */
    @Override
    public void showDataError(String msg) {
        defaultView.setImageviewMark(R.drawable.ic_default_empty);
        defaultView.settextViewTitle(getActivity().getString(R.string.string_vip_empty));
        defaultView.setTextviewOper(getActivity().getString(R.string.str_go_store));
        defaultView.setOprateTypeState(0);
        defaultView.setVisibility(View.VISIBLE);
        defaultView.setOperClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The button posts event 30025 addressed to "MainShelfPresenterImpl" with a
                // bookstore type of "store", then closes the activity.
                bundle.putString("event_bookstore_type", "store");
                EventBusUtils.sendMessage(30025, "MainShelfPresenterImpl", bundle);

                finishActivity();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void showPayTip(String params) {
    }

    @Override
    public void showLoadProgress() {

    }

    @Override
    public void dissLoadProgress() {
    }

    /**
     * Does nothing if the activity is gone or already finishing.
     */
    @Override
    public void finishActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public Activity getHostActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            return getActivity();
        } else {
            return null;
        }
    }

    @Override
    public void showLoaddingDialog() {
    }

    @Override
    public void hideLoaddingDialog() {
    }

    @Override
    public void showPayWay(SuperPayWayBean payWayBean) {
        payWayAdapter.setSelectedPayWay(payWayBean);
        updateMoneyList(payWayBean);
    }


    /**
     * 切换对应类型的价格
     */
    public final void updateMoneyList(SuperPayWayBean payWayBean) {
        List<SuperMoneyBean> moneyList = payWayBean.getMoneyList();
        moneyAdapter.setMoneyList(moneyList, true, false);

    }

    /**
     * 跳转超级会员协议页面
     */
    public final void startAgreementActivity() {
        Intent intent = new Intent(getContext(), CenterDetailActivity.class);

        String url = UserSettings.init(getContext()).getVipAgreementUrl();
        try {
            url = UrlUtils.appendParam(url, "appname", URLEncoder.encode(AppContext2.getAppName(getContext()), "utf-8"));
            url = UrlUtils.appendParam(url, "company", URLEncoder.encode(CompanyInfoUtils.getCompanyName(getContext()), "utf-8"));
            url = UrlUtils.appendParam(url, "companyl", URLEncoder.encode(CompanyInfoUtils.getCompanyLongName(getContext()), "utf-8"));
            url = UrlUtils.appendParam(url, "time", System.currentTimeMillis() + "");
        } catch (Exception e) {
            ALog.I(e);
        }
        // The detail activity receives the URL and a fixed title through the "url" and "notiTitle"
        // extras.
        intent.putExtra("url", url);
        intent.putExtra("notiTitle", "vip会员协议");
        getContext().startActivity(intent);
        IssActivity.showActivity(getContext());

    }
}
