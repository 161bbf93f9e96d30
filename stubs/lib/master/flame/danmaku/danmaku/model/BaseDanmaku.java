// Stand-in for the DanmakuFlameMaster library, which no package registry serves: only the members this app calls.
package master.flame.danmaku.danmaku.model;

/**
 * One danmaku (a bullet comment): its text, look, type and timing.
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize = -1;
    public int textColor;
    public int textShadowColor;
    public int borderColor;

    private final int type;
    private long time;
    private Duration duration;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    /**
     * One of the TYPE_ constants.
     */
    public int getType() {
        return type;
    }

    /**
     * Sets when this danmaku appears, in ms on the view's timeline.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    /**
     * The duration last set, or null.
     */}
