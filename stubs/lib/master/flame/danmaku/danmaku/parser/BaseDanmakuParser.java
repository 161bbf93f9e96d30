// Stand-in for the DanmakuFlameMaster library, which no package registry serves: only the members this app calls.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/**
 * Supplies the danmaku a view starts with; subclasses build them in {@link #parse()}.
 */
public abstract class BaseDanmakuParser {
    private IDanmakus danmakus;

    /**
     * The parsed danmaku, parsed once on first call; never null.
     */
    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            IDanmakus parsed = parse();
            danmakus = parsed != null ? parsed : new Danmakus();
        }
        return danmakus;
    }

    protected abstract IDanmakus parse();
}
