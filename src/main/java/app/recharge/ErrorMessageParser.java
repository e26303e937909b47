package app.recharge;

import android.text.TextUtils;

import java.util.Map;

/**
 * The message to show for a failed recharge: the detailed description ("more_desc") when the
 * result has one, else the error description ("errdes").
 */
public class ErrorMessageParser {

    public static String getErrorDesc(Map result) {
        if (result == null) {
            return "";
        }
        Object more = result.get("more_desc");
        if (more != null && !TextUtils.isEmpty(more.toString())) {
            return more.toString();
        }
        Object des = result.get("errdes");
        return des != null ? des.toString() : "";
    }
}
