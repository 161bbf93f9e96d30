/*
 * Hosts a scrollable tab strip of channel pages. The presenter checks login once in onCreate and
 * fetches channels each time the view is built. The channel list returns through updateChannelList
 * to ChannelPageAdapter, and errors are shown as a long toast.
 */
package xyz.valvovio.mix.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.List;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.mvp.base.BaseFragment;
import xyz.valvovio.mix.mvp.module.main.MainPresenter;
import xyz.valvovio.mix.mvp.module.main.MainView;
import xyz.valvovio.mix.ui.adapter.ChannelPageAdapter;

/**
 * @desc 首页Fragment
 */
public class HomeFragment extends BaseFragment<MainPresenter> implements MainView {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ChannelPageAdapter mCPA;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance before any view exists, unlike getChannels, which
        // repeats with each new view.
        getPresenter().checkLogin();
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        mViewPager = root.findViewById(R.id.viewpager_home);
        mTabLayout = root.findViewById(R.id.tablayout_home);
        // Scrollable mode keeps each tab's width and lets the strip scroll when there are more
        // channels than fit.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mCPA = new ChannelPageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mCPA);
        mTabLayout.setupWithViewPager(mViewPager);
        getPresenter().getChannels();
        return root;
    }

    @Override
    public void updateChannelList(List<ChannelModel> channelModelList) {
        // mCPA is created in onCreateView, so this callback expects the view to have been built
        // first.
        mCPA.updateChannelList(channelModelList);
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
