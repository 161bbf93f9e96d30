package xyz.valvovio.mix.data.api.douyu;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import xyz.valvovio.mix.data.model.DanmuModel;
import xyz.valvovio.mix.data.model.SendDanmuModel;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.helper.RxBusHelper;
import xyz.valvovio.mix.helper.RxJavaHelper;
import xyz.valvovio.mix.service.SocketService;

/**
 * Danmu client for one room. Each packet is: length (4 bytes, little-endian, counting everything
 * after itself), the length again, message type (2 bytes, little-endian), encryption 0, reserved
 * 0, then the body "key@=value/..." in UTF-8 ending with a 0 byte. In keys and values "@" is sent
 * as "@A" and "/" as "@S".
 * <p>
 * Received chat goes on the bus as DanmuModel type 0, a login answer as 256, and the answer to a
 * sent SendDanmuModel as 512 (sent) or 513 (refused).
 */
public class DouyuDanmuClient implements SocketService.OnReceiveListener {
    public static final int MESSAGE_TO_SERVER = 689;
    public static final int MESSAGE_FROM_SERVER = 690;

    private static final int HEADER_LENGTH = 12;
    private static final int MAX_PACKET_LENGTH = 1 << 20;
    private static final int KEEP_ALIVE_SECONDS = 40;

    private String roomID;
    private SocketService socketService;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private volatile boolean stopped = false;

    /**
     * Received bytes that do not make a whole packet yet.
     */
    private byte[] pending = new byte[0];

    public DouyuDanmuClient(String roomID) {
        this.roomID = roomID;
    }

