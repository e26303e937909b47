package com.tormedex;

import com.iss.app.IssActivity;

/**
 * Base of the store-like screens. The screen steps are empty here, so a subclass overrides only
 * those it needs.
 */
public abstract class AbsSkinActivity extends IssActivity {
    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }

    /**
     * Screens here have no swipe-back gesture, so there is nothing to switch.
     */
    public void setSwipeBackEnable(boolean enable) {
    }
}
