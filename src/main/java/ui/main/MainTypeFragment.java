/*
 * Builds the bookstore category page, whose layout, title bar and child content fragment are all
 * chosen by the UI style string from AdSwitchUtils.getUiStyle(). inflate picks the layout.
 * initView looks up whichever title, avatar, search and bottom-cell views that layout has, leaving
 * the others null. initData adds the matching child fragment into R.id.fragment_container, and
 * setListener wires only the views that were found, with every search and login tap sharing one
 * lastClickTime debounce. The fragment registers on the event bus in initView and unregisters in
 * onDestroy, and bus messages can show or hide the bottom recharge cell, whose last shown bean is
 * kept in cellRecharge.
 */
package ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DianZhongCommonTitleStyle2;
import com.tormedex.view.DianZhongCommonTitleStyle3;
import com.tormedex.view.GiftCellView;
import com.tormedex.view.SelectableRoundedImageView;
import com.tormedex.view.store.StoreBottomCellView;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.bratelin.MainTypeContentFragment;
import app.bratelin.MainTypeStyle11Fragment;
import app.bratelin.MainTypeStyle5Fragment;
import app.helper.AdSwitchUtils;
import app.helper.ImageLoader2;
import app.helper.LoginManager;
import app.helper.UserSettings;
import app.helper.VersionChecker;
import app.startup.AppContext2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城分类内容页面
 */
@SensorsDataFragmentTitle(title = "MainTypeFragment")
public class MainTypeFragment extends BaseFragment {

    /**
     * 通用头部标题栏
     */
    public DianZhongCommonTitle commonTitle;
    /**
     * Title bars used only by particular styles; each is null when the inflated layout has no view
     * with that id, which is why setListener checks each one before attaching a listener.
     */
    public DianZhongCommonTitleStyle2 titleStyle2;
    public DianZhongCommonTitleStyle3 titleStyle3;
    public View titleStyle4;
    public View titleView;
    public View rlTitleView;
    public SelectableRoundedImageView mineImage;
    public RelativeLayout editLayout;
    /**
     * Last bean actually displayed by showBottomCell; the 410020 event reads its type to decide
     * whether to hide the bottom cell.
     */
    public CellRechargeBean cellRecharge;
    public StoreBottomCellView bottomCell;
    public GiftCellView giftCellView;

    @Override
    public View getTitleView() {
        // Styles not listed here, including style5, style7, style11 and style18, fall back to
        // titleView, which initView replaces with the fragment container for style11 and style18.
        // The style string must be non-null here, since a switch on a null String throws
        // NullPointerException.
        switch (AdSwitchUtils.getUiStyle()) {
            case "style1":
                return titleView;
            case "style2":
                return titleStyle2;
            case "style3":
                return titleStyle3;
            case "style4":
                return titleStyle4;
            case "style19":
            case "style6":
                return rlTitleView;
            default:
                return titleView;
        }
    }

    @Override
    public String getTagName() {
        return "MainTypeFragment";
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // style19 shares style6's layout and style18 shares style11's; any other value, including
        // style5, gets the plain fragment_main_type layout.
        switch (AdSwitchUtils.getUiStyle()) {
            case "style4":
                return inflater.inflate(R.layout.fragment_main_type_style4, container, false);
            case "style1":
                return inflater.inflate(R.layout.fragment_main_type_style1, container, false);
            case "style3":
                return inflater.inflate(R.layout.fragment_main_type_style3, container, false);
            case "style19":
            case "style6":
                return inflater.inflate(R.layout.fragment_main_type_style6, container, false);
            case "style2":
                return inflater.inflate(R.layout.fragment_main_type_style2, container, false);
            case "style7":
                return inflater.inflate(R.layout.fragment_main_type_style7, container, false);
            case "style11":
            case "style18":
                return inflater.inflate(R.layout.fragment_type_style11, container, false);
            default:
                return inflater.inflate(R.layout.fragment_main_type, container, false);
        }
    }

