// Stand-in for the PagerBottomTabStrip library, which no package registry serves: only the members this app calls.
package me.majiajie.pagerbottomtabstrip;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Keeps exactly one tab checked and, once bound, keeps the checked tab and a ViewPager's page in
 * sync both ways.
 */
public class NavigationController {
    private final List<BaseTabItem> items;
    private ViewPager viewPager;

    NavigationController(List<BaseTabItem> items) {
        this.items = new ArrayList<>(items);
        for (int i = 0; i < this.items.size(); i++) {
            final int index = i;
            this.items.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(index);
                }
            });
        }
        if (!this.items.isEmpty()) {
            check(0);
        }
    }

    /**
     * Selects tab index: moves the bound pager there (which checks the tab it lands on), or checks
     * the tab directly when no pager is bound.
     */
    private void setSelect(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
            check(viewPager.getCurrentItem());
        } else {
            check(index);
        }
    }

    /**
     * Binds the pager: a page change checks the tab with the same index, a tap on a tab moves the
     * pager, and the pager's current page is checked right away.
     */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                check(position);
            }
        });
        check(pager.getCurrentItem());
    }

    private void check(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == index);
        }
    }
}
