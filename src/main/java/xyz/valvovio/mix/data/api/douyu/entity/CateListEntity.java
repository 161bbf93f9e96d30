/*
 * Holds a category list response: an error code and a list of entries, each pairing a short name
 * with a display name.
 */
package xyz.valvovio.mix.data.api.douyu.entity;

import java.util.List;

/**
 * The category list: api/v1/getColumnList.
 */
public class CateListEntity {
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
         * There are no setters or constructors, so these fields are set only by reflective
         * deserialization.
         */
        private String short_name;
        private String cate_name;

        public String getShort_name() {
            return short_name;
        }

        public String getCate_name() {
            return cate_name;
        }
    }
}
