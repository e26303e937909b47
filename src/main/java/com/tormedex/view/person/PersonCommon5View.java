/*
 * Builds one grid cell of a personal-center menu: an icon, a title, a red-dot count badge and a
 * coupon tip. The layout is one of three, chosen by the person-center style and the style-20
 * check. The constructor inflates that layout and applies the XML attributes for icon, per-row
 * count and title. onMeasure then fixes the cell to an exact width, the screen width less 30dp
 * divided by showCount, and an exact height of 89dp. Callers later change the badge, coupon tip,
 * image or title through the public setters.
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
import com.dz.lib.utils.DensityUtils;

import app.helper.AdSwitchUtils;
import app.helper.DeviceHelper;
import app.helper.ImageLoader;
import app.helper.VersionChecker;

/**
 * 带有红点的View。
 */
public class PersonCommon5View extends RelativeLayout {

    /**
     * Context kept from construction; used for dp conversion, inflation and reading the screen
     * width.
     */
    public Context context;

    public ImageView icon;

    public TextView titleView;

    public TextView redDotView;
    public TextView couponTipView;

    /**
     * Number of cells sharing one row, used as the divisor in onMeasure. It defaults to 3 and is
     * replaced by the XML attribute at index 0 when attributes are given; a value of 0 makes the
     * integer division in onMeasure throw ArithmeticException.
     */
    public int showCount = 3;

    public PersonCommon5View(Context context) {
        this(context, null);
    }

    public PersonCommon5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must run first: the setters and initData work on the child views that only
        // exist after inflation.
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
        // 16dp in pixels for the current density. Style 20 keeps only the top padding; every other
        // style pads top and bottom equally.
        int dimensionPixelOffset = DensityUtils.dip2px(context, 16);

        if (VersionChecker.isStyle20()) {
            setPadding(0, dimensionPixelOffset, 0, 0);
        } else {
            setPadding(0, dimensionPixelOffset, 0, dimensionPixelOffset);
        }
        setBackgroundResource(R.drawable.com_common_item_no_df);
        View view;
        // The "style5" person style takes precedence over style 20; otherwise the style-20 or
        // red-dot layout is used. findViewById below returns null for any id the chosen layout
        // lacks, which is why couponTipView is null-checked before use.
        if (TextUtils.equals("style5", AdSwitchUtils.getPersonStyle())) {//个人中心样式
            view = LayoutInflater.from(context).inflate(R.layout.view_person_style5, this);

        } else {
            if (VersionChecker.isStyle20()) {
                view = LayoutInflater.from(context).inflate(R.layout.view_person_style20, this);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.view_person_red_dot, this);
            }
        }
        icon = (ImageView) view.findViewById(R.id.imageView_icon);
        titleView = (TextView) view.findViewById(R.id.textview_title);
        redDotView = (TextView) view.findViewById(R.id.tv_red_dit_tips);
        couponTipView = (TextView) view.findViewById(R.id.tv_coupon_tip);
        // attrs is null when the one-argument constructor is used, so the icon and title then keep
        // whatever the inflated layout defines.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.ishugui.R.styleable.PersonCommon5View, 0, 0);
            if (typedArray != null) {
                // Styleable indexes as read here: 0 per-row count, 1 icon drawable, 2 title text.
                Drawable drawableImg = typedArray.getDrawable(1);
                showCount = typedArray.getInt(0, 3);
                if (drawableImg != null) {
                    icon.setImageDrawable(drawableImg);
                }
                // setTitle also applies the 15dp left margin when the icon is GONE, so it runs
                // even for a null title, which leaves the text empty.
                String title = typedArray.getString(2);
                //设置文字
                setTitle(title);
                // Recycled only after the last read; reading after recycle is not allowed.
                typedArray.recycle();
            }
        }

    }

    /**
     * Moves the 16dp gap from the cell's top padding to the icon's top margin and adds 16dp bottom
     * padding. The cast requires the icon's parent to be a RelativeLayout.
     */
    public final void adjustIconMargin() {
        int dimensionPixelOffset = DensityUtils.dip2px(context, 16);
        setPadding(0, 0, 0, dimensionPixelOffset);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        params.topMargin = (dimensionPixelOffset);
        icon.setLayoutParams(params);


    }

    public final void initData() {

    }

    public final void initListeners() {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 1080px screen where 30dp converts to 90px, with showCount 3, gives (1080 -
        // 90) / 3 = 330px per cell.
        int screenWith = (DeviceHelper.getScreenWidth(context) - DensityUtils.dip2px(context, 30)) / showCount;
        int dimensionPixelOffset = DensityUtils.dip2px(context, 89);
        // Both specs are EXACTLY, so whatever size the parent offers is ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(screenWith, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimensionPixelOffset, MeasureSpec.EXACTLY));
    }

    /**
     * 优惠券提示
     *
     * @param canBuyPlan 是否显示提示
     */
    public void setCouponTipVisible(boolean canBuyPlan) {

        // The tip itself is shown in any style; only styles 3 and 10 also shift the icon margin.
        boolean isStyleCoupon = VersionChecker.isStyle3() || VersionChecker.isStyle10();

        if (couponTipView != null) {
            // INVISIBLE rather than GONE keeps the tip's space, so the cell layout does not move
            // when the tip is hidden.
            couponTipView.setVisibility(canBuyPlan ? View.VISIBLE : View.INVISIBLE);
        }

        if (canBuyPlan && isStyleCoupon) {
            // Nothing restores the padding when this is later called with false; the adjusted
            // margins stay.
            adjustIconMargin();
        }
    }


    /**
     * 设置是否显示红点
     *
     * @param count 消息公告数量
     */
    public void setDotVisiable(int count) {
        if (count > 0) {
            redDotView.setVisibility(View.VISIBLE);
            // Only the style5 layout gets numeric text; other layouts show the dot with their
            // existing text. Counts above 99 are capped, e.g. 150 shows "99".
            if (TextUtils.equals("style5", AdSwitchUtils.getPersonStyle())) {

                if (count > 99) {
                    count = 99;
                }
                redDotView.setText(count + "");
            }
        } else {
            // Zero or negative counts hide the dot with GONE, freeing its space.
            redDotView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置imageView的图片
     *
     * @param img 资源drawable
     */
    public void setImage(Drawable img) {
        if (null != icon) {
            icon.setImageDrawable(img);
        }
    }

    /**
     * 设置imageView的图片的url
     *
     * @param imgUrl 图片url
     */
    public void setImageUrl(String imgUrl) {
        // Unlike setImage, icon is passed without a null check; loading is delegated to
        // ImageLoader with this view's context.
        ImageLoader.getInstance().loadImageWithContext(getContext(), icon, imgUrl);
    }

    /**
     * 设置每行显示的数量
     *
     * @param showCount 组件每行显示的数量
     */
    public void setShowCount(int showCount) {
        // Read on the next measure pass; no layout is requested here, so the width changes only
        // when something else triggers measurement.
        this.showCount = showCount;
    }

    /**
     * @param title 标题
     */
    public void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }

        //如果icon是不可见的，则title左边距15dp
        if (icon.getVisibility() == GONE) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params.setMargins(DensityUtils.dip2px(context, 15), 0, 0, 0);
            titleView.setLayoutParams(params);
        }


    }

}
