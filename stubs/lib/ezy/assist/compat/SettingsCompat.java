// Stand-in for the ezy SettingsCompat library, which no package registry serves: only the members this app calls.
package ezy.assist.compat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Overlay ("draw over other apps") permission checks over {@link Settings}.
 */
public final class SettingsCompat {

    private SettingsCompat() {
    }

    /**
     * Whether this app may draw overlays; always true before API 23, where the manifest grants it.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Opens the system screen where the user grants this app the overlay permission. Returns
     * false when there is no such screen (before API 23, or none installed).
     */
    public static boolean manageDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
