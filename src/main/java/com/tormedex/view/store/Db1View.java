package com.tormedex.view.store;

import android.content.Context;
import android.graphics.Typeface;

import com.tormedex.view.CommenSingleBookView;

import app.presenter.ChannelPresenter2;

/**
 * The Db1 template: one featured book, a larger cover and a bold title beside its intro.
 */
public class Db1View extends CommenSingleBookView {

    public Db1View(Context context, ChannelPresenter2 presenter) {
        super(context, presenter);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        introView.setMaxLines(4);
    }

    @Override
    public int getCoverWidthDp() {
        return 90;
    }
}
