/*
 * Makes a new source object on each get call, chosen by the number given at construction.
 */
package xyz.valvovio.mix.data.api;

import xyz.valvovio.mix.data.api.douyu.DouyuService;
import xyz.valvovio.mix.data.api.panda.PandaService;

/**
 * Picks the source by number: 1 is Douyu, 2 is Panda.
 */
public class ServiceCompact {
    public static final int SOURCE_DOUYU = 1;
    public static final int SOURCE_PANDA = 2;

    private int source;

    public ServiceCompact(int source) {
        this.source = source;
    }

    public IService get() {
        // Every number but SOURCE_PANDA, unknown ones too, gives Douyu.
        return source == SOURCE_PANDA ? new PandaService() : new DouyuService();
    }
}
