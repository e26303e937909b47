/*
 * A PersonCommonView row that adds only setContentText, which puts the given text into the
 * inherited content view.
 */
package com.tormedex.view.person;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 个人中心的客服电话行：右侧显示号码。
 */
public class PersonCommon2View extends PersonCommonView {

    public PersonCommon2View(Context context) {
        this(context, null);
    }

    public PersonCommon2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentText(String content) {
        setTextViewContent(content);
    }
}
