/*
 * PreferenceHelper is a static wrapper around the app's default SharedPreferences that stores user
 * session values, player choices, danmu display settings and miscellaneous flags under fixed key
 * strings. init must run first with a Context. The getters tolerate a missing init by returning
 * the supplied default. The putters dereference mSP directly and would throw NullPointerException
 * before init. Writes use apply, so they are committed asynchronously and a read straight after
 * still sees the new value in memory.
 */
package xyz.valvovio.mix.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    /**
     * Shared by all callers through static methods; null until init is called.
     */
    private static SharedPreferences mSP;

    // FOR USER
    public static final String USER_TOKEN = "user_token";
    /**
     * The key strings, not the constant names, are what is stored on disk. Changing a string
     * orphans values saved under the old one. For example, RATE_CODE is stored as rate_value.
     */
    public static final String USER_DEVID = "user_devid";
    public static final String USER_UID = "user_uid";
    public static final String USER_NICKNAME = "user_nickname";
    public static final String USER_BIZ = "user_biz";
    public static final String USER_LTKID = "user_ltkid";
    public static final String USER_CT = "user_ct";
    public static final String USER_STK = "user_stk";

    // FOR PLAYER
    public static final String RATE_CODE = "rate_value";
    public static final String CDN_CODE = "cdn_code";
    public static final String USING_MEDIA_CODEC = "video_using_media_codec";

    // FOR DANMU
    public static final String DANMU_SIZE = "danmu_size";
    public static final String DANMU_POSITION = "danmu_position";
    public static final String DANMU_SPEED = "danmu_speed";
    public static final String DANMU_TRANSPARENCY = "danmu_transparency";
    public static final String DANMU_VISIBILITY = "danmu_visibility";

    // OTHER
    public static final String FIRST_FULLSCREEN = "first_fullscreen";
    public static final String FLOAT_WINDOW = "float_window";
    public static final String NIGHT_MODE = "night_mode";
    public static final String HIDE_DATA_NETWORK_HINT = "hide_data_network_hint";

    /**
     * Overwrites mSP on every call; calling it again with another Context of the same app yields
     * the same default preferences file.
     */
    public static void init(Context context) {
        mSP = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putBoolean(String key, boolean value) {
        mSP.edit().putBoolean(key, value).apply();
    }

    /**
     * The same pattern is used by getInt and getString: when init has not run, the default dft is
     * returned instead of throwing.
     */
    public static boolean getBoolean(String key, boolean dft) {
        return (mSP != null) ? mSP.getBoolean(key, dft) : dft;
    }

    public static void putInt(String key, int value) {
        mSP.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int dft) {
        return (mSP != null) ? mSP.getInt(key, dft) : dft;
    }

    public static void putString(String key, String value) {
        mSP.edit().putString(key, value).apply();
    }

    public static String getString(String key, String dft) {
        return (mSP != null) ? mSP.getString(key, dft) : dft;
    }

}
