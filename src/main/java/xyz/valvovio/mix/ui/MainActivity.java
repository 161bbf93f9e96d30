/*
 * Hosts the three-tab main screen: a ViewPager filled by MainTabAdapter is bound to a custom
 * bottom tab bar whose items are built by newItem, and the pager opens on the middle page. The
 * toolbar menu offers search and a login entry. onStart invalidates the menu, so
 * onPrepareOptionsMenu runs again and can replace the login entry with the stored nickname. Menu
 * clicks start SearchActivity or UserActivity.
 */
package xyz.valvovio.mix.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.ui.adapter.MainTabAdapter;
import xyz.valvovio.mix.ui.tabitem.SimpleTabItem;

public class MainActivity extends BaseThemeActivity {
    private CoordinatorLayout coordinatorLayout;
    private PageBottomTabLayout mBottomTab;
    private ViewPager mViewPager;
    private NavigationController mNavigationController;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    @Override protected void onStart() {
        super.onStart();
        // Makes onPrepareOptionsMenu run again each time the activity becomes visible, so a
        // nickname saved while another activity was in front, such as UserActivity, shows on
        // return.
        invalidateOptionsMenu();
    }

    void initView() {
        final Toolbar mToolBar = findViewById(R.id.toolbar_main);
        setSupportActionBar(mToolBar);

        coordinatorLayout = findViewById(R.id.content_main);
        mViewPager = findViewById(R.id.viewpager_main);
        // With three pages and the pager opening on page 1, a limit of 2 keeps every page attached
        // whichever tab is shown.
        mViewPager.setOffscreenPageLimit(2); // 一直保留两个Fragment不被销毁
        mViewPager.setAdapter(new MainTabAdapter(getSupportFragmentManager(), true));

        mBottomTab = findViewById(R.id.bottomtab_main);
        // Item order must follow the pager positions of MainTabAdapter: 0 FollowFragment, 1
        // HomeFragment, 2 CateFragment.
        mNavigationController = mBottomTab.custom()
                                          .addItem(newItem(R.drawable.ic_favorite,
                                                           R.drawable.ic_favorite_checked, "关注"))
                                          .addItem(newItem(R.drawable.ic_home,
                                                           R.drawable.ic_home_checked, "主页"))
                                          .addItem(newItem(R.drawable.ic_cate,
                                                           R.drawable.ic_cate_checked, "分类"))
                                          .build();
        mNavigationController.setupWithViewPager(mViewPager);
        // Called after the pager has its adapter and is linked to the tab bar, so page 1
        // (HomeFragment) is the one shown at start.
        mViewPager.setCurrentItem(1);
    }

    /**
     * Builds one bottom tab with its normal and checked icons and a label that is gray when
     * unselected and colorPrimary when selected.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        SimpleTabItem itemView = new SimpleTabItem(this);
        itemView.initialize(drawable, checkedDrawable, text);
        itemView.setTextDefaultColor(Color.GRAY);
        itemView.setTextCheckedColor(getResources().getColor(R.color.colorPrimary));
        return itemView;
    }

    /**
     * ActionBar
     */

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // A null nickname means none is stored, and the item keeps the title and icon from
        // menu_main. Otherwise the nickname replaces the title and the icon is removed, so the
        // text is what shows.
        final String nickname = PreferenceHelper.getString(PreferenceHelper.USER_NICKNAME, null);
        if (nickname != null) {
            menu.findItem(R.id.action_button_login).setTitle(nickname);
            menu.findItem(R.id.action_button_login).setIcon(null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two items handled here; any other id goes to the superclass, whose
        // result is returned.
        boolean ret = true;
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case R.id.action_button_search:
                intent.setClass(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.action_button_login:
                intent.setClass(this, UserActivity.class);
                startActivity(intent);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private class DebugListener implements View.OnClickListener {
        int clicktime = 0;
        long lastclick = 0;

        @Override public void onClick(View v) {
            final long t = System.currentTimeMillis();
            if (t - lastclick < 1000) {
                clicktime++;
            } else {
                clicktime = 0;
            }
            if (clicktime == 5) {
                clicktime = 0;
            }
            lastclick = t;
        }
    }
}
