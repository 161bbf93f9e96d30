/*
 * Starts MainActivity under Robolectric and checks its bottom tabs, toolbar actions, home channel
 * pages, category grid, follow tab and the startup login check. Content that comes from network
 * answers appears asynchronously. So the tests poll with JobTestBase's waitUntil until adapter
 * counts or toasts reach the values those answers are expected to give. logIn, NICKNAME and UID
 * also come from that base class. scrollToIdle is public and static so that ScreensTest can
 * trigger paging the same way.
 */
package xyz.valvovio.mix;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.ui.ChannelActivity;
import xyz.valvovio.mix.ui.ChannelFragment;
import xyz.valvovio.mix.ui.HomeFragment;
import xyz.valvovio.mix.ui.LoginActivity;
import xyz.valvovio.mix.ui.MainActivity;
import xyz.valvovio.mix.ui.SearchActivity;
import xyz.valvovio.mix.ui.UserActivity;
import xyz.valvovio.mix.ui.adapter.RoomListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1–4 and 9: the main screen, its home, categories and follow tabs, and the login check. */
public class MainActivityTest extends JobTestBase {

    /** Ends a scroll as a finger does, so the lists' idle listeners run. */
    public static void scrollToIdle(RecyclerView list) throws Exception {
        // setScrollState is private in RecyclerView, so it is reached through reflection. Passing
        // through DRAGGING before IDLE makes the listeners see an actual change of state ending at
        // idle, which is what their load-more checks react to.
        Method setScrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        setScrollState.setAccessible(true);
        setScrollState.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        setScrollState.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * Looks in the HomeFragment's child fragments for the ChannelFragment whose "channel" argument
     * has the given code, and returns that page's list. It returns null while the page is not
     * created yet, which callers poll for.
     */
    private static RecyclerView homePage(MainActivity activity, String channelCode) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    ChannelModel channel = page.getArguments().getParcelable("channel");
                    if (page instanceof ChannelFragment && channel.getChannelCode().equals(channelCode)) {
                        return (RecyclerView) page.getView().findViewById(R.id.recyclerview_channel);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void startShowsToolbarActionsAndBottomTabsOnHome() {
        // setupActivity takes the activity through create, start and resume before returning it.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup tabs = activity.findViewById(R.id.bottomtab_main);
        assertEquals(3, tabs.getChildCount());
        String[] titles = {"关注", "主页", "分类"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((BaseTabItem) tabs.getChildAt(i)).getTitle());
        }
        // The middle tab, index 1, is the one selected at start.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_main)).getCurrentItem());

        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own started activity.
        shadowOf(activity).clickMenuItem(R.id.action_button_search);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_button_login);
        assertEquals(UserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsChannelTabsAndRoomsWithSlidesAndLoadsMore() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ViewPager channels = activity.findViewById(R.id.viewpager_home);
        // The channel list is loaded asynchronously. Seven pages are what the answered channel
        // list is expected to produce, with the first page title fixed before the channel titles.
        waitUntil(() -> channels.getAdapter().getCount() == 7);
        assertEquals("首页", channels.getAdapter().getPageTitle(0));
        assertEquals("英雄联盟", channels.getAdapter().getPageTitle(1));

        waitUntil(() -> homePage(activity, "index") != null);
        final RecyclerView rooms = homePage(activity, "index");
        final RoomListAdapter adapter = (RoomListAdapter) rooms.getAdapter();
        // Waits for both the slide header and the first count of 21. The header's slide container
        // is then expected to hold three slides.
        waitUntil(() -> adapter.getHeaderView() != null && adapter.getItemCount() == 21);
        assertEquals(3, ((ViewGroup) adapter.getHeaderView().findViewById(R.id.layout_slide_container)).getChildCount());

        // The idle scroll asks for the next page, which is expected to raise the count from 21 to
        // 35.
        scrollToIdle(rooms);
        waitUntil(() -> adapter.getItemCount() == 35);
    }

    @Test
    public void storedTokenThatTheServerRejectsLogsOut() throws Exception {
        // Stores a nickname and a token made of underscore-joined parts with UID first. The server
        // is expected to reject this token, so the activity toasts the expiry message and clears
        // both stored values.
        PreferenceHelper.putString(PreferenceHelper.USER_NICKNAME, NICKNAME);
        PreferenceHelper.putString(PreferenceHelper.USER_TOKEN, UID + "_1_expired_2_3");
        Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> "登录状态已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PreferenceHelper.getString(PreferenceHelper.USER_TOKEN, null));
        assertNull(PreferenceHelper.getString(PreferenceHelper.USER_NICKNAME, null));
    }

    @Test
    public void validTokenStaysAndToolbarShowsNickname() throws Exception {
        logIn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ViewPager channels = activity.findViewById(R.id.viewpager_home);
        // Waiting for the channel pages gives the startup requests time to answer before checking
        // that the valid token was kept.
        waitUntil(() -> channels.getAdapter().getCount() == 7);
        assertNotNull(PreferenceHelper.getString(PreferenceHelper.USER_TOKEN, null));
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        // When logged in, the login action's title is replaced by the stored nickname.
        assertEquals(NICKNAME, toolbar.getMenu().findItem(R.id.action_button_login).getTitle());
    }

    @Test
    public void categoriesListTheirChannelsInRowsOfFourAndOpenAChannel() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.viewpager_main)).setCurrentItem(2);
        final RecyclerView cates = activity.findViewById(R.id.recyclerview_cate);
        // Waits for five category rows and for at least one row to be laid out, since
        // getChildAt(0) needs a bound view.
        waitUntil(() -> cates.getAdapter().getItemCount() == 5 && cates.getChildCount() > 0);
        final View firstRow = cates.getChildAt(0);
        assertEquals("网游竞技", ((TextView) firstRow.findViewById(R.id.textview_cate_title)).getText().toString());
        final RecyclerView grid = firstRow.findViewById(R.id.recyclerview_cate_detail);
        // Each row holds its own nested grid. The first row's grid is expected to show four
        // channels, all laid out.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);

        // Clicking the first channel's tag opens ChannelActivity, passing the clicked channel as a
        // parcelable "channel" extra.
        grid.getChildAt(0).findViewById(R.id.textview_cate_detail_tag_name).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("LOL", ((ChannelModel) intent.getParcelableExtra("channel")).getChannelCode());
    }

    @Test
    public void followTabAsksToLogInWhenLoggedOut() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // When logged out, only the login prompt shows, and its button leads to LoginActivity.
        View prompt = activity.findViewById(R.id.layout_follow_not_login);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewpager_follow).getVisibility());
        prompt.findViewById(R.id.button_user_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followTabListsLiveAndOfflineFollowedRoomsWhenLoggedIn() throws Exception {
        logIn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_follow_not_login).getVisibility());
        final ViewPager pages = activity.findViewById(R.id.viewpager_follow);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals("直播中", pages.getAdapter().getPageTitle(0));
        assertEquals("未开播", pages.getAdapter().getPageTitle(1));
        // A ViewPager keeps one page on each side by default, so both follow pages exist as its
        // first two children.
        final RecyclerView live = (RecyclerView) pages.getChildAt(0).findViewById(R.id.recyclerview_follow);
        final RecyclerView offline = (RecyclerView) pages.getChildAt(1).findViewById(R.id.recyclerview_follow);
        // The six followed rooms are expected to be split between the live and offline lists, with
        // neither list empty.
        waitUntil(() -> live.getAdapter().getItemCount() + offline.getAdapter().getItemCount() == 6
                && live.getAdapter().getItemCount() > 0 && offline.getAdapter().getItemCount() > 0);
    }
}
