/*
 * Section title row for the home page. It inflates the title layout with 15dp side padding and
 * keeps the more-text label and the title container. Callers can then set the more text, show or
 * hide the container and attach a click listener to it.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;

/**
 * 首页栏目标题控件
 */
public class CommonTitleView extends RelativeLayout {

    public TextView moreText;
    public RelativeLayout titleLayout;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initAttrs();
        initExtra();
    }

    public final void initView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        int dp15 = DensityUtils.dip2px(getContext(), 15);
        setPadding(dp15, 0, dp15, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.view_sj0_title, this);
        TextView text = (TextView) findViewById(R.id.textview_title);
        moreText = (TextView) findViewById(R.id.textview_more);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
    }

    public final void initExtra() {
    }

    public final void initAttrs() {

    }

    /**
     * Both visibility setters act on the whole titleLayout container, not on moreText alone.
     */
    public void setMoreViewVisible(int visible) {
        titleLayout.setVisibility(visible);
    }

    public void setTextMoreContent(String content) {
        moreText.setText(content);
    }

    public void setMoreVisible(int visible) {
        titleLayout.setVisibility(visible);
    }

    /**
     * The click target is the whole title container, so a tap anywhere on it triggers the
     * listener.
     */
    public void setMoreClickListener(View.OnClickListener listener) {
        titleLayout.setOnClickListener(listener);
    }
}
