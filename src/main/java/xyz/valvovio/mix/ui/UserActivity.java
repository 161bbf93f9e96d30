/*
 * Shows the login state and two app settings. The action button either clears the stored user info
 * or opens LoginActivity. onStart refreshes the nickname and the button text from preferences, so
 * coming back from login shows the new state. Login is judged only by whether a user token is
 * stored. The float window switch stores its value and asks for overlay permission when turned on;
 * the night mode switch stores its value, sets the app-wide default night mode and recreates this
 * screen in the new theme.
 */
package xyz.valvovio.mix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.Utils.UserUtils;
import xyz.valvovio.mix.helper.PermissionHelper;
import xyz.valvovio.mix.helper.PreferenceHelper;

/**
 * User screen: login state with a login / logout button, and the float window and night mode
 * switches.
 */
public class UserActivity extends BaseThemeActivity {

    private TextView textViewNickname;
    private Button buttonAction;
    private SwitchCompat switchFloatWindow;
    private SwitchCompat switchNightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        initView();
    }

    private void initView() {
        Toolbar mToolBar = findViewById(R.id.toolbar_user);
        mToolBar.setTitle("用户");
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        textViewNickname = findViewById(R.id.textview_user_nickname);
        buttonAction = findViewById(R.id.button_user_action);
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same test updateUserInfo uses, so the button's action always matches
                // its label.
                if (isLogined()) {
                    UserUtils.clearUserInfo();
                    // The refresh is done here at once, because onStart does not run while the
                    // user stays on this screen.
                    updateUserInfo();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(UserActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Switches are set before their listeners, so showing the stored value stores nothing.
        switchFloatWindow = findViewById(R.id.switch_user_float_window);
        // Both switches read as off when nothing has been stored yet.
        switchFloatWindow.setChecked(PreferenceHelper.getBoolean(PreferenceHelper.FLOAT_WINDOW, false));
        switchFloatWindow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.putBoolean(PreferenceHelper.FLOAT_WINDOW, isChecked);
                if (isChecked) {
                    // The value is stored before the request, so it stays on whatever answer the
                    // permission prompt gets; the request repeats each time the switch is turned
                    // on.
                    PermissionHelper.requestDrawOverlayPermission(UserActivity.this);
                }
            }
        });

        switchNightMode = findViewById(R.id.switch_user_night_mode);
        switchNightMode.setChecked(PreferenceHelper.getBoolean(PreferenceHelper.NIGHT_MODE, false));
        switchNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.putBoolean(PreferenceHelper.NIGHT_MODE, isChecked);
                // After recreate() the switch is rebuilt from the value just stored, so it still
                // shows what the user chose.
                AppCompatDelegate.setDefaultNightMode(isChecked
                        ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                // Other screens recreate themselves in BaseThemeActivity.onStart.
                recreate();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also runs on return from LoginActivity.
        updateUserInfo();
    }

    private boolean isLogined() {
        // Any stored token, even an empty string, counts as logged in; only a missing one counts
        // as logged out.
        return PreferenceHelper.getString(PreferenceHelper.USER_TOKEN, null) != null;
    }

    private void updateUserInfo() {
        if (isLogined()) {
            // If a token is stored but no nickname, the text is null, which the TextView shows as
            // empty.
            textViewNickname.setText(PreferenceHelper.getString(PreferenceHelper.USER_NICKNAME, null));
            buttonAction.setText("退出登录");
        } else {
            textViewNickname.setText("未登录");
            buttonAction.setText("登录");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
