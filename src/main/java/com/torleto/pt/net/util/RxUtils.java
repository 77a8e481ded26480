/*
 * Stream helpers for requests: one moves the work off the main thread and brings results back to
 * it, and one ends a stream with an activity's lifecycle.
 */
package com.torleto.pt.net.util;

import android.app.Activity;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    /**
     * 请求在 io 线程执行，结果回到主线程
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 随 Activity 的生命周期结束请求；不是生命周期提供者时不做限制
     */
    @SuppressWarnings("unchecked")
    public static <T> LifecycleTransformer<T> bindToLifecycle(Activity activity) {
        if (activity instanceof LifecycleProvider) {
            return ((LifecycleProvider<?>) activity).bindToLifecycle();
        }
        // Observable.never emits nothing, so the returned transformer never cuts the stream short.
        return RxLifecycle.bind(Observable.never());
    }
}
