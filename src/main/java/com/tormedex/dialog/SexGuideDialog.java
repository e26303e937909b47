package com.tormedex.dialog;

import android.content.Context;

import app.helper.AppExecutor;
import app.helper.UserSettings;
import app.init.BuiltInBookLoader2;

/**
 * Asks a new user's reading preference (boys' or girls' books); the choice is stored and the
 * shelf's built-in books are seeded again for it.
 */
public class SexGuideDialog extends ShelfCommonDialog {

    public SexGuideDialog(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        setTexts("选择阅读偏好", "为你推荐更合适的书", "女生小说", "男生小说");
    }

    @Override
    public void onCancel() {
        choose(2);
    }

    @Override
    public void onConfirm() {
        choose(1);
    }

    public final void choose(int gender) {
        UserSettings.getInstance().setKeyPersonReadPref(gender);
        AppExecutor.execute(new BuiltInBookLoader2(getContext().getApplicationContext(), gender));
        dismiss();
    }
}
