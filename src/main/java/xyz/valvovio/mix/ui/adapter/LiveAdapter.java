/*
 * Holds the live screen's pages as two parallel lists of titles and fragments, filled only through
 * addPage. getItem, getCount and getPageTitle all read the same index. Both lists grow only
 * together, so their sizes always match.
 */
package xyz.valvovio.mix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the live screen, shown in the order they are added.
 */
public class LiveAdapter extends FragmentPagerAdapter {
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    public LiveAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addPage(String title, Fragment fragment) {
        titleList.add(title);
        fragmentList.add(fragment);
        // Tells the attached pager that the count changed; without it the new page would not
        // appear.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
