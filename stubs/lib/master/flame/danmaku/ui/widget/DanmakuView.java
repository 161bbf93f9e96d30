// Stand-in for the DanmakuFlameMaster library, which no package registry serves: only the members this app calls.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Danmaku view that draws nothing: it keeps the danmaku it is given and runs a timeline clock
 * from {@link #start()}.
 */
public class DanmakuView extends View {
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private DrawHandler.Callback callback;
    private boolean started;
    private boolean released;
    private long startUptime;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Loads the parser's danmaku with the given settings, then calls back prepared() right away.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        released = false;
        if (parser != null) {
            danmakus.addAll(parser.getDanmakus().getItems());
        }
        if (callback != null) {
            callback.prepared();
        }
    }

    /**
     * Starts the timeline at 0.
     */
    public void start() {
        started = true;
        startUptime = SystemClock.uptimeMillis();
    }

    /**
     * Keeps the danmaku, unless the view was released.
     */
    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null || released) {
            return;
        }
        danmakus.add(danmaku);
        invalidate();
    }

    /**
     * Removes every kept danmaku.
     */
    public void clear() {
        danmakus.clear();
        invalidate();
    }

    /**
     * Stops the timeline and drops everything; later additions are ignored.
     */
    public void release() {
        released = true;
        started = false;
        danmakus.clear();
    }

    /**
     * Ms since {@link #start()}, or 0 when not started.
     */
    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startUptime : 0;
    }

    /**
     * The kept danmaku in the order they were added (a copy).
     */
    public List<BaseDanmaku> getDanmakus() {
        return new ArrayList<>(danmakus);
    }
}
