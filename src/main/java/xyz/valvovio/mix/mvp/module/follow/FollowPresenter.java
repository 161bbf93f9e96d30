package xyz.valvovio.mix.mvp.module.follow;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import xyz.valvovio.mix.data.api.IService;
import xyz.valvovio.mix.data.api.ServiceCompact;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.helper.RxJavaHelper;
import xyz.valvovio.mix.mvp.base.BasePresenter;

public class FollowPresenter extends BasePresenter<FollowView> {

    /**
     * One offset serves both live values; getFollowRooms resets it to mLimit for whichever list it
     * loads.
     */
    private int mOffset = 0;
    private int mLimit = 20;

    private IService service = new ServiceCompact(1).get();

    public FollowPresenter(FollowView view) {
        super(view);
    }

    /**
     * Loads the first page for live and replaces that list; after success the next page starts at
     * 20.
     */
    public void getFollowRooms(final boolean live) {
        addSubscription(service.getFollowedRoomList(mLimit, 0, live)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RoomModel>>() {
                    @Override
                    public void call(List<RoomModel> roomModelList) {
                        mView.updateRooms(live, roomModelList);
                        mOffset = mLimit;
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    /**
     * Appends the page at mOffset and advances by mLimit only on success, so 20 becomes 40.
     */
    public void getMoreFollowRooms(final boolean live) {
        addSubscription(service.getFollowedRoomList(mLimit, mOffset, live)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RoomModel>>() {
                    @Override
                    public void call(List<RoomModel> roomModelList) {
                        mView.appendRooms(live, roomModelList);
                        mOffset += mLimit;
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }
}
