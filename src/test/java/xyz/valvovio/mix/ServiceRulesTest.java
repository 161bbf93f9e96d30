/*
 * Checks RetrofitHelper's answer rules through a real IService, and the channel and follow
 * presenters' paging offsets through a recording proxy. Each presenter's private service field is
 * swapped for a proxy that logs the requested offset, forwards the call, and counts each answer as
 * it ends. Each view is a proxy that logs its calls. step runs one request and waits for the
 * answer count, and for a view call on success, before the next request. The offset and view logs
 * are then compared whole. BasePresenter's subscription bookkeeping is checked with a small
 * subclass.
 */
package xyz.valvovio.mix;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.Subscriptions;
import xyz.valvovio.mix.data.api.IService;
import xyz.valvovio.mix.data.api.ServiceCompact;
import xyz.valvovio.mix.data.model.*;
import xyz.valvovio.mix.mvp.base.BasePresenter;
import xyz.valvovio.mix.mvp.base.BaseView;
import xyz.valvovio.mix.mvp.module.channel.ChannelPresenter;
import xyz.valvovio.mix.mvp.module.channel.ChannelView;
import xyz.valvovio.mix.mvp.module.follow.FollowPresenter;
import xyz.valvovio.mix.mvp.module.follow.FollowView;

import static org.junit.Assert.*;

/** RetrofitHelper's answer rules, the presenters' paging offsets and BasePresenter's subscriptions. */
public class ServiceRulesTest extends JobTestBase {
    private static final ChannelModel LOL = new ChannelModel("1", "LOL", "英雄联盟");

    /**
     * These are written from RxJava threads while the test thread polls them, hence the
     * thread-safe list and counter.
     */
    private final List<String> viewCalls = new CopyOnWriteArrayList<>();
    private final List<Integer> offsets = new CopyOnWriteArrayList<>();
    private final AtomicInteger answered = new AtomicInteger();

    private static RoomModel room(String id) {
        RoomModel room = new RoomModel();
        room.setRoomID(id);
        return room;
    }

    /** A parse failure instead would mean the error answer's data was kept. */
    private static void assertIOError(Observable<?> call) {
        try {
            call.toBlocking().first();
            fail("no error");
        } catch (RuntimeException e) {
            // toBlocking().first() rethrows an error wrapped in a RuntimeException, so the
            // IOException has to be its cause.
            assertTrue(String.valueOf(e), e.getCause() instanceof IOException);
        }
    }

    @Test
    public void errorAnswersLoseTheirDataAndEmptyPagesReadAsNull() {
        IService service = new ServiceCompact(ServiceCompact.SOURCE_DOUYU).get();
        CdnModel ws = new CdnModel();
        ws.setCdnCode("ws");
        RateModel rate = new RateModel();
        rate.setRateCode("0");
        // The play URL is expected to end with the room id and rate code joined by an underscore.
        // Offset 20 of this channel gives its last 4 rooms.
        assertTrue(service.getUrl(room("100101"), ws, rate).toBlocking().first().endsWith("/100101_0"));
        assertEquals(4, service.getRoomList(LOL, 20, 20).toBlocking().first().size());

        // Each of these answers must surface as an IOError: an unknown room, room 100118's url,
        // and offset 40, which lies past the channel's 24 rooms.
        assertIOError(service.getCdnRate(room("999999")));
        assertIOError(service.getUrl(room("100118"), ws, rate));
        assertIOError(service.getRoomList(LOL, 20, 40));
    }

