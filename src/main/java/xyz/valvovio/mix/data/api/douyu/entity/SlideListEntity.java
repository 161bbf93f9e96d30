/*
 * Holds the home slides answer: an error code and a list whose entries each carry a picture
 * address and a nested room. The nested room has the same fields as a room detail, minus show
 * details, CDNs and rates.
 */
package xyz.valvovio.mix.data.api.douyu.entity;

import java.util.List;

/**
 * The home page slides, each with its picture and room: api/v1/slide/6.
 */
public class SlideListEntity {
    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The slide's own picture, separate from the room cover held in room_src.
         */
        private String tv_pic_url;
        /**
         * A separate class from RoomListEntity.DataBean. The two differ in the avatar key:
         * owner_avatar here, avatar there.
         */
        private RoomBean room;

        public String getTv_pic_url() {
            return tv_pic_url;
        }

        public RoomBean getRoom() {
            return room;
        }

        public static class RoomBean {
            private String room_id;
            private String room_name;
            private String game_name;
            private String room_src;
            private String nickname;
            private String owner_avatar;
            private String show_status;
            private int online;

            public String getRoom_id() {
                return room_id;
            }

            public String getRoom_name() {
                return room_name;
            }

            public String getGame_name() {
                return game_name;
            }

            public String getRoom_src() {
                return room_src;
            }

            public String getNickname() {
                return nickname;
            }

            public String getOwner_avatar() {
                return owner_avatar;
            }

            public String getShow_status() {
                return show_status;
            }

            public int getOnline() {
                return online;
            }
        }
    }
}
