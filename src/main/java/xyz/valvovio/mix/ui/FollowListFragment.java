/*
 * Shows one page of the followed rooms, either live or not live as set by the "live" argument, in
 * a two-column grid driven by FollowPresenter. Requests go out when the view is created, on
 * pull-to-refresh and when scrolling stops near the end, and each one carries this page's flag.
 * Answers come back through updateRooms and appendRooms with a flag that is checked against this
 * page's. Each accepted answer schedules the refresh spinner to clear one second later.
 */
package xyz.valvovio.mix.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.mvp.base.BaseFragment;
import xyz.valvovio.mix.mvp.module.follow.FollowPresenter;
import xyz.valvovio.mix.mvp.module.follow.FollowView;
import xyz.valvovio.mix.ui.adapter.RoomListAdapter;
import xyz.valvovio.mix.ui.decoration.GridSpacingItemDecoration;

/**
 * One page of FollowFragment: the followed rooms that are live (argument "live" true) or not, in a
 * two-column grid with pull-to-refresh and load-more on scroll.
 */
public class FollowListFragment extends BaseFragment<FollowPresenter> implements FollowView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RoomListAdapter roomListAdapter;
    /**
     * Defaults to true, so a fragment created without arguments shows the live page.
     */
    private boolean live = true;

    @Override
    protected FollowPresenter createPresenter() {
        // Each FollowListFragment makes its own presenter in BaseFragment.onCreate, before
        // onCreateView runs.
        return new FollowPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_follow_list, container, false);
        if (getArguments() != null) {
            // A missing "live" key also means true.
            live = getArguments().getBoolean("live", true);
        }

        roomListAdapter = new RoomListAdapter(getActivity());
        final GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        recyclerView = root.findViewById(R.id.recyclerview_follow);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(roomListAdapter);
        // The spacing is built once with its last flag false, since this list never gets a header.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 5, false, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same rule as ChannelActivity: once idle within 40 items of the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 60 items, an idle stop with position 20 or later visible asks
                    // for more. With 40 or fewer items, every idle stop asks, and each one sends
                    // another request.
                    if (glm.findLastVisibleItemPosition() >= roomListAdapter.getItemCount() - 40) {
                        getPresenter().getMoreFollowRooms(live);
                    }
                }
            }
        });

        swipeRefreshLayout = root.findViewById(R.id.swiperefreshlayout_follow);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads this page's flag through the same call as the first load, and
                // updateRooms clears the spinner.
                getPresenter().getFollowRooms(live);
            }
        });

        getPresenter().getFollowRooms(live);
        return root;
    }

    /**
     * Drops the answer if its flag differs from this page's or if onCreateView has not yet made
     * the adapter. A dropped answer does not clear the spinner.
     */
    @Override
    public void updateRooms(boolean live, List<RoomModel> roomModelList) {
        // Results for the other page are not ours.
        if (live != this.live || roomListAdapter == null) {
            return;
        }
        roomListAdapter.updateRoomList(roomModelList);
        stopRefreshing();
    }

    /**
     * Applies the same filter as updateRooms, then adds the rooms after the ones already shown.
     */
    @Override
    public void appendRooms(boolean live, List<RoomModel> roomModelList) {
        if (live != this.live || roomListAdapter == null) {
            return;
        }
        roomListAdapter.appendRoomList(roomModelList);
        stopRefreshing();
    }

    /**
     * Clears the spinner after one second, on the main thread, like ChannelActivity.
     */
    private void stopRefreshing() {
        // Null only before onCreateView.
        if (swipeRefreshLayout != null) {
            // Waits 1000 ms on an io thread, then calls setRefreshing(false) on the main thread,
            // where views must be changed.
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }
    }
}
