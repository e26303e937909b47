/*
 * Keeps three parallel pieces of state: channels, pages (one prebuilt ChannelPageFragment per
 * channel) and loadedPages (the indexes whose content is loaded or was passed in). bindTemplets
 * replaces all three together when it sees a new channel set. Tab taps, swipes and setCurrentItem
 * all reach the pager's onPageSelected, which calls selectChannel. selectChannel restyles the
 * tabs, reports the choice, hides the other pages and loads a page on its first visit. The pager
 * keeps every page alive, and the style setters only recolour the tab bar and run updateTabs
 * again.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletsInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.channel.ChannelPageFragment;
import app.channel.ScrollListener;
import app.presenter.ChannelTempletsPresenter;
import app.startup.AppContext2;

/**
 * The store tab's channels (Pd0 template): a row of channel tabs over a pager with one
 * ChannelPageFragment a channel. The answer of call "258" holds the channels and the sections of
 * the current one, which its page shows at once; another channel loads when it is first chosen.
 */
public class Pd0View extends LinearLayout {

    /**
     * The page type passed to every fragment's arguments and to every load.
     */
    public static final String PAGE_TYPE = "nsc";

    public ChannelTempletsPresenter presenter;
    public HorizontalScrollView tabScroll;
    public LinearLayout tabLayout;
    public ViewPager viewPager;
    public List<SubTempletInfo> channels = new ArrayList<>();
    public List<ChannelPageFragment> pages = new ArrayList<>();
    /**
     * Cleared on each rebuild; the selected page enters it at once, other pages when their first
     * load starts.
     */
    public Set<Integer> loadedPages = new HashSet<>();
    public TempletsInfo templetsInfo;
    public ScrollListener scrollListener;
    /**
     * The tab styled as current; it is set before the pager moves.
     */
    public int currentIndex = 0;
    public boolean vipStyle = false;
    public int barColor = Color.WHITE;

    public Pd0View(Context context) {
        this(context, null);
    }

