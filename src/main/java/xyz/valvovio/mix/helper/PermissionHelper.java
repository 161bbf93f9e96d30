/*
 * PermissionHelper checks the draw-over-other-apps permission through SettingsCompat. When it is
 * missing, it shows a long toast and opens the system screen for granting it.
 */
package xyz.valvovio.mix.helper;

import android.content.Context;
import android.widget.Toast;

import ezy.assist.compat.SettingsCompat;

public class PermissionHelper {
    /**
     * Does nothing when the permission is already granted; it does not wait for the user's choice,
     * so callers must check again later.
     */
    public static void requestDrawOverlayPermission(Context ctx) {
        if (!SettingsCompat.canDrawOverlays(ctx)) {
            Toast.makeText(ctx, "请允许悬浮窗权限", Toast.LENGTH_LONG).show();
            SettingsCompat.manageDrawOverlays(ctx);
            return;
        }
    }
}
