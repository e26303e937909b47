/*
 * Publishes a dynamic launcher shortcut that opens LogoActivity with an openFrom extra.
 * isShortcutAction lets the launch path recognise that extra by returning true only for the same
 * identifier.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.LogoActivity;

/**
 * 桌面快捷方式工具类
 *
 */

public class ShortcutHelper {

    private static final String SHORTCUT_IDENTIFY_SIGN = "short_cut_sign";

    public static void addShortcut(Context context) {
        Intent intent = new Intent(context, LogoActivity.class);
        intent.setAction(Intent.ACTION_VIEW);

        String label = context.getString(R.string.short_cut_sign);
        // The extra's value is the shortcut id, which is the string isShortcutAction compares
        // against.
        intent.putExtra("openFrom", SHORTCUT_IDENTIFY_SIGN);

        // Pushing again with the same id updates the existing shortcut rather than adding a second
        // one.
        ShortcutManagerCompat.pushDynamicShortcut(context,
                new ShortcutInfoCompat
                        .Builder(context, SHORTCUT_IDENTIFY_SIGN)
                        .setShortLabel(label)
                        .setLongLabel(label)
                        .setIcon(IconCompat.createWithResource(context, R.drawable.ic_short_cut_coin))
                        .setIntent(intent).build());
    }


    /**
     * Calling equals on the constant makes this null-safe: a null action returns false.
     */
    public static boolean isShortcutAction(String action) {
        return SHORTCUT_IDENTIFY_SIGN.equals(action);
    }

}
