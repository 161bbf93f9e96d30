/*
 * Records the NIGHT_MODE preference (default false) when the activity is created, and recreates
 * the activity on start if the stored value has changed since, so subclasses pick up a theme
 * switch.
 */
package xyz.valvovio.mix.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import xyz.valvovio.mix.helper.PreferenceHelper;

public class BaseThemeActivity extends AppCompatActivity {

    boolean isNightMode = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNightMode = PreferenceHelper.getBoolean(PreferenceHelper.NIGHT_MODE, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isNightMode != PreferenceHelper.getBoolean(PreferenceHelper.NIGHT_MODE, false)) {
            recreate();
        }
    }
}
