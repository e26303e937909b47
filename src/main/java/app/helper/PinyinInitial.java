/*
 * Maps the first character of a string to a lowercase index letter, with '#' for anything outside
 * a to z, and sets TextView typefaces. Characters below 128 are used as they are; others are
 * encoded as GBK and their two bytes are looked up in letterBounds, whose 24 ascending bounds
 * split the codes into 23 ranges matching the 23 entries of letters. Failed lookups come back as '
 * ' or '-', which normalizeIndexLetter turns into '#'.
 */
package app.helper;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.dz.lib.utils.ALog;

public class PinyinInitial {
    public static final int[] letterBounds = new int[]{1601, 1637, 1833, 2078, 2274, 2302,
            2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
            4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600};

    //小写拼音首字母，除 i u v
    public static final char[] letters = new char[]{
            'a', 'b', 'c', 'd', 'e', 'f', 'g',
            'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x',
            'y', 'z'};

    public static Typeface chineseTypeface;

    public static char getLetterFromGbk(byte[] gbk) {
        int i, j;
        char result = '-';
        for (int k = 0; k < gbk.length; k++) {
            // Changes the caller's array in place; both bytes are shifted down by 160 and combined
            // as the first times 100 plus the second, and a code outside every range keeps the '-'
            // result.
            gbk[k] = (byte) (gbk[k] - 160);
        }
        j = gbk[0] * 100 + gbk[1];
        for (i = 0; i < 23; i++) {
            if (j >= letterBounds[i] && j < letterBounds[i + 1]) {
                result = letters[i];
                break;
            }
        }
        return result;
    }

    public static Character charToLetter(char ch) {
        String c = "";
        try {
            c = String.valueOf(ch);
            byte[] gbk = c.getBytes("GBK");
            // A positive first byte means a single-byte encoding, which has no letter here and
            // returns a space.
            if (gbk[0] > 0) {
                return ' ';
            } else {
                return getLetterFromGbk(gbk);
            }
        } catch (Exception e) {
            ALog.I(e);
            return ' ';
        }
    }

    public static String firstLetter(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        str = str.replaceAll("\\s", "");
        str = str.trim();
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        char firstChar = str.charAt(0);

        // Shifting right by 7 leaves zero only for chars below 128, so ASCII skips the GBK lookup:
        // "Book" gives "b" and "3D" gives "#".
        if (firstChar >> 7 == 0) {
            return normalizeIndexLetter(String.valueOf(str.charAt(0)));
        } else {
            return normalizeIndexLetter(String.valueOf(charToLetter(firstChar)));
        }
    }

    /**
     * 从  a--z
     *
     * @param indexLetter indexLetter
     * @return String
     */
    public static String normalizeIndexLetter(String indexLetter) {

        if (TextUtils.isEmpty(indexLetter) || TextUtils.isEmpty(indexLetter.trim())) {
            return String.valueOf('#');
        }

        Character first = indexLetter.toLowerCase().charAt(0);
        if (first < 'a' || first > 'z') {//非字母使用#
            first = '#';
        }

        return String.valueOf(first);
    }

    /**
     * 设置中文华为自带字体
     */
    public static void setChineseFont(TextView tv) {
        if (tv == null) {
            return;
        }
        if (chineseTypeface == null) {
            // Created once and cached in the static field for later calls.
            chineseTypeface = Typeface.create("HwChinese-medium", Typeface.BOLD);
        }
        tv.setTypeface(chineseTypeface);
    }

    /**
     * 设置默认字体
     *
     * @param tv
     */
    public static void setDefaultFont(TextView tv) {
        if (tv == null) {
            return;
        }
        tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }
}
