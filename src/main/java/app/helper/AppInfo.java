package app.helper;

import android.content.Context;

/**
 * The company names shown in agreements and about pages, kept in the settings store by the start-up
 * config ("dz.company.name", "dz.company.long.name").
 */
public class AppInfo {

    private static String companyName;
    private static String companyLongName;

    public static void refresh(Context context) {
        UserSettings settings = UserSettings.init(context);
        companyName = settings.getStringOr("dz.company.name", "");
        companyLongName = settings.getStringOr("dz.company.long.name", "");
    }

    public static String getCompanyName(Context context) {
        if (companyName == null) {
            refresh(context);
        }
        return companyName;
    }

    public static String getCompanyLongName(Context context) {
        if (companyLongName == null) {
            refresh(context);
        }
        return companyLongName;
    }

    public static String getCompany(Context context) {
        return getCompanyName(context);
    }

    public static String getCompanyLegal(Context context) {
        return getCompanyLongName(context);
    }
}
