/*
 * Holds the main screen's channel list: an error code and entries with a category id, a short name
 * and a game name, all strings.
 */
package xyz.valvovio.mix.data.api.douyu.entity;

import java.util.List;

/**
 * The channels shown as tabs on the main screen: api/v1/getColumnDetail.
 */
public class MainChannelListEntity {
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
         * There are no setters, so each field here is set only by reflective deserialization and
         * stays null when that value is absent.
         */
        private String cate_id;
        private String short_name;
        private String game_name;

        public String getCate_id() {
            return cate_id;
        }

        public String getShort_name() {
            return short_name;
        }

        public String getGame_name() {
            return game_name;
        }
    }
}
