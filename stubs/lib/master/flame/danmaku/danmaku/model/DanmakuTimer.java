// Stand-in for the DanmakuFlameMaster library, which no package registry serves: only the members this app calls.
package master.flame.danmaku.danmaku.model;

/**
 * The current time of a danmaku view's timeline, in ms.
 */
public class DanmakuTimer {
    public long currMillisecond;

    public DanmakuTimer() {
    }

    public DanmakuTimer(long currMillisecond) {
        this.currMillisecond = currMillisecond;
    }

    public long update(long curr) {
        currMillisecond = curr;
        return currMillisecond;
    }
}
