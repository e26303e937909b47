/*
 * Runs the first-run guide as a ViewPager that holds a single page, a GuideGenderBookView wired to
 * GuidePresenter. The GuideView callbacks give the presenter the pager's size and position, the
 * launch intent and a way to move pages. They also let it store the next screen's intent and get a
 * main-thread handler. When message 1 reaches that handler, the stored intent is started and the
 * guide finishes.
 */
package com.tormedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.activity.guide.GuideGenderBookView;

import java.util.ArrayList;
import java.util.List;

import app.presenter.GuidePresenter;
import app.view.GuideView;

/**
 * The first-run guide: the reading-preference page. Picking (or skipping) hands over to
 * GuidePresenter, which builds the main or teen screen's intent and posts message 1 to the
 * handler; the handler opens it and closes the guide.
 */
public class GuideActivity extends IssActivity implements GuideView {
    private ViewPager viewPager;
    /**
     * The adapter reads this list for both its count and its pages, so list order is page order.
     */
    private final List<View> pages = new ArrayList<>();
    private GuidePresenter presenter;
    private Intent mainIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_guide);
    }

    @Override
    public void initData() {
        presenter = new GuidePresenter(this);
        // The presenter's showLoading adds the launcher shortcut when there is none.
        presenter.showLoading();
        GuideGenderBookView genderView = new GuideGenderBookView(this, (AttributeSet) null);
        pages.add(genderView);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page views themselves are the keys the adapter returns, so a view matches
                // only its own key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is one reused view instance: it is added to the container here and
                // removed again in destroyItem.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Picks the stored or the channel's reading preference by itself, if there is one.
        genderView.setPresenter(presenter);
    }

    @Override
    public void setListener() {
    }

    @Override
    public String getTagName() {
        return "GuideActivity";
    }

    @Override
    public void setMainIntent(Intent intent) {
        mainIntent = intent;
    }

    @Override
    public int[] getCurrentItemData() {
        // Returns the page count, then the current index; with the one page showing, this is {1,
        // 0}.
        return new int[]{pages.size(), viewPager.getCurrentItem()};
    }

    @Override
    public Intent getGuideIntent() {
        return getIntent();
    }

    @Override
    public void destroyView() {
    }

    @Override
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public Handler getNewHandler() {
        // Each call makes a new handler on the main looper, so the jump always runs on the UI
        // thread.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // isFinishing drops a message that arrives after the guide is already closing, so
                // the next screen is not started twice.
                if (msg.what == 1 && !isFinishing()) {
                    // Without a stored intent, the guide still closes.
                    if (mainIntent != null) {
                        startActivity(mainIntent);
                    }
                    finish();
                }
            }
        };
    }
}
