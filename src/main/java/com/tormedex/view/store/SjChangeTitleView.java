/*
 * Draws a row header with a fixed 48dp height: the row title, a theme-dependent dot before it and
 * a change control shown only when the row has more than six items. The presenter must be set
 * before initViews runs, because the title colour depends on its style id, so the constructor
 * assigns it first. The caller attaches the click action through setClickListener.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.Store.TempletInfo;

import app.helper.AdSwitchUtils;
import app.helper.PinyinInitial;

import app.presenter.ChannelPresenter2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SjChangeTitleView extends RelativeLayout {

    public Context context;
    public TextView titleView;
    public TextView changeTextView;
    public ImageView changeIconView;

    public ChannelPresenter2 templetPresenter;

    public SjChangeTitleView(Context context, ChannelPresenter2 templetPresenter) {
        super(context);
        this.templetPresenter = templetPresenter;
        this.context = context;
        initViews();
        initData();
        initListeners();
    }

    public void bindData(final TempletInfo templetInfo) {
        // Whitespace is stripped from the title, and a null title shows as empty.
        titleView.setText(removeWhitespace(templetInfo.title));

        // 标题加图标
        if (TextUtils.equals(AdSwitchUtils.getThemeStyle(), "style8")) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.shape_blue_dot_style8);
            // setCompoundDrawables needs bounds already set, so the drawable is sized to its
            // minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(drawable, null, null, null);
        } else if (TextUtils.equals(AdSwitchUtils.getThemeStyle(), "style7")) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.shape_green_dot_style7);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(drawable, null, null, null);
        }

        // More than six items shows the icon and text, and six or fewer hides them. The visibility
        // check skips redundant updates. A row without items leaves them as they were.
        if (templetInfo.isContainItems()) {
            if (templetInfo.items.size() <= 6) {
                if (changeTextView.getVisibility() == View.VISIBLE) {
                    setChangeViewVisible(View.GONE);
                }
            } else {
                if (changeTextView.getVisibility() != View.VISIBLE) {
                    setChangeViewVisible(View.VISIBLE);
                }
            }
        }
    }

    public final void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_sj_changetitle, this);
        titleView = view.findViewById(R.id.textview_title);
        PinyinInitial.setChineseFont(titleView);
        String styleId = templetPresenter.getStyleId();
        // Style id "10" gets its own title colour; any other or empty id gets the default colour.
        if (!TextUtils.isEmpty(styleId) && "10".equals(styleId)) {
            titleView.setTextColor(context.getResources().getColor(R.color.color_100_775522));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.color_100_3a4a5a));
        }
        changeTextView = findViewById(R.id.textview_change);
        changeIconView = findViewById(R.id.imageview_change);
    }

    public final void initData() {
    }

    public final void initListeners() {
    }

    /**
     * Removes every whitespace character, so " New  Books\n" becomes "NewBooks", and null becomes
     * an empty string. The \s* alternative also matches empty strings, and replacing those with ""
     * changes nothing.
     */
    public String removeWhitespace(String value) {
        String output = "";
        if (value != null) {
            Pattern MY_PATTERN = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = MY_PATTERN.matcher(value);
            output = m.replaceAll("");
        }
        return output;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces exactly 48dp of height whatever the content, while the width follows the parent's
        // spec.
        int height = DensityUtils.dip2px(context, 48);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Icon and text always change visibility together.
     */
    public void setChangeViewVisible(int visibility) {
        changeIconView.setVisibility(visibility);
        changeTextView.setVisibility(visibility);
    }
}
