/*
 * Shows one channel's rooms in a two-column grid driven by ChannelPresenter. The view asks the
 * presenter for rooms when it is created, on pull-to-refresh and when scrolling stops near the
 * end, and each request passes the channel taken from the "channel" argument. The presenter
 * answers through updateRooms, appendRooms and updateSlider. For the channel whose code is
 * "index", the slides are also fetched and shown as a header row spanning both columns, which
 * requires a spacing decoration that skips the header. Each room answer schedules the refresh
 * spinner to clear one second later.
 */
package xyz.valvovio.mix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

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
import xyz.valvovio.mix.mvp.base.BaseFragment;
import xyz.valvovio.mix.mvp.module.channel.ChannelPresenter;
import xyz.valvovio.mix.mvp.module.channel.ChannelView;
import xyz.valvovio.mix.ui.adapter.RoomListAdapter;
import xyz.valvovio.mix.ui.decoration.GridSpacingItemDecoration;

/**
 * One home page tab: the rooms of the "channel" argument in a two-column grid, with pull-to-refresh
 * and load-more on scroll. The home channel ("index") also shows the slides as a header row.
 */
public class ChannelFragment extends BaseFragment<ChannelPresenter> implements ChannelView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RoomListAdapter roomListAdapter;
    /**
     * Kept so that updateSlider can remove this header-less spacing before adding one that skips
     * the header.
     */
    private GridSpacingItemDecoration spacingDecoration;
    private ChannelModel channelModel;
    /**
     * Null until the first slides arrive. onCreateView resets it, so a recreated view builds a
     * fresh header for its new list.
     */
    private View headerView;
    private LinearLayout slideContainer;

    @Override
    protected ChannelPresenter createPresenter() {
        // The presenter holds this fragment as its view. BaseFragment builds it in onCreate,
        // before onCreateView runs, and detaches it in onDestroy.
        return new ChannelPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_channel, container, false);
        // The fragment must be created with a "channel" ChannelModel in its arguments, because
        // every request and the "index" check below read it.
        channelModel = getArguments().getParcelable("channel");
        headerView = null;

        roomListAdapter = new RoomListAdapter(getActivity());
        final GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header takes a whole row.
                if (position == 0 && roomListAdapter.getHeaderView() != null) {
                    return glm.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView = root.findViewById(R.id.recyclerview_channel);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(roomListAdapter);
        // Built with its last argument false for a list without a header. updateSlider swaps it
        // for one built with true when it adds the header.
        spacingDecoration = new GridSpacingItemDecoration(2, 5, false, false);
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same rule as ChannelActivity: once idle within 40 items of the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 100 items, an idle stop with position 60 or later visible asks
                    // for more. With 40 or fewer items, any idle stop asks, and so does an empty
                    // list, since the last visible position of -1 is at least 0 - 40. Each
                    // qualifying stop sends another request.
                    if (glm.findLastVisibleItemPosition() >= roomListAdapter.getItemCount() - 40) {
                        getPresenter().getMoreRooms(channelModel);
                    }
                }
            }
        });

        swipeRefreshLayout = root.findViewById(R.id.swiperefreshlayout_channel);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads through the same call as the first load, and updateRooms clears
                // the spinner.
                getPresenter().getRooms(channelModel);
            }
        });

        // The first load. The equals call on the literal gives false for a null code, so slides
        // are requested only for "index".
        getPresenter().getRooms(channelModel);
        if ("index".equals(channelModel.getChannelCode())) {
            getPresenter().getSlider();
        }
        return root;
    }

    /**
     * Fills the header with one picture and room name per slide; a tap opens that slide's room.
     * The header is handed to the adapter only once, later lists just refill it.
     */
    @Override
    public void updateSlider(List<SlideModel> slideModelList) {
        // The adapter is null only before onCreateView, so an answer that arrives that early is
        // dropped.
        if (roomListAdapter == null) {
            return;
        }
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_slide, recyclerView, false);
            slideContainer = headerView.findViewById(R.id.layout_slide_container);
        }
        // Cleared first, so a repeated slide list replaces the previous items instead of adding to
        // them.
        slideContainer.removeAllViews();
        // An empty list leaves the header row empty, but the header is still attached below.
        for (final SlideModel slideModel : slideModelList) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_slide, slideContainer, false);
            SimpleDraweeView draweeView = item.findViewById(R.id.draweeview_slide);
            TextView textView = item.findViewById(R.id.textview_slide_title);
            draweeView.setImageURI(slideModel.getSrc());
            textView.setText(slideModel.getRoomName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LiveActivity.class);
                    intent.putExtra("room", slideModel.getRoomModel());
                    startActivity(intent);
                }
            });
            slideContainer.addView(item);
        }
        if (roomListAdapter.getHeaderView() == null) {
            // The header shifts the rooms by one, so the spacing must skip it.
            recyclerView.removeItemDecoration(spacingDecoration);
            // The old decoration is removed first, so only one spacing decoration is attached;
            // RecyclerView would otherwise add both decorations' offsets together.
            spacingDecoration = new GridSpacingItemDecoration(2, 5, false, true);
            recyclerView.addItemDecoration(spacingDecoration);
            // From here on, the span lookup sees a header and gives position 0 both columns.
            roomListAdapter.setHeaderView(headerView);
        }
    }

    @Override
    public void updateRooms(List<RoomModel> roomModelList) {
        if (roomListAdapter == null) {
            return;
        }
        roomListAdapter.updateRoomList(roomModelList);
        // Every page answer ends here, so a refresh started by pulling is cleared too.
        stopRefreshing();
    }

    @Override
    public void appendRooms(List<RoomModel> roomModelList) {
        if (roomListAdapter == null) {
            return;
        }
        roomListAdapter.appendRoomList(roomModelList);
        stopRefreshing();
    }

    /**
     * Clears the spinner after one second, on the main thread, like ChannelActivity.
     */
    private void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            // Waits 1000 ms on an io thread, then calls setRefreshing(false) on the main thread,
            // where views must be changed. Each call starts its own timer, so several close
            // answers simply clear the spinner several times.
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
