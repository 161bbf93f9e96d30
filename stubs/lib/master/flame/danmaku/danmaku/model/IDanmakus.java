// Stand-in for the DanmakuFlameMaster library, which no package registry serves: only the members this app calls.
package master.flame.danmaku.danmaku.model;

import java.util.List;

/**
 * A collection of danmaku.
 */
public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    void clear();

    int size();

    boolean isEmpty();

    /**
     * A snapshot of the items, in insertion order.
     */
    List<BaseDanmaku> getItems();
}
