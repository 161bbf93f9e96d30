/*
 * Drives LiveActivity end to end against the stub API and chat servers. Each test opens a room
 * with start() and waits on the main looper until the player, chat list or owner tab reflects the
 * servers' answers. It then acts through the real views and popups and checks both the screen and
 * the stored preferences. Static helpers read the player's address, popup menu titles, chat lines
 * and settings controls, and FloatLiveServiceTest reuses start, url, playing, pick and closeAll. A
 * static bus subscription counts chat logins, so tests can wait until the client is connected
 * before sending or checking chat.
 */
package xyz.valvovio.mix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.Media;
import org.videolan.vlc.VlcVideoView;

import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;
import xyz.valvovio.mix.data.api.douyu.DouyuDanmuClient;
import xyz.valvovio.mix.data.model.DanmuModel;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.helper.RxBusHelper;
import xyz.valvovio.mix.ui.DanmuFragment;
import xyz.valvovio.mix.ui.LiveActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10–18: the live room screen, its player, danmu, settings, owner tab and network alert. */
public class LiveActivityTest extends JobTestBase {
    /**
     * This is the room the stub data describes; url() builds every expected stream address from
     * it.
     */
    static final String ROOM = "100101";
    /**
     * Holds every controller built by start(), so closeAll can pause, stop and destroy them; it is
     * static because FloatLiveServiceTest opens rooms through the same helper.
     */
    private static final List<ActivityController<LiveActivity>> rooms = new ArrayList<>();

    /** Danmu logins the app's clients reported on the bus since the last start(). */
    private static final AtomicInteger danmuLogins = new AtomicInteger();

    static {
        // Subscribed once, when the class loads, for the whole run; only messages of type 256 are
        // counted, and start() resets the count so each wait sees the newest room's login.
        RxBusHelper.getDefault().toObservable(DanmuModel.class).subscribe(danmu -> {
            if (danmu.getType() == 256) {
                danmuLogins.incrementAndGet();
            }
        });
    }

