/*
 * Supplies the two pages of the followed-rooms pager. Each page is a new FollowListFragment whose
 * "live" argument tells it which set to show, and each gets a matching tab title.
 */
package xyz.valvovio.mix.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import xyz.valvovio.mix.ui.FollowListFragment;

/**
 * Page 0 lists followed rooms that are live, page 1 those that are not.
 */
public class FollowPageAdapter extends FragmentPagerAdapter {

    public FollowPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        final FollowListFragment fragment = new FollowListFragment();
        final Bundle b = new Bundle();
        // The argument is set before the fragment is returned and attached, as setArguments
        // requires.
        b.putBoolean("live", position == 0);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the second title.
        return position == 0 ? "直播中" : "未开播";
    }
}
