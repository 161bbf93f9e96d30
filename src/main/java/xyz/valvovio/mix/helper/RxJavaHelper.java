/*
 * RxJavaHelper supplies shared RxJava 1 pieces: an error handler that ignores throwables, and two
 * factories for functions to pass to retryWhen. Each factory call returns a function with its own
 * retry counter. That counter lives as long as the returned function and is not reset on success,
 * so it counts every error across resubscriptions.
 */
package xyz.valvovio.mix.helper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class RxJavaHelper {
    /**
     * Empty handler that swallows errors, for subscriptions where a failure should be silently
     * dropped.
     */
    public static Action1<Throwable> defaultOnErrorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {

        }
    };

    /**
     * With maxRetries 20, errors 1 to 19 each wait delay seconds and resubscribe. The 20th error
     * makes ++retryCount equal 20, which fails the check, so that throwable is passed downstream.
     * Only the first error prints message into the danmu stream through DanmuHelper.printMsg.
     */
    public static Func1<Observable<? extends Throwable>, Observable<?>> defaultRetryController(final int delay, final String message) {
        return new Func1<Observable<? extends Throwable>, Observable<?>>() {
            // 最大重试次数
            private int maxRetries = 20;

            // 重试次数
            private int retryCount = 0;

            @Override
            public Observable<?> call(Observable<? extends Throwable> observable) {
                return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        if (++retryCount < maxRetries) {
                            if (retryCount == 1) {
                                DanmuHelper.printMsg(message);
                            }
                            return Observable.timer(delay, TimeUnit.SECONDS);
                        }
                        return Observable.error(throwable);
                    }
                });
            }
        };
    }

    /**
     * Same 19-retry schedule with a fixed delay in seconds, but without any danmu message.
     */
    public static Func1<Observable<? extends Throwable>, Observable<?>> defaultRetryController(final int delay) {
        return new Func1<Observable<? extends Throwable>, Observable<?>>() {
            // 最大重试次数
            private int maxRetries = 20;

            // 重试次数
            private int retryCount = 0;

            @Override
            public Observable<?> call(Observable<? extends Throwable> observable) {
                return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        return ++retryCount < maxRetries ?
                                Observable.timer(delay, TimeUnit.SECONDS) :
                                Observable.error(throwable);
                    }
                });
            }
        };
    }
}
