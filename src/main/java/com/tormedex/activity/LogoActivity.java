package com.tormedex.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.AppContext;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;

import org.json.JSONObject;

import app.dialog.AgreementGrantDialog;
import app.helper.UserSettings;
import app.init.AppInitManager;
import app.presenter.SplashPresenter;
import app.view.SplashAdView;

/**
 * The launcher screen. On the first launch it asks for the privacy consent; then SplashPresenter
 * runs the start-up init, and the logo events the init posts ("LogoActivity" 500003: the splash
 * picture is settled, 500009: the user is registered) decide when and where to go on. It registers
 * before the init starts, so it gets this start's events and not those a former start left.
 */
public class LogoActivity extends IssActivity implements SplashAdView {
    private ImageView imageLogo;
    private TextView textSkip;
    private TextView textAdMark;
    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
    }

    @Override
    public void initView() {
        imageLogo = findViewById(R.id.iv_logo);
        textSkip = findViewById(R.id.tv_logo_skip);
        textAdMark = findViewById(R.id.tv_logo_ad);
    }

    @Override
    public void initData() {
        presenter = new SplashPresenter(this);
        SplashPresenter.reportLaunchFrom(getIntent());
        if (UserSettings.getInstance().needsAgreementDialog()) {
            AgreementGrantDialog dialog = AgreementGrantDialog.getInstance(this);
            dialog.setOnAgreeListener(new AgreementGrantDialog.AgreeListener() {
                @Override
                public void onAgree() {
                    AppContext.getInstance().initAfterAgree();
                    startInit();
                }
            });
            dialog.show();
        } else {
            startInit();
        }
    }

    public final void startInit() {
        EventBusUtils.register(this);
        // a book link copied before install (S5) is read before the init call that imports it
        AppInitManager.getInstance().checkClipBoard();
        presenter.doInitData(getIntent());
        // the init posts no splash event (500003) for an ad-free user: the splash goes on by itself,
        // also when this start's answer makes the user ad-free
        UserSettings.prefs.registerOnSharedPreferenceChangeListener(adFreeListener);
        if (UserSettings.getInstance().isAdFreeUser()) {
            presenter.postLoadAdData(0, "免广告");
        }
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener adFreeListener = (prefs, key) -> {
        if ("ad_free_user".equals(key) && UserSettings.getInstance().isAdFreeUser()) {
            presenter.postLoadAdData(0, "免广告");
        }
    };

    @Override
    public void setListener() {
        textSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.skipLogo();
            }
        });
    }

    public void onEventMainThread(EventMessage event) {
        if (!TextUtils.equals("LogoActivity", event.getType()) || isFinishing()) {
            return;
        }
        switch (event.getRequestCode()) {
            case 500003:
                Bundle bundle = event.getBundle();
                presenter.loadAdData(bundle.getInt("logo_image_data_type"), bundle.getString("logo_image_des"));
                break;
            case 500009:
                if (!presenter.isJumped() && !UserSettings.getInstance().getBoolValue("isAppInitialized")) {
                    presenter.scheduleJump(getIntent());
                }
                break;
            case 10020:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        UserSettings.prefs.unregisterOnSharedPreferenceChangeListener(adFreeListener);
        if (presenter != null) {
            presenter.reportSplashDuration();
        }
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return "LogoActivity";
    }

    @Override
    public void setAdInfo() {
        textAdMark.setVisibility(View.VISIBLE);
    }

    /**
     * The third-party splash ad: the ad SDK shows none, so the start goes on to the main screen.
     */
    @Override
    public void loadAD() {
        presenter.toMainActivity();
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public void setCountTime(String countTime, boolean isAdClicked) {
        textSkip.setText(countTime);
        textSkip.setVisibility(isAdClicked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLogoOnClickListener(final String webUrl, final JSONObject event, final String adName) {
        imageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleLogoClick(webUrl, event, adName);
            }
        });
    }

    @Override
    public void setLogoFromUrl(String iconUrl) {
        Glide.with(this).load(iconUrl).into(imageLogo);
    }
}
