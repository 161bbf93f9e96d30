package xyz.valvovio.mix.Utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import xyz.valvovio.mix.MyApplication;
import xyz.valvovio.mix.helper.PreferenceHelper;

public class UserUtils {
    /**
     * Logs the user out by removing every stored user key from the app's default preferences,
     * the ones PreferenceHelper reads.
     */
    public static void clearUserInfo() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext()).edit();
        String[] keys = {PreferenceHelper.USER_TOKEN, PreferenceHelper.USER_DEVID, PreferenceHelper.USER_UID,
                PreferenceHelper.USER_NICKNAME, PreferenceHelper.USER_BIZ, PreferenceHelper.USER_LTKID,
                PreferenceHelper.USER_CT, PreferenceHelper.USER_STK};
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
