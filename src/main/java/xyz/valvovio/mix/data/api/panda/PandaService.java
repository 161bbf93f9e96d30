/*
 * PandaService implements IService with no behaviour behind any of its operations. Every method
 * that returns an Observable returns null. The search, danmu, follow and login capability flags
 * all report false. The two danmu client lifecycle methods have empty bodies. Callers that check
 * the capability flags before calling the matching operations never reach the null-returning
 * search, danmu, follow or login methods. The data methods (slides, categories, channels, rooms,
 * CDN, rate, URL) have no such flag in front of them.
 */
package xyz.valvovio.mix.data.api.panda;

import java.util.List;

import rx.Observable;

import xyz.valvovio.mix.data.api.IService;
import xyz.valvovio.mix.data.model.CateModel;
import xyz.valvovio.mix.data.model.CdnModel;
import xyz.valvovio.mix.data.model.CdnRateModel;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.data.model.RateModel;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.data.model.SlideModel;

public class PandaService implements IService {
    @Override
    public Observable<List<SlideModel>> getSlideList() {
        return null;
    }

    @Override
    public Observable<List<CateModel>> getCateList() {
        return null;
    }

    @Override
    public Observable<List<ChannelModel>> getMainChannelList() {
        return null;
    }

    @Override
    public Observable<List<ChannelModel>> getChannelList(CateModel cateModel) {
        return null;
    }

    @Override
    public Observable<List<RoomModel>> getRoomList(ChannelModel channelModel, int limit, int offset) {
        return null;
    }

    /**
     * Reports search as unavailable, which is the gate callers can check before calling
     * searchRoom.
     */
    @Override
    public boolean isSearchEnable() {
        return false;
    }

    @Override
    public Observable<List<RoomModel>> searchRoom(String keyword, int limit, int offset) {
        return null;
    }

    @Override
    public Observable<List<CdnModel>> getCdn(RoomModel roomModel) {
        return null;
    }

    @Override
    public Observable<List<RateModel>> getRate(RoomModel roomModel) {
        return null;
    }

    @Override
    public Observable<CdnRateModel> getCdnRate(RoomModel roomModel) {
        return null;
    }

    @Override
    public Observable<RoomModel> updateRoomInfo(RoomModel roomModel) {
        return null;
    }

    @Override
    public Observable<String> getUrl(RoomModel roomModel, CdnModel cdnModel, RateModel rateModel) {
        return null;
    }

    /**
     * Reports danmu as unavailable, so startDanmuClient and stopDanmuClient, both empty here, have
     * nothing to manage.
     */
    @Override
    public boolean isDanmuEnable() {
        return false;
    }

    @Override
    public void startDanmuClient(RoomModel roomModel) {

    }

    @Override
    public void stopDanmuClient() {

    }

    /**
     * Reports follow support as unavailable, which covers getFollowedRoomList, checkFollow and
     * setFollow below.
     */
    @Override
    public boolean isFollowEnable() {
        return false;
    }

    @Override
    public Observable<List<RoomModel>> getFollowedRoomList(int limit, int offset, boolean isStreaming) {
        return null;
    }

    @Override
    public Observable<Boolean> checkFollow(RoomModel roomModel) {
        return null;
    }

    @Override
    public Observable<Boolean> setFollow(RoomModel roomModel, boolean isFollow) {
        return null;
    }

    /**
     * Reports login as unavailable; checkLogin below returns null rather than an Observable.
     */
    @Override
    public boolean isLoginEnable() {
        return false;
    }

    @Override
    public Observable<Boolean> checkLogin() {
        return null;
    }
}