    @Override
    public void initView(View view) {
        EventBusUtils.register(this);
        // commonTitle stays null whenever the inflated layout has no view with this id, so later
        // uses check it first.
        commonTitle = view.findViewById(com.dzpay.R.id.title);
        titleView = view.findViewById(R.id.title_view);
        // For style11 and style18 the fragment container itself becomes the view that getTitleView
        // returns.
        if (VersionChecker.isStyle11() || VersionChecker.isStyle18()) {
            titleView = view.findViewById(R.id.fragment_container);
        }
        // For style5 the title view is hidden, and initData fills the page with
        // MainTypeStyle5Fragment.
        if (AdSwitchUtils.getUiStyle() != null && AdSwitchUtils.getUiStyle().equals("style5")) {
            titleView.setVisibility(View.GONE);
        }
        // Only style7 looks up the gift view, so the gift cell is filled from saved settings just
        // once, when the view is created.
        if (AdSwitchUtils.getUiStyle() != null && AdSwitchUtils.getUiStyle().equals("style7")) {
            giftCellView = view.findViewById(R.id.iv_top_gift);
            loadGiftCell();
        }
        titleStyle2 = view.findViewById(R.id.commontitlestyle2);
        titleStyle3 = view.findViewById(R.id.commontitlestyle3);
        titleStyle4 = view.findViewById(R.id.commontitlestyle4);
        rlTitleView = view.findViewById(R.id.rl_title);
        mineImage = view.findViewById(R.id.img_mine);
        editLayout = view.findViewById(R.id.relative_edit);
        // For style19 the avatar is loaded at once and resized to 32dp square, and the search box
        // is stretched to full width, 28dp high and drawn at 60% opacity. The casts require the
        // context to be an Activity and both views to sit in RelativeLayouts; otherwise they throw
        // ClassCastException.
        if (VersionChecker.isStyle19()) {
            ImageLoader2.loadAvatar((Activity) getContext(), mineImage);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mineImage.getLayoutParams();
            layoutParams.width = DensityUtils.dip2px(AppContext2.getAppContext(), 32);
            layoutParams.height = DensityUtils.dip2px(AppContext2.getAppContext(), 32);
            mineImage.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) editLayout.getLayoutParams();
            layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams1.height = DensityUtils.dip2px(AppContext2.getAppContext(), 28);
            editLayout.setLayoutParams(layoutParams1);
            editLayout.setAlpha(0.6f);
        }
        // bottomCell may be null in layouts without it; showBottomCell and the hide event both
        // check for that.
        bottomCell = view.findViewById(R.id.bottom_cell);
    }

    @Override
    public void initData(View view) {
        // Hides the divider line under the common title when that title exists.
        if (commonTitle != null) {
            commonTitle.setViewLineVisible(View.GONE);
        }
        FragmentTransaction fts = getChildFragmentManager().beginTransaction();
        if (fts != null) {
            // style2, style6, style7 and any unknown value use MainTypeContentFragment, and
            // style19 shares the style11 fragment. commitAllowingStateLoss lets the add go through
            // even after the fragment's state was saved, but then that add can be lost when the
            // state is restored.
            switch (AdSwitchUtils.getUiStyle()) {
                case "style19":
                case "style18":
                case "style11":
                    fts.add(R.id.fragment_container, new MainTypeStyle11Fragment()).commitAllowingStateLoss();
                    break;
                case "style3":
                case "style4":
                    fts.add(R.id.fragment_container, new MainTypeHintFragment()).commitAllowingStateLoss();
                    break;
                case "style1":
                    fts.add(R.id.fragment_container, new TypeStyle1Fragment()).commitAllowingStateLoss();
                    break;
                case "style5":
                    fts.add(R.id.fragment_container, new MainTypeStyle5Fragment()).commitAllowingStateLoss();
                    break;
                default:
                    fts.add(R.id.fragment_container, new MainTypeContentFragment()).commitAllowingStateLoss();
                    break;

            }


        }
    }

    @Override
    public void setListener(View view) {
        // Five search entry points (the common title, the three styled title bars and the edit
        // box) run the same handler. Each is null-checked, because a given layout has only some of
        // them.
        if (commonTitle != null) {
            commonTitle.setRightClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A tap launches search only if more than 1000 ms have passed since the last
                    // accepted tap on any of this fragment's views. For example, after an accepted
                    // tap at 5000 ms, a tap at 5800 is ignored, while one at 6100 launches search
                    // and becomes the new reference.
                    long cuClickTime = System.currentTimeMillis();
                    if (cuClickTime - lastClickTime > 1000) {
                        lastClickTime = cuClickTime;
                        SearchActivity.launch(getActivity());
                    }
                    // The click is reported to analytics whether or not the debounce let it
                    // through.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (titleStyle2 != null) {
            titleStyle2.setOper1Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long cuClickTime = System.currentTimeMillis();
                    if (cuClickTime - lastClickTime > 1000) {
                        lastClickTime = cuClickTime;
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (titleStyle3 != null) {
            titleStyle3.setOper1Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long cuClickTime = System.currentTimeMillis();
                    if (cuClickTime - lastClickTime > 1000) {
                        lastClickTime = cuClickTime;
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (titleStyle4 != null) {
            titleStyle4.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long cuClickTime = System.currentTimeMillis();
                    if (cuClickTime - lastClickTime > 1000) {
                        lastClickTime = cuClickTime;
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (editLayout != null) {
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long cuClickTime = System.currentTimeMillis();
                    if (cuClickTime - lastClickTime > 1000) {
                        lastClickTime = cuClickTime;
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (mineImage != null) {
            mineImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Only a user who is not logged in is sent to the login screen; for a
                    // logged-in user the tap does nothing beyond the analytics report.
                    if (!UserSettings.init(MainTypeFragment.this.getContext()).isBindAccountLoggedIn()) {
                        long cuClickTime = System.currentTimeMillis();
                        if (cuClickTime - lastClickTime > 1000) {
                            lastClickTime = cuClickTime;
                            Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                            getContext().startActivity(loginIntent);
                            IssActivity.showActivity(getContext());
                            //登录完成之后返回到上次页面
                            LoginManager.getInstance().setPendingAction(14);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    /**
     * Time in ms of the last accepted tap, shared by all six click listeners, so a tap on one view
     * within a second of an accepted tap on another is also dropped. It starts at 0, so the first
     * tap always passes.
     */
    public long lastClickTime = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call made in initView.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        // Request code 81111129 carries a CellRechargeBean under the key cellRechargeBean, which
        // is handed on to showBottomCell.
        if (message.getRequestCode() == 81111129) {
            Bundle bundle = message.getBundle();
            CellRechargeBean cellRechargeBean = (CellRechargeBean) bundle.getSerializable("cellRechargeBean");
            showBottomCell(cellRechargeBean);
        } else if (message.getRequestCode() == 410020 && bottomCell != null) {
            if (cellRecharge != null && cellRecharge != null && cellRecharge.getType() == 35) {
                bottomCell.setVisibility(View.GONE);
            }
        }
    }


    public void showBottomCell(CellRechargeBean cellRecharge) {
        // A null view or null bean does nothing.
        if (bottomCell != null && cellRecharge != null) {
            //如果是今日已经完成打卡则不显示底部cell
            if (cellRecharge.getType() == 35) {
                // A type-35 cell is skipped when today is already signed; cellRecharge then keeps
                // its previous value, and the cell's visibility is not touched.
                if (UserSettings.getInstance().isTodaySigned()) {
                    return;
                }
            }
            // Stored before the cell is shown, so a later 410020 event can check the type of what
            // is on screen.
            this.cellRecharge = cellRecharge;
            bottomCell.setVisibility(View.VISIBLE);
            bottomCell.setData(cellRecharge, "fl", "fl", "分类", "cell_sort_bottom", "gif_cell_bottom");
            bottomCell.setShowTime(cellRecharge.showTime);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the status bar color and the avatar are refreshed each time the
        // page comes back into view.
        setStatusBarColor();
        loadMineAvatar();
    }

    public void loadMineAvatar() {
        if (mineImage != null) {
            // When the user is not logged in, the image is left as it is; nothing is cleared.
            if (UserSettings.init(getContext()).isBindAccountLoggedIn()) {//已登录
                ImageLoader2.loadAvatar((Activity) getContext(), mineImage);
            }
        }
    }

    public void loadGiftCell() {
        if (giftCellView != null && getActivity() != null) {
            // Reads the cell JSON saved under GIFT_CELL. A missing or empty value leaves the view
            // unchanged, and malformed JSON is printed and likewise leaves it unchanged.
            String cellStr = UserSettings.init(mActivity).getStringValue("GIFT_CELL");
            if (!TextUtils.isEmpty(cellStr)) {
                CellRechargeBean cellRechargeBean = new CellRechargeBean();
                try {
                    cellRechargeBean.parse(new JSONObject(cellStr));
                    giftCellView.setData(cellRechargeBean, "flyj", "flyj", "分类");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    }
}
