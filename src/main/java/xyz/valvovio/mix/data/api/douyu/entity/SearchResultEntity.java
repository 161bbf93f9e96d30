package xyz.valvovio.mix.data.api.douyu.entity;

import java.util.List;

/**
 * A page of rooms matching a keyword: api/v1/search.
 */
public class SearchResultEntity {
    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String room_id;
        private String room_name;
        private String game_name;
        private String room_src;
        private String nickname;
        private String avatar;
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

        public String getAvatar() {
            return avatar;
        }

        public String getShow_status() {
            return show_status;
        }

        public int getOnline() {
            return online;
        }
    }
}
