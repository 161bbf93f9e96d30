/*
 * Exercises the floating overlay service under Robolectric. A room left with Back starts the
 * service only when the float-window preference is on, and the intent carries the room, CDN and
 * rate that were playing. Each service instance built from that intent adds an overlay window
 * whose player resumes the same address. The test then drives each exit in turn: tapping the
 * overlay, the stop broadcast, one instance replaced by another, opening the room directly, and a
 * restart with no intent. Rooms opened through LiveActivityTest.start share its static list of
 * controllers, so they are torn down here after the test as well.
 */
package xyz.valvovio.mix;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import xyz.valvovio.mix.data.model.CdnModel;
import xyz.valvovio.mix.data.model.RateModel;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.service.FloatLiveService;
import xyz.valvovio.mix.ui.LiveActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.valvovio.mix.LiveActivityTest.ROOM;
import static xyz.valvovio.mix.LiveActivityTest.playing;
import static xyz.valvovio.mix.LiveActivityTest.url;

/** Job 19: leaving a room into the floating overlay, and the overlay's ways back and out. */
public class FloatLiveServiceTest extends JobTestBase {

    @After
    public void closeRooms() {
        // start() records every room it opens in a shared static list; without this, rooms opened
        // here would stay alive into the next test class.
        LiveActivityTest.closeAll();
    }

    /** The overlay window added last, found by its close button. */
    private static View overlay() {
        // Walks the shadow window manager's views from the newest back, so when several service
        // instances have added overlays the latest one wins; returns null when no view holds a
        // close button.
        ShadowWindowManagerImpl windows = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).findViewById(R.id.imagebutton_close) != null) {
                return views.get(i);
            }
        }
        return null;
    }

    @Test
    public void backWithFloatWindowPlaysTheRoomInAnOverlayThatOpensTheRoomOrStopsOnBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With overlay permission granted but the float preference still unset, Back must finish
        // the room without starting any service.
        ShadowSettings.setCanDrawOverlays(true);
        LiveActivityTest.start(ROOM).onBackPressed();
        assertNull(shadowOf(app).getNextStartedService());

        // Software decoding is chosen here so the overlay's player can be checked below for the
        // same setting.
        PreferenceHelper.putBoolean(PreferenceHelper.FLOAT_WINDOW, true);
        PreferenceHelper.putBoolean(PreferenceHelper.USING_MEDIA_CODEC, false);
        LiveActivity room = LiveActivityTest.start(ROOM);
        waitUntil(() -> url("ws", "0").equals(playing(room)));
        // The rate is switched to code 2 before leaving, so the intent must carry the current
        // choice rather than the default 0.
        LiveActivityTest.pick(room, R.id.button_live_rate, "普清");
        waitUntil(() -> url("ws", "2").equals(playing(room)));
        room.onBackPressed();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FloatLiveService.class.getName(), intent.getComponent().getClassName());
        assertEquals(ROOM, ((RoomModel) intent.getParcelableExtra("room")).getRoomID());
        assertEquals("ws", ((CdnModel) intent.getParcelableExtra("cdn")).getCdnCode());
        assertEquals("2", ((RateModel) intent.getParcelableExtra("rate")).getRateCode());

        // Built from the captured intent, as the system would start it; startCommand is what adds
        // the overlay and begins playback.
        FloatLiveService tapped = Robolectric.buildService(FloatLiveService.class, intent).create().startCommand(0, 1).get();
        View overlay = overlay();
        waitUntil(() -> url("ws", "2").equals(playing(overlay)));
        assertFalse(LiveActivityTest.player(overlay).getMedia().isHWDecoderEnabled());
        // A click on the overlay's root opens LiveActivity for the same room and makes the service
        // stop itself.
        overlay.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ROOM, ((RoomModel) opened.getParcelableExtra("room")).getRoomID());
        assertTrue(shadowOf(tapped).isStoppedBySelf());

        // A fresh instance for the broadcast path; the broadcast is only delivered on the main
        // looper, which waitUntil drives.
        FloatLiveService stopped = Robolectric.buildService(FloatLiveService.class, intent).create().startCommand(0, 1).get();
        app.sendBroadcast(new Intent(FloatLiveService.ACTION_FLOATLIVESERVICE).putExtra("button_id", FloatLiveService.BUTTON_STOP));
        waitUntil(() -> shadowOf(stopped).isStoppedBySelf());

        // The controller is kept so this instance can be destroyed while a second one takes over;
        // its overlay is captured first because overlay() would afterwards return the newer
        // window.
        ServiceController<FloatLiveService> closed = Robolectric.buildService(FloatLiveService.class, intent).create().startCommand(0, 1);
        View closedOverlay = overlay();
        closed.destroy();
        FloatLiveService replaced = Robolectric.buildService(FloatLiveService.class, intent).create().startCommand(0, 1).get();
        waitUntil(() -> url("ws", "2").equals(playing(overlay())));
        // The sleep and extra idle let work posted late by the destroyed instance run before
        // checking that its player holds no media.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LiveActivityTest.player(closedOverlay).getMedia());
        // Opening the room itself, rather than tapping the overlay, must also stop the running
        // service.
        LiveActivityTest.start(ROOM);
        waitUntil(() -> shadowOf(replaced).isStoppedBySelf());

        // A null intent is what the system passes when it restarts a sticky service; the service
        // must stop and return START_NOT_STICKY so it is not restarted again.
        FloatLiveService restarted = Robolectric.buildService(FloatLiveService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }
}
