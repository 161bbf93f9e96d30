/*
 * Maps pager positions to the main screen's fragments: 0 FollowFragment, 1 HomeFragment, 2
 * CateFragment. As a FragmentStatePagerAdapter it may destroy pages that go out of range and later
 * rebuild them through getItem with their saved state.
 */
package xyz.valvovio.mix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import xyz.valvovio.mix.ui.CateFragment;
import xyz.valvovio.mix.ui.FollowFragment;
import xyz.valvovio.mix.ui.HomeFragment;

public class MainTabAdapter extends FragmentStatePagerAdapter {
    private static final int INDEX_FAVORITE = 0;
    private static final int INDEX_HOME = 1;
    private static final int INDEX_CATE = 2;

    /**
     * Sets the page count: 3 when true. When false the count is 2, leaving only positions 0 and 1,
     * so CateFragment is never requested.
     */
    private boolean logined = false;

    public MainTabAdapter(FragmentManager fm, boolean logined) {
        super(fm);
        this.logined = logined;
    }

    @Override public Fragment getItem(int position) {
        final Fragment fragment;
        switch (position) {
            case INDEX_FAVORITE:
                fragment = new FollowFragment();
                break;
            case INDEX_HOME:
                fragment = new HomeFragment();
                break;
            case INDEX_CATE:
                fragment = new CateFragment();
                break;
            default:
                // Any other position falls back to HomeFragment.
                fragment = new HomeFragment();
                break;
        }
        return fragment;
    }

    @Override public int getCount() {
        return logined ? 3 : 2;
    }
}
