package app.helper;

import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.tormedex.bean.Store.SubTempletInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字布局
 */
public class TextLayoutUtils {
    /**
     * 动态计算明细文字布局位置
     * 字等距间隔进行分布，文字最小宽度edgeMin
     * 返回[startPos, overflowFlag]，startPos表示起始位置，overflowFlag表示是否溢出尺寸
     * 如果溢出尺寸，则统一使用最小间隔边界值
     *
     * @param list        list
     * @param tvTitle     tvTitle
     * @param tvSubscript tvSubscript
     * @param distance    distance
     * @param edgeHead    edgeHead
     * @param edgeEnd     edgeEnd
     * @param edgeMin     edgeMin
     * @return int[]
     */
    public static int[] layoutTitles(ArrayList<SubTempletInfo> list, TextView tvTitle, TextView tvSubscript, int distance, int edgeHead, int edgeEnd, int edgeMin) {
        // A null list gives an empty array, so callers must check the length before reading [0]
        // and [1].
        if (list == null) {
            return new int[]{};
        }

        TextPaint titlePaint = tvTitle.getPaint();
        TextPaint subPaint = null;

        if (tvSubscript != null) {
            subPaint = tvSubscript.getPaint();
        }

        float sum = 0;
        for (SubTempletInfo subTempletInfo : list) {
            // tvTitle must be non-null. The subscript width is added only when tvSubscript was
            // given.
            float width = titlePaint.measureText(subTempletInfo.title);

            if (!TextUtils.isEmpty(subTempletInfo.subscript)) {
                width += subPaint != null ? subPaint.measureText(subTempletInfo.subscript) : 0;
            }

            // Each item takes at least edgeMin. For example, a 30 px title with edgeMin 48 counts
            // as 48.
            width = width >= edgeMin ? width : edgeMin;// 大于最小尺寸，按照显示尺寸计算，小于，按照最小尺寸计算

            sum += width;
        }
        // Adds the gaps between items: n items have n - 1 gaps.
        sum = sum + (list.size() - 1) * distance;

        if (sum > (edgeEnd - edgeHead)) {// 超出边界尺寸，最小尺寸处理
            return new int[]{edgeHead, 1};
        }
        // 没有超出尺寸，计算起始位置
        int startPos = (int) ((edgeEnd - sum) / 2);
        startPos = startPos >= edgeHead ? startPos : edgeHead;
        return new int[]{startPos, 0};
    }

    /**
     * 字符串组起始位置
     * 字等距间隔进行分布，接口使用长度最小边界值，由于是居中布局的，主要关心起始点值
     *
     * @param listSrc   listSrc
     * @param tvTitle   tvTitle
     * @param distance  distance
     * @param edgeHead  edgeHead
     * @param edgeEnd   edgeEnd
     * @param edgeLimit edgeLimit
     * @return int
     */
    public static int centerOffset(List<String> listSrc, TextView tvTitle, int distance, int edgeHead, int edgeEnd, int edgeLimit) {
        if (listSrc == null) {
            return 0;
        }

        TextPaint titlePaint = tvTitle.getPaint();
        int sum = 0;
        for (String title : listSrc) {

            float f = titlePaint.measureText(title);
            f = f >= edgeLimit ? f : edgeLimit;

            // sum is an int, so each compound add drops the fractional width of that item.
            sum += f;
        }
        sum = sum + (listSrc.size() - 1) * distance;

        if (sum > (edgeEnd - edgeHead)) {
            // 超出边界尺寸，最小尺寸处理
            return edgeHead;
        }
        // 没有超出尺寸，计算起始位置
        int startPos = (edgeEnd - sum) / 2;
        startPos = startPos >= edgeHead ? startPos : edgeHead;
        return startPos;
    }

    /**
     * 字符串居中，设置个状态，以便上层不同方式处理数据
     *
     * @param listSrc   listSrc
     * @param tvTitle   tvTitle
     * @param distance  distance
     * @param edgeHead  edgeHead
     * @param edgeEnd   edgeEnd
     * @param edgeLimit edgeLimit
     * @return 0 未溢出，1 溢出
     */
    public static int[] centerLayout(List<String> listSrc, TextView tvTitle, int distance, int edgeHead, int edgeEnd, int edgeLimit) {
        if (listSrc == null) {
            return new int[]{};
        }

        TextPaint titlePaint = tvTitle.getPaint();
        int sum = 0;
        for (String title : listSrc) {

            float f = titlePaint.measureText(title);
            f = f >= edgeLimit ? f : edgeLimit;

            sum += f;
        }
        sum = sum + (listSrc.size() - 1) * distance;

        // Same calculation as centerOffset, plus a flag: 1 means the content did not fit and
        // startPos is edgeHead.
        if (sum > (edgeEnd - edgeHead)) {
            // 超出边界尺寸，最小尺寸处理
            return new int[]{edgeHead, 1};
        }
        // 没有超出尺寸，计算起始位置
        int startPos = (edgeEnd - sum) / 2;
        startPos = startPos >= edgeHead ? startPos : edgeHead;
        return new int[]{startPos, 0};
    }

}
