/*
 * Base layout for book-detail header views, holding the VIP-promotion logging that subclasses call
 * with a book id and name. trackVipExposure records one operation with action "1". onVipClick
 * records the same operation with action "2", logs a "vipsell" event, and then opens
 * RightsCenterActivity.
 */
package com.tormedex.view.bookdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tormedex.functions.rights.ui.RightsCenterActivity;

import analytics.StatisticsManager;

import app.helper.DateUtils;
import app.helper.UserSettings;

public class DetailTopViewBase extends LinearLayout {

    public DetailTopViewBase(Context context) {
        super(context);
    }

    public DetailTopViewBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DetailTopViewBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void trackVipExposure(String bookId, String bookName) {
        // Apart from the second argument ("1" here, "2" in onVipClick), these arguments match the
        // click record. The final value is the current time from DateUtils.nowCompact.
        StatisticsManager.getInstance().logOperation("sjxq", "1",
                "sjxq", "书籍详情",
                "0", "vipsell", "开通VIP", "0",
                bookId, bookName,
                "0", "12", DateUtils.nowCompact());
    }

    public void onVipClick(String bookid, String bookname) {
        StatisticsManager.getInstance().logOperation("sjxq", "2",
                "sjxq", "书籍详情",
                "0", "vipsell", "开通VIP", "0",
                bookid, bookname,
                "0", "12", DateUtils.nowCompact());

        StatisticsManager.getInstance().logEvent("sjxq",
                "vipsell", bookid, null, null);
        // The target argument is "vip" for users whose UserSettings show VIP status, otherwise
        // "sqk". It is read at click time.
        RightsCenterActivity.launch(getContext(), UserSettings.getInstance().isVip() ? "vip" : "sqk");
    }
}
