/*
 * Stand-in data for the Douyu web API and danmu server, which can't be had here: the rooms,
 * channels, users and follows that DouyuApiStub and DouyuDanmuStub answer from, read from a JSON
 * file (by default stubs/server/douyu-data.json, relative to the project folder).
 */
package stubs.douyu;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class DouyuData {
    public static final String DEFAULT_PATH = "stubs/server/douyu-data.json";

    public List<Cdn> cdns;
    public List<Rate> rates;
    public List<Cate> cates;
    /** Short names of the channels shown as main tabs. */
    public List<String> main_channels;
    public List<Room> rooms;
    /** Room ids of the home page slides. */
    public List<String> slides;
    public List<User> users;

    public static class Cdn {
        public String cdn;
        public String name;
    }

    public static class Rate {
        public int type;
        public String name;
    }

    public static class Cate {
        public String short_name;
        public String cate_name;
        public List<Channel> channels;
    }

    public static class Channel {
        public String tag_id;
        public String short_name;
        public String tag_name;
    }

    public static class Room {
        public String room_id;
        public String room_name;
        /** The channel's short name. */
        public String channel;
        public String nickname;
        /** Picture paths, relative to the API stand-in's address. */
        public String avatar;
        public String room_src;
        public boolean live;
        public int online;
        public String details;
    }

    public static class User {
        public String uid;
        public String nickname;
        public String biz;
        public String stk;
        public String ct;
        public String ltkid;
        public String devid;
        /** Room ids followed at start. */
        public List<String> follows;

        /** What the app stores after logging in: uid_biz_stk_ct_ltkid. */
        public String token() {
            return uid + "_" + biz + "_" + stk + "_" + ct + "_" + ltkid;
        }
    }

    public static DouyuData load(String path) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, DouyuData.class);
        }
    }

    public Room room(String roomId) {
        for (Room room : rooms) {
            if (room.room_id.equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    public Channel channel(String shortName) {
        for (Cate cate : cates) {
            for (Channel channel : cate.channels) {
                if (channel.short_name.equals(shortName)) {
                    return channel;
                }
            }
        }
        return null;
    }

    public Cate cate(String shortName) {
        for (Cate cate : cates) {
            if (cate.short_name.equals(shortName)) {
                return cate;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        for (User user : users) {
            if (user.token().equals(token)) {
                return user;
            }
        }
        return null;
    }
}
