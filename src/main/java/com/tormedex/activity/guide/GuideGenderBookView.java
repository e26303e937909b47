/*
 * Shows a guide screen with a boy panel and a girl panel, each with a title, three book covers and
 * three labels. On build, initView finds the views, styles the labels and calls initData. initData
 * fills the covers from server URLs kept as JSON in UserSettings, or falls back to bundled
 * drawables. Tapping a panel commits that preference at once through startSelectAnim, which posts
 * it on a worker thread, saves it locally, logs it and calls setRefreshing(true). The skip button
 * saves pref 1 and reports the default, and setPresenter can commit a saved or channel preference
 * as soon as the callback is set.
 */
package com.tormedex.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.ReadLabelBeanInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;

import app.api.BookApi;
import app.helper.ChannelUtils2;
import app.helper.DrawableFactory;
import app.helper.Analytics;
import app.helper.ImageLoader;
import app.helper.ListUtils;
import app.helper.PinyinInitial;
import app.helper.UserSettings;
import app.presenter.LoadingView2;

import java.util.List;

import org.json.JSONObject;

public class GuideGenderBookView extends RelativeLayout implements View.OnClickListener {

    private LoadingView2 mPresenter;
    private View viewBoy;
    private View viewGirl;
    private TextView mButtonJump;
    /**
     * Static, so the 1300 ms guard is shared by both panels and by every instance of this class.
     */
    private static long lastDetailTime;

    private TextView manTitle;
    private ImageView manImg1;
    private ImageView manImg2;
    private ImageView manImg3;
    private TextView manLabel1;
    private TextView manLabel2;
    private TextView manLabel3;

    private TextView femaleTitle;
    private ImageView femaleImg1;
    private ImageView femaleImg2;
    private ImageView femaleImg3;
    private TextView femaleLabel1;
    private TextView femaleLabel2;
    private TextView femaleLabel3;

    /**
     * Assigns mPresenter directly after the layout is built, so unlike setPresenter it does not
     * auto-commit a saved preference.
     */
    public GuideGenderBookView(Context context, LoadingView2 presenter) {
        this(context, (AttributeSet) null);
        mPresenter = presenter;
    }

