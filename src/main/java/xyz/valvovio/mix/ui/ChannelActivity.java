/*
 * Shows the rooms of one channel, passed in the intent extra "channel", as a two-column grid. The
 * presenter loads the first page on create and on pull-to-refresh. It loads more when scrolling
 * stops near the end of the list. Its results return through updateRooms, which replaces the list,
 * or appendRooms, which adds to it, and both stop the refresh spinner a second later. The slider
 * callback does nothing here.
 */
package xyz.valvovio.mix.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.data.model.SlideModel;
import xyz.valvovio.mix.mvp.base.BaseActivity;
import xyz.valvovio.mix.mvp.module.channel.ChannelPresenter;
import xyz.valvovio.mix.mvp.module.channel.ChannelView;
import xyz.valvovio.mix.ui.adapter.RoomListAdapter;
import xyz.valvovio.mix.ui.decoration.GridSpacingItemDecoration;

public class ChannelActivity extends BaseActivity<ChannelPresenter> implements ChannelView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RoomListAdapter roomListAdapter;
    private ChannelModel channelModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        // initView reads this channel's name for the toolbar title, so the extra must be present
        // and assigned before that call.
        channelModel = getIntent().getParcelableExtra("channel");
        initView();
        getPresenter().getRooms(channelModel);
    }

    private void initView(){
        Toolbar mToolBar = findViewById(R.id.toolbar_channel);
        mToolBar.setTitle(channelModel.getChannelName());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        roomListAdapter = new RoomListAdapter(this);
        // Final so the scroll listener below can ask it for the last visible position.
        final GridLayoutManager glm = new GridLayoutManager(this, 2);
        recyclerView = findViewById(R.id.recyclerview_channel);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(roomListAdapter);
        // The span count of 2 here must match the GridLayoutManager's span count of 2.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 5, false, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks run only when scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // load more rooms once the list is idle near its end
                    if(glm.findLastVisibleItemPosition() >= roomListAdapter.getItemCount() - 40){
                        // Example: with 100 items, a request is made once the last visible
                        // position is 60 or more; with 40 items or fewer every idle state
                        // qualifies, and each later idle state near the end asks again.
                        getPresenter().getMoreRooms(channelModel);
                    }
                }
            }
        });


        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout_channel);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for the first page again, and updateRooms later clears the
                // spinner.
                getPresenter().getRooms(channelModel);
            }
        });
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button and closes this activity.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected ChannelPresenter createPresenter() {
        return new ChannelPresenter(this);
    }

    @Override
    public void updateSlider(List<SlideModel> slideModelList) {

    }

    @Override
    public void updateRooms(List<RoomModel> roomEntityList) {
        roomListAdapter.updateRoomList(roomEntityList);
        if (swipeRefreshLayout != null) {
            // The one-second timer ticks on the io scheduler but is observed on the main thread,
            // because setRefreshing touches a view and views must be changed on the main thread.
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

    @Override
    public void appendRooms(List<RoomModel> roomEntityList) {
        // Adds the next page after the current rooms, and clears the spinner the same way as
        // updateRooms in case a refresh is showing.
        roomListAdapter.appendRoomList(roomEntityList);
        if (swipeRefreshLayout != null) {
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
