/*
 * Checks the channel, search, login and user screens, the float-window switch and night mode, each
 * driven under Robolectric. Asynchronous results are polled with JobTestBase's waitUntil. Private
 * framework and adapter fields are reached through reflection where no public hook exists:
 * SwipeRefreshLayout's listener and the search adapter's room list. The login test feeds cookies
 * into the shared CookieManager and calls the WebViewClient's onPageFinished directly to trigger
 * cookie reading.
 */
package xyz.valvovio.mix;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.data.model.DanmuModel;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.helper.DanmuHelper;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.ui.ChannelActivity;
import xyz.valvovio.mix.ui.LiveActivity;
import xyz.valvovio.mix.ui.LoginActivity;
import xyz.valvovio.mix.ui.MainActivity;
import xyz.valvovio.mix.ui.SearchActivity;
import xyz.valvovio.mix.ui.UserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5–8 and 20: channel, search, login and user screens, and night mode. */
public class ScreensTest extends JobTestBase {

    @Test
    public void channelScreenShowsRoomsRefreshesLoadsMoreAndNavigatesUp() throws Exception {
        // ChannelActivity takes its channel from the "channel" extra and uses the channel's name
        // as the action bar title.
        Intent intent = new Intent().putExtra("channel", new ChannelModel("1", "LOL", "英雄联盟"));
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        assertEquals("英雄联盟", activity.getSupportActionBar().getTitle());
        final RecyclerView rooms = activity.findViewById(R.id.recyclerview_channel);
        // The first page is 20 rooms; an idle scroll then appends the 4 rooms left, for 24 in all.
        waitUntil(() -> rooms.getAdapter().getItemCount() == 20);
        MainActivityTest.scrollToIdle(rooms);
        waitUntil(() -> rooms.getAdapter().getItemCount() == 24);

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swiperefreshlayout_channel);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // directly stands in for a pull gesture. The count dropping back to 20 shows that refresh
        // replaces the list instead of appending.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> rooms.getAdapter().getItemCount() == 20);

        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchGivesMatchingRoomsThatOpenTheLiveRoom() throws Exception {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        final RecyclerView rooms = activity.findViewById(R.id.recyclerview_search);
        // An empty query is sent first. After a short sleep and a drain of the main looper, any
        // answer would have been delivered, so the count of 0 shows that an empty query lists
        // nothing.
        activity.findViewById(R.id.button_search).performClick();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, rooms.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.edittext_search)).setText("亚索");
        activity.findViewById(R.id.button_search).performClick();
        // Each visible row must contain the query in its room name or its owner's nickname.
        waitUntil(() -> rooms.getAdapter().getItemCount() > 0 && rooms.getChildCount() > 0);
        for (int i = 0; i < rooms.getChildCount(); i++) {
            RoomModel room = roomOf(rooms, i);
            assertTrue((room.getRoomName() + room.getOwnerNickName()).contains("亚索"));
        }
        rooms.getChildAt(0).findViewById(R.id.draweeview_room).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(roomOf(rooms, 0).getRoomID(), ((RoomModel) started.getParcelableExtra("room")).getRoomID());
    }

    /**
     * Reads the adapter's private roomModelList and maps the visible child to its adapter
     * position, so the result is the room shown in that row even after scrolling.
     */
    private static RoomModel roomOf(RecyclerView rooms, int child) throws Exception {
        Field list = rooms.getAdapter().getClass().getDeclaredField("roomModelList");
        list.setAccessible(true);
        return ((java.util.List<RoomModel>) list.get(rooms.getAdapter())).get(rooms.getChildAdapterPosition(rooms.getChildAt(child)));
    }

    @Test
    public void loginReadsTheLandingPageCookiesAndToolbarShowsNickname() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        WebView webView = activity.findViewById(R.id.webview_login);
        assertEquals("https://passport.douyu.com/index/login", shadowOf(webView).getLastLoadedUrl());
        CookieManager cookies = CookieManager.getInstance();
        // The nickname cookie is stored percent-encoded, and the app is expected to decode it into
        // NICKNAME. The empty uid_old cookie is included alongside the others.
        String[] pairs = {"acf_uid=" + UID, "acf_biz=" + BIZ, "acf_stk=" + STK, "acf_ct=" + CT,
                "acf_ltkid=" + LTKID, "acf_nickname=%E6%B1%9F%E5%8D%97%E5%B0%8F%E8%88%9F", "acf_devid=" + DEVID, "acf_uid_old="};
        for (String pair : pairs) {
            cookies.setCookie("https://www.douyu.com/", pair);
        }
        // A finished page at another address leaves the activity open; only the landing page makes
        // it read the cookies and finish.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://passport.douyu.com/other");
        assertFalse(activity.isFinishing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://www.douyu.com/");
        assertTrue(activity.isFinishing());
        // The token is five cookie values joined with underscores in the order uid, biz, stk, ct,
        // ltkid, while devid is stored on its own.
        assertEquals(UID + "_" + BIZ + "_" + STK + "_" + CT + "_" + LTKID,
                PreferenceHelper.getString(PreferenceHelper.USER_TOKEN, null));
        assertEquals(NICKNAME, PreferenceHelper.getString(PreferenceHelper.USER_NICKNAME, null));
        assertEquals(DEVID, PreferenceHelper.getString(PreferenceHelper.USER_DEVID, null));
        // With every cookie removed, reading the landing page again sets the stored nickname to
        // null rather than keeping the old one.
        cookies.removeAllCookies(null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://www.douyu.com/");
        assertNull(PreferenceHelper.getString(PreferenceHelper.USER_NICKNAME, null));
    }

    @Test
    public void userScreenLogsOutAndIn() {
        logIn();
        UserActivity activity = Robolectric.setupActivity(UserActivity.class);
        TextView nickname = activity.findViewById(R.id.textview_user_nickname);
        TextView action = activity.findViewById(R.id.button_user_action);
        assertEquals(NICKNAME, nickname.getText().toString());
        assertEquals("退出登录", action.getText().toString());
        // The first click logs out, clearing the token and resetting both labels. The second
        // click, now reading as a login button, opens LoginActivity.
        action.performClick();
        assertNull(PreferenceHelper.getString(PreferenceHelper.USER_TOKEN, null));
        assertEquals("未登录", nickname.getText().toString());
        assertEquals("登录", action.getText().toString());
        action.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatWindowSwitchStoresAndAsksForOverlayPermission() {
        UserActivity activity = Robolectric.setupActivity(UserActivity.class);
        ((SwitchCompat) activity.findViewById(R.id.switch_user_float_window)).setChecked(true);
        assertTrue(PreferenceHelper.getBoolean(PreferenceHelper.FLOAT_WINDOW, false));
        assertEquals("请允许悬浮窗权限", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:xyz.valvovio.mix", settings.getDataString());
    }

    @Test
    public void nightModeRecreatesOpenScreensAndDarkensDanmu() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = main.get();
        // Pausing and stopping leaves MainActivity in the background, as it would be behind
        // UserActivity, so it can react to the mode change when it returns.
        main.pause().stop();
        UserActivity user = Robolectric.setupActivity(UserActivity.class);
        ((SwitchCompat) user.findViewById(R.id.switch_user_night_mode)).setChecked(true);
        assertTrue(PreferenceHelper.getBoolean(PreferenceHelper.NIGHT_MODE, false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Returning to MainActivity is expected to recreate it. Draining the looper lets the
        // recreation finish, so a different instance now runs in the night ui mode.
        main.restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotSame(before, main.get());
        assertEquals(android.content.res.Configuration.UI_MODE_NIGHT_YES,
                main.get().getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK);

        DanmuModel chat = new DanmuModel();
        chat.setType(0);
        chat.setUid("1");
        chat.setNickName("夜猫子");
        chat.setTxt("晚上好");
        // Inflate is expected to colour a type-0 chat line with night colours. The first
        // foreground span and the last one are checked against fixed values.
        Spanned line = DanmuHelper.Inflate(chat);
        ForegroundColorSpan[] colours = line.getSpans(0, line.length(), ForegroundColorSpan.class);
        assertEquals(0xff757575, colours[0].getForegroundColor());
        assertEquals(0xffbababa, colours[colours.length - 1].getForegroundColor());
    }
}
