/*
 * Runs a LivePresenter against a LiveView that is a dynamic proxy, which logs each call as its
 * method name plus first argument. After each presenter action the test compares that log, in
 * order, with the expected calls and then empties it. Values stored through PreferenceHelper's
 * static helpers decide what the restore and change methods send to the view. So each test stores
 * values before calling the presenter, and reads the stored values back afterwards to see what the
 * presenter wrote.
 */
package xyz.valvovio.mix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.*;

import xyz.valvovio.mix.data.model.CdnModel;
import xyz.valvovio.mix.data.model.RateModel;
import xyz.valvovio.mix.mvp.module.live.LivePresenter;
import xyz.valvovio.mix.mvp.module.live.LiveView;

import static org.junit.Assert.assertEquals;
import static xyz.valvovio.mix.helper.PreferenceHelper.*;

/** LivePresenter's settings, rate, CDN, full-screen and network rules, seen through a recording view. */
@RunWith(RobolectricTestRunner.class)
public class LivePresenterRulesTest {
    /**
     * Shared by the proxy and expect; because expect empties it, each check sees only the calls
     * made since the previous check.
     */
    private final List<String> calls = new ArrayList<>();
    private final LivePresenter presenter = new LivePresenter((LiveView) Proxy.newProxyInstance(
            LiveView.class.getClassLoader(), new Class<?>[]{LiveView.class}, (proxy, method, args) -> {
                // Rate and CDN models are reduced to their codes so the log compares as plain
                // strings. A call with no arguments logs an empty argument, and trim then drops
                // the trailing space, giving "showDanmu" rather than "showDanmu ". Arguments after
                // the first are not logged.
                Object arg = args == null ? "" : args[0] instanceof RateModel ? ((RateModel) args[0]).getRateCode()
                        : args[0] instanceof CdnModel ? ((CdnModel) args[0]).getCdnCode() : args[0];
                calls.add((method.getName() + " " + arg).trim());
                // Null is returned for every method, so this only works while the view methods the
                // presenter calls return nothing.
                return null;
            }));

    /** Checks the view's calls since the last check. */
    private void expect(String... expected) {
        // The match is exact in content, order and length, so an empty expect() asserts that the
        // view was not called at all.
        assertEquals(Arrays.asList(expected), calls);
        calls.clear();
    }

    private static RateModel rate(String code) {
        RateModel rate = new RateModel();
        rate.setRateCode(code);
        return rate;
    }

    private static CdnModel cdn(String code) {
        CdnModel cdn = new CdnModel();
        cdn.setCdnCode(code);
        return cdn;
    }

    @Test
    public void restoreSettingUsesDefaultsThenStoredValuesAndToggleFlipsTheStoredFlag() {
        // With nothing stored yet, the first expectation lists the defaults restoreSetting falls
        // back to, in the order it applies them.
        presenter.restoreSetting();
        expect("setDanmuTransparency 80", "setDanmuSize 50", "setDanmuSpeed 50", "showDanmu", "setMediaCodec true",
                "setDanmuPosition 1");
        putInt(DANMU_TRANSPARENCY, 30);
        putInt(DANMU_SIZE, 20);
        putInt(DANMU_SPEED, 70);
        putBoolean(DANMU_VISIBILITY, false);
        putBoolean(USING_MEDIA_CODEC, false);
        putString(DANMU_POSITION, "2");
        presenter.restoreSetting();
        expect("setDanmuTransparency 30", "setDanmuSize 20", "setDanmuSpeed 70", "hideDanmu", "setMediaCodec false",
                "setDanmuPosition 2");

        // Visibility was stored as false above, so the first toggle shows danmu. Each getBoolean
        // default is the opposite of the expected value, so the assertion fails unless the toggle
        // really wrote the flag.
        presenter.toggleDanmuVisibility();
        expect("showDanmu");
        assertEquals(true, getBoolean(DANMU_VISIBILITY, false));
        presenter.toggleDanmuVisibility();
        expect("hideDanmu");
        assertEquals(false, getBoolean(DANMU_VISIBILITY, true));
    }

    @Test
    public void storedRateAndCdnWinAndCdnChangesOnlyWhenDifferent() {
        // With no rate stored, the first entry of the list is expected to be chosen.
        presenter.restoreRate(Arrays.asList(rate("1"), rate("2")));
        expect("updateRate 1");
        presenter.onRateChange(rate("2"));
        assertEquals("2", getString("rate_value", null));
        expect("updateRate 2", "preparePlay");
        // The stored "2" is chosen when the list contains it. In the second list it is absent, so
        // the first entry, "0", is used instead.
        presenter.restoreRate(Arrays.asList(rate("0"), rate("1"), rate("2")));
        presenter.restoreRate(Arrays.asList(rate("0"), rate("1")));
        expect("updateRate 2", "updateRate 0");

        // Choosing "ws" with no CDN stored makes no view call, so "ws" is expected to count as the
        // current CDN by default.
        presenter.onCDNChange(cdn("ws"));
        expect();
        presenter.onCDNChange(cdn("tct"));
        assertEquals("tct", getString(CDN_CODE, null));
        expect("updateCDN tct", "preparePlay");
        presenter.onCDNChange(cdn("tct"));
        expect();
        presenter.onCDNChange(cdn("ws"));
        assertEquals("ws", getString(CDN_CODE, null));
        expect("updateCDN ws", "preparePlay");
        // The stored "ws" is applied from the first list. The second list lacks it, so that call
        // makes no view call at all.
        presenter.restoreCDN(Arrays.asList(cdn("ali"), cdn("ws")));
        presenter.restoreCDN(Arrays.asList(cdn("ali"), cdn("hs")));
        expect("updateCDN ws");
    }

    @Test
    public void onlyTheFirstFullScreenShowsTheHint() {
        // Only the first entry shows the hint. FIRST_FULLSCREEN is read with a default of true, so
        // the assertion proves false was stored.
        presenter.onScreenStatusChange(true);
        expect("enterFullScreen", "showHint");
        assertEquals(false, getBoolean(FIRST_FULLSCREEN, true));
        presenter.onScreenStatusChange(false);
        presenter.onScreenStatusChange(true);
        expect("quitFullScreen", "enterFullScreen");
    }

    @Test
    public void networkChangesStopAndReplayOrWarnOnMobileData() {
        // Each pair of flags is compared with the last one seen: the first (true, true) is silent
        // and a repeated pair is ignored. A change to (true, false) stops and warns, while the
        // other changes stop and replay.
        presenter.onNetWorkChange(true, true);
        expect();
        presenter.onNetWorkChange(true, false);
        expect("stopPlay", "showWifiDisConnectAlert");
        presenter.onNetWorkChange(true, false);
        expect();
        presenter.onNetWorkChange(true, true);
        expect("stopPlay", "preparePlay");
        presenter.onNetWorkChange(false, false);
        expect("stopPlay", "preparePlay");
        // Once the hint is turned off, a change to (true, false) replays instead of showing the
        // warning.
        putBoolean(HIDE_DATA_NETWORK_HINT, true);
        presenter.onNetWorkChange(true, false);
        expect("stopPlay", "preparePlay");
    }
}
