/*
 * Tests DouyuDanmuClient through its static encoder, its receive callback and a live run,
 * collecting every DanmuModel posted on the RxBus into posted. The encoder must frame and escape
 * messages. OnReceive must rebuild packets split at any point across reads and post one model per
 * meaningful message. A SocketService must read again after close and reconnect, and a send made
 * after the socket is closed must be answered with type 513 while nothing is sent.
 */
package xyz.valvovio.mix;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import xyz.valvovio.mix.data.api.douyu.DouyuDanmuClient;
import xyz.valvovio.mix.data.model.DanmuModel;
import xyz.valvovio.mix.data.model.SendDanmuModel;
import xyz.valvovio.mix.helper.RxBusHelper;
import xyz.valvovio.mix.service.SocketService;

import static org.junit.Assert.*;

/** The danmu client's framing and what it posts on the bus. */
public class DanmuClientRulesTest extends JobTestBase {
    private final List<DanmuModel> posted = new CopyOnWriteArrayList<>();
    /**
     * Subscribed as the test object is built, so posts from the whole test are caught;
     * stopCollecting drops the subscription so later tests do not collect into this list.
     */
    private final Subscription collecting = RxBusHelper.getDefault().toObservable(DanmuModel.class).subscribe(posted::add);

    @After
    public void stopCollecting() {
        collecting.unsubscribe();
    }

    private static byte[] packet(String... keysAndValues) {
        Map<String, String> message = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Encoded in the from-server direction, as the client's receive path reads it.
        return DouyuDanmuClient.encode(message, DouyuDanmuClient.MESSAGE_FROM_SERVER);
    }

    private List<String> posts() {
        List<String> all = new ArrayList<>();
        for (DanmuModel m : posted) {
            // Chat lines (type 0) keep their uid, nickname and text; any other line reduces to its
            // type, such as "256".
            all.add(m.getType() + (m.getType() == 0 ? "|" + m.getUid() + "|" + m.getNickName() + "|" + m.getTxt() : ""));
        }
        return all;
    }

    @Test
    public void encodeFramesAndEscapesInLittleEndian() {
        byte[] packet = DouyuDanmuClient.encode(Collections.singletonMap("type", "a@b/c"), DouyuDanmuClient.MESSAGE_TO_SERVER);
        // The @ becomes @A, the / becomes @S, and each key@=value pair ends with /.
        String body = "type@=a@Ab@Sc/";
        // 12 header bytes, the body and one closing zero byte: 12 + 14 + 1 = 27.
        assertEquals(12 + body.length() + 1, packet.length);
        // The length field does not count itself: 27 - 4 = 23, written twice low byte first, then
        // the type bytes for a message to the server and two zero bytes.
        int length = packet.length - 4;
        assertArrayEquals(new byte[]{(byte) length, 0, 0, 0, (byte) length, 0, 0, 0, (byte) 0xb1, 0x02, 0, 0},
                Arrays.copyOf(packet, 12));
        assertEquals(body, new String(packet, 12, body.length(), StandardCharsets.UTF_8));
        assertEquals(0, packet[packet.length - 1]);
    }

    @Test
    public void readsPacketsWhateverTheReadsCutAndPostsTheirMeaning() {
        // The chat fields hold @, / and sequences that look like escapes, and all of these must
        // come back unchanged.
        byte[][] packets = {
                packet("type", "chatmsg", "rid", "100101", "uid", "7", "nn", "a@b/c", "txt", "1/2 @S x@@A"),
                packet("type", "loginres", "roomid", "100101"),
                packet("type", "mrkl"),
                packet("type", "chatres", "res", "0"),
                packet("type", "chatres", "res", "110")};
        byte[] all = new byte[0];
        for (byte[] p : packets) {
            all = Arrays.copyOf(all, all.length + p.length);
            System.arraycopy(p, 0, all, all.length - p.length, p.length);
        }
        // p3 is the offset where the fourth packet, the first chatres, begins.
        int p3 = packets[0].length + packets[1].length + packets[2].length;
        // two whole packets and the mrkl's first two bytes; the rest of it and part of chatres; the remainder
        int[] cuts = {0, packets[0].length + packets[1].length + 2, p3 + 20, all.length};
        DouyuDanmuClient client = new DouyuDanmuClient("100101");
        // One buffer is reused and filled with junk after each read, so any bytes the client kept
        // only by reference would be corrupted.
        byte[] buffer = new byte[10240];
        for (int i = 1; i < cuts.length; i++) {
            System.arraycopy(all, cuts[i - 1], buffer, 0, cuts[i] - cuts[i - 1]);
            client.OnReceive(buffer, cuts[i] - cuts[i - 1]);
            Arrays.fill(buffer, (byte) 0x55);
        }
        // loginres gives 256, chatres with res 0 gives 512, res 110 gives 513, and mrkl posts
        // nothing.
        assertEquals(Arrays.asList("0|7|a@b/c|1/2 @S x@@A", "256", "512", "513"), posts());
    }

    @Test
    public void aSocketConnectedAgainAfterCloseReadsAgain() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // The server is bound to port 0, so the system picks a free port and the client uses
            // it.
            SocketService socket = new SocketService("127.0.0.1", server.getLocalPort());
            StringBuffer read = new StringBuffer();
            socket.setOnReceiveListener((buffer, len) -> read.append(new String(buffer, 0, len, StandardCharsets.UTF_8)));
            socket.connect();
            // The first connection is accepted and dropped at once; after close and a short pause
            // the same SocketService connects again, and bytes from the second connection must
            // reach the same listener.
            server.accept().close();
            socket.close();
            Thread.sleep(300);
            socket.connect();
            try (Socket second = server.accept()) {
                second.getOutputStream().write("again".getBytes(StandardCharsets.UTF_8));
                // waitUntil polls until the listener has seen exactly the second connection's
                // bytes.
                waitUntil(() -> "again".equals(read.toString()));
            } finally {
                socket.close();
            }
        }
    }

    @Test
    public void sendingWhileLoggedOutAnswers513AndSendsNothing() throws Exception {
        DouyuDanmuClient client = new DouyuDanmuClient("100101");
        client.start();
        try {
            // Waits for the login post (256) so the client is up before its socket is swapped.
            waitUntil(() -> posts().contains("256"));
            // The private socketService field is replaced by reflection with one that records
            // sends instead of writing them.
            Field field = DouyuDanmuClient.class.getDeclaredField("socketService");
            field.setAccessible(true);
            SocketService real = (SocketService) field.get(client);
            List<byte[]> sent = new CopyOnWriteArrayList<>();
            field.set(client, new SocketService("127.0.0.1", 0) {
                @Override
                public synchronized void send(byte[] msg, int len) {
                    sent.add(msg);
                }
            });
            // The real socket is closed after the swap; a send posted after this must come back as
            // 513 with nothing recorded.
            real.close();
            SendDanmuModel danmu = new SendDanmuModel();
            danmu.setContent("hello");
            // Sends reach the client through the bus as a SendDanmuModel, not through a direct
            // call.
            RxBusHelper.getDefault().post(danmu);
            waitUntil(() -> posts().contains("513"));
            assertTrue(sent.isEmpty());
        } finally {
            // Stops the client even when an assertion fails.
            client.stop();
        }
    }
}
