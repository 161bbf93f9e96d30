package xyz.valvovio.mix.data.api.douyu.entity;

/**
 * A room's HLS address, used when no CDN or rate is chosen: api/v1/stream/{room_id}/hls.
 */
public class TempLiveEntity {
    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String hls_url;

        public String getHls_url() {
            return hls_url;
        }
    }
}
