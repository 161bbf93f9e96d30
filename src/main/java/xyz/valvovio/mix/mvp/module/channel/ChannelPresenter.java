/*
 * Fetches slider items and pages of rooms for one channel. Paging state lives in mOffset, with
 * page size mLimit. getRooms loads the first page and resets the offset; getMoreRooms loads from
 * the offset and advances it. Offsets change only in the success callbacks, which run on the main
 * thread, so a failed load leaves the offset as it was.
 */
package xyz.valvovio.mix.mvp.module.channel;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import xyz.valvovio.mix.data.api.IService;
import xyz.valvovio.mix.data.api.ServiceCompact;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.data.model.SlideModel;
import xyz.valvovio.mix.helper.RxJavaHelper;
import xyz.valvovio.mix.mvp.base.BasePresenter;

public class ChannelPresenter extends BasePresenter<ChannelView> {

    /**
     * Start of the next page; 0 until a first page has loaded.
     */
    private int mOffset = 0;
    private int mLimit = 20;

    private IService service = new ServiceCompact(ServiceCompact.SOURCE_DOUYU).get();

    public ChannelPresenter(ChannelView view) {
        super(view);
    }

    public void getSlider() {
        addSubscription(service.getSlideList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SlideModel>>() {
                    @Override
                    public void call(List<SlideModel> slideModels) {
                        mView.updateSlider(slideModels);
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    public void getRooms(final ChannelModel channelModel) {
        // The first page is always requested at offset 0, whatever mOffset holds.
        addSubscription(service.getRoomList(channelModel, mLimit, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RoomModel>>() {
                    @Override
                    public void call(List<RoomModel> roomModelList) {
                        mView.updateRooms(roomModelList);
                        // After the first page of 20, the next getMoreRooms asks for rooms from
                        // offset 20.
                        mOffset = mLimit;
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    public void getMoreRooms(final ChannelModel channelModel) {
        // Reads mOffset as it is now; called before any getRooms success, it requests offset 0
        // again and appends.
        addSubscription(service.getRoomList(channelModel, mLimit, mOffset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RoomModel>>() {
                    @Override
                    public void call(List<RoomModel> roomModelList) {
                        mView.appendRooms(roomModelList);
                        // Each appended page moves the offset by 20: 20 becomes 40, then 60.
                        mOffset += mLimit;
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }
}
