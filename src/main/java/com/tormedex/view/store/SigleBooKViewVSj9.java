package com.tormedex.view.store;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.bean.Store.SubTempletInfo;

import app.presenter.ChannelPresenter2;

/**
 * Grid cell of the Sj9 template: like SigleBooKViewV, with the score (or the click count when
 * there is none) under the title instead of the author.
 */
public class SigleBooKViewVSj9 extends SigleBooKViewV {

    public SigleBooKViewVSj9(Context context, ChannelPresenter2 presenter) {
        super(context, presenter);
    }

    @Override
    public String getSubText(SubTempletInfo bookInfo) {
        if (!TextUtils.isEmpty(bookInfo.score)) {
            return bookInfo.score + "分";
        }
        return bookInfo.clickNum;
    }
}
