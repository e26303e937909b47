/*
 * A PersonCommonView row that uses the content text for either a coupon count or a claimable tip,
 * and toggles the inherited dot view. The presenter is only stored here.
 */
package com.tormedex.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.presenter.PersonPresenter;

/**
 * 个人中心的消息/红包行：红点、张数和可领取提示。
 */
public class PersonCommon4View extends PersonCommonView {

    public PersonPresenter presenter;

    public PersonCommon4View(Context context) {
        this(context, null);
    }

    public PersonCommon4View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A positive number shows as "N张"; zero or less clears the text.
     */
    public void setCouponNumber(int number) {
        // For example, 3 shows "3张", while 0 and -1 both give an empty text.
        setTextViewContent(number > 0 ? number + "张" : "");
    }

    public void setCouponTipVisible(boolean visible) {
        // This shares the content text with setCouponNumber, so whichever is called last decides
        // what shows.
        setTextViewContent(visible ? "有可领取" : "");
    }

    public void setDotVisiable(boolean visible) {
        dotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
