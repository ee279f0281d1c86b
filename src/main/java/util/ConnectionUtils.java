/*
 * Answers whether the device is online, going only by ConnectivityManager's active network.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    /** True when the device has a connected network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A missing active network gives null, which counts as offline, as does a network that
        // exists but is not yet connected.
        return network != null && network.isConnected();
    }
}
