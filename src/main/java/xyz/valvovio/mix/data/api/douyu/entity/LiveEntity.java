/*
 * Holds a room's stream answer for one CDN and rate: an error code plus a data block with an RTMP
 * address, a live path and a nested pair of bitrate entries, all plain strings.
 */
package xyz.valvovio.mix.data.api.douyu.entity;

/**
 * A room's RTMP addresses for one CDN and rate: api/v1/stream/{room_id}?cdn=&rate=.
 */
public class LiveEntity {
    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String rtmp_url;
        private String rtmp_live;
        private RtmpMultiBitrateBean rtmp_multi_bitrate;

        public String getRtmp_url() {
            return rtmp_url;
        }

        public String getRtmp_live() {
            return rtmp_live;
        }

        public RtmpMultiBitrateBean getRtmp_multi_bitrate() {
            return rtmp_multi_bitrate;
        }

        /**
         * Only these two bitrate fields are declared, so no other bitrate can be read through this
         * class.
         */
        public static class RtmpMultiBitrateBean {
            private String middle;
            private String middle2;

            public String getMiddle() {
                return middle;
            }

            public String getMiddle2() {
                return middle2;
            }
        }
    }
}
