/*
 * Checks the Douyu convertors on entities that Gson builds from small JSON snippets, each wrapped
 * as the value of a data field. One table runs every list convertor through the same cases: null
 * data and a list holding a null entry throw IOException, an empty list gives an empty list, and
 * one entry gives one model. The other tests cover CdnRateConvertor's two required parts, rate
 * codes and live URL building, and which room fields the info and list entities fill.
 */
package xyz.valvovio.mix;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.IOException;
import java.util.*;

import xyz.valvovio.mix.data.api.douyu.convertor.*;
import xyz.valvovio.mix.data.api.douyu.entity.*;
import xyz.valvovio.mix.data.model.*;

import static org.junit.Assert.*;

/** The rules the Douyu convertors apply to the entities parsed from the API's answers. */
public class ConvertorRulesTest {
    private static final Gson G = new Gson();

    /**
     * Lets convertors over different entity types share one loop; each lambda parses its own
     * entity type.
     */
    private interface Conv {
        List<?> convert(String data) throws IOException;
    }

    /**
     * Wraps the snippet as the data value, the shape RoomInfoEntity is parsed from.
     */
    private static RoomInfoEntity info(String dataJson) {
        return G.fromJson("{\"data\":" + dataJson + "}", RoomInfoEntity.class);
    }

    private static <T> T list(String data, Class<T> type) {
        return G.fromJson("{\"data\":" + data + "}", type);
    }

    @Test
    public void everyListNeedsDataAndFailsWholeOnANullEntry() throws IOException {
        // CDN and rate lists live inside room info, so their snippets are nested one level deeper
        // under cdnsWithName and multirates.
        List<Conv> convertors = Arrays.<Conv>asList(
                d -> CateConvertor.convert(list(d, CateListEntity.class)),
                d -> ChannelConvertor.convert(list(d, ChannelListEntity.class)),
                d -> ChannelConvertor.convert(list(d, MainChannelListEntity.class)),
                d -> RoomConvertor.convert(list(d, RoomListEntity.class)),
                d -> RoomConvertor.convert(list(d, SearchResultEntity.class)),
                d -> RoomConvertor.convert(list(d, FollowRoomListEntity.class)),
                d -> SlideConvertor.convert(list(d, SlideListEntity.class)),
                d -> CdnConvertor.convert(info("{\"cdnsWithName\":" + d + "}")),
                d -> RateConvertor.convert(info("{\"multirates\":" + d + "}")));
        for (Conv c : convertors) {
            assertThrows(IOException.class, () -> c.convert("null"));
            // The entry {"room":{}} converts on its own, as the last assertion shows, so only the
            // trailing null may make the whole list fail.
            assertThrows(IOException.class, () -> c.convert("[{\"room\":{}},null]"));
            assertEquals(Collections.emptyList(), c.convert("[]"));
            assertEquals(1, c.convert("[{\"room\":{}}]").size());
        }
        // With no room info at all, every info-based convertor throws as well.
        assertThrows(IOException.class, () -> CdnConvertor.convert(info("null")));
        assertThrows(IOException.class, () -> RateConvertor.convert(info("null")));
        assertThrows(IOException.class, () -> RoomConvertor.convert(info("null")));
    }

    @Test
    public void cdnRateNeedsBothParts() {
        // Either part being null throws, even when the other part is present and empty.
        assertThrows(IOException.class, () -> CdnRateConvertor.convert(null, new ArrayList<>()));
        assertThrows(IOException.class, () -> CdnRateConvertor.convert(new ArrayList<>(), null));
    }

    @Test
    public void rateCodesPickTheirStreamAndHlsIsTaken() throws IOException {
        // Rate types 0, 1, 2 and 7; each code comes out as its type number in string form.
        List<RateModel> rates = RateConvertor.convert(info("{\"multirates\":[{\"type\":0,\"name\":\"超清\"},"
                + "{\"type\":1,\"name\":\"高清\"},{\"type\":2,\"name\":\"普清\"},{\"type\":7,\"name\":\"x\"}]}"));
        assertEquals("高清", rates.get(1).getRateName());
        LiveEntity live = G.fromJson("{\"data\":{\"rtmp_url\":\"rtmp://h/live\",\"rtmp_live\":\"r0\","
                + "\"rtmp_multi_bitrate\":{\"middle\":\"r1\",\"middle2\":\"r2\"}}}", LiveEntity.class);
        // Each URL is rtmp_url, a slash and the stream for the rate: 0 uses rtmp_live, 1 middle, 2
        // middle2, and the unknown 7 falls back to rtmp_live.
        String[] expected = {"r0", "r1", "r2", "r0"};
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(new int[]{0, 1, 2, 7}[i]), rates.get(i).getRateCode());
            assertEquals("rtmp://h/live/" + expected[i], LiveUrlConvertor.convert(live, rates.get(i)));
        }
        // An entity with nothing parsed into it makes both URL builders throw.
        assertThrows(IOException.class, () -> LiveUrlConvertor.convert(new LiveEntity(), rates.get(0)));
        // The temporary entity yields its hls_url unchanged.
        assertEquals("http://h/1.m3u8", LiveUrlConvertor.convert(
                G.fromJson("{\"data\":{\"hls_url\":\"http://h/1.m3u8\"}}", TempLiveEntity.class)));
        assertThrows(IOException.class, () -> LiveUrlConvertor.convert(new TempLiveEntity()));
    }

    @Test
    public void roomInfoReadsOwnerAvatarAndDetailsWhileListsLeaveDetailsEmpty() throws IOException {
        String room = "{\"room_id\":\"7\",\"room_name\":\"n\",\"game_name\":\"g\",\"room_src\":\"s\",\"nickname\":\"o\","
                + "\"avatar\":\"a\",\"owner_avatar\":\"oa\",\"show_status\":\"1\",\"show_details\":\"d\",\"online\":9}";
        // Room info fills the owner avatar from owner_avatar and fills show_details.
        RoomModel fromInfo = RoomConvertor.convert(info(room));
        assertEquals(Arrays.asList("7", "n", "g", "s", "o", "oa", "1", "d", 9), fields(fromInfo));
        for (RoomModel m : Arrays.asList(RoomConvertor.convert(list("[" + room + "]", RoomListEntity.class)).get(0),
                RoomConvertor.convert(list("[" + room + "]", SearchResultEntity.class)).get(0))) {
            // List entities take the avatar field instead, and leave show details as an empty
            // string.
            assertEquals(Arrays.asList("7", "n", "g", "s", "o", "a", "1", "", 9), fields(m));
        }
        SlideModel slide = SlideConvertor.convert(list("[{\"tv_pic_url\":\"p\",\"room\":" + room + "}]",
                SlideListEntity.class)).get(0);
        assertEquals(Arrays.asList("p", "7", "n"), Arrays.asList(slide.getSrc(), slide.getRoomID(), slide.getRoomName()));
        // The slide's embedded room is read like room info, with owner_avatar as the owner avatar.
        assertEquals(Arrays.asList("7", "n", "g", "s", "o", "oa"), fields(slide.getRoomModel()).subList(0, 6));
    }

    /**
     * Gives a fixed field order for the assertions above; online stays an Integer, so it is
     * compared as 9, not "9".
     */
    private static List<Object> fields(RoomModel m) {
        return Arrays.asList(m.getRoomID(), m.getRoomName(), m.getGameName(), m.getRoomSrc(), m.getOwnerNickName(),
                m.getOwnerAvatar(), m.getShowStatus(), m.getShowDetails(), m.getOnline());
    }
}
