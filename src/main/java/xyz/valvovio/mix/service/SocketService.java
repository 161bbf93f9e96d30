/*
 * Keeps one TCP connection to a fixed address and port, and hands received bytes to a listener
 * from a background reader thread. connect opens the socket, sets the streams and flag, and starts
 * a reader when none is alive. The reader reconnects when the socket reports it was closed while
 * flag is still set. close clears flag and closes the socket, which ends the reader's blocked
 * read. connect, close and send are synchronized on the instance.
 */
package xyz.valvovio.mix.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class SocketService {

    private Socket socket;
    private InputStream is;
    private OutputStream os;
    private BufferedReader br;
    private String mAddress;
    private int mPort;
    /**
     * Volatile because the reader thread reads it while connect and close set it from other
     * threads.
     */
    private volatile boolean flag;
    private OnReceiveListener mOnReceiveListener = null;
    /**
     * The thread that runs thread's loop.
     */
    private Thread reader;
    /**
     * Only used as the Runnable that each reader thread runs; this Thread object is never started
     * itself.
     */
    private Thread thread = new Thread() {
        @Override
        public void run() {
            while (flag) {
                try {
                    if (null == br) {
                        continue;
                    }
                    int len;
                    // Within one connection the same buffer is reused for each read, so the
                    // listener must copy bytes 0 to len before it returns.
                    byte[] buffer = new byte[10240];
                    while ((len = is.read(buffer)) != -1) {
                        if (mOnReceiveListener != null) {
                            mOnReceiveListener.OnReceive(buffer, len);
                        }
                    }
                    // The server closed the connection; reading on would spin on -1.
                    return;
                } catch (SocketException e) {
                    // After close, flag is false, so no reconnect happens. Otherwise connect runs
                    // on the reader thread itself, and since that reader is alive no second reader
                    // is started.
                    if (flag && e.getMessage().contains("Socket closed")) {
                        connect();
                    }
                } catch (Exception e) {
                    // Read timeouts from the 10-second setSoTimeout land here, because
                    // SocketTimeoutException is not a SocketException; the loop then reads again.
                    e.printStackTrace();
                }
            }
        }
    };

    public SocketService(String address, int port) {
        mAddress = address;
        mPort = port;
    }

    public synchronized void connect() {
        try {
            socket = new Socket(mAddress, mPort);
            socket.setSoTimeout(10000);
            is = socket.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            os = socket.getOutputStream();
            flag = true;
            // The reader reconnects from within itself and reads on; after close has ended its
            // loop, a new reader runs the loop again.
            if (reader == null || !reader.isAlive()) {
                reader = new Thread(thread);
                reader.start();
            }
        } catch (IOException e) {
            // On failure, flag, streams and reader keep their earlier values, so a first failed
            // connect starts no reader.
            e.printStackTrace();
        }
    }

    public synchronized void close() {
        try {
            flag = false;
            if (null != socket) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until a connect has set os; the lock keeps a write from overlapping a connect
     * that replaces the stream.
     */
    public synchronized void send(byte[] msg, int len) {
        try {
            if (null != os) {
                os.write(msg, 0, len);
                os.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface OnReceiveListener {
        void OnReceive(byte[] buffer, int len);
    }

    public void setOnReceiveListener(OnReceiveListener l) {
        mOnReceiveListener = l;
    }
}
