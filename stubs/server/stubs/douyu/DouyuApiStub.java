/*
 * Stand-in for the Douyu web API, which can't be had here: an HTTP server on 127.0.0.1 answering
 * the paths the app's DouyuApi calls, in the same JSON ({"error": 0, "data": ...}; a non-zero
 * error carries a message as data), computed from the data file. Follows change in memory.
 */
package stubs.douyu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DouyuApiStub {
    /** Error codes answered in "error". */
    public static final int ERROR_PARAMETER = 1;
    public static final int ERROR_NOT_FOUND = 2;
    public static final int ERROR_NO_ROOM = 101;
    public static final int ERROR_NOT_LIVE = 102;
    public static final int ERROR_NOT_LOGGED_IN = 110;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Live rooms first, then by popularity, then by id. */
    private static final Comparator<DouyuData.Room> ORDER = Comparator
            .comparing((DouyuData.Room room) -> !room.live)
            .thenComparing(room -> -room.online)
            .thenComparing(room -> room.room_id);

    private final DouyuData data;
    /** uid → followed room ids; guarded by itself. */
    private final Map<String, Set<String>> follows = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public DouyuApiStub() throws IOException {
        this(DouyuData.DEFAULT_PATH);
    }

    public DouyuApiStub(String dataPath) throws IOException {
        data = DouyuData.load(dataPath);
        for (DouyuData.User user : data.users) {
            follows.put(user.uid, new LinkedHashSet<>(user.follows));
        }
    }

    /** Starts on a free port; returns the base URL, e.g. "http://127.0.0.1:PORT/". */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = splitPath(exchange.getRequestURI().getRawPath());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Object answer = null;
            if (path.length >= 3 && path[0].equals("api") && path[1].equals("v1")) {
                answer = answer(path, query);
            }
            if (answer == null) {
                send(exchange, 404, error(ERROR_NOT_FOUND, "not found: " + exchange.getRequestURI()));
            } else {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error(ERROR_PARAMETER, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** The answer for /api/v1/..., or null for a path it doesn't serve. */
    private Object answer(String[] path, Map<String, String> query) {
        String name = path[2];
        String arg = path.length > 3 ? path[3] : null;
        if (path.length == 4 && name.equals("slide")) {
            return slides(arg);
        }
        if (path.length == 3 && name.equals("getColumnList")) {
            List<Object> list = new ArrayList<>();
            for (DouyuData.Cate cate : data.cates) {
                list.add(map("short_name", cate.short_name, "cate_name", cate.cate_name));
            }
            return ok(list);
        }
        if (path.length == 3 && name.equals("getColumnDetail")) {
            return query.containsKey("shortName") ? channels(query.get("shortName")) : mainChannels();
        }
        if (path.length == 3 && name.equals("live")) {
            List<DouyuData.Room> rooms = new ArrayList<>();
            for (DouyuData.Room room : data.rooms) {
                if (room.live) {
                    rooms.add(room);
                }
            }
            return page(rooms, query);
        }
        if (path.length == 4 && name.equals("live")) {
            if (data.channel(arg) == null) {
                return error(ERROR_NOT_FOUND, "频道不存在");
            }
            List<DouyuData.Room> rooms = new ArrayList<>();
            for (DouyuData.Room room : data.rooms) {
                if (room.channel.equals(arg)) {
                    rooms.add(room);
                }
            }
            return page(rooms, query);
        }
        if (path.length == 3 && name.equals("search")) {
            return search(query);
        }
        if (path.length == 4 && name.equals("room")) {
            return roomInfo(arg);
        }
        if (path.length == 4 && name.equals("stream")) {
            return stream(arg, query.get("cdn"), query.get("rate"));
        }
        if (path.length == 5 && name.equals("stream") && path[4].equals("hls")) {
            return hls(arg);
        }
        if (path.length == 3 && name.equals("followed_rooms")) {
            return followedRooms(query);
        }
        if (path.length == 4 && (name.equals("follow_check") || name.equals("follow") || name.equals("unfollow"))) {
            return follow(name, arg, query.get("token"));
        }
        return null;
    }

    private Object slides(String count) {
        int n;
        try {
            n = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return error(ERROR_PARAMETER, "参数错误");
        }
        List<Object> list = new ArrayList<>();
        for (String roomId : data.slides) {
            if (list.size() >= n) {
                break;
            }
            DouyuData.Room room = data.room(roomId);
            Map<String, Object> roomEntry = roomEntry(room, "owner_avatar");
            list.add(map("tv_pic_url", baseUrl + "img/slide/" + room.room_id + ".jpg", "room", roomEntry));
        }
        return ok(list);
    }

    private Object mainChannels() {
        List<Object> list = new ArrayList<>();
        for (String shortName : data.main_channels) {
            DouyuData.Channel channel = data.channel(shortName);
            list.add(map("cate_id", channel.tag_id, "short_name", channel.short_name, "game_name", channel.tag_name));
        }
        return ok(list);
    }

    private Object channels(String cateShortName) {
        DouyuData.Cate cate = data.cate(cateShortName);
        if (cate == null) {
            return error(ERROR_NOT_FOUND, "分类不存在");
        }
        List<Object> list = new ArrayList<>();
        for (DouyuData.Channel channel : cate.channels) {
            list.add(map("tag_id", channel.tag_id, "short_name", channel.short_name, "tag_name", channel.tag_name));
        }
        return ok(list);
    }

    /** Rooms whose name or owner's nickname holds the keyword, ignoring case. */
    private Object search(Map<String, String> query) {
        String keyword = query.get("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return error(ERROR_PARAMETER, "参数错误");
        }
        String k = keyword.trim().toLowerCase();
        List<DouyuData.Room> rooms = new ArrayList<>();
        for (DouyuData.Room room : data.rooms) {
            if (room.room_name.toLowerCase().contains(k) || room.nickname.toLowerCase().contains(k)) {
                rooms.add(room);
            }
        }
        return page(rooms, query);
    }

    private Object roomInfo(String roomId) {
        DouyuData.Room room = data.room(roomId);
        if (room == null) {
            return error(ERROR_NO_ROOM, "房间不存在");
        }
        Map<String, Object> info = roomEntry(room, "owner_avatar");
        info.put("show_details", room.details);
        List<Object> cdns = new ArrayList<>();
        for (DouyuData.Cdn cdn : data.cdns) {
            cdns.add(map("name", cdn.name, "cdn", cdn.cdn));
        }
        List<Object> rates = new ArrayList<>();
        for (DouyuData.Rate rate : data.rates) {
            rates.add(map("name", rate.name, "type", rate.type));
        }
        info.put("cdnsWithName", cdns);
        info.put("multirates", rates);
        return ok(info);
    }

    /** RTMP addresses for a live room on one of the data's CDNs and at one of its rates. */
    private Object stream(String roomId, String cdnCode, String rateCode) {
        DouyuData.Room room = data.room(roomId);
        if (room == null) {
            return error(ERROR_NO_ROOM, "房间不存在");
        }
        if (!room.live) {
            return error(ERROR_NOT_LIVE, "房间未开播");
        }
        boolean cdnKnown = false;
        for (DouyuData.Cdn cdn : data.cdns) {
            cdnKnown |= cdn.cdn.equals(cdnCode);
        }
        boolean rateKnown = false;
        for (DouyuData.Rate rate : data.rates) {
            rateKnown |= String.valueOf(rate.type).equals(rateCode);
        }
        if (!cdnKnown || !rateKnown) {
            return error(ERROR_PARAMETER, "参数错误");
        }
        return ok(map("rtmp_url", "rtmp://127.0.0.1/live/" + cdnCode,
                "rtmp_live", room.room_id + "_0",
                "rtmp_multi_bitrate", map("middle", room.room_id + "_1", "middle2", room.room_id + "_2")));
    }

    private Object hls(String roomId) {
        DouyuData.Room room = data.room(roomId);
        if (room == null) {
            return error(ERROR_NO_ROOM, "房间不存在");
        }
        if (!room.live) {
            return error(ERROR_NOT_LIVE, "房间未开播");
        }
        return ok(map("hls_url", baseUrl + "hls/" + room.room_id + ".m3u8"));
    }

    /** The token's user's followed rooms, live (live=1) or not (live=0), paged. */
    private Object followedRooms(Map<String, String> query) {
        DouyuData.User user = data.userByToken(query.get("token"));
        if (user == null) {
            return error(ERROR_NOT_LOGGED_IN, "登录已失效");
        }
        String live = query.get("live");
        if (!"0".equals(live) && !"1".equals(live)) {
            return error(ERROR_PARAMETER, "参数错误");
        }
        List<DouyuData.Room> rooms = new ArrayList<>();
        synchronized (follows) {
            for (String roomId : follows.get(user.uid)) {
                DouyuData.Room room = data.room(roomId);
                if (room.live == live.equals("1")) {
                    rooms.add(room);
                }
            }
        }
        return page(rooms, query);
    }

    /** follow_check: [room] if followed, [] if not; follow/unfollow: [room] after the change. */
    private Object follow(String action, String roomId, String token) {
        DouyuData.User user = data.userByToken(token);
        if (user == null) {
            return error(ERROR_NOT_LOGGED_IN, "登录已失效");
        }
        DouyuData.Room room = data.room(roomId);
        if (room == null) {
            return error(ERROR_NO_ROOM, "房间不存在");
        }
        List<Object> list = new ArrayList<>();
        synchronized (follows) {
            Set<String> followed = follows.get(user.uid);
            if (action.equals("follow")) {
                followed.add(roomId);
            } else if (action.equals("unfollow")) {
                followed.remove(roomId);
            }
            if (!action.equals("follow_check") || followed.contains(roomId)) {
                list.add(roomEntry(room, "avatar"));
            }
        }
        return ok(list);
    }

    private Object page(List<DouyuData.Room> rooms, Map<String, String> query) {
        int limit;
        int offset;
        try {
            limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        } catch (NumberFormatException e) {
            return error(ERROR_PARAMETER, "参数错误");
        }
        if (limit <= 0 || offset < 0) {
            return error(ERROR_PARAMETER, "参数错误");
        }
        rooms.sort(ORDER);
        List<Object> list = new ArrayList<>();
        for (int i = offset; i < rooms.size() && i < offset + limit; i++) {
            list.add(roomEntry(rooms.get(i), "avatar"));
        }
        return ok(list);
    }

    /** A room as lists show it; avatarKey is "avatar" in lists, "owner_avatar" in room info and slides. */
    private Map<String, Object> roomEntry(DouyuData.Room room, String avatarKey) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("room_id", room.room_id);
        entry.put("room_name", room.room_name);
        entry.put("game_name", data.channel(room.channel).tag_name);
        entry.put("room_src", baseUrl + room.room_src);
        entry.put("nickname", room.nickname);
        entry.put(avatarKey, baseUrl + room.avatar);
        entry.put("show_status", room.live ? "1" : "2");
        entry.put("online", room.online);
        return entry;
    }

    private static Map<String, Object> ok(Object payload) {
        return map("error", 0, "data", payload);
    }

    private static Map<String, Object> error(int code, String message) {
        return map("error", code, "data", message);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Path segments, each percent-decoded ("+" stays "+"). */
    private static String[] splitPath(String rawPath) throws UnsupportedEncodingException {
        List<String> segments = new ArrayList<>();
        for (String segment : rawPath.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8"));
            }
        }
        return segments.toArray(new String[0]);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int index = pair.indexOf('=');
                String key = index < 0 ? pair : pair.substring(0, index);
                String value = index < 0 ? "" : pair.substring(index + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }
}
