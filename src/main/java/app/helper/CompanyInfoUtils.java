package app.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * The company names the agreement pages and prompts carry, as the start-up config stored them
 * (see {@link AppInfo}).
 */
public class CompanyInfoUtils {

    public static String getCompanyName(Context context) {
        return AppInfo.getCompanyName(context);
    }

    public static String getCompanyLongName(Context context) {
        return AppInfo.getCompanyLongName(context);
    }

    /**
     * Puts the company name into a text that has a "%s" for it; other texts come back as they are.
     */
    public static String fillCompanyInfo(Activity activity, String text) {
        if (TextUtils.isEmpty(text) || !text.contains("%s")) {
            return text;
        }
        return String.format(text, getCompanyName(activity));
    }
}
