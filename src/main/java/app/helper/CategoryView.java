package app.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Opens the app page of a package in the first installed market app of the list.
 */
public class CategoryView {

    public static void showMarketChooser(Activity activity, String pkgName, List<String> marketApps) {
        if (activity == null || marketApps == null || marketApps.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
        intent.setPackage(marketApps.get(0));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            intent.setPackage(null);
            try {
                activity.startActivity(Intent.createChooser(intent, null));
            } catch (Exception ignored) {
                // no market at all
            }
        }
    }
}