    /**
     * Opens the room as a tap in a room list does: setup()'s steps, with one difference. A device
     * draws the first frame long before the servers answer, and that frame creates the chat and
     * owner tabs that listen for the answers; the stand-ins answer at once, and visible() would run
     * their answers before its frame. So the window is shown and laid out before they run.
     */
    public static LiveActivity start(String roomId) {
        // Only the id is set; the title and owner details are filled from the server's answer,
        // which the tests wait for.
        RoomModel room = new RoomModel();
        room.setRoomID(roomId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("room", room);
        danmuLogins.set(0);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent);
        rooms.add(controller);
        // Runs the lifecycle up to resume but stops short of visible(), so the window can be
        // attached by hand first.
        LiveActivity activity = controller.create().start().postCreate(null).resume().get();
        View decor = activity.getWindow().getDecorView();
        // Gives the window the base application type before makeVisible adds it through the window
        // manager with these attributes.
        activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        // makeVisible works on the Activity's mDecor field, so that field is filled reflectively
        // from the window's decor before the call.
        ReflectionHelpers.setField(Activity.class, activity, "mDecor", decor);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "makeVisible");
        // doTraversal on the view root measures, lays out and draws once, producing the first
        // frame the javadoc describes; it must run before visible() idles the looper and delivers
        // the server answers.
        ReflectionHelpers.callInstanceMethod(decor.getParent(), "doTraversal");
        // visible() then completes Robolectric's own steps, and the activity is marked as the top
        // resumed one.
        controller.visible().topActivityResumed(true);
        return activity;
    }

    /** Destroys the rooms opened so far, so their danmu clients leave the bus and the stand-in. */
    @After
    public void closeRooms() {
        closeAll();
    }

    public static void closeAll() {
        for (ActivityController<LiveActivity> controller : rooms) {
            controller.pause().stop().destroy();
        }
        rooms.clear();
    }

    /** The stand-in's RTMP address for ROOM on this CDN and rate. */
    public static String url(String cdn, String rate) {
        return "rtmp://127.0.0.1/live/" + cdn + "/" + ROOM + "_" + rate;
    }

    static VlcVideoView player(View root) {
        // Looks the player up by id under any root, so the same helper serves an activity's decor
        // and the overlay window's view.
        return (VlcVideoView) root.findViewById(R.id.ijkvideoview_live);
    }

    static VlcVideoView player(Activity activity) {
        return player(activity.getWindow().getDecorView());
    }

    /** The address the player under root plays, or null while it plays nothing. */
    public static String playing(View root) {
        VlcVideoView player = player(root);
        // Requires both a playing state and a media; a paused or released player reads as null,
        // which the waitUntil conditions and the mobile-data check rely on.
        return player.isPlaying() && player.getMedia() != null ? player.getMedia().getUri().toString() : null;
    }

    static String playing(Activity activity) {
        return playing(activity.getWindow().getDecorView());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static PopupWindow latestPopup() {
        // Returns the most recently shown popup, so callers read it right after the tap that opens
        // it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the button and returns the list of the popup menu it opens. */
    static ListView openMenu(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Assumes the popup's content is the ListView of a popup menu; a popup with other content
        // would fail the cast.
        return (ListView) latestPopup().getContentView();
    }

    static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each adapter item is a MenuItem, so titles come back in menu order and their index
            // is the position pick() clicks.
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Taps the button, then the popup menu's item with this title. */
    public static void pick(Activity activity, int buttonId, String title) {
        ListView menu = openMenu(activity, buttonId);
        int position = titles(menu).indexOf(title);
        // Fails with the missing title rather than clicking position -1.
        assertTrue("menu item " + title, position >= 0);
        // A null view is passed because only the position reaches the list's item click listener,
        // the same path a tap on the row takes.
        menu.performItemClick(null, position, 0);
    }

    /** The chat list's lines as shown (non-breaking spaces as spaces). */
    @SuppressWarnings("unchecked")
    static List<String> chat(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview_danmu);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh holder for each item instead of reading the RecyclerView's
            // children, so lines off screen or not yet laid out are still returned.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView line = holder.itemView.findViewById(R.id.textview_item_damnu);
            // Replacing U+00A0 lets tests compare against lines written with ordinary spaces: a
            // nickname, two spaces, then the text.
            lines.add(line.getText().toString().replace('\u00a0', ' '));
        }
        return lines;
    }

    static byte[] packet(String... keysAndValues) {
        Map<String, String> message = new LinkedHashMap<>();
        // Arguments alternate key and value, and the LinkedHashMap keeps their order in the
        // encoded message; an odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Uses the app's own encoder with the client-to-server type, so the stub server parses
        // these packets the same way it parses the app's.
        return DouyuDanmuClient.encode(message, DouyuDanmuClient.MESSAGE_TO_SERVER);
    }

    /** Whether the stand-in has ROOM among the logIn() user's follows. */
    static boolean followedOnServer() throws Exception {
        // Queries the stub API directly with the token logIn() stores, so the result does not
        // depend on what the app shows.
        URL url = new URL(api.getBaseUrl() + "api/v1/follow_check/" + ROOM + "?token="
                + UID + "_" + BIZ + "_" + STK + "_" + CT + "_" + LTKID);
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response body; the check is a plain
            // substring match on the room_id field.
            return in.useDelimiter("\\A").next().contains("\"room_id\":\"" + ROOM + "\"");
        }
    }

    @Test
    public void roomRestoresRatePlaysItsStreamShowsRoomInfoAndReplays() throws Exception {
        // A stored rate code of 1 must be restored before the first play, so the very first
        // address already ends in _1.
        PreferenceHelper.putString(PreferenceHelper.RATE_CODE, "1");
        LiveActivity activity = start(ROOM);
        waitUntil(() -> url("ws", "1").equals(playing(activity)));
        assertEquals("主线路", text(activity, R.id.button_live_cdn));
        assertEquals("高清", text(activity, R.id.button_live_rate));
        assertEquals(Arrays.asList("主线路", "备用线路"), titles(openMenu(activity, R.id.button_live_cdn)));
        assertEquals(Arrays.asList("超清", "高清", "普清"), titles(openMenu(activity, R.id.button_live_rate)));

        waitUntil(() -> "峡谷之巅冲分，今晚不上王者不下播".equals(text(activity, R.id.textview_live_title)));
        assertEquals("英雄联盟 · 夜雨听风 · 1582340人气", text(activity, R.id.textview_live_subtitle));
        assertEquals("夜雨听风", text(activity, R.id.textview_owner_name));
        assertEquals("房间ID: 100101", text(activity, R.id.textview_owner_id));

        View replay = activity.findViewById(R.id.button_live_replay);
        // Comparing against the earlier Media instance proves the replay opened the stream again
        // rather than leaving the old one playing.
        Media before = player(activity).getMedia();
        replay.performClick();
        // Replay disables its button at once; the button is enabled again once the new playback is
        // under way.
        assertFalse(replay.isEnabled());
        waitUntil(() -> player(activity).getMedia() != before && url("ws", "1").equals(playing(activity)));
        waitUntil(replay::isEnabled);
    }

    @Test
    public void cdnAndRatePopupsStoreTheChoicePlayTheNewAddressAndAReopenedRoomPlaysIt() throws Exception {
        LiveActivity activity = start(ROOM);
        waitUntil(() -> url("ws", "0").equals(playing(activity)));
        // Choosing the second CDN title switches the address from ws to tct and stores the new
        // code.
        pick(activity, R.id.button_live_cdn, "备用线路");
        waitUntil(() -> url("tct", "0").equals(playing(activity)));
        assertEquals("tct", PreferenceHelper.getString(PreferenceHelper.CDN_CODE, null));
        assertEquals("备用线路", text(activity, R.id.button_live_cdn));

        pick(activity, R.id.button_live_rate, "普清");
        waitUntil(() -> url("tct", "2").equals(playing(activity)));
        assertEquals("2", PreferenceHelper.getString(PreferenceHelper.RATE_CODE, null));
        assertEquals("普清", text(activity, R.id.button_live_rate));

        // A second room opened without clearing preferences must play the stored CDN and rate from
        // the start.
        LiveActivity reopened = start(ROOM);
        waitUntil(() -> url("tct", "2").equals(playing(reopened)));
        assertEquals("备用线路", text(reopened, R.id.button_live_cdn));
        pick(reopened, R.id.button_live_cdn, "主线路");
        waitUntil(() -> url("ws", "2").equals(playing(reopened)));
        assertEquals("ws", PreferenceHelper.getString(PreferenceHelper.CDN_CODE, null));
    }

    @Test
    public void anotherViewersChatShowsInTheChatListAndAsDanmakuInFullScreen() throws Exception {
        LiveActivity activity = start(ROOM);
        // Waits until the client has joined, so the other viewer's message is not sent before the
        // app is listening.
        waitUntil(() -> danmuLogins.get() == 1);
        FragmentManager tabs = activity.getSupportFragmentManager();
        Fragment chatTab = tabs.getFragments().get(0);
        assertTrue(chatTab instanceof DanmuFragment);
        // Detaching and reattaching the chat tab rebuilds its view; the count below checks that
        // the reattached tab still shows each message only once.
        tabs.beginTransaction().detach(chatTab).commitNow();
        tabs.beginTransaction().attach(chatTab).commitNow();
        // Full screen is entered first because the danmaku view is only visible there.
        activity.findViewById(R.id.button_live_fullscreen).performClick();
        // Connects as a second user straight to the stub chat server, logs in, joins the room's
        // group and sends one chat message.
        try (Socket viewer = new Socket("127.0.0.1", danmu.getPort())) {
            OutputStream out = viewer.getOutputStream();
            out.write(packet("type", "loginreq", "roomid", ROOM, "uid", "31004002", "biz", "1",
                    "stk", "7e6d5c4b3a291807", "ct", "2", "ltkid", "60511202", "devid", "b4e1d2c3f4a5b6c7d8e9f0a1b2c3d4e5"));
            out.write(packet("type", "joingroup", "rid", ROOM, "gid", "-9999"));
            out.write(packet("type", "chatmessage", "receiver", "0", "content", "666，好球", "scope", "", "col", "0"));
            out.flush();
            waitUntil(() -> chat(activity).contains("北城旧梦  666，好球"));
            // The sleep and idle give a second delivery time to arrive before counting, so a
            // doubled listener would show up as two lines.
            Thread.sleep(400);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, Collections.frequency(chat(activity), "北城旧梦  666，好球"));
        }
        DanmakuView danmaku = activity.findViewById(R.id.danmakuview_live);
        assertEquals(View.VISIBLE, danmaku.getVisibility());
        assertEquals(1, danmaku.getDanmakus().size());
        assertEquals("666，好球", danmaku.getDanmakus().get(0).text.toString());
    }

    @Test
    public void loggedInTextGoesOutByButtonAndImeSendButNotEmptyAndLoggedOutHasNoSendBar() throws Exception {
        LiveActivity guest = start(ROOM);
        // Without a stored login the send bar is hidden; closeAll then ends this room, so the next
        // start() gets a fresh client and login count.
        assertEquals(View.GONE, guest.findViewById(R.id.cardview_danmu_bar).getVisibility());
        waitUntil(() -> danmuLogins.get() == 1);
        closeAll();

        logIn();
        LiveActivity activity = start(ROOM);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardview_danmu_bar).getVisibility());
        waitUntil(() -> danmuLogins.get() == 1);
        EditText input = activity.findViewById(R.id.edittext_danmu);
        input.setText("主播加油");
        activity.findViewById(R.id.button_danmu_send).performClick();
        // The input is cleared as soon as Send is tapped, before the server echoes the line.
        assertEquals("", input.getText().toString());
        waitUntil(() -> chat(activity).contains(NICKNAME + "  主播加油"));

        // A tap with the box empty must send nothing; the final list holds exactly two replies and
        // two echoed lines.
        activity.findViewById(R.id.button_danmu_send).performClick();
        input.setText("再来一条");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> chat(activity).contains(NICKNAME + "  再来一条"));
        List<String> lines = chat(activity);
        // The login line is removed so the comparison covers only the sends and their echoes, in
        // order.
        lines.remove("弹幕登录成功");
        assertEquals(Arrays.asList("发送成功", NICKNAME + "  主播加油", "发送成功", NICKNAME + "  再来一条"), lines);
    }

    /** Enters full screen and opens the danmu settings popup; returns its content. */
    static View openSettings(Activity activity) {
        // The settings button is only visible in full screen, so full screen is entered first.
        activity.findViewById(R.id.button_live_fullscreen).performClick();
        activity.findViewById(R.id.button_live_setting).performClick();
        assertTrue(latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    static void drag(View settings, int seekBarId, int progress) {
        SeekBar bar = settings.findViewById(seekBarId);
        // Calls the bar's listener directly with fromUser set to true, as a drag reports progress,
        // without moving the bar; the restored bars in the next room prove the value was stored.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    static int progress(View settings, int seekBarId) {
        return ((SeekBar) settings.findViewById(seekBarId)).getProgress();
    }

    @Test
    public void danmuSettingsAreStoredReachTheirViewsAndANewRoomRestoresThem() throws Exception {
        LiveActivity activity = start(ROOM);
        View settings = openSettings(activity);
        drag(settings, R.id.seekbar_live_setting_danmu_size, 30);
        drag(settings, R.id.seekbar_live_setting_danmu_transparency, 60);
        DanmuModel danmu = new DanmuModel();
        danmu.setTxt("666");
        // Adding a danmaku after the drags shows the new transparency is applied to later
        // danmakus, not only stored.
        activity.addDanmu(danmu);
        List<BaseDanmaku> shown = ((DanmakuView) activity.findViewById(R.id.danmakuview_live)).getDanmakus();
        assertEquals(Color.argb(175, 255, 255, 255), shown.get(shown.size() - 1).textColor);
        drag(settings, R.id.seekbar_live_setting_danmu_speed, 70);
        // Bottom, top and full store positions 2, 1 and 3; each click replaces the previous value.
        settings.findViewById(R.id.button_danmu_bottom).performClick();
        assertEquals("2", PreferenceHelper.getString(PreferenceHelper.DANMU_POSITION, null));
        settings.findViewById(R.id.button_danmu_top).performClick();
        assertEquals("1", PreferenceHelper.getString(PreferenceHelper.DANMU_POSITION, null));
        settings.findViewById(R.id.button_danmu_full).performClick();
        // One click on each switch must leave its setting stored as false.
        settings.findViewById(R.id.switch_live_show_danmu).performClick();
        settings.findViewById(R.id.switch_live_using_media_codec).performClick();
        assertEquals(30, PreferenceHelper.getInt(PreferenceHelper.DANMU_SIZE, -1));
        assertEquals(60, PreferenceHelper.getInt(PreferenceHelper.DANMU_TRANSPARENCY, -1));
        assertEquals(70, PreferenceHelper.getInt(PreferenceHelper.DANMU_SPEED, -1));
        assertEquals("3", PreferenceHelper.getString(PreferenceHelper.DANMU_POSITION, null));
        assertFalse(PreferenceHelper.getBoolean(PreferenceHelper.DANMU_VISIBILITY, true));
        assertFalse(PreferenceHelper.getBoolean(PreferenceHelper.USING_MEDIA_CODEC, true));

        // The next room reads every stored value: software decoding on its player, the bars and
        // switches in its popup, and the full-position button highlighted.
        LiveActivity next = start(ROOM);
        waitUntil(() -> playing(next) != null);
        assertFalse(player(next).getMedia().isHWDecoderEnabled());
        View restored = openSettings(next);
        assertEquals(30, progress(restored, R.id.seekbar_live_setting_danmu_size));
        assertEquals(60, progress(restored, R.id.seekbar_live_setting_danmu_transparency));
        assertEquals(70, progress(restored, R.id.seekbar_live_setting_danmu_speed));
        assertFalse(((SwitchCompat) restored.findViewById(R.id.switch_live_show_danmu)).isChecked());
        assertFalse(((SwitchCompat) restored.findViewById(R.id.switch_live_using_media_codec)).isChecked());
        assertEquals(ContextCompat.getColor(next, R.color.colorPrimary),
                ((TextView) restored.findViewById(R.id.button_danmu_full)).getCurrentTextColor());
        // With show-danmu off, the danmaku view stays gone even though openSettings entered full
        // screen.
        assertEquals(View.GONE, next.findViewById(R.id.danmakuview_live).getVisibility());
    }

    @Test
    public void fullScreenShowsDanmuInLandscapeWithAHintOnceAndBackLeavesItBeforeTheRoom() throws Exception {
        LiveActivity activity = start(ROOM);
        // Outside full screen the danmaku view is gone; entering full screen shows it and the
        // settings button, locks landscape and clears the first-time flag.
        assertEquals(View.GONE, activity.findViewById(R.id.danmakuview_live).getVisibility());
        activity.findViewById(R.id.button_live_fullscreen).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.danmakuview_live).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_live_setting).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(PreferenceHelper.getBoolean(PreferenceHelper.FIRST_FULLSCREEN, true));
        // The first entry also shows a hint popup, which its positive button dismisses.
        PopupWindow hint = latestPopup();
        assertNotNull(hint);
        assertTrue(hint.isShowing());
        hint.getContentView().findViewById(R.id.button_hint_positive).performClick();
        assertFalse(hint.isShowing());

        // Back in full screen only leaves full screen, restoring portrait and hiding those views,
        // without finishing the room.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.danmakuview_live).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_live_setting).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        activity.findViewById(R.id.button_live_fullscreen).performClick();
        // A second entry shows no new hint, because the latest popup is still the dismissed one.
        assertSame(hint, latestPopup());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Only a Back outside full screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownerTabShowsTheOwnerAndFollowsAndUnfollowsWhenLoggedIn() throws Exception {
        logIn();
        LiveActivity activity = start(ROOM);
        // The label turning to unfollow shows the owner tab has read the server's follow state for
        // this user; the API check below confirms the server agrees.
        waitUntil(() -> "取消关注".equals(text(activity, R.id.textview_follow)));
        assertEquals("夜雨听风", text(activity, R.id.textview_owner_name));
        assertEquals("房间ID: 100101", text(activity, R.id.textview_owner_id));
        assertEquals("1582340人气", text(activity, R.id.textview_owner_info));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewgroup_owner_detail).getVisibility());
        assertEquals("每晚八点准时开播，水友赛每周六晚九点。", text(activity, R.id.textview_owner_detail));
        SimpleDraweeView avatar = activity.findViewById(R.id.draweeview_owner_avator);
        // The image address is only reachable through the controller's string form, so the check
        // is a substring match.
        assertTrue(String.valueOf(avatar.getController()).contains(api.getBaseUrl() + "img/avatar/100101.jpg"));
        assertTrue(followedOnServer());

        // Each tap flips the follow both on screen and on the server, and followedOnServer
        // confirms it after every tap.
        activity.findViewById(R.id.imagebutton_follow).performClick();
        waitUntil(() -> "关注".equals(text(activity, R.id.textview_follow)));
        assertFalse(followedOnServer());
        activity.findViewById(R.id.imagebutton_follow).performClick();
        waitUntil(() -> "取消关注".equals(text(activity, R.id.textview_follow)));
        assertTrue(followedOnServer());
    }

    static void network(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected network of the given type in the shadow ConnectivityManager, then sends
        // the connectivity broadcast so the activity's receiver reacts as it would to a real
        // change.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void mobileDataAlertAsksAndDontAskAgainIsStoredAndPlays() throws Exception {
        LiveActivity activity = start(ROOM);
        waitUntil(() -> playing(activity) != null);
        network(activity, ConnectivityManager.TYPE_MOBILE);
        // The alert appears only after the broadcast is handled on the looper, and playback stays
        // stopped while it waits for an answer.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(playing(activity));
        assertEquals("返回", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("继续", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("继续，不再提示", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The neutral button continues playback and stores the flag that hides the prompt from
        // then on.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> playing(activity) != null && !alert.isShowing());
        assertTrue(PreferenceHelper.getBoolean(PreferenceHelper.HIDE_DATA_NETWORK_HINT, false));

        // With the flag stored, a switch to Wi-Fi and back to mobile each restart the stream with
        // a new Media, and the same dialog remaining the latest shows that no second alert was
        // raised.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            Media before = player(activity).getMedia();
            network(activity, type);
            waitUntil(() -> player(activity).getMedia() != before && playing(activity) != null);
        }
        assertSame(alert, ShadowDialog.getLatestDialog());
    }

    @Test
    public void otherPlayerMenuItemOpensTheStreamAsVideo() throws Exception {
        LiveActivity activity = start(ROOM);
        waitUntil(() -> playing(activity) != null);
        pick(activity, R.id.button_live_menu, "其他播放器");
        Intent[] started = new Intent[1];
        // Polled with waitUntil, so the check also passes if the item starts the viewer only after
        // a looper turn.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // A VIEW intent with the current address and a video MIME type lets any installed app that
        // handles video open the stream.
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals(Uri.parse(url("ws", "0")), started[0].getData());
        assertEquals("video/*", started[0].getType());
    }
}
