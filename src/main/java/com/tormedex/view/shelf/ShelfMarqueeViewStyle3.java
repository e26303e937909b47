/*
 * Third marquee style: it inflates its layout, binds the content text view and sets type 3, so
 * items show their plain noticeInfo without a server color, and MarqueeTextView scrolling is
 * turned off.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.iss.view.common.MarqueeTextView;

/**
 * 书架大于style V3
 */
public class ShelfMarqueeViewStyle3 extends ShelfMarqueeBaseView {

    public ShelfMarqueeViewStyle3(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public void inflateLayout(AttributeSet attrs) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_shelf_marquee_style3, this);
        contentView = inflate.findViewById(R.id.tv_shelf_marquee_content);
        setType(3);
        if (contentView instanceof MarqueeTextView) {
            ((MarqueeTextView) contentView).setEnableMarquee(false);
        }
    }
}
