package com.iss.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs. setContentView(int) runs initView, initData and setListener in that
 * order.
 */
public abstract class AbsDialog extends Dialog {

    public AbsDialog(Context context) {
        super(context);
    }

    public AbsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void setListener();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initData();
        setListener();
    }

    /**
     * Sizes the window: 1 fills the screen in that direction (width, height), any other value
     * wraps the content. The window stays centred.
     */
    public void setProperty(int width, int height) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width == 1 ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = height == 1 ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
