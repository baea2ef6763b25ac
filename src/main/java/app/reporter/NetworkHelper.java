package app.reporter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network for the reporter's send decisions.
 */
public class NetworkHelper {
    private static NetworkHelper instance;

    public final ConnectivityManager connectivityManager;

    public NetworkHelper(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkHelper(context);
        }
        return instance;
    }

    /**
     * The active network, or null when there is none. Needs ACCESS_NETWORK_STATE (a
     * SecurityException otherwise).
     */
    public NetworkInfo getNetworkInfo() {
        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }
}
