/*
 * Builds the header shown above the bookshelf. At construction it picks one of several layouts, a
 * width and margins from the app's style checks, looks up whichever child views that layout has,
 * and registers itself as their click listener. bindOperation then fills the header from a
 * BookShelfOperation; a successful image download triggers an exposure report, sent at once or
 * deferred until onWindowVisibilityChanged sees the view shown. Clicks open sign-in, dispatch the
 * operation through the static openOperation, or route the sign bean's action. Outside style 1,
 * draw clips the whole view to a rounded rectangle whose bounds onLayout keeps equal to the view
 * size.
 */
package com.tormedex.view.shelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.video.listplay.ListPlayActivity;
import com.tormedex.bean.AppStatusBean;
import com.tormedex.bean.BookShelfOperation;
import com.tormedex.bean.ShelfTopSignBean;
import com.tormedex.functions.bonus.ui.ShareBonusActivity;
import com.tormedex.functions.step.ui.StepActivity;
import com.tormedex.router.SchemeRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.ImageLoader;
import app.helper.AnimationUtils;
import app.helper.UserSettings;
import app.helper.DateUtils;
import app.helper.DeviceHelper;
import app.helper.VersionChecker;
import app.helper.AdSwitchUtils;
import app.helper.ViewUtils;

import java.util.HashMap;

import app.router.ActionRouter;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;

import app.router.AppActions;

import app.startup.AppContext2;

import app.helper.ToastUtils;

/**
 * Each child-view field may be null because only some layouts contain a given id, so most uses
 * below check for null first; onClick tells the children apart by id.
 */
