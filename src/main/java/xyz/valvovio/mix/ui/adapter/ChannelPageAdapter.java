/*
 * Supplies one ChannelFragment page per channel, after a fixed index page at position 0 that is
 * built from a literal ChannelModel. Each fragment gets its channel as the channel argument, and
 * positions above 0 are shifted down by one to index channelModelList.
 */
package xyz.valvovio.mix.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.ui.ChannelFragment;

public class ChannelPageAdapter extends FragmentPagerAdapter {
    private List<ChannelModel> channelModelList = new ArrayList<>();

    public ChannelPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void updateChannelList(List<ChannelModel> channelModelList) {
        this.channelModelList = channelModelList;
        notifyDataSetChanged();
    }

    @Override public Fragment getItem(int position) {
        final ChannelFragment fragment = new ChannelFragment();
        final Bundle b = new Bundle();
        if (position == 0) { // 首页
            b.putParcelable("channel",
                new ChannelModel("0", "index", "首页"));
        } else {
            // Position 3 reads list index 2. With an empty list only position 0 exists, so this
            // branch never runs.
            b.putParcelable("channel", channelModelList.get(position - 1));
        }
        fragment.setArguments(b);
        return fragment;
    }

    @Override public int getCount() {
        return channelModelList.size() + 1; // add a index channel
    }

    @Override public CharSequence getPageTitle(int position) {
        // Titles use the same one-step shift as getItem.
        return position == 0 ? "首页" : channelModelList.get(position - 1).getChannelName();
    }
}
