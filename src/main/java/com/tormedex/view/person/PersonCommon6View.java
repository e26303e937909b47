/*
 * A personal-center banner row with a title, a description, a clickable right-hand text and a
 * background image. The constructor inflates view_person_common6 into this view and reads the
 * styleable attributes once. initData and initListeners are empty and run after initView.
 * Afterwards callers change text, color, visibility and the right-side click handler through the
 * setters.
 */
package com.tormedex.view.person;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;

/**
 * 右边文字点击功能
 *
 */
public class PersonCommon6View extends RelativeLayout {

    public Context context;

    public ImageView bgView;

    public TextView contentView;

    public TextView rightClickView;

    public TextView titleView;

    public PersonCommon6View(Context context) {
        this(context, null);
    }

    public PersonCommon6View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must come first; every setter works on children that only exist after
        // inflation.
        initView(attrs);
        initData();
        initListeners();
    }

    /**
     * initView
     *
     * @param attrs 属性集
     */
    public final void initView(AttributeSet attrs) {

        View view = LayoutInflater.from(context).inflate(R.layout.view_person_common6, this);

        titleView = (TextView) view.findViewById(R.id.textview_title);
        contentView = (TextView) view.findViewById(R.id.textview_content);
        rightClickView = (TextView) view.findViewById(R.id.textview_click);
        bgView = (ImageView) view.findViewById(R.id.img_bg);
        if (attrs != null) {
            // Styleable indexes as read here: 0 background of this row, 1 image for bgView, 2
            // right-hand text, 3 shared text color, 4 content text, 5 title.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.ishugui.R.styleable.PersonCommon6View, 0, 0);
            if (typedArray != null) {
                String title = typedArray.getString(5);
                setTitle(title);
                String content = typedArray.getString(4);
                contentView.setText(content);
                Drawable doservImg = typedArray.getDrawable(0);
                if (doservImg != null) {
                    // Applied to the whole row, independent of the image placed in bgView.
                    setBackground(doservImg);
                }
                Drawable bgImg = typedArray.getDrawable(1);
                if (bgImg != null) {
                    bgView.setImageDrawable(bgImg);
                }
                // One color, defaulting to the color_706ec5 resource, is applied to all three
                // texts. A later setTextTitleColor call overrides the title alone.
                int textColor = typedArray.getColor(3, getContext().getResources().getColor(R.color.color_706ec5));
                rightClickView.setTextColor(textColor);
                contentView.setTextColor(textColor);
                titleView.setTextColor(textColor);
                String str_andRightClick = typedArray.getString(2);
                // A missing or empty right-hand text keeps the text defined in the layout.
                if (!TextUtils.isEmpty(str_andRightClick)) {
                    rightClickView.setText(str_andRightClick);
                }
                // Recycled after the last attribute read.
                typedArray.recycle();
            }
        }

    }

    public final void initData() {


    }

    public final void initListeners() {

    }

    /**
     * @param title 标题
     */
    public void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }


    /**
     * 说明文字设置
     *
     * @param content 说明文字
     */
    public void setContentText(String content) {
        if (null != contentView) {
            contentView.setText(content);
        }
    }

    /**
     * 设置文字的展示
     *
     * @param visible 可见性
     */
    public void setContentVisible(int visible) {
        // Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
        contentView.setVisibility(visible);
    }


    /**
     * 设置标题文字颜色
     *
     * @param colorId 颜色值
     */
    public void setTextTitleColor(int colorId) {

        // The value goes straight to setTextColor, so it must be a resolved color int, such as
        // 0xFF706EC5, not a resource id.
        titleView.setTextColor(colorId);
    }

    /**
     * 右键文字
     *
     * @param content 文字内容
     */
    public void setRightClickContent(String content) {
        rightClickView.setText(content);
    }

    /**
     * 右键响应点击
     *
     * @param rightClickLis rightClickLis
     */
    public void setRightClickListener(View.OnClickListener rightClickLis) {
        // Replaces any listener set earlier on the right-hand text.
        rightClickView.setOnClickListener(rightClickLis);
    }

}
