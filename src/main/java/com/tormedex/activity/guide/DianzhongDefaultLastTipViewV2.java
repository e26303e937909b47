/*
 * Shows a guide screen where the user picks a boy or girl reading preference. Taps on the two
 * choice areas only move the checked state and the sex field. The OK button commits that choice
 * through startSelectAnim, which sends it to the server on a worker thread, stores it in
 * UserSettings, logs it and hands control back through the presenter. setPresenter must run before
 * the skip or OK button is tapped, because mPresenter is assigned only there. It may also commit a
 * choice at once from a stored or channel preference.
 */
package com.tormedex.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;

import app.api.BookApi;
import app.helper.ChannelUtils2;
import app.helper.Analytics;
import app.helper.PinyinInitial;
import app.helper.UserSettings;
import app.presenter.LoadingView2;

public class DianzhongDefaultLastTipViewV2 extends RelativeLayout implements View.OnClickListener {

    private ImageView iv_check_boy;
    private ImageView iv_check_girl;
    private Button btn_ok;

    private LoadingView2 mPresenter;
    private View viewBoy;
    private View viewGirl;
    private Button mButtonJump;

    /**
     * Current pick: 1 for boy, 0 for girl. initView sets it to 1, so boy is checked before any
     * tap. It is read only when OK is tapped, where 1 becomes readpref 1 and 0 becomes readpref 2.
     */
    private int sex = 1;
    /**
     * Static, so the 300 ms tap guard is shared by the boy and girl areas and by every instance of
     * this view. It starts at 0, so the first tap passes.
     */
    private static long lastDetailTime;


    public DianzhongDefaultLastTipViewV2(Context context) {
        this(context, null);
    }

    public DianzhongDefaultLastTipViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setListener();
    }


    private void initView() {
        // Inflating with this view as root attaches the layout to it, so the later lookups search
        // its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.a_guide_v2, this);
        mButtonJump = view.findViewById(R.id.btn_guide_jump);
        viewBoy = view.findViewById(R.id.view_boy);
        viewGirl = view.findViewById(R.id.view_girl);
        TextView t = (TextView) view.findViewById(R.id.textview1);
        PinyinInitial.setChineseFont(t);


        iv_check_girl = view.findViewById(R.id.iv_check_girl);
        iv_check_boy = view.findViewById(R.id.iv_check_boy);

        btn_ok = view.findViewById(R.id.btn_ok);
        // Runs only after both check images are found, because selectSex touches them.
        selectSex(1);


    }

    /**
     * Any value other than 0 is treated as boy, so the sex field only ever holds 0 or 1.
     */
    private void selectSex(int sex) {
        if (sex == 0) {
            this.sex = 0;
            iv_check_boy.setSelected(false);
            iv_check_girl.setSelected(true);
        } else {
            this.sex = 1;
            iv_check_boy.setSelected(true);
            iv_check_girl.setSelected(false);
        }
    }

    private void setListener() {
        viewBoy.setOnClickListener(this);
        viewGirl.setOnClickListener(this);
        mButtonJump.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    /**
     * Casts the context, so the view must be built with an Activity context, or this throws
     * ClassCastException.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view != null) {
            int viewId = view.getId();
            long currentTime = System.currentTimeMillis();
            if (viewId == R.id.view_boy) {
                // Debounce example: a tap at 1200 ms after one accepted at 1000 ms gives 200,
                // which is not above 300. That tap is ignored and lastDetailTime does not move.
                if ((currentTime - lastDetailTime) > 300) {
                    lastDetailTime = currentTime;
                    selectSex(1);
                }
            } else if (viewId == R.id.view_girl) {
                if ((currentTime - lastDetailTime) > 300) {
                    lastDetailTime = currentTime;
                    selectSex(0);
                }
            } else if (viewId == R.id.btn_guide_jump) {//跳过
                // Only a user with no saved person gets pref 0 and the exists flag. An existing
                // user's pref is left as it was.
                if (!UserSettings.init(getActivity()).isPersonAlreadyExists()) {
                    UserSettings.init(getActivity()).setKeyPersonReadPref(0);
                    UserSettings.init(getActivity()).setPersonAlreadyExists(true);
                }

                StatisticsManager.getInstance().logEvent("ydym", "yhph", "3", null, null);

                Analytics.onEventDuration(getActivity(), "guide_select_default", "", 1L);
                // Reports the default choice off the UI thread. Failures are only printed, so the
                // skip goes on without waiting for the server.
                app.helper.ThreadHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BookApi.getInstanceFor(getContext()).postPublicDefault("", "0", "");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Needs setPresenter to have run earlier, or mPresenter is still null here.
                mPresenter.setRefreshing(false);
            } else if (viewId == R.id.btn_ok) {
                // The OK button is the only place the tapped choice is committed.
                boolean sexBoy = sex == 1;
                startSelectAnim(sexBoy);
            }


        }
        // Runs for every click, including a null view.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 设置回调，并按已有的阅读偏好自动选择
     *
     * @param loadingView 接口
     */
    public void setPresenter(LoadingView2 loadingView) {
        // Stored first because startSelectAnim below ends by calling it.
        mPresenter = loadingView;

        //如果上次引导的性别存在，就自动使用上次性别
        int personReadPref = UserSettings.getInstance().getKeyPersonReadPref();
        ALog.log("personReadPref:" + personReadPref);
        String channelId = ChannelUtils2.getChannelReadPref();
        try {
            // A saved pref of 1 or 2 wins over the channel pref. Pref 0, which skipping writes,
            // falls through to the channel check. If nothing matches, no choice is committed and
            // the user picks by hand.
            if (personReadPref == 1) {
                startSelectAnim(true);
                //使用过的标志
                UserSettings.getInstance().setUseGetuiSex();
            } else if (personReadPref == 2) {
                startSelectAnim(false);
                //使用过的标志
                UserSettings.getInstance().setUseGetuiSex();
            } else if ("1".equals(channelId)) {
                startSelectAnim(true);
            } else if ("2".equals(channelId)) {
                startSelectAnim(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存所选阅读偏好并上报
     *
     * @param isBoy 是否男生
     */
    public void startSelectAnim(final boolean isBoy) {

        // The same code goes to the server and to local settings: 1 for boy, 2 for girl.
        final int myreadpref = isBoy ? 1 : 2;
        app.helper.ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BookApi.getInstanceFor(getContext()).postPublicDefault("", String.valueOf(myreadpref), "");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });


        // Local settings and logs are written right away, not after the server call, so they stand
        // even if the request fails.
        if (isBoy) {
            UserSettings.init(getActivity()).setKeyPersonReadPref(1);
            StatisticsManager.getInstance().logEvent("ydym", "yhph", "1", null, null);
            Analytics.onEventDuration(getActivity(), "guide_select_boy", "", 1L);
        } else {
            UserSettings.init(getActivity()).setKeyPersonReadPref(2);
            StatisticsManager.getInstance().logEvent("ydym", "yhph", "2", null, null);
            Analytics.onEventDuration(getActivity(), "guide_select_gril", "", 1L);
        }

        UserSettings.init(getActivity()).setPersonAlreadyExists(true);
        mPresenter.setRefreshing(false);
    }
}
