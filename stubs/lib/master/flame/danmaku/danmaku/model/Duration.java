// Stand-in for the DanmakuFlameMaster library, which no package registry serves: only the members this app calls.
package master.flame.danmaku.danmaku.model;

/**
 * How long a danmaku stays on screen: a base length in ms scaled by a speed factor.
 */
public class Duration {
    private final long initialDuration;
    public long value;

    public Duration(long initialDuration) {
        this.initialDuration = initialDuration;
        this.value = initialDuration;
    }

    /**
     * Scales the base length; value becomes base * factor.
     */
    public void setFactor(float factor) {
        this.value = (long) (initialDuration * factor);
    }
}
