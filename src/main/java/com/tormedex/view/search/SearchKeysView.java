/*
 * Binds one row of the search suggestion list, covering local books, typed suggestions, system
 * recommendations and section titles. The constructor inflates view_searchkeys and caches its
 * child views in public fields. bindItem then picks a branch by the bean's class and sets text,
 * visibility and highlights. It calls setCoverImage, which sizes the row through setViewStyle and
 * loads the cover. Each bind also records the row's kind in itemKind, and for suggested and
 * recommended books it logs an item-show event. The presenter must be set before a title row is
 * bound, because formatTitle reads its input key.
 */
package com.tormedex.view.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.search.SearchSystemRecBean;
import com.tormedex.bean.AutoSearchLenovoBeanInfo;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.database.bean.BookInfo;
import com.iss.bean.BaseBean;

import app.helper.DateUtils;
import app.helper.DeviceHelper;
import app.helper.ImageLoader;
import app.helper.PinyinInitial;
import app.helper.ViewUtils;
import app.presenter.SearchView;

import analytics.StatisticsManager;

import java.util.HashMap;

/**
 * 书籍简单信息  书籍名，类别等
 *
 */
public class SearchKeysView extends LinearLayout {

    public LinearLayout bigTitleLayout;
    public LinearLayout contentLayout;
    public TextView bigTitleView;
    /**
     * Set by bindItem to the kind of the last bound row: 1 for a local or KOC book, 2 for a
     * recommended book or a non-KOC suggested book with an id, 3 for an author or tag, 4 for a
     * plain keyword and 5 for a section title; a branch that sets nothing leaves the previous
     * value.
     */
    public int itemKind = 0;
    public View lineView;

    /**
     * formatTitle reads the current input key from here, so it must be set before a section title
     * containing a placeholder is bound.
     */
    public SearchView presenter;
    /**
     * Hidden at the start of every bind and shown again only for KOC book suggestions.
     */
    public FrameLayout kocBgLayout;


    /**
     * Picks the cover size by kind: kind 1 uses dz_dp_39 high by dz_dp_30 wide, kind 2 uses
     * dz_dp_61 by dz_dp_45, and any other kind a dz_dp_30 square; getDimension gives pixels as a
     * float and the cast drops the fraction.
     */
    private void setImgSize(int itemKind) {
        ViewGroup.LayoutParams layoutParams = markView.getLayoutParams();

        int cover_height = R.dimen.dz_dp_30;
        int cover_width = R.dimen.dz_dp_30;
        if (itemKind == 1) {
            cover_height = R.dimen.dz_dp_39;
            cover_width = R.dimen.dz_dp_30;
        } else if (itemKind == 2) {
            cover_height = R.dimen.dz_dp_61;
            cover_width = R.dimen.dz_dp_45;
        }

        layoutParams.height = (int) getResources().getDimension(cover_height);
        layoutParams.width = (int) getResources().getDimension(cover_width);
        markView.setLayoutParams(layoutParams);
    }

    /**
     * Row height follows the same kinds as the cover: dz_dp_59 for kind 1, dz_dp_91 for kind 2 and
     * dz_dp_50 otherwise, so the taller kind 2 cover fits.
     */
    private void setViewHeight(int itemKind) {
        ViewGroup.LayoutParams rl_layoutParams = contentLayout.getLayoutParams();
        if (itemKind == 1) {
            rl_layoutParams.height = (int) getResources().getDimension(R.dimen.dz_dp_59);
        } else if (itemKind == 2) {
            rl_layoutParams.height = (int) getResources().getDimension(R.dimen.dz_dp_91);
        } else {
            rl_layoutParams.height = (int) getResources().getDimension(R.dimen.dz_dp_50);
        }
        contentLayout.setLayoutParams(rl_layoutParams);
    }

