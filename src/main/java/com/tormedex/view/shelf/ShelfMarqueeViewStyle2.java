/*
 * Second marquee style: it inflates one of two layouts chosen by ChannelUtils2.getStyle, binds the
 * content text view, and sets type 2 so items show as "title : info". Scrolling is turned off when
 * the view is a MarqueeTextView.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.iss.view.common.MarqueeTextView;

import app.helper.ChannelUtils2;

/**
 * 书架大于style V2
 */
public class ShelfMarqueeViewStyle2 extends ShelfMarqueeBaseView {

    public ShelfMarqueeViewStyle2(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public void inflateLayout(AttributeSet attrs) {
        View inflate;
        if (ChannelUtils2.getStyle().equals("style11")) {
            inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_shelf_marquee_style11, this);
        } else {
            inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_shelf_marquee_style2, this);
        }
        // Both layouts must contain tv_shelf_marquee_content, or text updates are skipped.
        contentView = inflate.findViewById(R.id.tv_shelf_marquee_content);
        setType(2);
        if (contentView instanceof MarqueeTextView) {
            ((MarqueeTextView) contentView).setEnableMarquee(false);
        }
    }
}
