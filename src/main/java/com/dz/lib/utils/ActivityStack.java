/*
 * Keeps an ordered list of live activities by listening to the application's activity lifecycle:
 * register hooks the instance into the Application, onActivityCreated appends each new activity
 * and onActivityDestroyed removes it, so list order is creation order. getTopActivity then walks
 * that list from the newest end. Only the created and destroyed callbacks change the list, and
 * callers get the shared instance from getInstance and must call register on it before anything is
 * tracked.
 */
package com.dz.lib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * activity 栈
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public static String TAG = "LocalActivityMgr";
    /**
     * Ordered oldest-first by creation; the last element is the most recently created activity not
     * yet destroyed.
     */
    public ArrayList<Activity> activities;
    public static ActivityStack instance;

    public ActivityStack() {
        activities = new ArrayList();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }


    /**
     * Index 0 is the oldest tracked activity; an index outside 0..count-1 throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public Activity getActivity(int index) {
        return activities.get(index);
    }

    public int getActivityCount() {
        return activities.size();
    }

    public Activity getTopActivity() {
        if (activities.size() > 0) {
            //从末尾找起，取到第一个activity还没有被finishing或destroyed的，作为栈顶activity
            for(int i = activities.size() - 1; i >= 0; i--){
                Activity activity = activities.get(i);
                // An activity that has called finish but is not yet destroyed is still in the
                // list, so this skips it; e.g. with [A, B] where B is finishing, A is returned.
                if(!activity.isFinishing() && !activity.isDestroyed()){
                    return activity;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public void register(Application context) {
        context.registerActivityLifecycleCallbacks(this);
    }

    public void addActivity(Activity activity) {
        if (activities.contains(activity)) {
            return;
        }
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * ======================================================
     * application Callback
     * ======================================================
     */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
        ALog.debug(TAG, activity.getClass().getName() + "   create");
        ALog.debug(TAG, "容器里activity 的数量：=" + getActivityCount() + "个");
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity outState, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
        ALog.debug(TAG, activity.getClass().getName() + "   Destroyed");
        ALog.debug(TAG, "容器里activity 的数量：=" + getActivityCount() + "个");
    }
}
