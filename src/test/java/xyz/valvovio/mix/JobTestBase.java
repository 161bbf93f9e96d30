package xyz.valvovio.mix;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.douyu.DouyuApiStub;
import stubs.douyu.DouyuDanmuStub;
import xyz.valvovio.mix.helper.PreferenceHelper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in Douyu servers of stubs/, started afresh for
 * each test class on free local ports and named by the settings DouyuService reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /** The first user of stubs/server/douyu-data.json, as LoginActivity stores it. */
    public static final String UID = "31004001", NICKNAME = "江南小舟", BIZ = "1", STK = "9a1c3e5f7b2d4f60",
            CT = "2", LTKID = "60511201", DEVID = "a3f0c1d2e3b4a5968778695a4b3c2d1e";

    protected static DouyuApiStub api;
    protected static DouyuDanmuStub danmu;

    @BeforeClass
    public static void startStubs() throws Exception {
        api = new DouyuApiStub();
        System.setProperty("douyu.api", api.start());
        danmu = new DouyuDanmuStub();
        System.setProperty("douyu.danmu.host", "127.0.0.1");
        System.setProperty("douyu.danmu.port", String.valueOf(danmu.start()));
    }

    @AfterClass
    public static void stopStubs() {
        api.stop();
        danmu.stop();
    }

    /** Stores the first user of the data file as a finished web login does. */
    protected static void logIn() {
        PreferenceHelper.putString(PreferenceHelper.USER_UID, UID);
        PreferenceHelper.putString(PreferenceHelper.USER_NICKNAME, NICKNAME);
        PreferenceHelper.putString(PreferenceHelper.USER_BIZ, BIZ);
        PreferenceHelper.putString(PreferenceHelper.USER_STK, STK);
        PreferenceHelper.putString(PreferenceHelper.USER_CT, CT);
        PreferenceHelper.putString(PreferenceHelper.USER_LTKID, LTKID);
        PreferenceHelper.putString(PreferenceHelper.USER_DEVID, DEVID);
        PreferenceHelper.putString(PreferenceHelper.USER_TOKEN, UID + "_" + BIZ + "_" + STK + "_" + CT + "_" + LTKID);
    }

    /** Runs the main looper until the condition holds; answers from the servers arrive on it. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