    public GuideGenderBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setListener();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.a_guide_v3, this);
        mButtonJump = view.findViewById(R.id.btn_guide_jump);
        viewBoy = view.findViewById(R.id.manBook);
        viewGirl = view.findViewById(R.id.femaleBook);

        manTitle = view.findViewById(R.id.man_title);

        manLabel1 = view.findViewById(R.id.man_label1);
        manLabel2 = view.findViewById(R.id.man_label2);
        manLabel3 = view.findViewById(R.id.man_label3);

        manImg1 = view.findViewById(R.id.manBook1);
        manImg2 = view.findViewById(R.id.manBook2);
        manImg3 = view.findViewById(R.id.manBook3);

        femaleTitle = view.findViewById(R.id.female_title);

        femaleLabel1 = view.findViewById(R.id.female_label1);
        femaleLabel2 = view.findViewById(R.id.female_label2);
        femaleLabel3 = view.findViewById(R.id.female_label3);

        femaleImg1 = view.findViewById(R.id.femaleBook1);
        femaleImg2 = view.findViewById(R.id.femaleBook2);
        femaleImg3 = view.findViewById(R.id.femaleBook3);

        // A single drawable object is shared by all six labels, so any change to it shows on every
        // label. Both sizes are converted from dp to px for the current screen.
        GradientDrawable bg = DrawableFactory.createRoundedStroke(DensityUtils.dip2px(getContext(),2),
                DensityUtils.dip2px(getContext(),1), ContextCompat.getColor(getContext(), R.color.color_ffcacaca));
        manLabel1.setBackground(bg);
        manLabel2.setBackground(bg);
        manLabel3.setBackground(bg);

        femaleLabel1.setBackground(bg);
        femaleLabel2.setBackground(bg);
        femaleLabel3.setBackground(bg);

        TextView t = (TextView) view.findViewById(R.id.textview1);
        PinyinInitial.setChineseFont(t);
        // Called last so that every cover image view is already found.
        initData();
    }

    private void initData() {
        // Holds a JSON object for ReadLabelBeanInfo to parse. An empty value means no server
        // covers.
        String bookStr = UserSettings.getInstance().getKeyGuideReadLabel();
        if (!TextUtils.isEmpty(bookStr)) {
            Log.e("guideBooks", "打印下发数据：" + bookStr);
            try {
                JSONObject bjson = new JSONObject(bookStr);
                ReadLabelBeanInfo readLabelBeanInfo = new ReadLabelBeanInfo();
                readLabelBeanInfo.parseJSON(bjson);

                List<String> manImg = readLabelBeanInfo.manImgs;
                List<String> femaleImg = readLabelBeanInfo.womanImgs;
                // Server covers are used only when both lists have entries. One empty list sends
                // both sides to the bundled drawables, so one panel never shows server covers
                // while the other shows local ones.
                if (!ListUtils.isEmpty(manImg) && !ListUtils.isEmpty(femaleImg)) {
                    setServerImages(manImg, femaleImg);
                } else {
                    setLocalImages();
                }
            } catch (Exception e) {
                setLocalImages();
                e.printStackTrace();
            }
        } else {
            setLocalImages();
        }
    }

    private void setListener() {
        viewBoy.setOnClickListener(this);
        viewGirl.setOnClickListener(this);
        mButtonJump.setOnClickListener(this);
    }

    private void setLocalImages() {
        Log.e("GuideGenderBookView", "读取本地书");
        setDrawableImg();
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
            if (viewId == R.id.manBook) {
                // Example: a tap 1000 ms after the last accepted one gives 1000, which is not
                // above 1300, so it is dropped without updating lastDetailTime. A tap 1400 ms
                // after would commit.
                if ((currentTime - lastDetailTime) > 1300) {
                    lastDetailTime = currentTime;
                    startSelectAnim(true);
                }
            } else if (viewId == R.id.femaleBook) {
                if ((currentTime - lastDetailTime) > 1300) {
                    lastDetailTime = currentTime;
                    startSelectAnim(false);
                }
            } else if (viewId == R.id.btn_guide_jump) {//跳过
                // Skip saves pref 1 and the exists flag even for a user who already has a pref,
                // while the server is sent "0".
                UserSettings.init(getActivity()).setKeyPersonReadPref(1);
                UserSettings.init(getActivity()).setPersonAlreadyExists(true);
                StatisticsManager.getInstance().logEvent("ydym", "yhph", "3", null, null);
                Analytics.onEventDuration(getActivity(), "guide_select_default", "", 1L);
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
                // mPresenter must be set by now, through either the presenter constructor or
                // setPresenter.
                mPresenter.setRefreshing(false);
            }


        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 设置回调，并按已有的阅读偏好自动选择
     *
     * @param loadingView 接口
     */
    public void setPresenter(LoadingView2 loadingView) {
        mPresenter = loadingView;

        //如果上次引导的性别存在，就自动使用上次性别
        int personReadPref = UserSettings.getInstance().getKeyPersonReadPref();
        String channelId = ChannelUtils2.getChannelReadPref();
        try {
            // A saved pref of 1 or 2 takes priority and also sets the used flag. The channel pref
            // "1" or "2" picks a side only when neither is saved. Any other value leaves the
            // screen waiting for a tap.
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
     * Fills up to three cover slots per side in list order. Each slot shows its own bundled
     * placeholder until its URL loads.
     */
    public void setServerImages(List<String> manImg, List<String> femaleImg) {

        int indexBoy = 0;
        if (!ListUtils.isEmpty(manImg)) {
            // Empty URLs are skipped without using a slot. For ["", u1, u2], u1 goes to slot 1, u2
            // to slot 2, and slot 3 is not touched here. Entries after the third non-empty one
            // match no branch and are ignored.
            for (String boybook : manImg) {
                if (TextUtils.isEmpty(boybook))
                    continue;
                if (++indexBoy == 1) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(getActivity(), manImg1, boybook, R.drawable.boy_default1);
                } else if (indexBoy == 2) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(getActivity(), manImg2, boybook, R.drawable.boy_default2);
                } else if (indexBoy == 3) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(getActivity(), manImg3, boybook, R.drawable.boy_default3);
                }
            }
        }
        // The girl side keeps its own counter, so skipped or missing boy entries do not shift the
        // girl slots.
        int indexGirl = 0;
        if (!ListUtils.isEmpty(femaleImg)) {
            for (String girlbook : femaleImg) {
                if (TextUtils.isEmpty(girlbook))
                    continue;
                if (++indexGirl == 1) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(getActivity(), femaleImg1, girlbook, R.drawable.girl_default1);
                } else if (indexGirl == 2) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(getActivity(), femaleImg2, girlbook, R.drawable.girl_default2);
                } else if (indexGirl == 3) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(getActivity(), femaleImg3, girlbook, R.drawable.girl_default3);
                }
            }
        }
    }

    /**
     * Sets all six covers to the bundled defaults, the same drawables that setServerImages uses as
     * placeholders.
     */
    private void setDrawableImg() {
        manImg1.setImageResource(R.drawable.boy_default1);
        manImg2.setImageResource(R.drawable.boy_default2);
        manImg3.setImageResource(R.drawable.boy_default3);
        femaleImg1.setImageResource(R.drawable.girl_default1);
        femaleImg2.setImageResource(R.drawable.girl_default2);
        femaleImg3.setImageResource(R.drawable.girl_default3);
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


        // Saved and logged right away, without waiting for the server call.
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
        // A committed choice passes true here, while the skip path passes false.
        mPresenter.setRefreshing(true);
    }
}
