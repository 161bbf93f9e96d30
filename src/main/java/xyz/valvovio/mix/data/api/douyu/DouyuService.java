/*
 * Implements IService for Douyu by turning each call into one DouyuApi request and mapping the
 * answer to app models, so nothing is fetched until the returned Observable is subscribed. Calls
 * made for the logged-in user read the stored token each time instead of keeping it. Danmu is
 * handled by at most one DouyuDanmuClient held in a field, which startDanmuClient replaces and
 * stopDanmuClient ends. The flags for search, danmu, follow and login all return true.
 */
package xyz.valvovio.mix.data.api.douyu;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

import xyz.valvovio.mix.data.api.IService;
import xyz.valvovio.mix.data.api.douyu.convertor.CateConvertor;
import xyz.valvovio.mix.data.api.douyu.convertor.CdnConvertor;
import xyz.valvovio.mix.data.api.douyu.convertor.CdnRateConvertor;
import xyz.valvovio.mix.data.api.douyu.convertor.ChannelConvertor;
import xyz.valvovio.mix.data.api.douyu.convertor.LiveUrlConvertor;
import xyz.valvovio.mix.data.api.douyu.convertor.RateConvertor;
import xyz.valvovio.mix.data.api.douyu.convertor.RoomConvertor;
import xyz.valvovio.mix.data.api.douyu.convertor.SlideConvertor;
import xyz.valvovio.mix.data.api.douyu.entity.CateListEntity;
import xyz.valvovio.mix.data.api.douyu.entity.ChannelListEntity;
import xyz.valvovio.mix.data.api.douyu.entity.FollowRoomListEntity;
import xyz.valvovio.mix.data.api.douyu.entity.LiveEntity;
import xyz.valvovio.mix.data.api.douyu.entity.MainChannelListEntity;
import xyz.valvovio.mix.data.api.douyu.entity.RoomInfoEntity;
import xyz.valvovio.mix.data.api.douyu.entity.RoomListEntity;
import xyz.valvovio.mix.data.api.douyu.entity.SearchResultEntity;
import xyz.valvovio.mix.data.api.douyu.entity.SlideListEntity;
import xyz.valvovio.mix.data.api.douyu.entity.TempLiveEntity;
import xyz.valvovio.mix.data.model.CateModel;
import xyz.valvovio.mix.data.model.CdnModel;
import xyz.valvovio.mix.data.model.CdnRateModel;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.data.model.RateModel;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.data.model.SlideModel;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.helper.RetrofitHelper;

/**
 * The Douyu source. Answers go through the convertors; a convertor's IOException becomes the
 * Observable's error. The API address is the "douyu.api" system property, read on construction.
 */
public class DouyuService implements IService {
    /**
     * Used when the property is unset; Retrofit needs a base address ending in a slash to resolve
     * the relative paths in DouyuApi.
     */
    private static final String DEFAULT_API = "http://capi.douyucdn.cn/";

    /**
     * The home channel's code; its rooms are the recommended ones.
     */
    private static final String INDEX_CHANNEL = "index";

    /**
     * Built once per instance; since ServiceCompact.get makes a new instance on every call, each
     * caller gets its own api and danmu client.
     */
    private DouyuApi api;
    /**
     * Null while no client runs.
     */
    private DouyuDanmuClient danmuClient;

    public DouyuService() {
        // A later change to the property does not affect an instance already built.
        api = RetrofitHelper.getBuilder(System.getProperty("douyu.api", DEFAULT_API)).create(DouyuApi.class);
    }

    /**
     * Empty when nobody is logged in; calls still go out with the empty token, and the answer's
     * error code decides the outcome.
     */
    private static String getToken() {
        return PreferenceHelper.getString(PreferenceHelper.USER_TOKEN, "");
    }

