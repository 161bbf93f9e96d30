package xyz.valvovio.mix.data.api.douyu.entity;

import java.util.List;

/**
 * The user's followed rooms (api/v1/followed_rooms), a follow check (api/v1/follow_check/{room_id}: the room if followed, [] if not) and the answer to follow/unfollow.
 */
public class FollowRoomListEntity {
    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The same room fields as a room list entry.
     */
    public static class DataBean extends RoomListEntity.DataBean {
    }
}
