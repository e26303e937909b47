/*
 * Hosts the category page, MainTypeFragment2, in a single container: launch starts the screen,
 * onCreate sets the layout, and initData adds the fragment once.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;

import ui.main.MainTypeFragment2;

/**
 * The category screen opened from the store, the discover tab and links: it shows the new category
 * page (MainTypeFragment2), whose back button closes it.
 */
public class MainTypeActivity extends IssActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainTypeActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so an application or service context can open this screen too.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_type);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // After a recreation the fragment manager restores the page into the container by itself,
        // so this check keeps a second copy from being added on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MainTypeFragment2())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public String getTagName() {
        return "MainTypeActivity";
    }
}
