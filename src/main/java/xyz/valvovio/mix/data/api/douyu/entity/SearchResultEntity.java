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

    /**
     * The same room fields as a room list entry.
     */
    public static class DataBean extends RoomListEntity.DataBean {
    }
}
