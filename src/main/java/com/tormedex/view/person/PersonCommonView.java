/*
 * One row of the personal center, inflated into this horizontal LinearLayout, whose child views
 * are public so subclasses and callers can fill them. Construction runs initView, which sets
 * padding, inflates the row layout, finds each child and copies an XML android:text into the
 * title. The setters after that each change one child. The tip image can blink, and that animation
 * is stopped by hideTipImage or by the next showTipImage call.
 */
package com.tormedex.view.person;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;

/**
 * 个人中心的一行：标题、右侧内容文字、提示图标和右侧图标。标题取自布局里的 android:text。
 */
public class PersonCommonView extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;
    public ImageView tipImageView;
    public TextView dotView;
    public TextView contentView;
    public TextView rightTextView;
    public ImageView rightImageView;

    public PersonCommonView(Context context) {
        this(context, null);
    }

    public PersonCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView is final, so subclasses cannot change what runs during construction.
        initView(attrs);
    }

    public final void initView(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int h = DensityUtils.dip2px(getContext(), 16);
        int v = DensityUtils.dip2px(getContext(), 14);
        // 16dp padding left and right, 14dp top and bottom.
        setPadding(h, v, h, v);
        // Attaching to this adds the row's children directly under this LinearLayout; the
        // findViewById calls below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.view_person_common_row, this, true);
        iconView = findViewById(R.id.pc_icon);
        titleView = findViewById(R.id.pc_title);
        tipImageView = findViewById(R.id.pc_tip);
        dotView = findViewById(R.id.pc_dot);
        contentView = findViewById(R.id.pc_content);
        rightTextView = findViewById(R.id.pc_right_text);
        rightImageView = findViewById(R.id.pc_right_img);
        // attrs is null when the row is built in code, and the title is then left as the layout
        // has it.
        if (attrs != null) {
            // Only android:text is read from the XML attributes, at index 0 of the array.
            TypedArray array = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = array.getText(0);
            // The array is recycled at once; the CharSequence already read stays usable.
            array.recycle();
            // With no android:text given, the title from the layout is kept.
            if (title != null) {
                titleView.setText(title);
            }
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTextViewContent(String content) {
        contentView.setText(content);
    }

    public void setTextViewContentShowStatus(int visibility) {
        contentView.setVisibility(visibility);
    }

    public void setTextViewContentColor(int color) {
        contentView.setTextColor(color);
    }

    /**
     * Shows the tip picture beside the title; with animate it blinks until hidden.
     */
    public void showTipImage(int resId, boolean animate) {
        tipImageView.setImageResource(resId);
        tipImageView.setVisibility(View.VISIBLE);
        // Clearing first means a repeated call never leaves an older blink running, and a call
        // without animate stops any earlier blink.
        tipImageView.clearAnimation();
        if (animate) {
            // Alpha goes from 1 to 0.3 over 600ms and back again, forever, so one blink cycle
            // lasts 1.2s.
            AlphaAnimation blink = new AlphaAnimation(1f, 0.3f);
            blink.setDuration(600);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            tipImageView.startAnimation(blink);
        }
    }

    public void hideTipImage() {
        // The animation is cleared before hiding so it does not keep running.
        tipImageView.clearAnimation();
        tipImageView.setVisibility(View.GONE);
    }

    public void setRightImg(int resId) {
        rightImageView.setImageResource(resId);
    }
}
