/*
 * Runs three adapter-level checks under Robolectric against a real activity. CateDetailAdapter
 * must pad its channels to whole rows of four with blank cells that do nothing when clicked.
 * RoomListAdapter must shift rooms by one when a header is set, report the header and footer view
 * types, and announce appended rooms at the right positions. DanmuHelper.Inflate must turn each
 * danmu type into the expected text and colours. The bind helper reuses one holder per test,
 * binding it to each position in turn.
 */
package xyz.valvovio.mix;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import xyz.valvovio.mix.data.model.*;
import xyz.valvovio.mix.helper.DanmuHelper;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.ui.adapter.CateDetailAdapter;
import xyz.valvovio.mix.ui.adapter.RoomListAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The channel grid's padding, the room list's header and footer positions, and the danmu lines. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
    /**
     * The activity is taken through setup so that views can be built and started intents can be
     * checked; parent only serves as the ViewGroup for created holders.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    /** Binds the holder to the position and gives the text then shown. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String bind(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position, int text) {
        // The raw adapter type lets the helper bind any holder with no cast to the adapter's
        // holder type.
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(text)).getText().toString();
    }

    @Test
    public void cateGridPadsToRowsOfFourWithBlankCells() {
        CateDetailAdapter adapter = new CateDetailAdapter(activity);
        List<ChannelModel> channels = new ArrayList<>();
        // Each pair is the channel count, then the expected item count: 0 stays 0, 1 and 4 give
        // one row of 4, and 5 gives two rows, so 8.
        int[][] sizeAndCount = {{0, 0}, {1, 4}, {4, 4}, {5, 8}};
        for (int[] expected : sizeAndCount) {
            while (channels.size() < expected[0]) {
                // Channels are only ever added, so each step grows the same list; the adapter gets
                // a copy, not the list itself.
                channels.add(new ChannelModel("" + channels.size(), "c", "频道" + channels.size()));
            }
            adapter.updateTagList(new ArrayList<>(channels));
            assertEquals(expected[1], adapter.getItemCount());
        }
        RecyclerView.ViewHolder cell = ((RecyclerView.Adapter<?>) adapter).createViewHolder(parent, 0);
        // With 5 channels, position 4 is the last real cell and position 7 is padding with empty
        // text.
        assertEquals("频道4", bind(adapter, cell, 4, R.id.textview_cate_detail_tag_name));
        assertEquals("", bind(adapter, cell, 7, R.id.textview_cate_detail_tag_name));
        // The holder is still bound to padding position 7, so this click must start no activity.
        cell.itemView.findViewById(R.id.textview_cate_detail_tag_name).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void roomListHeaderAndFooterShiftRooms() {
        RoomListAdapter adapter = new RoomListAdapter(activity);
        List<RoomModel> rooms = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            RoomModel room = new RoomModel();
            room.setRoomName("房间" + i);
            room.setRoomSrc("");
            rooms.add(room);
        }
        adapter.updateRoomList(rooms);
        RecyclerView.ViewHolder row = ((RecyclerView.Adapter<?>) adapter).createViewHolder(parent, 0);
        // With no header or footer, position 0 is the first room.
        assertEquals("房间0", bind(adapter, row, 0, R.id.textview_room_title));

        adapter.setHeaderView(new View(activity));
        adapter.setFooterView(new View(activity));
        assertEquals(5, adapter.getItemCount());
        // View types are 1 for the header, 0 for rooms and 2 for the footer.
        int[] types = {1, 0, 0, 0, 2};
        for (int position = 0; position < 5; position++) {
            assertEquals(types[position], adapter.getItemViewType(position));
        }
        assertEquals("房间0", bind(adapter, row, 1, R.id.textview_room_title));
        // With the header at 0, room i sits at position i + 1, so position 3 holds room 2.
        assertEquals("房间2", bind(adapter, row, 3, R.id.textview_room_title));
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        // Two rooms are appended to three with a header, so they must be announced from position 4
        // (1 header + 3 rooms) with count 2, which places them before the footer.
        adapter.appendRoomList(new ArrayList<>(rooms.subList(0, 2)));
        assertArrayEquals(new int[]{4, 2}, inserted);
    }

    private static Spanned line(int type, String uid, String txt) {
        DanmuModel danmu = new DanmuModel();
        danmu.setType(type);
        danmu.setUid(uid);
        danmu.setNickName("小明");
        danmu.setTxt(txt);
        return DanmuHelper.Inflate(danmu);
    }

    @Test
    public void danmuLinesShowChatOwnNicknameInOrangeAndFixedTexts() {
        // Stores the test's uid as the logged-in user, so a chat line carrying that uid counts as
        // the user's own.
        PreferenceHelper.putString(PreferenceHelper.USER_UID, JobTestBase.UID);
        Spanned chat = line(0, "42", "你好");
        // The nickname and the text are joined by two no-break spaces.
        assertEquals("小明\u00a0\u00a0你好", chat.toString());
        // The span at the nickname's first character carries its colour; the line with the user's
        // own uid must get the other colour, the orange of the test name.
        assertEquals(0xff9e9e9e, chat.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        Spanned own = line(0, JobTestBase.UID, "我的");
        assertEquals(0xffff7700, own.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());

        // Types 256, 512 and 513 give fixed texts and ignore txt; 511 shows txt as it is; an
        // unhandled type such as 1 gives empty text.
        assertEquals("弹幕登录成功", line(256, null, null).toString());
        assertEquals("发送成功", line(512, null, null).toString());
        assertEquals("发送失败", line(513, null, null).toString());
        assertEquals("重试中", line(511, null, "重试中").toString());
        assertEquals("", line(1, null, "x").toString());
    }
}
