package app.network;

import android.content.Context;

import app.helper.NetworkUtils;

/**
 * The current connection as a number: 0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G (or other mobile).
 */
public class NetworkStateHelper {

    private static NetworkStateHelper instance;
    private final Context context;

    private NetworkStateHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkStateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStateHelper(context);
        }
        return instance;
    }

    public int getNetworkState() {
        return toState(NetworkUtils.getNetworkType(context));
    }

    /** The mobile generation (2, 3, 4, 5) of the connection, or 1 for wifi and 0 for none. */
    public int getCarrierType(Context ctx) {
        return toState(NetworkUtils.getNetworkType(ctx == null ? context : ctx));
    }

    private static int toState(String type) {
        switch (type) {
            case "wifi":
                return 1;
            case "2g":
                return 2;
            case "3g":
                return 3;
            case "4g":
                return 4;
            case "none":
                return 0;
            default:
                return 5;
        }
    }
}
