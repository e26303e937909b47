package app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Sends the user to an app market's page for a package, so it can be installed from there.
 */
public class AppInstallUtils {

    /**
     * Opens the package's "details" page in the first of the given markets that accepts it.
     *
     * @param markets package names of the installed markets
     * @return whether a market page was opened
     */
    public static boolean installFromMarket(Context context, String pkg, List markets) {
        if (context == null || pkg == null || markets == null) {
            return false;
        }
        for (Object market : markets) {
            if (market == null) {
                continue;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            intent.setPackage(String.valueOf(market));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                // this market would not open it; try the next
            }
        }
        return false;
    }

    /**
     * Opens the market page like {@link #installFromMarket} and gives the outcome for the log.
     */
    public static String formatMarketResult(Context context, String pkg, List markets) {
        return "pkg=" + pkg + ",markets=" + markets + ",opened=" + installFromMarket(context, pkg, markets);
    }
}
