/*
 * Runs once when the process starts, before any activity: stores the application context for code
 * with no Context at hand, then readies preferences, the utility library and Fresco, and finally
 * applies the saved theme.
 */
package xyz.valvovio.mix;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;

import xyz.valvovio.mix.helper.PreferenceHelper;

/**
 * The app: sets up the preferences, the picture loader and the stored day/night theme.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        PreferenceHelper.init(this);
        Utils.init(this);
        Fresco.initialize(this);
        // Reads a preference, so it must come after PreferenceHelper.init.
        AppCompatDelegate.setDefaultNightMode(PreferenceHelper.getBoolean(PreferenceHelper.NIGHT_MODE, false)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
