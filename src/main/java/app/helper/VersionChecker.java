/*
 * Answers style questions from the channel style string returned by ChannelUtils2: one exact
 * style, fixed sets of styles, or groups built on those checks, and it applies a per-style
 * background colour to a view. Every check reads the style anew on each call and compares it with
 * equals, so an unknown style fails every set and gets the default background. The shelf top sign
 * check also needs the bean held in AppContext2.
 */
package app.helper;

import android.content.Context;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.ShelfTopSignBean;

import app.startup.AppContext2;

/**
 * 当前style检测工具类
 */
public class VersionChecker {
    /***
     * style2、style3、style4 之外的已知style
     *
     * @return 兼容的版本，true
     */
    public static boolean isKnownStyle() {
        // style2, style3 and style4 are the only numbers from 1 to 20 left out; any other value,
        // including unknown names, returns false.
        switch (ChannelUtils2.getStyle()) {
            case "style1":
            case "style5":
            case "style6":
            case "style7":
            case "style8":
            case "style9":
            case "style10":
            case "style11":
            case "style12":
            case "style13":
            case "style14":
            case "style15":
            case "style16":
            case "style17":
            case "style18":
            case "style19":
            case "style20":
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 特殊兼容的版本，true
     */
    public static boolean isSpecialStyle() {
        // Overlaps other sets: style3 is here but not in isKnownStyle.
        switch (ChannelUtils2.getStyle()) {
            case "style1":
            case "style3":
            case "style18":
                return true;
            default:
                return false;
        }
    }

    /**
     * 新版本是否展示书架顶部置顶标识
     *
     * @return 新版本是否展示书架顶部置顶标识
     */
    public static boolean hasNewShelfTopSign() {
        // True only for style1 or style18, and only when AppContext2 holds a bean whose isNewStyle
        // is true; a null bean gives false.
        if (isShelfTopSignStyle()) {
            ShelfTopSignBean bean = AppContext2.shelfTopSignBean;
            return bean != null && bean.isNewStyle();
        }
        return false;
    }

    public static boolean isStyle1() {
        // equals is called on the returned string, so the exact-style checks match
        // case-sensitively and need a non-null style.
        return ChannelUtils2.getStyle().equals("style1");
    }

    public static boolean isStyle10() {
        return ChannelUtils2.getStyle().equals("style10");
    }

    public static boolean isStyle11() {
        return ChannelUtils2.getStyle().equals("style11");
    }

    public static boolean isStyle12() {
        return ChannelUtils2.getStyle().equals("style12");
    }

    public static boolean isStyle13() {
        return ChannelUtils2.getStyle().equals("style13");
    }

    public static boolean isStyle14() {
        return ChannelUtils2.getStyle().equals("style14");
    }

    public static boolean isStyle15() {
        return ChannelUtils2.getStyle().equals("style15");
    }

    public static boolean isStyle16() {
        return ChannelUtils2.getStyle().equals("style16");
    }

    public static boolean isStyle18() {
        return ChannelUtils2.getStyle().equals("style18");
    }

    public static boolean isStyle19() {
        return ChannelUtils2.getStyle().equals("style19");
    }

    public static boolean isStyle2() {
        return ChannelUtils2.getStyle().equals("style2");
    }

    public static boolean isStyle20() {
        return ChannelUtils2.getStyle().equals("style20");
    }

    public static boolean isStyle3() {
        return ChannelUtils2.getStyle().equals("style3");
    }

    public static boolean isStyle4() {
        return ChannelUtils2.getStyle().equals("style4");
    }

    public static boolean isStyle5() {
        return ChannelUtils2.getStyle().equals("style5");
    }

    public static boolean isStyle6() {
        return ChannelUtils2.getStyle().equals("style6");
    }

    public static boolean isStyle7() {
        return ChannelUtils2.getStyle().equals("style7");
    }

    public static boolean isStyle8() {
        return ChannelUtils2.getStyle().equals("style8");
    }

    public static boolean isStyle9() {
        return ChannelUtils2.getStyle().equals("style9");
    }

    /**
     * 执行各样式下背景设置
     *
     * @param view view
     */
    public static void applyStyleBackground(Context context, View view) {
        // Only style2, style3 and style9 differ from the common day colour, with style9 made
        // transparent; style1, 4, 5, 6 and every unlisted style share the default.
        switch (ChannelUtils2.getStyle()) {
            case "style1":
                view.setBackgroundColor(context.getResources().getColor(R.color.common_backgroud_day_color));
                break;
            case "style2":
                view.setBackgroundColor(context.getResources().getColor(R.color.color_mjpstyle2));
                break;
            case "style3":
                view.setBackgroundColor(context.getResources().getColor(R.color.color_mjpstyle3));
                break;
            case "style4":
                view.setBackgroundColor(context.getResources().getColor(R.color.common_backgroud_day_color));
                break;
            case "style5":
                view.setBackgroundColor(context.getResources().getColor(R.color.common_backgroud_day_color));
                break;
            case "style6":
                view.setBackgroundColor(context.getResources().getColor(R.color.common_backgroud_day_color));
                break;
            case "style9":
                view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                break;
            default:
                view.setBackgroundColor(context.getResources().getColor(R.color.common_backgroud_day_color));
                break;
        }
    }

    /**
     * A fixed set of nine styles; every other style, including style3, returns false.
     */
    public static boolean isInverseStyle() {
        switch (ChannelUtils2.getStyle()) {
            case "style1":
            case "style2":
            case "style4":
            case "style6":
            case "style7":
            case "style10":
            case "style13":
            case "style15":
            case "style19":

                return true;
            default:
                return false;
        }
    }

    public static boolean isStyleGroupB() {
        // Four styles: style6, 7, 9 and 13; of these, style6, 7 and 13 are also in isInverseStyle.
        switch (ChannelUtils2.getStyle()) {
            case "style6":
            case "style7":
            case "style9":
            case "style13":
                return true;
            default:
                return false;
        }
    }

    /**
     * 使用书架置顶标识的style
     */
    public static boolean isShelfTopSignStyle() {
        String style = ChannelUtils2.getStyle();
        return style.equals("style18")
                || style.equals("style1");
    }

    // Style groups asked for by the shelf, store and menu views; each is a set of channel styles.
    public static boolean isStyleOne() {
        return isStyle1();
    }

    public static boolean isStyleTwo() {
        return isStyle2();
    }

    /**
     * isMjpStyle and isStyleOne both reduce to the style1 check, as isMjpStyle2 and isStyleTwo do
     * for style2, so a change to one member of a pair leaves the other as it is.
     */
    public static boolean isMjpStyle() {
        return isStyle1();
    }

    public static boolean isMjpStyle2() {
        return isStyle2();
    }

    public static boolean isMjpStyle3() {
        return isStyle3();
    }

    /**
     * Same result as isStyle13, which is also in isInverseStyle and isStyleGroupB.
     */
    public static boolean isPlusStyle13() {
        return isStyle13();
    }

    public static boolean isFreeAreaStyle() {
        return isStyle10();
    }

    /**
     * A subset of hasFreeAreaLayout: style11 and style12 pass both, while style10 passes only
     * hasFreeAreaLayout and isFreeAreaStyle.
     */
    public static boolean isFeaturedStyle() {
        return isStyle11() || isStyle12();
    }

    public static boolean hasFreeAreaLayout() {
        return isStyle10() || isStyle11() || isStyle12();
    }

    /**
     * style14 and style15; of the two, only style15 is also in isInverseStyle.
     */
    public static boolean isWideMarginStyle() {
        return isStyle14() || isStyle15();
    }

    /**
     * style5 and style6; style6 also passes isInverseStyle and isStyleGroupB.
     */
    public static boolean isSearchHideStyle() {
        return isStyle5() || isStyle6();
    }

    /**
     * The style18 to style20 range; all three are in isKnownStyle, and style18 also uses the shelf
     * top sign.
     */
    public static boolean isNewShelfStyle() {
        return isStyle18() || isStyle19() || isStyle20();
    }
}
