/*
 * Holds one room's detail answer: an error code and a data block with the room's title, game,
 * cover, owner, show status and details, viewer count, and two lists naming the CDNs and rates the
 * room offers. Each CDN entry pairs a display name with a code, and each rate entry pairs a
 * display name with a numeric type. These have the same shape as the code and name pairs of
 * CdnModel and RateModel.
 */
package xyz.valvovio.mix.data.api.douyu.entity;

import java.util.List;

/**
 * One room with its CDNs and rates: api/v1/room/{room_id}.
 */
public class RoomInfoEntity {
    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String room_id;
        private String room_name;
        private String game_name;
        private String room_src;
        private String nickname;
        private String owner_avatar;
        private String show_status;
        private String show_details;
        /**
         * Viewer count as an int, so unlike the string fields it reads as 0, not null, when
         * absent.
         */
        private int online;
        /**
         * Either list stays null when the response lacks it, so check it before iterating.
         */
        private List<CdnsWithNameBean> cdnsWithName;
        private List<MultiratesBean> multirates;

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

        public String getShow_details() {
            return show_details;
        }

        public int getOnline() {
            return online;
        }

        public List<CdnsWithNameBean> getCdnsWithName() {
            return cdnsWithName;
        }

        public List<MultiratesBean> getMultirates() {
            return multirates;
        }

        public static class CdnsWithNameBean {
            private String name;
            private String cdn;

            public String getName() {
                return name;
            }

            public String getCdn() {
                return cdn;
            }
        }

        public static class MultiratesBean {
            private String name;
            /**
             * A number here, while RateModel's rateCode is a String, so it must be turned into
             * text when copied across.
             */
            private int type;

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }
        }
    }
}
