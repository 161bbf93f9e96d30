/*
 * Holds the channel list of one category: an error code and entries that carry a tag id, a short
 * name and a display name.
 */
package xyz.valvovio.mix.data.api.douyu.entity;

import java.util.List;

/**
 * The channels of one category: api/v1/getColumnDetail?shortName=.
 */
public class ChannelListEntity {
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
         * The id is a String, not a number, just as ChannelModel keeps its channelID as a String.
         */
        private String tag_id;
        private String short_name;
        private String tag_name;

        public String getTag_id() {
            return tag_id;
        }

        public String getShort_name() {
            return short_name;
        }

        public String getTag_name() {
            return tag_name;
        }
    }
}
