package com.tormedex.dialog;

import android.app.Activity;

/**
 * Tells a user who reads for free (the server's free-user mark) how the free reading works.
 */
public class DialogFreeUserGuide extends ShelfCommonDialog {

    public DialogFreeUserGuide(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        setTexts("免费阅读", "你已获得免费阅读资格，书架和书城的书都可以免费看", "", "知道了");
    }
}