public class ShelfTopViewLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Read from AppContext2.topSignBean only in the style 1 or 18 branch of initView and null
     * otherwise, which is why the sign-button click checks it.
     */
    public ShelfTopSignBean signBean;
    public ShelfMarqueeView marqueeView;
    public ImageView activityImage;
    public ShelfBannerView bannerView;
    public TextView signStatusText;
    public RelativeLayout signLayout;
    public ImageView signImage;
    public TextView signTips;
    public BookShelfOperation operation;
    /**
     * Set by reportExposure to the operation id for type 3 and to its action otherwise, then
     * reused by the delayed report in onWindowVisibilityChanged.
     */
    public String trackId;
    /**
     * Style from signBean, or 0 when there is no bean or the style is not 1 or 18; values 2 and 3
     * pick the sign layouts, and every click and exposure report sends it.
     */
    public int signStyle;
    /**
     * Toggled by the observer registered in reportExposure; while true, each return of the window
     * to VISIBLE schedules a delayed report.
     */
    public boolean visibleFlag;
    /**
     * Pixel width given to this view's layout params and the base for the activity image height.
     */
    public int layoutWidth;
    public ImageView bookCover;
    public ImageView signCover;
    public TextView bookTitle;
    public TextView bookDesc;
    public TextView signTitle;
    public TextView signDesc;
    public TextView signButton;

    /**
     * Clip bounds for draw, reset to the full view size in every onLayout; style 1 never sets
     * them.
     */
    public final RectF contentRect = new RectF();
    /**
     * Held in dp until initPaint multiplies it by screen density, e.g. 4 on a density 3 screen
     * becomes 12 px; styles 12, 19, 1 and 18 set it to 0 for square corners.
     */
    public float cornerRadius = 4f;
    /**
     * SRC_IN keeps the children's pixels only where fillPaint's rounded rectangle was already
     * painted.
     */
    public final Paint maskPaint = new Paint();
    public final Paint fillPaint = new Paint();

    public View leftView;
    public View rightView;

    public ShelfTopViewLayout(Context context) {
        super(context);
        initView();
    }

    public ShelfTopViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShelfTopViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The order matters: the style branches set layoutWidth and cornerRadius, adjustImageLayout
     * then reads the width and initPaint scales the radius, and the later steps need the looked-up
     * child views.
     */
    public final void initView() {
        View contentView = null;
        // Outside compact mode the width is the smaller of screen width and display height, e.g.
        // 2400 and 1080 give 1080.
        int width = DeviceHelper.getScreenWidth(getContext());
        if (!AdSwitchUtils.isCompactMode(getContext())){
            width = Math.min(width, DeviceHelper.getDisplayHeight(getContext()));
        }

        int dp8 = DensityUtils.dpToPx(getContext(), 8);
        int left = dp8;
        int top = DensityUtils.dpToPx(getContext(), 7);
        int right = dp8;
        // The default bottom margin is a base height plus four row heights from DensityUtils;
        // several styles below replace it with 0.
        int bottom = DensityUtils.getBaseHeight(getContext()) + DensityUtils.getRowHeight(getContext()) * 4;


        // Branches are tested in order and the first match wins, so a style that passes two checks
        // takes the earlier branch.
        if (VersionChecker.isStyle6() || VersionChecker.isStyle9()) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topview_style6, this);
            // Leaves 16 dp on each side, e.g. a 1080 px width at density 3 gives 1080 - 96 = 984
            // px.
            layoutWidth = width - DensityUtils.dpToPx(getContext(), 32);
        } else if (TextUtils.equals(AdSwitchUtils.getStyleKey(), "style7")
        || TextUtils.equals(AdSwitchUtils.getStyleKey(), "style8")) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topview_style7, this);
            layoutWidth = width - DensityUtils.dpToPx(getContext(), 32);
            top = DensityUtils.dpToPx(getContext(), 12);
            bottom = 0;
        } else if (VersionChecker.isStyle12()) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topview_style7, this);
            layoutWidth = width;
            left = 0;
            right = 0;
            top = 0;
            bottom = 0;
            cornerRadius = 0;
        } else if (VersionChecker.isStyle13()) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topview, this);
            layoutWidth = width - DensityUtils.dpToPx(getContext(), 32);
        } else if (VersionChecker.isStyle15()) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topview_style7, this);
            layoutWidth = width - DensityUtils.dpToPx(getContext(), 32);
            left = 6;
            right = 0;
        } else if (VersionChecker.isStyle19()) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topview_style19, this);
            layoutWidth = width;
            // A negative left margin pulls the header 8 dp past the parent's left edge.
            left = DensityUtils.dpToPx(getContext(), -8);
            right = 0;
            top = DensityUtils.dpToPx(getContext(), 15);
            bottom = 0;
            cornerRadius = 0f;
        } else if (VersionChecker.isStyle1() || VersionChecker.isStyle18()) {
            // With no global bean signStyle is 0, so neither sign layout matches and the plain
            // style 1 or 18 layout is used.
            ShelfTopSignBean signBean = AppContext2.topSignBean;
            this.signBean = signBean;
            this.signStyle = signBean != null ? signBean.style : 0;
            if (signStyle == 2) {
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topviewstyle1_2, this);
                layoutWidth = width - DensityUtils.dpToPx(getContext(), 24);
            } else if (signStyle == 3) {
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topviewstyle1_3, this);
                layoutWidth = width - DensityUtils.dpToPx(getContext(), 24);
            } else if (VersionChecker.isStyle1()) {
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topviewstyle1, this);
                layoutWidth = width;
            } else if (VersionChecker.isStyle18()) {
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topview_style18, this);
                layoutWidth = width;
            }
            // Only style 18 without the new sign header keeps margins, a negative 12 dp left plus
            // the defaults; every other case here drops all four.
            if (!isSpecialStyle() && VersionChecker.isStyle18()) {
                left = DensityUtils.dpToPx(getContext(), -12);
            } else {
                left = 0;
                right = 0;
                top = 0;
                bottom = 0;
            }
            cornerRadius = 0f;
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_mainshelf_topview, this);
            layoutWidth = width - DensityUtils.dpToPx(getContext(), 40);
        }

        // Width is fixed to layoutWidth while height follows the content.
        LayoutParams layoutParams = new LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, right, bottom);
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);

        // Lookups run against whichever layout was inflated, and ids it lacks give null.
        RelativeLayout activityLayout = (RelativeLayout) contentView.findViewById(R.id.linearlayout_activity);
        marqueeView = (ShelfMarqueeView) contentView.findViewById(R.id.shelfmarqueeview);
        activityImage = (ImageView) contentView.findViewById(R.id.imageView_activity);
        signStatusText = (TextView) contentView.findViewById(R.id.tv_sign_status);
        signLayout = (RelativeLayout) contentView.findViewById(R.id.relate_sign);
        signImage = (ImageView) contentView.findViewById(R.id.imageview_sign);
        signTips = (TextView) contentView.findViewById(R.id.tv_sign_tips);

        bannerView = contentView.findViewById(R.id.shelf_banner_view);
        bookCover = contentView.findViewById(R.id.iv_book_cover);
        bookTitle = contentView.findViewById(R.id.tv_book_title);
        bookDesc = contentView.findViewById(R.id.tv_book_desc);
        signTitle = contentView.findViewById(R.id.tv_sign_title);
        signDesc = contentView.findViewById(R.id.tv_sign_desc);
        signButton = contentView.findViewById(R.id.tv_sign_btn);
        signCover = contentView.findViewById(R.id.iv_sign_cover);
        leftView = contentView.findViewById(R.id.view_left);
        rightView = contentView.findViewById(R.id.view_right);

        // Styles 12, 9 and 15 hide the activity row whenever the layout has one.
        if (activityLayout != null && (VersionChecker.isStyle12() || VersionChecker.isStyle9() || VersionChecker.isStyle15())) {
            activityLayout.setVisibility(View.GONE);
        }

        // Only style 1's marquee is told the sign style.
        if (VersionChecker.isStyle1() && marqueeView != null) {
            marqueeView.setStyle(signStyle);
        }

        // initPaint must run once and after the style branches, since it converts cornerRadius
        // from dp to pixels in place.
        adjustImageLayout();
        initPaint();
        refreshSignStatus();
        bindClickListeners();
        adjustTextSize();
    }

    /**
     * Style 1 skips this, matching draw and onLayout, which also skip clipping for it.
     */
    public final void initPaint() {
        if (VersionChecker.isStyle1()) {
            return;
        }

        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        // Opaque white gives full alpha inside the rounded shape, so SRC_IN keeps the content
        // there at full strength.
        fillPaint.setColor(Color.WHITE);

        float density = getResources().getDisplayMetrics().density;
        // Scales the radius in place, so calling initPaint again would scale it twice.
        this.cornerRadius *= density;
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Sizes the activity image to a 360:79 ratio, e.g. 984 px wide gives 984 * 79 / 360 = 215 px
     * high after integer division, centred horizontally.
     */
    public final void adjustImageLayout() {
        if (VersionChecker.isStyle1()) {
            return;
        }
        int imageHeight = layoutWidth * 79 / 360;
        if (VersionChecker.isStyle19()) {
            // Style 19 takes the height from a width 32 dp narrower, while the image keeps the
            // full layoutWidth.
            imageHeight = (layoutWidth - DensityUtils.dpToPx(getContext(), 32)) * 79 / 360;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth, imageHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        if (activityImage != null) {
            activityImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Registers this view for every clickable child the layout has; onClick handles each id.
     */
    public final void bindClickListeners() {
        if (signStatusText != null) {
            signStatusText.setOnClickListener(this);
        }
        if (signButton != null) {
            signButton.setOnClickListener(this);
        }
        if (activityImage != null) {
            activityImage.setOnClickListener(this);
        }
        if (leftView != null) {
            leftView.setOnClickListener(this);
        }
        if (rightView != null) {
            rightView.setOnClickListener(this);
        }
    }

    /**
     * True when the app enables the new shelf-top sign layout, which switches bindOperation to the
     * book and sign fields and the marquee to 12.
     */
    public final boolean isSpecialStyle() {
        return VersionChecker.hasNewShelfTopSign();
    }

    /**
     * Expects a non-null operation and passes its banner list to the banner view when the layout
     * has one.
     */
    public final void bindBanner(BookShelfOperation operation) {
        if (bannerView != null) {
            bannerView.setData2(operation.bookShelfBannerBeans);
        }
    }

    /**
     * Plays the AnimationUtils shake on the sign area over 1500 ms; does nothing when the layout
     * has no sign area.
     */
    public void startPulseAnimation() {
        if (signLayout != null) {
            AnimationUtils.playShakeAnimation(signLayout, 1.0f, 1.0f, 2.0f, 1500L);
        }
    }

    public void bindOperation(BookShelfOperation operation, boolean isFromNetWork) {
        // A null operation leaves the earlier one in place and changes nothing.
        if (operation == null) {
            return;
        }
        // Stored before any image loads because reportExposure, clicks and the delayed report read
        // this field.
        this.operation = operation;

        // Only data not from the network updates the stored sign flag and sign day count through
        // DeviceHelper.
        if (!isFromNetWork){
            DeviceHelper.setUpdateFlagWithValue(operation.isSign(), operation.sign_days);
        }

        if (isSpecialStyle()) {
            loadImage(bookCover, operation.ad_img_url_small, operation);
            bookTitle.setText(operation.name);

            // Types 1 and 2, the book detail and reader targets in openOperation, show the author;
            // other types show the description.
            if (operation.type == 1 || operation.type == 2) {
                bookDesc.setText(operation.author);
            } else {
                bookDesc.setText(operation.desc);
            }
            signTitle.setText(signBean.title);
            signDesc.setText(signBean.subTitle);
            // Sign style 2 adds a cover image and style 3 a button label; other styles only set
            // title and subtitle.
            if (signBean.style == 2) {
                ImageLoader.getInstance().loadImageFromContext(getContext(), signCover, signBean.img);
            } else if (signBean.style == 3) {
                signButton.setText(signBean.buttonWord);
            }
        } else {
            // Style 1 with a large image shows the banner when it has items and otherwise loads
            // the single image; either way the top padding equals the status bar height so content
            // starts below it.
            if (VersionChecker.isStyle1() && !TextUtils.isEmpty(operation.ad_img1_url)) {
                if (bannerView != null && operation.bookShelfBannerBeans != null && operation.bookShelfBannerBeans.size() > 0) {
                    bannerView.setVisibility(View.VISIBLE);
                    bindBanner(operation);
                } else {
                    loadImage(activityImage, operation.ad_img1_url, operation);
                }
                setPadding(getPaddingLeft(), DeviceHelper.getStatusBarHeight(getContext()), getPaddingRight(), getPaddingBottom());
            } else if (TextUtils.isEmpty(operation.ad_img_url_small) || TextUtils.equals(AdSwitchUtils.getStyleKey(), "style8")
            || TextUtils.equals(AdSwitchUtils.getStyleKey(), "style10")) {
                // With no small image, or style key style8 or style10, the image is hidden; style
                // 1 reaches here only without a large image and gets 76 dp of top padding instead.
                activityImage.setVisibility(View.GONE);
                if (VersionChecker.isStyle1()) {
                    int padding = DensityUtils.dpToPx(getContext(), 76);
                    setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
                }
            } else {
                // The image becomes visible only when the download succeeds.
                loadImage(activityImage, operation.ad_img_url_small, operation);
            }
        }
    }

    /**
     * Downloads asynchronously; success shows the bitmap and reports exposure, while failure
     * leaves the view as it was and sends no report. The context is cast to Activity.
     */
    public final void loadImage(final ImageView image, String url, final BookShelfOperation operation) {
        ImageLoader.getInstance().downloadBitmap((Activity) getContext(), url, new ImageLoader.DownloadCallback() {
            @Override
            public void downloadSuccess(Bitmap bitmap) {
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap(bitmap);
                reportExposure(operation);
            }

            @Override
            public void downloadFailed() {
            }
        }, false);
    }

    public final void reportExposure(BookShelfOperation operation) {
        String bid = operation.id;
        String type = "" + operation.type;
        String action = operation.action;
        // The basic exposure is sent at once with the id, type and action of the operation passed
        // in.
        StatisticsManager.getInstance().trackOperationBasic("sj", bid, type, action, "书架运营位", "", null);
        trackId = "";
        // trackId comes from the stored operation, matching the URL openOperation reports for
        // clicks.
        if (this.operation != null) {
            if (3 == this.operation.type) {
                trackId = this.operation.id;
            } else {
                trackId = this.operation.action;
            }
        }

        // The detailed report goes out now when no read-open book id is logged, or when neither
        // read nor quit logging is on; otherwise it waits for visibility.
        if (TextUtils.isEmpty(UserSettings.getInstance().getLogReadOpenBid())
                || (!UserSettings.getInstance().isLogRead() && !UserSettings.getInstance().isLogQuit())) {
            AdErrorReporter.reportSignStyle(signStyle + "");

            HashMap<String, String> map = null;
            // Book operations add their action under bid_recommend; other types pass a null map.
            if (this.operation.isBook()) {
                map = new HashMap<>();
                map.put("bid_recommend", this.operation.action);
            }
            StatisticsManager.getInstance().trackOperationDetail("sj", "1", "sj", "书架", "0", "dbyy", "书架顶部运营位", "0", trackId,
                    "", "0", this.operation.getCommenActionType(), DateUtils.nowCompact(), map);
            return;
        }

        // Report later, once the view actually becomes visible
        ViewUtils.observeVisibility(this, new ViewUtils.VisibilityListener() {
            @Override
            public void onShow() {
                // Only the flag is set here; the report itself is sent from
                // onWindowVisibilityChanged when the window next becomes visible.
                visibleFlag = true;
            }

            @Override
            public void onHide() {
                visibleFlag = false;
            }
        });
    }

    /**
     * The special style wins over style 1, giving 12 rather than 14; other styles keep the
     * marquee's own size.
     */
    public final void adjustTextSize() {
        if (marqueeView != null) {
            if (isSpecialStyle()) {
                marqueeView.setTextSize(12);
            } else if (VersionChecker.isStyle1()) {
                marqueeView.setTextSize(14);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Style 1 draws normally, so its unset contentRect is never used.
        if (VersionChecker.isStyle1()) {
            super.draw(canvas);
            return;
        }

        // Clip the content to a rounded rectangle
        canvas.saveLayer(this.contentRect, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(this.contentRect, cornerRadius, cornerRadius, this.fillPaint);
        // The children are drawn into this second layer, which on restore is blended through
        // SRC_IN over the rounded rectangle; the two restores unwind both layers, inner first.
        canvas.saveLayer(this.contentRect, this.maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The SensorsData call after the switch runs for every click, including the ad-free early
        // break.
        switch (v.getId()) {
            case R.id.tv_sign_status:
                // Ad-free users get a toast, using the configured tip when it is not empty and the
                // string resource otherwise, and never reach sign-in.
                if (UserSettings.init(getContext()).isAdFreeUser()) {
                    String tip = AppContext2.adFreeTip;
                    ToastUtils.showToast(TextUtils.isEmpty(tip) ? getContext().getString(R.string.str_ad_free_user_tip) : tip);
                    break;
                }
                // Hides the unsigned markers before opening sign-in; a later refreshSignStatus
                // call can show them again.
                if (signImage != null) {
                    signImage.setVisibility(View.GONE);
                }
                if (signTips != null) {
                    signTips.setVisibility(View.GONE);
                }

                ActionRouter.getInstance().openSignIn("sj", "书架", getContext());
                break;
            case R.id.imageView_activity:
            case R.id.view_left:
                openOperation();
                break;
            case R.id.view_right:
            case R.id.tv_sign_btn:
                // Routes the sign bean's action and reports the route it gives; nothing happens
                // without a bean or with an empty action.
                if (signBean != null && !TextUtils.isEmpty(signBean.action)) {
                    SchemeRouter.c((Activity) getContext(), signBean.action);
                    String route = SchemeRouter.d((Activity) getContext(), signBean.action);
                    AdErrorReporter.reportClickResult(signStyle + "", route, "右边运营位");
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (VersionChecker.isStyle1()) {
            return;
        }

        // Keeps the clip equal to the view's current size so draw covers the whole header.
        int width = getWidth();
        int height = getHeight();
        contentRect.set(0, 0, width, height);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // Each time the window turns visible while visibleFlag is set, a report is posted 600 ms
        // later, so repeated changes send repeated reports; it reads operation and trackId when it
        // runs.
        if (visibility == View.VISIBLE && visibleFlag) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdErrorReporter.reportSignStyle(signStyle + "");

                    StatisticsManager.getInstance().trackOperationAction("sj", "1", "sj", "书架", "0", "dbyy", "书架顶部运营位",
                            "0", trackId, "", "0", operation.getCommenActionType(), DateUtils.nowCompact());
                }
            }, 600);
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public final void openOperation() {
        // Uses this header's stored operation and sign style.
        openOperation(getContext(), operation, signStyle);
    }

    /**
     * The one dispatch of a shelf operation, for this header and the style 1/18 header's row and
     * the pull-down operation view alike.
     */
    public static void openOperation(Context context, BookShelfOperation operation, int signStyle) {
        // A null operation sends no report and opens nothing.
        if (operation == null) {
            return;
        }
        StatisticsManager.getInstance().trackOperationPress("sj",
                "dbyy", operation.id, null, "");
        String actionUrl = "";
        // Type 3 reports its id as the target and other types their action, the same rule
        // reportExposure uses for trackId.
        if (3 == operation.type) {
            actionUrl = operation.id;
        } else {
            actionUrl = operation.action;
        }

        StatisticsManager.getInstance().trackOperationAction("sj", "2", "sj", "书架", "0", "dbyy", "书架顶部运营位",
                "0", actionUrl, "", "0", operation.getCommenActionType(), DateUtils.nowCompact());
        String route = "";
        // Each type opens its own screen and records a route label for the click-result report;
        // unknown types open nothing and report an empty route. Types 1, 2, 6 and 99 cast the
        // context to Activity.
        switch (operation.type) {
            case 1:// 书籍
                BookDetailActivity.launch((Activity) context, operation.action);
                route = "书籍详情";
                break;
            case 2:
                AppActions.openBook((Activity) context, 1, -1, operation.action, null, 0, false);
                route = "阅读器";
                break;
            case 3:// H5 页面
                AdErrorReporter.reportPosition("书架顶部运营位");
                CenterDetailActivity.show(context, operation.action, "1041");
                route = "H5活动页";
                break;
            case 4:// 走路看书
                StepActivity.launch(context, operation.action);
                route = "走路看书";
                break;
            case 5:// 抢红包
                ShareBonusActivity.launch(context);
                route = "抢红包活动";
                break;
            case 6:
                ListPlayActivity.launch((Activity) context);
                route = "视频流剧集";
                break;
            case 99:
                if (!TextUtils.isEmpty(operation.action)) {
                    SchemeRouter.c((Activity) context, operation.action);
                }
                // The route is computed even when the action is empty; only the opening step is
                // skipped.
                route = SchemeRouter.d((Activity) context, operation.action);
                break;
            default:
                break;
        }

        AdErrorReporter.reportClickResult(signStyle + "", route, "左边运营位");
    }

    /**
     * Does nothing when the layout has no status text. Unsigned today shows the marker image and
     * tip; signed with rewards left to collect shows only the image; otherwise both are hidden.
     */
    public void refreshSignStatus() {
        if (signStatusText != null) {
            String adChannel = DeviceHelper.getPlatformTag(getContext());
            signStatusText.setText(adChannel);
            if (!UserSettings.getInstance().isTodaySigned()) {
                if (signImage != null) {
                    signImage.setVisibility(View.VISIBLE);
                }
                if (signTips != null) {
                    // The tip is made visible first; tip type 1 hides it again, 2 gives a red
                    // badge with the app flavor text, 3 swaps it for an icon, and any other value
                    // leaves the layout's own look.
                    signTips.setVisibility(View.VISIBLE);
                    if ("1".equals(AppContext2.signTipType)) {
                        signTips.setVisibility(View.GONE);
                    } else if ("2".equals(AppContext2.signTipType)) {
                        signTips.setBackgroundResource(R.drawable.shape_shelf_signinmark_red);
                        signTips.setText(DeviceHelper.getAppFlavor());
                    } else if ("3".equals(AppContext2.signTipType)) {
                        signTips.setText("");
                        signTips.setBackgroundResource(R.drawable.ic_vip_small_logo);
                    }
                }
            } else {
                // Each link of the global status chain is checked for null; only a positive
                // toReceiveNum keeps the image shown.
                if (AppStatusBean.instance != null && AppStatusBean.instance.signRedDot != null && AppStatusBean.instance.signRedDot.toReceiveNum > 0) {
                    if (signImage != null) {
                        signImage.setVisibility(View.VISIBLE);
                    }
                    if (signTips != null) {
                        signTips.setVisibility(View.GONE);
                    }
                } else {
                    if (signImage != null) {
                        signImage.setVisibility(View.GONE);
                    }
                    if (signTips != null) {
                        signTips.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
