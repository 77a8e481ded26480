/* Stand-in for xuexiang RxUtil2's RxJavaUtils (not the library's code): timers and polling on the main thread, times in seconds. */
package com.xuexiang.rxutil2.rxjava;

import android.util.Log;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class RxJavaUtils {

    private static final String TAG = "RxJavaUtils";

    private RxJavaUtils() {
    }

    /**
     * Calls consumer every intervalSeconds on the main thread, the first time right away.
     */
    public static Disposable polling(long intervalSeconds, Consumer<Long> consumer) {
        return polling(0, intervalSeconds, consumer);
    }

    /**
     * Calls consumer on the main thread after initialDelaySeconds, then every intervalSeconds.
     * The value passed is the tick count starting at 0.
     */
    public static Disposable polling(long initialDelaySeconds, long intervalSeconds, Consumer<Long> consumer) {
        // Chained timers instead of Observable.interval: each tick is posted with a plain delay on
        // the main looper, so the ticks follow the looper's clock.
        AtomicLong tick = new AtomicLong();
        return Observable.timer(initialDelaySeconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .concatWith(Observable.timer(intervalSeconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).repeat())
                .map(ignored -> tick.getAndIncrement())
                .subscribe(consumer, RxJavaUtils::logError);
    }

    /**
     * Calls consumer once on the main thread after delaySeconds.
     */
    public static Disposable delay(long delaySeconds, Consumer<Long> consumer) {
        return Observable.timer(delaySeconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(consumer, RxJavaUtils::logError);
    }

    private static void logError(Throwable throwable) {
        Log.e(TAG, "timer callback failed", throwable);
    }
}