    /** Gives the presenter a service that records the offsets asked for and counts the answers. */
    private void spyOn(BasePresenter<?> presenter, int offsetArg) throws Exception {
        IService real = new ServiceCompact(ServiceCompact.SOURCE_DOUYU).get();
        Field field = presenter.getClass().getDeclaredField("service");
        field.setAccessible(true);
        // The proxy logs the argument at offsetArg as the requested offset, then forwards to the
        // real service. doOnTerminate counts the answer whether it completes or fails.
        field.set(presenter, Proxy.newProxyInstance(IService.class.getClassLoader(), new Class<?>[]{IService.class},
                (proxy, method, args) -> {
                    offsets.add((Integer) args[offsetArg]);
                    return ((Observable<?>) method.invoke(real, args)).doOnTerminate(answered::incrementAndGet);
                }));
    }

    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> type) {
        // Each call is logged as its name plus its arguments, with lists replaced by their sizes,
        // e.g. "appendRooms[4]".
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            List<Object> shown = new ArrayList<>();
            for (Object arg : args) {
                shown.add(arg instanceof List ? ((List<?>) arg).size() : arg);
            }
            viewCalls.add(method.getName() + shown);
            return null;
        });
    }

    /** Runs one request and waits for its end, and for the view's call when it succeeds. */
    private void step(Runnable request, boolean succeeds) throws Exception {
        // Targets are taken before the request runs. A failed request counts as answered but adds
        // no view call, so only success raises the expected call count.
        int answers = answered.get() + 1, calls = viewCalls.size() + (succeeds ? 1 : 0);
        request.run();
        waitUntil(() -> answered.get() == answers && viewCalls.size() >= calls);
    }

    @Test
    public void channelPagesAdvanceOnlyOnSuccessAndRefreshResets() throws Exception {
        ChannelPresenter presenter = new ChannelPresenter(view(ChannelView.class));
        spyOn(presenter, 2);
        step(() -> presenter.getRooms(LOL), true);
        step(() -> presenter.getMoreRooms(LOL), true);
        step(() -> presenter.getMoreRooms(LOL), false);
        step(() -> presenter.getMoreRooms(LOL), false);
        step(() -> presenter.getRooms(LOL), true);
        step(() -> presenter.getMoreRooms(LOL), true);
        // The offsets run 0 (20 rooms), 20 (4 rooms), 40 (error), then 40 again because a failure
        // leaves the offset where it was. The refresh resets it to 0, and the next page asks at
        // 20.
        assertEquals(Arrays.asList(0, 20, 40, 40, 0, 20), offsets);
        assertEquals(Arrays.asList("updateRooms[20]", "appendRooms[4]", "updateRooms[20]", "appendRooms[4]"), viewCalls);
    }

    @Test
    public void followPagesAdvanceOnlyOnSuccessAndRefreshResets() throws Exception {
        logIn();
        FollowPresenter presenter = new FollowPresenter(view(FollowView.class));
        spyOn(presenter, 1);
        Field limit = FollowPresenter.class.getDeclaredField("mLimit");
        limit.setAccessible(true);
        limit.set(presenter, 2); // the user follows 4 live and 2 offline rooms
        // Live pages ask at 0 and 2, then twice at 4, since the failure left the offset there. The
        // offline pages ask at 0, then at 2, which fails. The final live call still asks at 4, so
        // the two lists keep separate offsets.
        step(() -> presenter.getFollowRooms(true), true);
        step(() -> presenter.getMoreFollowRooms(true), true);
        step(() -> presenter.getMoreFollowRooms(true), false);
        step(() -> presenter.getMoreFollowRooms(true), false);
        step(() -> presenter.getFollowRooms(false), true);
        step(() -> presenter.getMoreFollowRooms(false), false);
        step(() -> presenter.getMoreFollowRooms(true), false);
        assertEquals(Arrays.asList(0, 2, 4, 4, 0, 2, 4), offsets);
        assertEquals(Arrays.asList("updateRooms[true, 2]", "appendRooms[true, 2]", "updateRooms[false, 2]"), viewCalls);
    }

    /**
     * Exposes both addSubscription forms and records in onStop whether mView was already cleared.
     */
    private static class Presenter extends BasePresenter<BaseView> {
        boolean viewClearedBeforeStop;

        Presenter() {
            super(new BaseView() {
            });
        }

        void add(String name, Subscription s) {
            if (name == null) {
                addSubscription(s);
            } else {
                addSubscription(name, s);
            }
        }

        @Override
        protected void onStop() {
            viewClearedBeforeStop = mView == null;
        }
    }

    @Test
    public void namedSubscriptionsReplaceTheirPredecessorAndDetachEndsAll() {
        Presenter presenter = new Presenter();
        Subscription first = Subscriptions.empty(), second = Subscriptions.empty(), other = Subscriptions.empty(),
                plain1 = Subscriptions.empty(), plain2 = Subscriptions.empty();
        presenter.add("a", first);
        presenter.add("b", other);
        presenter.add(null, plain1);
        presenter.add(null, plain2);
        // Adding a second subscription under "a" unsubscribes the first; other names and unnamed
        // subscriptions stay live.
        presenter.add("a", second);
        assertTrue(first.isUnsubscribed());
        List<Subscription> kept = Arrays.asList(second, other, plain1, plain2);
        for (Subscription s : kept) {
            assertFalse(s.isUnsubscribed());
        }
        // detachView clears the view before calling onStop, and unsubscribes every subscription
        // that was kept.
        presenter.detachView();
        assertTrue(presenter.viewClearedBeforeStop);
        for (Subscription s : kept) {
            assertTrue(s.isUnsubscribed());
        }
    }
}