    @Override
    public Observable<List<SlideModel>> getSlideList() {
        // Each fetch below follows this pattern: map the Retrofit answer through a convertor and,
        // since Func1 cannot declare a checked exception, wrap IOException with
        // Exceptions.propagate so it reaches the subscriber's onError.
        return api.getSlideList().map(new Func1<SlideListEntity, List<SlideModel>>() {
            @Override
            public List<SlideModel> call(SlideListEntity slideListEntity) {
                try {
                    return SlideConvertor.convert(slideListEntity);
                } catch (IOException e) {
                    // propagate wraps the IOException in a RuntimeException, which RxJava's map
                    // catches and turns into an error ending the stream.
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    @Override
    public Observable<List<CateModel>> getCateList() {
        return api.getCateList().map(new Func1<CateListEntity, List<CateModel>>() {
            @Override
            public List<CateModel> call(CateListEntity cateListEntity) {
                try {
                    return CateConvertor.convert(cateListEntity);
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    @Override
    public Observable<List<ChannelModel>> getMainChannelList() {
        return api.getMainChannelList().map(new Func1<MainChannelListEntity, List<ChannelModel>>() {
            @Override
            public List<ChannelModel> call(MainChannelListEntity mainChannelListEntity) {
                try {
                    // The same convertor serves the main list and a category's list through its
                    // overloads.
                    return ChannelConvertor.convert(mainChannelListEntity);
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    @Override
    public Observable<List<ChannelModel>> getChannelList(CateModel cateModel) {
        // A null cateModel throws here, at call time, not inside the Observable.
        return api.getChannelList(cateModel.getCateCode()).map(new Func1<ChannelListEntity, List<ChannelModel>>() {
            @Override
            public List<ChannelModel> call(ChannelListEntity channelListEntity) {
                try {
                    return ChannelConvertor.convert(channelListEntity);
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    @Override
    public Observable<List<RoomModel>> getRoomList(ChannelModel channelModel, int limit, int offset) {
        Observable<RoomListEntity> observable;
        // The constant comes first, so a null channel code is simply no match. Example: code
        // "index" with limit 20 and offset 0 asks getRecommendRoomList(20, 0); any other code asks
        // getRoomList(code, 20, 0).
        if (INDEX_CHANNEL.equals(channelModel.getChannelCode())) {
            observable = api.getRecommendRoomList(limit, offset);
        } else {
            observable = api.getRoomList(channelModel.getChannelCode(), limit, offset);
        }
        // Both branches give a RoomListEntity, so one mapping serves them.
        return observable.map(new Func1<RoomListEntity, List<RoomModel>>() {
            @Override
            public List<RoomModel> call(RoomListEntity roomListEntity) {
                try {
                    // RoomConvertor has overloads for room lists, search results, followed rooms
                    // and a single room's info.
                    return RoomConvertor.convert(roomListEntity);
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    @Override
    public boolean isSearchEnable() {
        // Always true; searchRoom sends no token.
        return true;
    }

    @Override
    public Observable<List<RoomModel>> searchRoom(String keyword, int limit, int offset) {
        // Retrofit encodes the keyword as a query value, so spaces and other characters need no
        // escaping here.
        return api.searchRoom(keyword, limit, offset).map(new Func1<SearchResultEntity, List<RoomModel>>() {
            @Override
            public List<RoomModel> call(SearchResultEntity searchResultEntity) {
                try {
                    return RoomConvertor.convert(searchResultEntity);
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    @Override
    public Observable<List<CdnModel>> getCdn(RoomModel roomModel) {
        // getCdn, getRate, getCdnRate and updateRoomInfo each send their own room-info request;
        // asking for CDNs and rates separately costs two requests where getCdnRate needs one.
        return api.getRoomInfo(roomModel.getRoomID()).map(new Func1<RoomInfoEntity, List<CdnModel>>() {
            @Override
            public List<CdnModel> call(RoomInfoEntity roomInfoEntity) {
                try {
                    return CdnConvertor.convert(roomInfoEntity);
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    @Override
    public Observable<List<RateModel>> getRate(RoomModel roomModel) {
        return api.getRoomInfo(roomModel.getRoomID()).map(new Func1<RoomInfoEntity, List<RateModel>>() {
            @Override
            public List<RateModel> call(RoomInfoEntity roomInfoEntity) {
                try {
                    return RateConvertor.convert(roomInfoEntity);
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    @Override
    public Observable<CdnRateModel> getCdnRate(RoomModel roomModel) {
        // One answer gives both lists, so they cannot come from different moments.
        return api.getRoomInfo(roomModel.getRoomID()).map(new Func1<RoomInfoEntity, CdnRateModel>() {
            @Override
            public CdnRateModel call(RoomInfoEntity roomInfoEntity) {
                try {
                    return CdnRateConvertor.convert(roomInfoEntity);
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    @Override
    public Observable<RoomModel> updateRoomInfo(RoomModel roomModel) {
        // Emits a new RoomModel built from the answer; the roomModel passed in supplies only the
        // ID.
        return api.getRoomInfo(roomModel.getRoomID()).map(new Func1<RoomInfoEntity, RoomModel>() {
            @Override
            public RoomModel call(RoomInfoEntity roomInfoEntity) {
                try {
                    return RoomConvertor.convert(roomInfoEntity);
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    /**
     * With both a CDN and a rate, the RTMP address for them; with either missing, the HLS address.
     */
    @Override
    public Observable<String> getUrl(RoomModel roomModel, CdnModel cdnModel, final RateModel rateModel) {
        // Example: a CDN given with a null rate still takes this branch and yields the HLS
        // address.
        if (cdnModel == null || rateModel == null) {
            return api.getTempLive(roomModel.getRoomID()).map(new Func1<TempLiveEntity, String>() {
                @Override
                public String call(TempLiveEntity tempLiveEntity) {
                    try {
                        return LiveUrlConvertor.convert(tempLiveEntity);
                    } catch (IOException e) {
                        throw Exceptions.propagate(e);
                    }
                }
            });
        }
        // rateModel is final so the inner class can read it; the convertor gets it along with the
        // answer.
        return api.getLive(roomModel.getRoomID(), cdnModel.getCdnCode(), rateModel.getRateCode())
                .map(new Func1<LiveEntity, String>() {
                    @Override
                    public String call(LiveEntity liveEntity) {
                        try {
                            return LiveUrlConvertor.convert(liveEntity, rateModel);
                        } catch (IOException e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                });
    }

    @Override
    public boolean isDanmuEnable() {
        // Always true; the client also logs in anonymously when no user is stored.
        return true;
    }

    /**
     * Replaces any running client with one for this room.
     */
    @Override
    public void startDanmuClient(RoomModel roomModel) {
        // Stopping first ends the old client's bus subscription; otherwise both clients would send
        // each posted SendDanmuModel.
        stopDanmuClient();
        danmuClient = new DouyuDanmuClient(roomModel.getRoomID());
        danmuClient.start();
    }

    @Override
    public void stopDanmuClient() {
        if (danmuClient != null) {
            // Returns without waiting, since the client closes its socket on a background thread.
            danmuClient.stop();
            // Clearing the field makes a second stop do nothing.
            danmuClient = null;
        }
    }

    @Override
    public boolean isFollowEnable() {
        return true;
    }

    @Override
    public Observable<List<RoomModel>> getFollowedRoomList(int limit, int offset, boolean isStreaming) {
        // Example: isStreaming true, limit 20 and offset 40 ask with live 1, limit 20, offset 40.
        return api.getFollowedRoomList(getToken(), isStreaming ? 1 : 0, limit, offset)
                .map(new Func1<FollowRoomListEntity, List<RoomModel>>() {
                    @Override
                    public List<RoomModel> call(FollowRoomListEntity followRoomListEntity) {
                        try {
                            return RoomConvertor.convert(followRoomListEntity);
                        } catch (IOException e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                });
    }

    /**
     * True when the answer holds the room; a room not followed comes back as an empty list.
     */
    @Override
    public Observable<Boolean> checkFollow(RoomModel roomModel) {
        return api.checkFollow(roomModel.getRoomID(), getToken()).map(new Func1<FollowRoomListEntity, Boolean>() {
            @Override
            public Boolean call(FollowRoomListEntity followRoomListEntity) {
                // A non-zero error, such as a refused token, gives false rather than an Observable
                // error; a null or empty data list also gives false.
                return followRoomListEntity.getError() == 0 && followRoomListEntity.getData() != null
                        && followRoomListEntity.getData().size() > 0;
            }
        });
    }

    @Override
    public Observable<Boolean> setFollow(RoomModel roomModel, boolean isFollow) {
        Observable<FollowRoomListEntity> observable;
        if (isFollow) {
            // Both branches send the stored token, which may be empty.
            observable = api.follow(roomModel.getRoomID(), getToken());
        } else {
            observable = api.unfollow(roomModel.getRoomID(), getToken());
        }
        return observable.map(new Func1<FollowRoomListEntity, Boolean>() {
            @Override
            public Boolean call(FollowRoomListEntity followRoomListEntity) {
                // Only the error code counts; any data in the answer is ignored.
                return followRoomListEntity.getError() == 0;
            }
        });
    }

    @Override
    public boolean isLoginEnable() {
        // Always true; checkLogin reports whether the stored token still works.
        return true;
    }

    /**
     * Asks for the first followed room: only a valid token gets error 0.
     */
    @Override
    public Observable<Boolean> checkLogin() {
        // live 1, limit 1 and offset 0 ask for the least data that still needs the token.
        return api.getFollowedRoomList(getToken(), 1, 1, 0).map(new Func1<FollowRoomListEntity, Boolean>() {
            @Override
            public Boolean call(FollowRoomListEntity followRoomListEntity) {
                // false means the token was refused or none is stored; a failed request reaches
                // onError instead.
                return followRoomListEntity.getError() == 0;
            }
        });
    }
}
