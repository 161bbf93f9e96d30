/*
 * Stand-in for the Douyu danmu (barrage) server, which can't be had here: a TCP server on
 * 127.0.0.1 speaking the same framing (two little-endian lengths, type 689 up / 690 down,
 * "key@=value/" body ending in 0) and the messages the app uses: loginreq → loginres (anonymous,
 * or a user of the data file by uid, biz, stk, ct, ltkid and devid), joingroup, mrkl, and
 * chatmessage, which a logged-in user's client gets relayed to the room as chatmsg.
 */
package stubs.douyu;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DouyuDanmuStub {
    public static final int MESSAGE_TO_SERVER = 689;
    public static final int MESSAGE_FROM_SERVER = 690;

    private final DouyuData data;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    public DouyuDanmuStub() throws IOException {
        this(DouyuData.DEFAULT_PATH);
    }

    public DouyuDanmuStub(String dataPath) throws IOException {
        data = DouyuData.load(dataPath);
    }

    /** Starts on a free port; returns the port. */
    public int start() throws IOException {
        return start(0);
    }

    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptThread = new Thread(this::acceptLoop, "douyu-danmu-stub");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return serverSocket.getLocalPort();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                Thread thread = new Thread(client, "douyu-danmu-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private class Client implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        private boolean loggedIn;
        /** The data file's user, or null when anonymous. */
        private DouyuData.User user;
        /** The room joined with joingroup. */
        private volatile String room;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    Map<String, String> message = readPacket(in);
                    if (message == null) {
                        break;
                    }
                    handle(message);
                }
            } catch (IOException e) {
                // client gone or server stopped
            } finally {
                clients.remove(this);
                close();
            }
        }

        private void handle(Map<String, String> message) throws IOException {
            String type = String.valueOf(message.get("type"));
            switch (type) {
                case "loginreq":
                    login(message);
                    break;
                case "joingroup":
                    if (loggedIn && data.room(message.get("rid")) != null) {
                        room = message.get("rid");
                    }
                    break;
                case "mrkl":
                    send(message("type", "mrkl"));
                    break;
                case "chatmessage":
                    chat(message.get("content"));
                    break;
                default:
                    break;
            }
        }

        private void login(Map<String, String> message) throws IOException {
            String roomId = message.get("roomid");
            if (data.room(roomId) == null) {
                send(message("type", "error", "code", String.valueOf(DouyuApiStub.ERROR_NO_ROOM)));
                return;
            }
            DouyuData.User found = null;
            String uid = message.get("uid");
            if (uid != null && !uid.isEmpty()) {
                for (DouyuData.User candidate : data.users) {
                    if (candidate.uid.equals(uid) && candidate.biz.equals(message.get("biz"))
                            && candidate.stk.equals(message.get("stk")) && candidate.ct.equals(message.get("ct"))
                            && candidate.ltkid.equals(message.get("ltkid"))
                            && candidate.devid.equals(message.get("devid"))) {
                        found = candidate;
                    }
                }
                if (found == null) {
                    send(message("type", "error", "code", String.valueOf(DouyuApiStub.ERROR_NOT_LOGGED_IN)));
                    return;
                }
            }
            loggedIn = true;
            user = found;
            send(message("type", "loginres", "roomid", roomId,
                    "uid", found == null ? "0" : found.uid, "nn", found == null ? "" : found.nickname));
        }

        /** A user's text goes to everyone in the room, the sender told res 0; anyone else gets res 1. */
        private void chat(String content) throws IOException {
            String chatRoom = room;
            if (user == null || chatRoom == null) {
                send(message("type", "chatres", "res", "1"));
                return;
            }
            send(message("type", "chatres", "res", "0"));
            // The relayed chatmsg carries only rid, uid, nn and txt, unlike Douyu's real server,
            // whose chatmsg also has fields such as level and cid.
            Map<String, String> chatmsg = message("type", "chatmsg", "rid", chatRoom, "uid", user.uid,
                    "nn", user.nickname, "txt", content == null ? "" : content);
            for (Client client : clients) {
                if (chatRoom.equals(client.room)) {
                    try {
                        client.send(chatmsg);
                    } catch (IOException e) {
                        client.close();
                    }
                }
            }
        }

        synchronized void send(Map<String, String> message) throws IOException {
            out.write(encode(message, MESSAGE_FROM_SERVER));
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One message, or null at the end of the stream; a broken frame ends the connection. */
    static Map<String, String> readPacket(DataInputStream in) throws IOException {
        byte[] header = new byte[4];
        int first = in.read();
        if (first < 0) {
            return null;
        }
        header[0] = (byte) first;
        in.readFully(header, 1, 3);
        int length = readInt(header, 0);
        if (length < 9 || length > 1 << 20) {
            throw new IOException("bad packet length " + length);
        }
        byte[] rest = new byte[length];
        in.readFully(rest);
        if (readInt(rest, 0) != length) {
            throw new IOException("packet lengths differ");
        }
        int type = (rest[4] & 0xff) | (rest[5] & 0xff) << 8;
        int end = length;
        while (end > 8 && rest[end - 1] == 0) {
            end--;
        }
        Map<String, String> message = decode(new String(rest, 8, end - 8, StandardCharsets.UTF_8));
        if (type != MESSAGE_TO_SERVER) {
            message.put("type", "ignored");
        }
        return message;
    }

    static byte[] encode(Map<String, String> message, int messageType) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : message.entrySet()) {
            sb.append(escape(entry.getKey())).append("@=").append(escape(entry.getValue())).append('/');
        }
        byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
        int length = 8 + body.length + 1;
        byte[] packet = new byte[4 + length];
        writeInt(packet, 0, length);
        writeInt(packet, 4, length);
        packet[8] = (byte) messageType;
        packet[9] = (byte) (messageType >> 8);
        System.arraycopy(body, 0, packet, 12, body.length);
        return packet;
    }

    static Map<String, String> decode(String body) {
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
        return text == null ? "" : text.replace("@", "@A").replace("/", "@S");
    }

    /** "@S" → "/" first, then "@A" → "@": an escaped "@" is always "@A", so this undoes escape. */
    private static String unescape(String text) {
        return text.replace("@S", "/").replace("@A", "@");
    }

    private static Map<String, String> message(String... keysAndValues) {
        Map<String, String> message = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return message;
    }

    private static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    private static void writeInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }
}
