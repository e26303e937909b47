package com.tormedex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Title bar of style 3: as style 2, with the second action hideable and the sign-in cell told
 * which page it sits on (page code and page name; the name is shown as the title).
 */
public class DianZhongCommonTitleStyle3 extends DianZhongCommonTitleStyle2 {

    public DianZhongCommonTitleStyle3(Context context) {
        this(context, null);
    }

    public DianZhongCommonTitleStyle3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOper2Visibility(int visibility) {
        oper2View.setVisibility(visibility);
    }

    public void setSignCell(String pageCode, String pageName) {
        titleView.setTag(pageCode);
        if (!TextUtils.isEmpty(pageName)) {
            titleView.setText(pageName);
        }
    }
}