    public Pd0View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DensityUtils.dip2px(context, 8);
        tabLayout.setPadding(pad, 0, pad, 0);
        tabScroll.addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 42)));
        addView(tabScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        // A generated id lets the fragment pager adapter put its fragments into this pager as
        // their container.
        viewPager.setId(View.generateViewId());
        // Zero height with weight 1 gives the pager all the height left under the tab row.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectChannel(position);
            }
        });
        setBackgroundColor(Color.WHITE);
    }

    public void setPresenter(ChannelTempletsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the channels of a "258" answer. Binding the same channels again only refreshes the
     * current channel's page with the new sections.
     */
    public void bindTemplets(TempletsInfo info) {
        if (info == null || !info.isContainChannel()) {
            return;
        }
        int selected = findSelected(info.channels);
        // Same ids in the same order, with pages already built: the fragments are kept and the
        // pager only jumps without animation.
        if (sameChannels(info.channels) && selected < pages.size()) {
            templetsInfo = info;
            if (info.isContainTemplet()) {
                ChannelPageFragment page = pages.get(selected);
                // Only the selected page gets the new sections; the other pages keep what they
                // hold.
                page.setTempletData(info.getSection(), true, "", channels.get(selected).id, PAGE_TYPE);
            }
            viewPager.setCurrentItem(selected, false);
            return;
        }
        templetsInfo = info;
        // A copy, so later changes to the answer's list do not shift the pages.
        channels = new ArrayList<>(info.channels);
        pages = new ArrayList<>();
        loadedPages.clear();
        // Every page is given the selected channel's id in its arguments.
        String selectedId = channels.get(selected).id;
        for (int i = 0; i < channels.size(); i++) {
            SubTempletInfo channel = channels.get(i);
            ChannelPageFragment page = new ChannelPageFragment();
            Bundle args = new Bundle();
            args.putString("key_channel_templetid", "");
            args.putString("key_channel_id", channel.id);
            args.putString("key_channel_title", channel.title);
            args.putString("key_channel_selected_id", selectedId);
            args.putString("key_channel_type", channel.type);
            args.putString("key_channel_pagetype", PAGE_TYPE);
            if (i == selected) {
                // Only the selected page gets the whole answer as a parcel and counts as loaded;
                // the rest load later in selectChannel.
                args.putParcelable("key_channel_object", info);
                loadedPages.add(i);
            }
            page.setArguments(args);
            if (scrollListener != null) {
                page.setScrollController(scrollListener);
            }
            pages.add(page);
        }
        buildTabs();
        // Example: 5 channels give a limit of 4, so all five fragments stay alive; a single
        // channel still uses 1.
        viewPager.setOffscreenPageLimit(Math.max(1, pages.size() - 1));
        viewPager.setAdapter(new ChannelPagerAdapter(findFragmentManager()));
        // If the pager moves to selected, its listener also runs selectChannel, which finds this
        // page already in loadedPages.
        currentIndex = selected;
        viewPager.setCurrentItem(selected, false);
        updateTabs();
    }

    /**
     * The channel the answer is for: the one marked current ("1"), else the configured default
     * position, else the first.
     */
    public final int findSelected(List<SubTempletInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            // The first channel marked "1" wins, even when later channels are marked too.
            if ("1".equals(list.get(i).commonType)) {
                return i;
            }
        }
        int position = AppContext2.defaultChannelPosition;
        // Example with 4 channels and none marked: a default of 2 gives 2, while 6 or -1 falls
        // back to 0.
        return position >= 0 && position < list.size() ? position : 0;
    }

    private boolean sameChannels(List<SubTempletInfo> list) {
        // With no pages yet, the first bind always rebuilds.
        if (list.size() != channels.size() || pages.isEmpty()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            // TextUtils.equals treats two null ids as equal.
            if (!TextUtils.equals(list.get(i).id, channels.get(i).id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The child fragment manager of the fragment holding this view, or the activity's.
     */
    private FragmentManager findFragmentManager() {
        try {
            // findFragment throws IllegalStateException when no fragment holds this view; the
            // fallback then casts the context to FragmentActivity.
            Fragment host = FragmentManager.findFragment(this);
            return host.getChildFragmentManager();
        } catch (IllegalStateException e) {
            return ((FragmentActivity) getContext()).getSupportFragmentManager();
        }
    }

    /**
     * A chosen channel loads its templates the first time; every choice is reported.
     */
    public final void selectChannel(int position) {
        // Ignores selections outside the current page list.
        if (position < 0 || position >= pages.size()) {
            return;
        }
        currentIndex = position;
        updateTabs();
        SubTempletInfo channel = channels.get(position);
        if (presenter != null) {
            presenter.reportChannelClick(channel);
        }
        for (int i = 0; i < pages.size(); i++) {
            if (i != position) {
                pages.get(i).hideVisibleViews();
            }
        }
        ChannelPageFragment page = pages.get(position);
        if (!loadedPages.contains(position)) {
            // A page not yet added, or still without its presenter, stays out of loadedPages, so
            // the load is tried again the next time it is chosen.
            if (page.isAdded() && page.presenter != null) {
                loadedPages.add(position);
                page.showLoading();
                page.loadChannel("", channel, PAGE_TYPE, position);
            }
        } else {
            // An already loaded page is only marked as visible again.
            page.visibleToUser = true;
        }
    }

    private void buildTabs() {
        tabLayout.removeAllViews();
        int pad = DensityUtils.dip2px(getContext(), 10);
        for (int i = 0; i < channels.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(channels.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The move is animated; the page listener then runs selectChannel, so a tap
                    // and a swipe take the same path.
                    viewPager.setCurrentItem(index, true);
                }
            });
            // tabLayout holds only these TextViews, which updateTabs relies on when it casts each
            // child.
            tabLayout.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void updateTabs() {
        int normal = vipStyle ? 0xB3FFFFFF : Color.parseColor("#868686");
        int selected = vipStyle ? Color.WHITE : Color.parseColor("#3A4A5A");
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean current = i == currentIndex;
            tab.setTextColor(current ? selected : normal);
            // The current tab is 18 sp and bold, the others 15 sp and regular; the colours come
            // from vipStyle.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, current ? 18 : 15);
            tab.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /**
     * The current channel's covers come back when the store tab shows again.
     */
    public void onStoreResume() {
        // The bounds check covers a view with no channels bound yet.
        if (currentIndex < pages.size()) {
            ChannelPageFragment page = pages.get(currentIndex);
            if (page.isAdded()) {
                page.visibleToUser = true;
                page.resumeItems();
            }
        }
    }

    public void setCommonStyle() {
        vipStyle = false;
        barColor = Color.WHITE;
        tabScroll.setBackgroundColor(barColor);
        updateTabs();
    }

    /**
     * The tab row takes the channel colour; with isVip its texts turn white.
     */
    public void setVipStyle(int color, boolean isVip) {
        vipStyle = isVip;
        barColor = color;
        tabScroll.setBackgroundColor(color);
        updateTabs();
    }

    public void setRecyclerViewScrollListener(ScrollListener listener) {
        // Stored for pages that bindTemplets builds later, and applied at once to the pages that
        // already exist.
        this.scrollListener = listener;
        for (ChannelPageFragment page : pages) {
            page.setScrollController(listener);
        }
    }

    /**
     * One page a channel.
     */
    public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

        ChannelPagerAdapter(FragmentManager fm) {
            // Only the shown fragment reaches RESUMED; the other pages stop at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment, so the adapter and the pages list share the same
            // instances.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).title;
        }
    }
}
