// Stand-in for the DanmakuFlameMaster library, which no package registry serves: only the members this app calls.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Makes new danmaku items.
 */
public class DanmakuFactory {

    DanmakuFactory() {
    }

    /**
     * A new, empty danmaku of the given BaseDanmaku.TYPE_ type.
     */
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }
}
