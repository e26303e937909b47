/*
 * Shows a walking-reward page for the activity id taken from the launch intent. On start it asks
 * StepPresenter for the step info and the reward records, and the presenter answers through
 * setStepInfo and setStepData. setStepInfo keeps the info only when its id matches and builds the
 * header from it. Tapping the header opens the rules link, and the action button asks
 * AdDialogHelper for a reward video using today's steps.
 */
package com.tormedex.functions.step.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.iss.app.IssActivity;
import com.tormedex.activity.SimpleListActivity;
import com.tormedex.bean.StepDataInfo;
import com.tormedex.bean.StepInfo;

import java.util.ArrayList;
import java.util.List;

import app.helper.AdDialogHelper;
import app.presenter.StepPresenter;
import app.view.StepView;

/**
 * The walking activity ("走路领券"): today's steps, the rules, the records of earlier rewards, and
 * a button that doubles the reward by a reward video (AdDialogHelper; says so when no ad can be
 * shown).
 */
public class StepActivity extends SimpleListActivity implements StepView {

    private StepPresenter presenter;
    private String activityId;
    /**
     * Stays null until setStepInfo accepts a reply; both the header click and the action button
     * read it.
     */
    private StepInfo stepInfo;

    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, StepActivity.class);
        intent.putExtra("id", id);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    @Override
    public String getTagName() {
        return "StepActivity";
    }

    @Override
    public void initData() {
        titleView.setTitle("走路领券");
        activityId = getIntent().getStringExtra("id");
        presenter = new StepPresenter(this);
        presenter.loadStepInfo(activityId, 0);
        presenter.loadStepData(activityId);
        // Shows an empty list with the no-records text until setStepData replies.
        setLines(null, "还没有领奖记录");
    }

    @Override
    public void setListener() {
        super.setListener();
        headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a rule that starts with "http" is opened as a page; a plain-text rule is
                // already shown in the header.
                if (stepInfo != null && !TextUtils.isEmpty(stepInfo.rule) && stepInfo.rule.startsWith("http")) {
                    presenter.showActivityRules(stepInfo.rule);
                }
            }
        });
    }

    @Override
    public void setStepInfo(StepInfo info, String sourceRef) {
        // TextUtils.equals is null-safe, so when the intent has no "id" extra, a reply tagged null
        // still matches; a reply tagged with any other id is dropped and leaves the current header
        // as it is.
        if (info == null || !TextUtils.equals(sourceRef, activityId)) {
            return;
        }
        stepInfo = info;
        String header = "今日步数：" + info.todaySteps;
        if (!TextUtils.isEmpty(info.rule)) {
            // With todaySteps 3200 and a rule starting "http", the header reads "今日步数：3200" and
            // then "活动规则 >" on the next line; a plain rule is shown as its own text.
            header += "\n" + (info.rule.startsWith("http") ? "活动规则 >" : info.rule);
        }
        setHeader(header);
        // The action button appears only once step info has been accepted.
        setAction("看视频领取奖励");
    }

    @Override
    public void setStepData(StepDataInfo info) {
        List<String> lines = new ArrayList<String>();
        if (info != null && info.list != null) {
            for (StepDataInfo.StepItem item : info.list) {
                lines.add(item.title + "  " + (item.desc == null ? "" : item.desc) + "  " + (item.time == null ? "" : item.time));
            }
        }
        // A null info or null list gives an empty list, passed with the same no-records text as
        // initData.
        setLines(lines, "还没有领奖记录");
    }

    @Override
    public void onActionClick() {
        // If the ad is requested before step info arrives, it carries 0 steps.
        int steps = stepInfo == null ? 0 : stepInfo.todaySteps;
        if (!AdDialogHelper.showStepAd(this, activityId, steps, 1)) {
            showMessage("暂无可观看的视频，请稍后再试");
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
