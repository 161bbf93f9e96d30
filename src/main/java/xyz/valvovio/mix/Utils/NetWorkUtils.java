/*
 * Tells whether the active network is connected and is of one given type, Wi-Fi or mobile data.
 */
package xyz.valvovio.mix.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
    public static boolean isWifiConnect(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isDataConnect(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network is checked: with Wi-Fi active, isDataConnect gives false even if
        // mobile data is also up, and with no active network both checks give false.
        return info != null && info.isConnected() && info.getType() == type;
    }
}
