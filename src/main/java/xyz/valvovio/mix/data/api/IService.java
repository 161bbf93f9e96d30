/*
 * Every source is used through these calls, each answering with an RxJava Observable, plus boolean
 * flags telling whether search, danmu, follow and login are offered.
 */
package xyz.valvovio.mix.data.api;

import java.util.List;

import rx.Observable;

import xyz.valvovio.mix.data.model.CateModel;
import xyz.valvovio.mix.data.model.CdnModel;
import xyz.valvovio.mix.data.model.CdnRateModel;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.data.model.RateModel;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.data.model.SlideModel;

/**
 * One live-stream source: its lists, rooms, stream addresses, danmu client, follows and login.
 */
public interface IService {
    Observable<List<SlideModel>> getSlideList();

    Observable<List<CateModel>> getCateList();

    Observable<List<ChannelModel>> getMainChannelList();

    Observable<List<ChannelModel>> getChannelList(CateModel cateModel);

    /**
     * limit and offset are handed to the source's paging as given.
     */
    Observable<List<RoomModel>> getRoomList(ChannelModel channelModel, int limit, int offset);

    boolean isSearchEnable();

    Observable<List<RoomModel>> searchRoom(String keyword, int limit, int offset);

    Observable<List<CdnModel>> getCdn(RoomModel roomModel);

    Observable<List<RateModel>> getRate(RoomModel roomModel);

    Observable<CdnRateModel> getCdnRate(RoomModel roomModel);

    Observable<RoomModel> updateRoomInfo(RoomModel roomModel);

    /**
     * cdnModel or rateModel may be null; the Douyu source then answers with its HLS address.
     */
    Observable<String> getUrl(RoomModel roomModel, CdnModel cdnModel, RateModel rateModel);

    boolean isDanmuEnable();

    void startDanmuClient(RoomModel roomModel);

    /**
     * The Douyu source allows this with no client running.
     */
    void stopDanmuClient();

    boolean isFollowEnable();

    /**
     * isStreaming chooses between the followed rooms now live and the others.
     */
    Observable<List<RoomModel>> getFollowedRoomList(int limit, int offset, boolean isStreaming);

    Observable<Boolean> checkFollow(RoomModel roomModel);

    Observable<Boolean> setFollow(RoomModel roomModel, boolean isFollow);

    boolean isLoginEnable();

    /**
     * Emits whether the source accepts the stored login.
     */
    Observable<Boolean> checkLogin();
}
