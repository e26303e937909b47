/*
 * The dialog builds its own layout in code: an intro line, a state line and a download button.
 * Each showing asks the presenter for the plugin's state with an empty key, and a button press
 * asks again with "params_plugin_tts"; the presenter answers through showPluginItem, which sets
 * the state text and the button. The remaining PluginView calls pass straight to the IssActivity
 * that opened the dialog, so wait dialogs and messages appear on that screen. Dismissing the
 * dialog unregisters the presenter from the event bus.
 */
package com.tormedex.activity.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.app.IssActivity;

import app.presenter.TtsPluginPresenter;
import app.view.PluginView;

/**
 * The listening plugin's page, shown from the reader when speaking needs the plugin: the
 * plugin's state as the server and the installed copy tell it, and a button that downloads it
 * with its progress.
 */
public class TtsPluginDialog extends Dialog implements PluginView {

    private final IssActivity activity;

    private final TtsPluginPresenter presenter;

    private final TextView stateText;

    private final Button downloadButton;

    public TtsPluginDialog(IssActivity activity) {
        super(activity);
        this.activity = activity;
        setTitle("语音朗读插件");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 20dp turned into pixels for this screen's density; half of it pads the state line above
        // and below.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        layout.setPadding(pad, pad, pad, pad);
        TextView intro = new TextView(activity);
        intro.setText("听书需要语音朗读插件");
        intro.setTextColor(Color.DKGRAY);
        layout.addView(intro);
        stateText = new TextView(activity);
        stateText.setPadding(0, pad / 2, 0, pad / 2);
        layout.addView(stateText);
        downloadButton = new Button(activity);
        downloadButton.setText("免费下载");
        // The listener reads the presenter field only when clicked, after the constructor has
        // assigned it further down.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadPlugins("params_plugin_tts");
            }
        });
        layout.addView(downloadButton);
        setContentView(layout);
        presenter = new TtsPluginPresenter(this);
        // Runs on every way the dialog closes, since a cancel also ends in a dismiss, so the
        // presenter's event-bus registration is always undone.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.unregisterEventBus();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show() so every showing refreshes the state, not only the first.
        presenter.loadPlugins("");
    }

    @Override
    public void showPluginItem(String msg, int isLoad, String payWay) {
        // A positive isLoad is a download percent added after the state word, e.g. isLoad 40 shows
        // the word then "40%"; zero or less shows the word alone.
        stateText.setText(isLoad > 0 ? payWay + " " + isLoad + "%" : payWay);
        // The button is off for the installed and the unsupported states, and reads as an update
        // button only for the update state.
        downloadButton.setEnabled(!"已安装".equals(payWay) && !"暂不支持".equals(payWay));
        downloadButton.setText("更新".equals(payWay) ? "更新" : "免费下载");
    }

    @Override
    public void showLoadDataDialog() {
        activity.showDialog();
    }

    @Override
    public void dismissLoadDataDialog() {
        activity.dissMissDialog();
    }

    @Override
    public String getTagName() {
        return "TtsPluginDialog";
    }

    @Override
    public void showDialog() {
        activity.showDialog();
    }

    @Override
    public void showDialog(String message) {
        activity.showDialog(message);
    }

    @Override
    public void showDialogByType(int type) {
        activity.showDialogByType(type);
    }

    @Override
    public void showDialogByType(int type, String message) {
        activity.showDialogByType(type, message);
    }

    @Override
    public void dissMissDialog() {
        activity.dissMissDialog();
    }

    @Override
    public void showMessage(int resId) {
        activity.showMessage(resId);
    }

    @Override
    public void showMessage(String message) {
        activity.showMessage(message);
    }
}
