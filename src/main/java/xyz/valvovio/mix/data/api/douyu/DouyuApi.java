/*
 * Declares the Douyu HTTP endpoints for Retrofit: paths are relative to the base address
 * DouyuService passes in, @Path fills a segment, @Query adds a parameter, and each call answers
 * with an RxJava Observable of the raw entity, which DouyuService then converts.
 */
package xyz.valvovio.mix.data.api.douyu;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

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

/**
 * The Douyu web API. Every answer is a JSON object with a numeric "error" (0 is success) and
 * "data". The calls that take a token act for the logged-in user.
 */
public interface DouyuApi {
    /**
     * Takes no parameters; the whole path is fixed.
     */
    @GET("api/v1/slide/6")
    Observable<SlideListEntity> getSlideList();

    @GET("api/v1/getColumnList")
    Observable<CateListEntity> getCateList();

    @GET("api/v1/getColumnDetail")
    Observable<MainChannelListEntity> getMainChannelList();

    /**
     * Same path as getMainChannelList, with the category code added as shortName.
     */
    @GET("api/v1/getColumnDetail")
    Observable<ChannelListEntity> getChannelList(@Query("shortName") String cateCode);

    /**
     * The recommended rooms, shown on the home channel.
     */
    @GET("api/v1/live")
    Observable<RoomListEntity> getRecommendRoomList(@Query("limit") int limit, @Query("offset") int offset);

    /**
     * The channel code becomes a path segment, so DouyuService sends the home channel to
     * getRecommendRoomList instead.
     */
    @GET("api/v1/live/{short_name}")
    Observable<RoomListEntity> getRoomList(@Path("short_name") String channelCode,
                                           @Query("limit") int limit, @Query("offset") int offset);

    @GET("api/v1/search")
    Observable<SearchResultEntity> searchRoom(@Query("keyword") String keyword,
                                              @Query("limit") int limit, @Query("offset") int offset);

    /**
     * DouyuService reads CDNs, rates and refreshed room data from this one answer.
     */
    @GET("api/v1/room/{room_id}")
    Observable<RoomInfoEntity> getRoomInfo(@Path("room_id") String roomID);

    /**
     * cdnCode and rateCode come from a CdnModel and a RateModel.
     */
    @GET("api/v1/stream/{room_id}")
    Observable<LiveEntity> getLive(@Path("room_id") String roomID, @Query("cdn") String cdnCode,
                                   @Query("rate") String rateCode);

    /**
     * Takes no CDN or rate; DouyuService uses it when either is missing.
     */
    @GET("api/v1/stream/{room_id}/hls")
    Observable<TempLiveEntity> getTempLive(@Path("room_id") String roomID);

    /**
     * live is 1 for the followed rooms now streaming, 0 for the others.
     */
    @GET("api/v1/followed_rooms")
    Observable<FollowRoomListEntity> getFollowedRoomList(@Query("token") String token, @Query("live") int live,
                                                         @Query("limit") int limit, @Query("offset") int offset);

    /**
     * The three follow calls share one entity; DouyuService reads its error code, and for this
     * call also whether data is empty.
     */
    @GET("api/v1/follow_check/{room_id}")
    Observable<FollowRoomListEntity> checkFollow(@Path("room_id") String roomID, @Query("token") String token);

    @GET("api/v1/follow/{room_id}")
    Observable<FollowRoomListEntity> follow(@Path("room_id") String roomID, @Query("token") String token);

    /**
     * Unfollowing is a GET, like following.
     */
    @GET("api/v1/unfollow/{room_id}")
    Observable<FollowRoomListEntity> unfollow(@Path("room_id") String roomID, @Query("token") String token);
}
