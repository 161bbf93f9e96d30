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
     * The next page's offset for each list, the offline list at 0 and the live list at 1;
     * getFollowRooms resets the one it loads to mLimit.
     */
    private int[] mOffset = new int[2];
    private int mLimit = 20;

    private IService service = new ServiceCompact(ServiceCompact.SOURCE_DOUYU).get();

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
                        mOffset[live ? 1 : 0] = mLimit;
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    /**
     * Appends the page at the list's offset and advances it by mLimit only on success, so 20
     * becomes 40.
     */
    public void getMoreFollowRooms(final boolean live) {
        addSubscription(service.getFollowedRoomList(mLimit, mOffset[live ? 1 : 0], live)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RoomModel>>() {
                    @Override
                    public void call(List<RoomModel> roomModelList) {
                        mView.appendRooms(live, roomModelList);
                        mOffset[live ? 1 : 0] += mLimit;
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }
}
