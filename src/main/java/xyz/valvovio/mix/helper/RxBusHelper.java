package xyz.valvovio.mix.helper;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * One process-wide event bus: whatever is posted reaches every subscriber of its class.
 */
public class RxBusHelper {
    private static final RxBusHelper DEFAULT = new RxBusHelper();

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBusHelper getDefault() {
        return DEFAULT;
    }

    public void post(Object o) {
        bus.onNext(o);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