    /**
     * Connects on a background thread, logs in, keeps the connection alive and sends what is
     * posted as SendDanmuModel.
     */
    public void start() {
        socketService = new SocketService(System.getProperty("douyu.danmu.host", "openbarrage.douyutv.com"),
                Integer.getInteger("douyu.danmu.port", 8601));
        socketService.setOnReceiveListener(this);

        compositeSubscription.add(Observable.just(roomID)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String roomID) {
                        socketService.connect();
                        // stop() may have closed the socket before connect opened it.
                        if (stopped) {
                            socketService.close();
                            return;
                        }
                        send(loginMessage(roomID));
                    }
                }, RxJavaHelper.defaultOnErrorAction));

        compositeSubscription.add(Observable.interval(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Map<String, String> message = new LinkedHashMap<>();
                        message.put("type", "mrkl");
                        send(message);
                    }
                }, RxJavaHelper.defaultOnErrorAction));

        // Sent off the main thread, where the socket may not be written.
        compositeSubscription.add(RxBusHelper.getDefault().toObservable(SendDanmuModel.class)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<SendDanmuModel>() {
                    @Override
                    public void call(SendDanmuModel sendDanmuModel) {
                        sendDanmu(sendDanmuModel.getContent());
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    /**
     * Ends the subscriptions at once; the socket is closed on a background thread because close
     * waits for a connect in progress.
     */
    public void stop() {
        stopped = true;
        compositeSubscription.unsubscribe();
        if (socketService != null) {
            Observable.just(socketService)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<SocketService>() {
                        @Override
                        public void call(SocketService socketService) {
                            socketService.close();
                        }
                    }, RxJavaHelper.defaultOnErrorAction);
        }
    }

    /**
     * Anonymous unless a user is stored; then the stored credentials go along.
     */
    private Map<String, String> loginMessage(String roomID) {
        Map<String, String> message = new LinkedHashMap<>();
        message.put("type", "loginreq");
        message.put("roomid", roomID);
        if (isLoggedIn()) {
            message.put("uid", PreferenceHelper.getString(PreferenceHelper.USER_UID, ""));
            message.put("biz", PreferenceHelper.getString(PreferenceHelper.USER_BIZ, ""));
            message.put("stk", PreferenceHelper.getString(PreferenceHelper.USER_STK, ""));
            message.put("ct", PreferenceHelper.getString(PreferenceHelper.USER_CT, ""));
            message.put("ltkid", PreferenceHelper.getString(PreferenceHelper.USER_LTKID, ""));
            message.put("devid", PreferenceHelper.getString(PreferenceHelper.USER_DEVID, ""));
        }
        return message;
    }

    private boolean isLoggedIn() {
        String token = PreferenceHelper.getString(PreferenceHelper.USER_TOKEN, "");
        return token != null && token.length() > 0;
    }

    private void sendDanmu(String content) {
        if (!isLoggedIn()) {
            postDanmu(513, null, null, null);
            return;
        }
        Map<String, String> message = new LinkedHashMap<>();
        message.put("type", "chatmessage");
        message.put("receiver", "0");
        message.put("content", content);
        message.put("scope", "");
        message.put("col", "0");
        send(message);
    }

    private void send(Map<String, String> message) {
        byte[] packet = encode(message, MESSAGE_TO_SERVER);
        socketService.send(packet, packet.length);
    }

    /**
     * Called with each chunk read from the socket; a chunk may hold several packets or part of
     * one, so what is left over waits for the next chunk.
     */
    @Override
    public synchronized void OnReceive(byte[] buffer, int len) {
        // Bytes still arriving while the socket closes after stop() are dropped.
        if (stopped) {
            return;
        }
        byte[] bytes = new byte[pending.length + len];
        System.arraycopy(pending, 0, bytes, 0, pending.length);
        System.arraycopy(buffer, 0, bytes, pending.length, len);

        int start = 0;
        while (bytes.length - start >= 4) {
            int length = readInt(bytes, start);
            if (length < HEADER_LENGTH - 4 || length > MAX_PACKET_LENGTH) {
                // Not a packet boundary: nothing after this can be trusted.
                start = bytes.length;
                break;
            }
            if (bytes.length - start - 4 < length) {
                break;
            }
            int bodyStart = start + HEADER_LENGTH;
            int bodyEnd = start + 4 + length;
            while (bodyEnd > bodyStart && bytes[bodyEnd - 1] == 0) {
                bodyEnd--;
            }
            onMessage(decode(new String(bytes, bodyStart, bodyEnd - bodyStart, StandardCharsets.UTF_8)));
            start += 4 + length;
        }
        pending = new byte[bytes.length - start];
        System.arraycopy(bytes, start, pending, 0, pending.length);
    }

    private void onMessage(Map<String, String> message) {
        String type = message.get("type");
        if ("chatmsg".equals(type)) {
            postDanmu(0, valueOf(message, "uid"), valueOf(message, "nn"), valueOf(message, "txt"));
        } else if ("loginres".equals(type)) {
            postDanmu(256, null, null, null);
            Map<String, String> joinGroup = new LinkedHashMap<>();
            joinGroup.put("type", "joingroup");
            joinGroup.put("rid", roomID);
            joinGroup.put("gid", "-9999");
            if (socketService != null) {
                send(joinGroup);
            }
        } else if ("chatres".equals(type)) {
            postDanmu("0".equals(message.get("res")) ? 512 : 513, null, null, null);
        }
    }

    private static String valueOf(Map<String, String> message, String key) {
        String value = message.get(key);
        return value == null ? "" : value;
    }

    private void postDanmu(int type, String uid, String nickName, String txt) {
        DanmuModel danmuModel = new DanmuModel();
        danmuModel.setType(type);
        danmuModel.setUid(uid);
        danmuModel.setNickName(nickName);
        danmuModel.setTxt(txt);
        RxBusHelper.getDefault().post(danmuModel);
    }

    /**
     * Builds one whole packet from the message's keys and values, in their order.
     */
    public static byte[] encode(Map<String, String> message, int messageType) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : message.entrySet()) {
            sb.append(escape(entry.getKey())).append("@=").append(escape(entry.getValue())).append("/");
        }
        byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
        int length = HEADER_LENGTH - 4 + body.length + 1;
        byte[] packet = new byte[4 + length];
        writeInt(packet, 0, length);
        writeInt(packet, 4, length);
        packet[8] = (byte) (messageType & 0xff);
        packet[9] = (byte) ((messageType >> 8) & 0xff);
        System.arraycopy(body, 0, packet, HEADER_LENGTH, body.length);
        return packet;
    }

    private static Map<String, String> decode(String body) {
        Map<String, String> message = new LinkedHashMap<>();
        for (String item : body.split("/")) {
            int index = item.indexOf("@=");
            if (index >= 0) {
                message.put(unescape(item.substring(0, index)), unescape(item.substring(index + 2)));
            }
        }
        return message;
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("@", "@A").replace("/", "@S");
    }

    /**
     * Every "@" in an escaped text starts "@A" or "@S", so "@S" can only stand for "/".
     */
    private static String unescape(String text) {
        return text.replace("@S", "/").replace("@A", "@");
    }

    private static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    private static void writeInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value & 0xff);
        bytes[offset + 1] = (byte) ((value >> 8) & 0xff);
        bytes[offset + 2] = (byte) ((value >> 16) & 0xff);
        bytes[offset + 3] = (byte) ((value >> 24) & 0xff);
    }
}