    /**
     * The cast needs authorView to sit inside a LinearLayout in view_searchkeys; kind 2 gets a
     * bold title and a wider gap above the author line.
     */
    private void setTextStyle(int itemKind) {
        LayoutParams layoutParams = (LayoutParams) authorView.getLayoutParams();
        if (itemKind == 2) {
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dz_dp_10);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dz_dp_4);
            titleView.setTypeface(Typeface.DEFAULT);
        }
        authorView.setLayoutParams(layoutParams);
    }

    /**
     * Applies cover size, row height and text style together so all three match one kind;
     * setCoverImage passes 0, 1 or 2.
     */
    private void setViewStyle(int drawableResourceId) {
        setImgSize(drawableResourceId);
        setViewHeight(drawableResourceId);
        setTextStyle(drawableResourceId);
    }

    public LinearLayout divideLine;
    public TextView allBooksView;

    public ImageView markView;
    public TextView tipView;
    public TextView authorView;
    public TextView readView;
    public TextView titleView;
    public Context context;

    /**
     * Read only when a section title row is bound, so a change applies from the next such bind.
     */
    public boolean showViewLine = true;

    public SearchKeysView(Context context) {
        this(context, null);
    }

    public void setSearchPresenter(SearchView searchPresenter2) {
        this.presenter = searchPresenter2;
    }

    /**
     * initView runs here because bindItem and setCoverImage use every view field it fills.
     */
    public SearchKeysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutParams mParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(mParams);
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search its children.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_searchkeys, this);
        /** 书名 **/
        titleView = layout.findViewById(R.id.textview_title);

        // 阅读
        readView = layout.findViewById(R.id.textview_read);
        PinyinInitial.setChineseFont(readView);
        /** 作者 **/
        authorView = layout.findViewById(R.id.textview_author);
        /** 类别（书籍、漫画） **/
        tipView = layout.findViewById(R.id.textview_tip);
        /** 书籍封面 **/
        markView = layout.findViewById(R.id.imageview_mark);
        /** 分割线 */
        divideLine = layout.findViewById(R.id.view_divider_line);
        allBooksView = layout.findViewById(R.id.tv_all_books);

        /** 大标题 */
        bigTitleLayout = layout.findViewById(R.id.linearlayout_bigtitle);
        bigTitleView = layout.findViewById(R.id.textview_bigtitle);
        PinyinInitial.setChineseFont(bigTitleView);

        // 内容
        contentLayout = layout.findViewById(R.id.ll_search_content);
        // 分割线
        lineView = layout.findViewById(R.id.view_line);

        // koc背景
        kocBgLayout = layout.findViewById(R.id.fl_koc_bg);
    }

    /**
     * inputKey is highlighted in the title and, for some rows, the author line; the two booleans
     * and length are passed through to setCoverImage, and position is used only in the show logs.
     */
    public void bindItem(String inputKey, BaseBean info, boolean isDivideViewVisible, boolean isAllNativeBook, int length, int position) {
        // Restores views that a section title bind hides or a KOC bind shows, since the same view
        // may be bound again with another bean.
        contentLayout.setVisibility(VISIBLE);
        kocBgLayout.setVisibility(GONE);

        if (info instanceof BookInfo) {
            BookInfo itemInfo = (BookInfo) info;
            // 书籍
            titleView.setText(itemInfo.bookname);
            titleView.setVisibility(VISIBLE);

            authorView.setText(itemInfo.author);

            // 设置书籍封面的布局
            setCoverImage("0", itemInfo.coverurl, isDivideViewVisible, isAllNativeBook, length);

            authorView.setVisibility(VISIBLE);
            // The author line is searched for the typed key too, so a match on the author name
            // shows in the same orange as the title.
            ViewUtils.highlightMatches(authorView, inputKey, getResources().getColor(R.color.color_100_ff5213));

            // isSing() switches the action label between 收听 and 阅读.
            readView.setText(itemInfo.isSing() ? "收听" : "阅读");
            readView.setVisibility(View.VISIBLE);

            tipView.setVisibility(View.GONE);
            bigTitleLayout.setVisibility(View.GONE);

            itemKind = 1;
        } else if (info instanceof AutoSearchLenovoBeanInfo.AutoSearchLenovoBean) {
            // 联想词
            readView.setVisibility(GONE);
            AutoSearchLenovoBeanInfo.AutoSearchLenovoBean smartHintBean = (AutoSearchLenovoBeanInfo.AutoSearchLenovoBean) info;
            // The alias wins over the title. When the title is empty, the title is cleared and
            // hidden.
            if (!TextUtils.isEmpty(smartHintBean.title)) {
                if (!TextUtils.isEmpty(smartHintBean.book_alia)) {
                    titleView.setText(smartHintBean.book_alia);
                } else {
                    titleView.setText(smartHintBean.title);
                }

                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setText("");
                titleView.setVisibility(View.GONE);
            }
            // A type that setCoverImage does not list keeps the previous sizing and passes -10
            // as the placeholder.
            setCoverImage(smartHintBean.type, smartHintBean.cover_wap, isDivideViewVisible, isAllNativeBook, length);

            // Types "1", "4" and "5", plus any KOC book, are treated as books: each bind logs a
            // show event with the position and the bean's tracking ids.
            if ("1".equals(smartHintBean.type) || "4".equals(smartHintBean.type) || "5".equals(smartHintBean.type) || smartHintBean.isKocBook()) {
                // 书籍
                StatisticsManager.getInstance().logItemShow("ssym", "1", "lxcsssj", "联想词搜索书籍", "0", "sjss",
                        inputKey, "0", smartHintBean.book_id, smartHintBean.title,
                        String.valueOf(position), "3", DateUtils.nowCompact(), buildLogMap(smartHintBean));

                // When a role name exists it replaces the author, and the role name itself, not
                // the typed key, is highlighted in a different orange.
                if (!TextUtils.isEmpty(smartHintBean.roleName)) {
                    authorView.setVisibility(View.VISIBLE);
                    authorView.setText("角色名：" + smartHintBean.roleName);
                    ViewUtils.highlightMatches(authorView, smartHintBean.roleName, getResources().getColor(R.color.color_100_fb761f));
                } else {
                    // With no author name, the author view is cleared and hidden.
                    if (!TextUtils.isEmpty(smartHintBean.author_name)) {
                        authorView.setVisibility(View.VISIBLE);
                        authorView.setText(smartHintBean.author_name);
                    } else {
                        authorView.setText("");
                        authorView.setVisibility(View.GONE);
                    }
                    ViewUtils.highlightMatches(authorView, inputKey, getResources().getColor(R.color.color_100_ff5213));
                }

                tipView.setVisibility(View.VISIBLE);

                // An empty book_id leaves itemKind as it was from the previous bind.
                if(!TextUtils.isEmpty(smartHintBean.book_id)) {
                    itemKind = smartHintBean.isKocBook() ? 1 : 2;
                }
                String type = "4".equals(smartHintBean.type) ? "「漫画」" : "「书籍」";
                tipView.setText(type);
                kocBgLayout.setVisibility(smartHintBean.isKocBook() ? VISIBLE : GONE);
                // A KOC book that carries a channel writes that channel to the device settings
                // every time the row is bound.
                if(smartHintBean.isKocBook() && !TextUtils.isEmpty(smartHintBean.kocChannel)){
                    DeviceHelper.setChannel(getContext(), ((AutoSearchLenovoBeanInfo.AutoSearchLenovoBean) info).kocChannel);
                }
            } else if ("2".equals(smartHintBean.type) || "3".equals(smartHintBean.type)) {
                // 作者和标签
                authorView.setVisibility(GONE);
                tipView.setVisibility(View.VISIBLE);
                String s = "2".equals(smartHintBean.type) ? "「作者」" : "「标签」";
                tipView.setText(s);
                itemKind = 3;
            } else if ("".equals(smartHintBean.type)) {
                tipView.setVisibility(GONE);
                authorView.setVisibility(GONE);
                itemKind = 4;
            }
            bigTitleLayout.setVisibility(View.GONE);
        } else if (info instanceof SearchSystemRecBean) {
            SearchSystemRecBean searchSystemRecBean = (SearchSystemRecBean) info;
            // itemType 1 is a section title: the content row is hidden and only the big title,
            // plus the line when showViewLine is set, is shown.
            if (searchSystemRecBean.itemType == 1) {
                // 大标题
                contentLayout.setVisibility(GONE);
                titleView.setText(searchSystemRecBean.itemTitle);
                titleView.setVisibility(GONE);

                markView.setVisibility(GONE);
                authorView.setVisibility(View.GONE);
                readView.setVisibility(GONE);
                tipView.setVisibility(View.GONE);
                divideLine.setVisibility(View.GONE);
                bigTitleView.setText(formatTitle(searchSystemRecBean.itemTitle));

                if (showViewLine) {
                    lineView.setVisibility(VISIBLE);
                } else {
                    lineView.setVisibility(GONE);
                }

                bigTitleLayout.setVisibility(View.VISIBLE);

                itemKind = 5;
            } else {
                // 系统推荐内容
                BookDetailInfoResBean detailInfoResBean = searchSystemRecBean.detailInfoResBean;
                // Without detail data the method returns before the title highlight, so the row
                // keeps whatever the previous bind left apart from the reset at the top.
                if (detailInfoResBean == null) {
                    return;
                }
                StatisticsManager.getInstance().logRecommendItemShow("ssym", "1", "lxctjsj",
                        "联想词推荐书籍", "0", "sjss",
                        inputKey, "0", detailInfoResBean.bookId, detailInfoResBean.bookName,
                        String.valueOf(position), "3", DateUtils.nowCompact());

                // 书籍
                titleView.setText(detailInfoResBean.bookName);
                titleView.setVisibility(VISIBLE);
                authorView.setText(detailInfoResBean.author);

                // 设置书籍封面的布局
                setCoverImage("0", detailInfoResBean.coverWap, isDivideViewVisible, isAllNativeBook, length);
                tipView.setText("「书籍」");

                readView.setVisibility(View.GONE);
                authorView.setVisibility(View.GONE);
                divideLine.setVisibility(View.GONE);
                bigTitleLayout.setVisibility(View.GONE);

                markView.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.VISIBLE);

                itemKind = 2;
            }
        }
        // Runs for every branch that does not return early; for a section title the title view is
        // hidden, so the highlight has no visible effect.
        ViewUtils.highlightMatches(titleView, inputKey, getResources().getColor(R.color.color_100_ff5213));
    }

    /**
     * HashMap accepts null values, so a bean missing any of these ids still gives a three-entry
     * map.
     */
    public final HashMap<String, String> buildLogMap(AutoSearchLenovoBeanInfo.AutoSearchLenovoBean smartHintBean) {
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("logId", smartHintBean.logId);
        logMap.put("expId", smartHintBean.expId);
        logMap.put("strategyId", smartHintBean.strategyId);
        return logMap;
    }

    /**
     * A title with %1$s gets the current input key, so "搜索 %1$s" with key "abc" becomes "搜索 abc";
     * a title without that placeholder is returned unchanged, even if it contains other % signs.
     */
    public final String formatTitle(String itemTitle) {
        if (itemTitle.contains("%1$s")) {
            return String.format(itemTitle, presenter.getInputKey());
        } else {
            return itemTitle;
        }
    }


    /**
     * 设置封面图标、分割线及全部书籍入口
     *
     * @param type    类型
     * @param cover   封面
     * @param divider 分割线
     */
    public void setCoverImage(String type, String cover, boolean divider, boolean isAnnativeBook, int size) {
        // Type "6" is a comic and gets the large kind 2 cover. Types "0", "1", "4" and "5" get the
        // kind 1 cover.
        boolean showComic = "6".equals(type);
        int resourceId = -10;

        if ("1".equals(type) || "4".equals(type) || "5".equals(type) || "0".equals(type) || showComic) {
            resourceId = R.drawable.aa_default_icon;
            setViewStyle(showComic ? 2 : 1);
            if (divider) {
                divideLine.setVisibility(View.VISIBLE);
                allBooksView.setVisibility(View.VISIBLE);
                // Lists of two or fewer hide the entry. For larger lists the entry is shown and its
                // text set. For example, 5 native books gives
                // str_all_native_books followed by "(5)".
                if (size <= 2) {
                    allBooksView.setVisibility(View.GONE);
                } else if (isAnnativeBook) {
                    String string = getResources().getString(R.string.str_all_native_books);
                    allBooksView.setText(string + "(" + size + ")");
                } else {
                    allBooksView.setText(getResources().getString(R.string.str_collapse));
                }
            } else {
                divideLine.setVisibility(GONE);
            }
        } else if ("2".equals(type)) { // 作者
            resourceId = R.drawable.ic_newstyle_author;
            setViewStyle(0);
            divideLine.setVisibility(View.GONE);
        } else if ("3".equals(type)) { // 标签
            resourceId = R.drawable.ic_newstyle_tag;
            setViewStyle(0);
            divideLine.setVisibility(View.GONE);
        } else if ("".equals(type)) {
            resourceId = R.drawable.ic_search_keys;
            setViewStyle(0);
            divideLine.setVisibility(View.GONE);
        }
        // These last steps run for every type, so the cover is always made visible again after a
        // section title bind hid it.
        markView.setBackgroundResource(R.drawable.shape_newstyle_circle_search);
        // The cover URL is loaded into markView with resourceId as the placeholder, chosen by type
        // above.
        ImageLoader.getInstance().loadImageWithContextPlaceholder(getContext(), markView, cover, resourceId);
        markView.setVisibility(View.VISIBLE);
    }

    public View getDivideView() {
        // Returns the divider found by initView, the same as returning divideLine directly.
        return divideLine != null ? divideLine : null;
    }

    public void setShowViewLine(boolean showViewLine) {
        this.showViewLine = showViewLine;
    }
}
